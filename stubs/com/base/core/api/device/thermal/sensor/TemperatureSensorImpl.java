// Stand-in for the base SDK's thermal sensor (outside code): CPU °C from the device's thermal zones, battery °C from the sticky battery broadcast.
// -Dthermal.dir=DIR makes a directory stand for /sys/class/thermal on a machine that has none.
package com.base.core.api.device.thermal.sensor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.quasanex.core.ServiceContainer;
import com.quasanex.core.base.registry.api.ServiceInstance;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TemperatureSensorImpl implements TemperatureSensor, ServiceInstance {
    private static final File THERMAL_DIR = new File(System.getProperty("thermal.dir", "/sys/class/thermal"));

    private final Context context;
    private double cpuTemperature;
    private double batteryTemperature;

    public TemperatureSensorImpl() {
        context = ServiceContainer.getAppContext();
    }

    @Override
    public synchronized void refresh() {
        cpuTemperature = readCpuTemperature();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batteryTemperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }

    @Override
    public synchronized double getCpuTemperature() {
        return cpuTemperature;
    }

    @Override
    public synchronized double getBatteryTemperature() {
        return batteryTemperature;
    }

    /**
     * The first zone whose type names the CPU wins, else the first readable zone; 0 when none can
     * be read. Zones report millidegrees (or degrees on some kernels).
     */
    private static double readCpuTemperature() {
        File[] zones = THERMAL_DIR.listFiles();
        double any = 0;
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                String raw = readLine(new File(zone, "temp"));
                double celsius;
                try {
                    celsius = Double.parseDouble(raw);
                } catch (NumberFormatException | NullPointerException e) {
                    continue;
                }
                if (Math.abs(celsius) >= 1000) {
                    celsius /= 1000;
                }
                if (celsius <= 0 || celsius > 150) {
                    continue;
                }
                String type = readLine(new File(zone, "type"));
                if (type != null && type.toLowerCase().contains("cpu")) {
                    return celsius;
                }
                if (any == 0) {
                    any = celsius;
                }
            }
        }
        return any;
    }

    private static String readLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
