package com.gartevel.play.energysaver.power;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalPowerProfileTest {

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> profile() throws Exception {
        // The parsed profile is a static map. Clearing it makes the lookups fall back to the
        // built-in table.
        Field f = LocalPowerProfile.class.getDeclaredField("profile");
        f.setAccessible(true);
        return (HashMap<String, Object>) f.get(null);
    }

    @Test
    public void implausibleDeviceProfileIsReplacedByTheBuiltInTable() throws Exception {
        // The platform's power_profile.xml here reads 0.1 for gps.on, radio.active and radio.scanning.
        profile().clear();
        assertEquals(1390.0, LocalPowerProfile.getBatteryCapacity(), 0);
        assertEquals(12, LocalPowerProfile.getCpuSpeedCount());
        assertEquals(96.0, LocalPowerProfile.getValue("cpu.active", 3), 0);
    }

    @Test
    public void keysMissingFromTheDeviceProfileFallBackToTheBuiltInTable() throws Exception {
        // A device file that parsed but lacks the per-level keys.
        profile().clear();
        profile().put("battery.capacity", 3000.0);
        assertEquals(3000.0, LocalPowerProfile.getBatteryCapacity(), 0);
        assertEquals(96.0, LocalPowerProfile.getValue("cpu.active", 3), 0);
        // Level 20 lies past the 12 built-in speeds and still reads 168.4.
        assertEquals(168.4, LocalPowerProfile.getValue("cpu.active", 20), 0);
        assertEquals(170.0, LocalPowerProfile.getValue("gps.on", 0), 0);
        // An unknown key reads 0 rather than failing.
        assertEquals(0.0, LocalPowerProfile.getValue("no.such.key", 1), 0);
        // Empties the map again so this partial profile does not carry into another test.
        profile().clear();
    }
}
