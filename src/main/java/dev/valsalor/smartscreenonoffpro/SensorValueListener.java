/*
 * Callback for sensor readings; ProximitySensorListener passes the same distance as both x and y.
 */
package dev.valsalor.smartscreenonoffpro;

public interface SensorValueListener {
     void onValuesChanged(float x, float y);
}
