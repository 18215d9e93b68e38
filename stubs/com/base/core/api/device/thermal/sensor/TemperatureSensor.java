// Stand-in for the base SDK's thermal sensor service (outside code): the members the scene cooler calls.
package com.base.core.api.device.thermal.sensor;

public interface TemperatureSensor {
    /** Takes fresh readings. */
    void refresh();

    /** CPU temperature in °C from the last refresh. */
    double getCpuTemperature();

    /** Battery temperature in °C from the last refresh. */
    double getBatteryTemperature();
}
