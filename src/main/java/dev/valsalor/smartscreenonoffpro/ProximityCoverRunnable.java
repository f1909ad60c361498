package dev.valsalor.smartscreenonoffpro;

/**
 * Posted when the proximity sensor is covered; runs only if it stays covered for the delay.
 */
class ProximityCoverRunnable implements Runnable {
    final SmartScreenPro_Service service;

    ProximityCoverRunnable(SmartScreenPro_Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.turnScreenOff();
    }
}
