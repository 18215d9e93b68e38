/*
 * Extracts the first run of digits from a string. Formats a temperature given in tenths of a
 * degree as a value string plus a unit string, in Celsius or Fahrenheit as ConfigStore selects.
 */
package com.gartevel.play.energysaver.util;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.sc.powerbattery.R;

public class TemperatureFormatter {
    public static int parseFirstInt(String str, int defValue) {
        int start = 0;
        int len = str.length();
        int value = defValue;
        // Skips non-digits and parses only the first digit run: "abc42x7" gives 42, and "-5" gives
        // 5 because the sign is skipped. A string without digits returns defValue.
        while (start < len) {
            char cha = str.charAt(start);
            if (cha < '0' || cha > '9') {
                start++;
            } else {
                int end = start + 1;
                while (end < len) {
                    cha = str.charAt(end);
                    if (cha < '0' || cha > '9') {
                        break;
                    }
                    end++;
                }
                value = Integer.parseInt(str.substring(start, end));
                break;
            }
        }
        return value;
    }

    // temperature is given in tenths of a degree Celsius
    public static String[] formatTemperature(int temperature) {
        boolean celsius = ConfigStore.isCelsiusFahrenheit();
        // Fahrenheit uses integer maths in tenths before the final division: 365 becomes 32850 /
        // 50 = 657, plus 320 gives 977, shown as 97.7. The division truncates, so 361 yields 96.9
        // rather than 97.0.
        String value = celsius ? Double.toString(((double) temperature) / 10) : Float.toString(Math.round(((temperature * 90) / 50) + 320) / 10.0f);
        String unit = celsius ? BatterySaverLiteApp.instance.getString(R.string.celsius) : BatterySaverLiteApp.instance.getString(R.string.fahrenheit);
        return new String[] {value, unit};
    }
}
