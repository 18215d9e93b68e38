/*
 * Produces a temperature figure from the first readable sensor file in a fixed list. When no
 * sensor gives a usable value, it estimates one from CPU load and battery temperature instead. The
 * sensor index found by probing is kept, so later reads start from it. The estimate keeps a
 * smoothed value plus the last result and its time, which limits how far each call can move from
 * the one before.
 */
package com.gartevel.play.energysaver.cpuguard;

import android.os.SystemClock;

import com.gartevel.play.energysaver.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class CpuTempCalculator {
    /**
     * Shared by every instance through readFirstLine; its 128 bytes cap what a sensor read
     * returns.
     */
    private static byte[] readBuffer = new byte[128];
    private int lastTemp;
    private long lastReadTime;
    private String[] sensorPaths = new String[]{
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
            "/sys/class/thermal/thermal_zone1/temp",
            "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
            "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/devices/platform/tegra_tmon/temp1_input",
            "/sys/kernel/debug/tegra_thermal/temp_tj",
            "/sys/devices/platform/s5p-tmu/temperature",
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
            "/sys/devices/virtual/thermal/thermal_zone1/temp",
            "/sys/devices/platform/s5p-tmu/curr_temp"};
    private final Random random = new Random();
    /**
     * Index that probing resumes from. A file that parses is read again next time, while files
     * that fail are passed over for good.
     */
    private int sensorIndex = 0;
    private boolean sensorAvailable = true;
    /**
     * Replaced on the first smoothTemperature call, so the 6.0 set in the constructor never
     * reaches a result.
     */
    private float smoothedTemp;

    private boolean firstReading = true;

    public CpuTempCalculator() {
        // A first probe returning 0 or less, including -1 when no file parses, turns sensor
        // reading off for the life of the object.
        this.sensorAvailable = this.probeSensors() > 0;
        this.smoothedTemp = 6.0F;
    }

    private int probeSensors() {
        int nTemp = -1;
        if (this.sensorAvailable) {
            // Returns the first parseable value from sensorIndex onward. Once the index passes the
            // end, every later probe returns -1 without reading.
            while (this.sensorIndex <= this.sensorPaths.length - 1) {
                String temp = readFirstLine(this.sensorPaths[sensorIndex]);
                if (temp != null) {
                    try {
                        return Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        Logger.error("CpuTemp", "NumberFormatException: " + e);
                    }
                }
                this.sensorIndex += 1;
            }
        }
        return nTemp;
    }

    private static String readFirstLine(String path) {
        File file = new File(path);
        String result = null;
        byte[] buffer = readBuffer;
        InputStream is;
        if (file.exists()) {
            is = null;
            try {
                is = new FileInputStream(file);
                // Reads at most 128 bytes in total and trims them, so the result is the trimmed
                // start of the file, not strictly its first line. Returns null if the file is
                // missing or a read fails.
                int remaining = 128;
                int beginIndex = 0;
                while (beginIndex < remaining) {
                    int nLen = is.read(buffer, beginIndex, remaining);
                    if (nLen <= 0) {
                        break;
                    }
                    beginIndex += nLen;
                    remaining -= nLen;
                }
                result = new String(buffer, 0, beginIndex).trim();
            } catch (Exception e) {
                Logger.error("CpuTemp", "Exception: " + e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.error("CpuTemp", "IOException: " + e);
                    }
                }
            }
        }
        return result;
    }

    public int getThrottleTemp(int batteryTemp, int cpuPercent) {
        int nTemp = 0;
        if (this.sensorAvailable) {
            nTemp = this.probeSensors();
            // Sensor values of 1000 or more, and of 0 or less, fall back to the estimate.
            if (nTemp >= 1000 || nTemp <= 0) {
                nTemp = smoothTemperature(batteryTemp, cpuPercent);
            }
        } else {
            nTemp = smoothTemperature(batteryTemp, cpuPercent);
        }
        if (((float) nTemp) >= 90.0F) {
            nTemp = 90;
        }
        // Caps at 90, scales to 80% with integer math and floors at 10. So 75 gives 60, 95 gives
        // 72, and 5 gives 10.
        nTemp = nTemp * 8 / 10;
        if (nTemp < 10) {
            nTemp = 10;
        }
        return nTemp;
    }

    // Estimates a temperature from the battery temperature and the CPU load, limiting how fast it may change between calls.
    private int smoothTemperature(int batteryTemp, int cpuPercent) {
        // A negative CPU percent returns 0, which getThrottleTemp raises to 10.
        if (cpuPercent < 0) {
            return 0;
        }
        // First estimate: 66% load gives (66-30)/1.8 = 20.0, and 10% gives 10/4 = 2 through
        // integer division.
        if (this.firstReading) {
            if (cpuPercent > 30) {
                this.smoothedTemp = (float) ((cpuPercent - 30) / 1.8);
            } else {
                this.smoothedTemp = (float) (cpuPercent / 4);
            }
            this.firstReading = false;
        } else {
            // Later calls aim at load/1.8, so 90% gives 50.0. More than 2 away, the value moves
            // 0.1 to 0.6 toward the target. Within 2, it takes a random step of up to 0.4 that can
            // go either way.
            float targetTemp = (float) (cpuPercent / 1.8);
            if (this.smoothedTemp > targetTemp) {
                if (this.smoothedTemp - targetTemp < 2.0F) {
                    this.smoothedTemp = (float) (smoothedTemp - (Math.random() / (double) 2 - 0.4));
                } else {
                    this.smoothedTemp = (float) (this.smoothedTemp - (Math.random() / 2 + 0.1));
                }
            } else if (targetTemp - smoothedTemp < 2.0F) {
                this.smoothedTemp = (float) (smoothedTemp + (Math.random() / (double) 2 - 0.4));
            } else {
                this.smoothedTemp = (float) (this.smoothedTemp
                        + 0.1 + (Math.random() / (double) 2));
            }
        }
        // A battery temperature of 0 is taken as 25.
        int temp = (int) (this.smoothedTemp + (batteryTemp == 0 ? (float) 25 : (float) batteryTemp));
        // elapsedRealtime keeps counting through sleep, so the rate limits below go by real time
        // between calls.
        long nTime = SystemClock.elapsedRealtime();
        long interval = nTime - this.lastReadTime;
        // Within 1.5 s of the previous result, a change over 2 becomes 1–2 in the same direction.
        // Within 5.5 s, changes over 5 become 3–5 in the same direction.
        if (interval < 1500) {

            if (temp < this.lastTemp - 2) {
                temp = this.lastTemp - this.random.nextInt(2) - 1;
            } else {
                if (temp > this.lastTemp + 2) {
                    temp = this.lastTemp + this.random.nextInt(2) + 1;
                }
            }
        } else if (interval < 5500) {


            if (temp < this.lastTemp - 5) {

                temp = this.lastTemp - this.random.nextInt(3) - 3;
            } else {


                if (temp > this.lastTemp + 5) {

                    temp = this.lastTemp + this.random.nextInt(3) + 3;
                }
            }
        }
        // The limited value becomes the new reference, so a large jump is spread over several
        // calls.
        this.lastTemp = temp;
        this.lastReadTime = nTime;
        return temp;
    }
}
