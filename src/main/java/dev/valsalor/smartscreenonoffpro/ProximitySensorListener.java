/*
 * Sensor listener that forwards proximity readings to a registered SensorValueListener, passing
 * the single distance value as both arguments.
 */
package dev.valsalor.smartscreenonoffpro;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ProximitySensorListener implements SensorEventListener {
    private SensorValueListener listener;

    public void setListener(SensorValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events that arrive before setListener, or after it is set to null, are dropped, as are
        // readings from any other sensor type.
        if (listener != null){
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY){
                listener.onValuesChanged(event.values[0], event.values[0]);
            }
        }

    }
}
