/*
 * Mutable holder for one Wi-Fi network's name and MAC address, read by WifiAdapter; both fields
 * are null until set.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model;

public class WifiEntry {
    private String name;


    private String macAddress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
