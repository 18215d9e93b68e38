package com.gartevel.play.energysaver.power;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.gartevel.play.energysaver.battery.PpsManager;
import com.gartevel.play.energysaver.settings.SmartSettings;
import com.gartevel.play.energysaver.util.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalPowerProfileTest {

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> profile() throws Exception {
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
        assertEquals(168.4, LocalPowerProfile.getValue("cpu.active", 20), 0);
        assertEquals(170.0, LocalPowerProfile.getValue("gps.on", 0), 0);
        assertEquals(0.0, LocalPowerProfile.getValue("no.such.key", 1), 0);
        profile().clear();
    }

    @Test
    public void ppsAndSmartSettingsReadTheirStoredValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ConfigStore keeps the preferences it opened first.
        Field store = ConfigStore.class.getDeclaredField("prefs");
        store.setAccessible(true);
        ((SharedPreferences) store.get(null)).edit().putLong("pps_count", 12).putLong("pps_time", 3600).commit();
        app.getSharedPreferences("smart_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("LowPowerSwitchMode", true).commit();
        for (Class<?> c : new Class<?>[]{PpsManager.class, SmartSettings.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        PpsManager pps = PpsManager.getInstance(app);
        assertEquals(12.0 / 3600, pps.getPps(), 1e-12);
        assertTrue(pps.isPercentReady());
        assertTrue(SmartSettings.getInstance(app).isLowPowerSwitchOn());
        assertEquals(-1, SmartSettings.getInstance(app).getCpuSettingsStatus());
    }
}
