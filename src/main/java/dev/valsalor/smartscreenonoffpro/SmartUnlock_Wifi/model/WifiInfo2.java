/*
 * Mutable name-and-MAC holder that WifiDatabase fills from its wifi table and saves to it, and
 * that WifiRemovableAdapter displays.
 */
package dev.valsalor.smartscreenonoffpro.SmartUnlock_Wifi.model;

public class WifiInfo2 {
    private String name;// SSID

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

    public void setMacAddress(String macadress) {
        macAddress = macadress;
    }
}
