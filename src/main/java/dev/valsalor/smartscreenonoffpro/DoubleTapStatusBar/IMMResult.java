/*
 * ResultReceiver that stores the last result code it is given; resultCode stays -1 until a result
 * arrives.
 */
package dev.valsalor.smartscreenonoffpro.DoubleTapStatusBar;

import android.os.Bundle;
import android.os.ResultReceiver;

public class IMMResult extends ResultReceiver {
    public int resultCode = -1;

    public IMMResult() {
        super(null);
    }

    @Override public void onReceiveResult(int r, Bundle data) {
        resultCode = r;
    }
}
