package dev.valsalor.smartscreenonoffpro;

class ScreenOffLocker implements Runnable {
    final ReceiverNotice_ScreenOff receiver;

    ScreenOffLocker(ReceiverNotice_ScreenOff receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Runs after the animation delay, using the manager fetched in onReceive.
        receiver.devicePolicyManager.lockNow();
    }
}
