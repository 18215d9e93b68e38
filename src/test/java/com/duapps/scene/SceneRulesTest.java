package com.duapps.scene;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.duapps.scene.cooler.CoolingManager;
import com.duapps.scene.cooler.CpuCoolPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the scenes rest on: trigger thresholds, the show gate, the config and the protect window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SceneTestBase.FreshApp.class, shadows = SceneTestBase.UidTraffic.class)
public class SceneRulesTest extends SceneTestBase {
    /**
     * Milliseconds. The tests place saved times a whole number of hours before now.
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * The JVM-wide default zone, saved so that later tests do not inherit the shifted one.
     */
    private TimeZone zone;

    /** Midday in the default zone, so "today" and "a few hours ago" share a date. */
    @Before
    public void midday() {
        zone = TimeZone.getDefault();
        long utcHour = System.currentTimeMillis() / HOUR % 24;
        // This offset puts local time at twelve-something. UTC hour 3 gives GMT+09:00 and UTC hour
        // 20 gives GMT-08:00. Now minus 4 h then stays today, and now minus 25 h falls on an
        // earlier date.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Idling runs the work that the trigger posts to the main looper before anything is asserted.
     */
    private void trigger(SceneType type, Bundle extras) {
        SceneManager.getInstance().trigger(type, extras);
        idle();
    }

    private Bundle extra(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    private void config(String json) {
        // commit writes before it returns, so the rebuilt processors read this JSON rather than
        // the previous one.
        ScenePrefs.getPrefs(app(), "_scene_private").edit().putString("scene_config", json).commit();
        SceneManager.getInstance().buildProcessors();
    }

    @Test
    public void batteryLowFiresAtOrBelowItsThreshold() {
        // 31 % stays quiet and 30 % fires, so the threshold includes 30.
        battery(31, 300);
        assertNull(sceneNotification());
        battery(30, 300);
        assertNotNull(sceneNotification());
    }

    @Test
    public void batterySharpDecFiresOnADropOfThreePointsWithinTenMinutes() {
        battery(80, 300);
        // 80 to 78 is a two-point drop and stays quiet. 77 makes it three.
        battery(78, 300);
        assertNull(sceneNotification());
        battery(77, 300);
        assertTrue(sceneNotification().contains("draining"));
    }

    @Test
    public void bgCpuFiresAtSeventyPercentWithAppsRunning() {
        // A temperature at the threshold still shows nothing while no third-party app runs.
        trigger(SceneType.BG_CPU_OVERLOAD, extra("extra_temper", 70));
        assertNull("no app running", sceneNotification());
        runningApps("com.example.game");
        trigger(SceneType.BG_CPU_OVERLOAD, extra("extra_temper", 69));
        assertNull(sceneNotification());
        trigger(SceneType.BG_CPU_OVERLOAD, extra("extra_temper", 70));
        assertTrue(sceneNotification().contains("70%"));
    }

    @Test
    public void cpuCoolerFiresAtItsThreshold() {
        // A cooling just now keeps the reading inside the protect window. There the reading is the
        // saved temperature less the drop: 39 - 0 = 39, one below the threshold, and then 40.
        CpuCoolPrefs.saveLastTime(System.currentTimeMillis());
        CpuCoolPrefs.saveTemperatureDrop(0);
        CpuCoolPrefs.saveLastTemperature(39);
        trigger(SceneType.CPU_COOLER, new Bundle());
        assertNull(sceneNotification());
        CpuCoolPrefs.saveLastTemperature(40);
        trigger(SceneType.CPU_COOLER, new Bundle());
        assertTrue(sceneNotification().contains("CPU temperature is high"));
    }

    @Test
    public void memoryFiresWhenUsedMemoryReachesTheThreshold() {
        // Used memory never exceeds 100, so threshold 101 cannot fire. used / 2 is always reached:
        // 64 gives 32.
        int used = MemoryUsage.getUsedPercent();
        assertTrue("meminfo read", used > 0 && used <= 100);
        config("{\"bgmol\":{\"switch\":true,\"interval\":24,\"threshold\":101}}");
        trigger(SceneType.BG_MEM_OVERLOAD, new Bundle());
        assertNull(sceneNotification());
        config("{\"bgmol\":{\"switch\":true,\"interval\":24,\"threshold\":" + used / 2 + "}}");
        trigger(SceneType.BG_MEM_OVERLOAD, new Bundle());
        assertTrue(sceneNotification().contains("Memory usage is"));
    }

    @Test
    public void netFiresForTheAppThatUsedOneKilobyteWhileTheScreenWasOff() {
        runningApps("com.example.sync");
        // runningApps gives its first app pid 3000 and uid 10000 + pid, so the uid is 13000.
        int uid = 10000 + 3000;
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // From 0 at screen-off to 1023 at screen-on is one byte short of 1 KB.
        UidTraffic.RX.put(uid, 1023L);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(sceneNotification());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The second screen-off reads 1023 and screen-on reads 2047. That is exactly 1024 bytes,
        // which fires and names the app as owner.
        UidTraffic.RX.put(uid, 1023L + 1024L);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNotNull(sceneNotification());
        assertEquals("com.example.sync", SceneManager.getInstance().getSceneOwner());
    }

    @Test
    public void noSceneShowsWithoutANetwork() {
        // With no active network, not even a 20 % battery shows a scene.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        battery(20, 300);
        assertNull(sceneNotification());
    }

    @Test
    public void frequencyGateKeepsTheIntervalAndTheDailyCount() {
        long now = System.currentTimeMillis();
        // Two hours since the last show is inside the 3 h interval.
        ScenePrefs.setLastNotiShowTime(app(), now - 2 * HOUR);
        assertFalse("within 3 h of the last", SceneConfigLoader.canShowByFrequency(app(), SceneType.BATTERY_LOW));
        ScenePrefs.setLastNotiShowTime(app(), now - 4 * HOUR);
        // Four hours is past the interval, but 3 shows today already reach the daily cap.
        ScenePrefs.setNotiShowCount(app(), 3);
        assertFalse("3 shown today", SceneConfigLoader.canShowByFrequency(app(), SceneType.BATTERY_LOW));
        ScenePrefs.setNotiShowCount(app(), 2);
        assertTrue(SceneConfigLoader.canShowByFrequency(app(), SceneType.BATTERY_LOW));
        // 25 h ago lies on an earlier date, so the count restarts at 0 and the gate opens.
        ScenePrefs.setLastNotiShowTime(app(), now - 25 * HOUR);
        ScenePrefs.setNotiShowCount(app(), 3);
        assertTrue("a new day", SceneConfigLoader.canShowByFrequency(app(), SceneType.BATTERY_LOW));
        assertEquals(0, ScenePrefs.getNotiShowCount(app()));
    }

    @Test
    public void aSceneWaitsItsOwnIntervalAfterItWasShown() {
        // The low-battery interval is 12 h: 11 h blocks a new show and 13 h lets it through.
        ScenePrefs.setLastSceneShowTime(app(), SceneType.BATTERY_LOW, System.currentTimeMillis() - 11 * HOUR);
        battery(20, 300);
        assertNull(sceneNotification());
        ScenePrefs.setLastSceneShowTime(app(), SceneType.BATTERY_LOW, System.currentTimeMillis() - 13 * HOUR);
        battery(19, 300);
        assertNotNull(sceneNotification());
    }

    @Test
    public void aLowerLevelWaitsWhileAHigherOneIsValid() {
        // A cooler notification shown an hour ago holds back low battery but not the net or
        // CPU-overload scenes. After its 4 h valid time it yields.
        ScenePrefs.setCurShowType(app(), SceneType.CPU_COOLER);
        ScenePrefs.setLastNotiShowTime(app(), System.currentTimeMillis() - HOUR);
        assertFalse(SceneConfigLoader.canShowByPriority(app(), SceneType.BATTERY_LOW));
        assertTrue(SceneConfigLoader.canShowByPriority(app(), SceneType.NET_FREQUEN));
        assertTrue(SceneConfigLoader.canShowByPriority(app(), SceneType.BG_CPU_OVERLOAD));
        ScenePrefs.setLastNotiShowTime(app(), System.currentTimeMillis() - 5 * HOUR);
        assertTrue("past the 4 h valid time", SceneConfigLoader.canShowByPriority(app(), SceneType.BATTERY_LOW));
    }

    @Test
    public void configParsing() {
        // The general interval of 0 must fall back to 3. batlo has no threshold, so its rule is
        // null. netfso is switched off, so no processor is built for it.
        config("{\"general\":{\"maxshow\":5,\"interval\":0},"
                + "\"cpucl\":{\"switch\":true,\"interval\":6,\"threshold\":45,\"fullpage\":true},"
                + "\"batlo\":{\"switch\":true,\"interval\":12},\"netfso\":{\"switch\":false,\"interval\":12,\"threshold\":1}}");
        SceneConfigLoader.SceneRule rule = SceneConfigLoader.getSceneConfig(app(), SceneType.CPU_COOLER);
        assertTrue(rule.enabled && rule.fullPage);
        assertEquals(6, rule.intervalHours);
        assertEquals(45, rule.threshold);
        assertNull("threshold missing", SceneConfigLoader.getSceneConfig(app(), SceneType.BATTERY_LOW));
        assertNull("not configured", SceneConfigLoader.getSceneConfig(app(), SceneType.BG_CPU_OVERLOAD));
        assertNull("switched off", SceneManager.getInstance().getProcessor(SceneType.NET_FREQUEN));
        assertNotNull(SceneManager.getInstance().getProcessor(SceneType.CPU_COOLER));
        SceneConfigLoader.GeneralConfig general = SceneConfigLoader.getGeneralConfig(app());
        assertEquals(5, general.maxShow);
        assertEquals("a non-positive interval falls back to 3 h", 3, general.intervalHours);
    }

    @Test
    public void protectWindowLastsFiveMinutesAfterACooling() {
        CoolingManager cooling = CoolingManager.getInstance();
        // A fresh app has no saved cooling time, so the window is closed.
        assertFalse(cooling.isWithinWindow());
        // 290 s ago is inside the window and 301 s is outside, so the window lasts 300 s.
        CpuCoolPrefs.saveLastTime(System.currentTimeMillis() - 290 * 1000L);
        assertTrue(cooling.isWithinWindow());
        CpuCoolPrefs.saveLastTemperature(36);
        CpuCoolPrefs.saveTemperatureDrop(4);
        assertEquals("the saved temperature less the drop", 32, cooling.readState(false, true).getTemperature());
        CpuCoolPrefs.saveLastTime(System.currentTimeMillis() - 301 * 1000L);
        assertFalse(cooling.isWithinWindow());
        // Outside the window the reading is the CPU's 38, with no part of the battery's 35.0 taken
        // from 350 tenths.
        CpuZone.celsius = 38;
        battery(50, 350);
        assertEquals("outside it the CPU alone, not the battery too", 38, cooling.readState(false, true).getTemperature());
    }
}
