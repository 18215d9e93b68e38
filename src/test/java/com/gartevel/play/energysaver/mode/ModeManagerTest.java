package com.gartevel.play.energysaver.mode;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gartevel.play.energysaver.util.Constants;
import com.gartevel.play.energysaver.vibrate.RingerMode;
import com.gartevel.play.energysaver.vibrate.VibrateCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModeManagerTest.SyncStatusShadow.class)
public class ModeManagerTest {

    /** The device's sync service: Robolectric keeps the master-sync switch but has no status listeners. */
    @Implements(ContentResolver.class)
    public static class SyncStatusShadow extends ShadowContentResolver {
        /**
         * Static, so the list outlives each test; setUp clears it.
         */
        private static final List<SyncStatusObserver> observers = new ArrayList<SyncStatusObserver>();

        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
            observers.add(callback);
            // The callback doubles as the handle, so removeStatusChangeListener(handle) removes
            // that same observer.
            return callback;
        }

        @Implementation
        protected static void removeStatusChangeListener(Object handle) {
            observers.remove(handle);
        }

        @Implementation
        protected static void setMasterSyncAutomatically(boolean sync) {
            // The switch is stored before the observers are told, so an observer that reads it
            // back sees the new value.
            ShadowContentResolver.setMasterSyncAutomatically(sync);
            for (SyncStatusObserver observer : observers) {
                observer.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
            }
        }
    }

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Drops observers left by an earlier test's instances; otherwise they would still be
        // called on sync changes.
        SyncStatusShadow.observers.clear();
        restart();
    }

    /** Drops the process-wide singletons, as a new process would. */
    private static void restart() throws Exception {
        for (Class<?> c : new Class<?>[]{ModeManager.class, ModeCommandCoordinator.class, ModeSettingsManager.class,
                SettingsStore.class, RingerMode.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static void idle() {
        // Runs the content-observer and receiver callbacks that the setting changes queued.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunSavesMyModeFromTheCurrentSettingsAndKeepsTheModeAcrossRestarts() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 60);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);

        ModeManager mm = ModeManager.getInstance(app);
        // On first run, mode 3 is "My mode" and is filled from the current device settings.
        assertEquals(3, mm.getCurrentMode());
        assertEquals("My mode", mm.getCurrentModeName());
        // Index 0 is brightness, 1 the timeout level and 9 rotation.
        List<Integer> mine = mm.getModeSettings().getModeValues(3);
        assertEquals(60, (int) mine.get(0));
        assertEquals(3, (int) mine.get(1)); // 120 s is timeout level 3
        assertEquals(1, (int) mine.get(9));

        mm.setCurrentMode(0);
        // Only the singletons are dropped; mode_prefs survive, so mode 0 is read back.
        restart();
        mm = ModeManager.getInstance(app);
        assertEquals(0, mm.getCurrentMode());
        assertEquals("Longest standby", mm.getCurrentModeName());
        assertEquals(3, mm.getModeId(3));
        // Four modes are kept, and mode 3 has id 3.
        assertEquals(4, app.getSharedPreferences("mode_prefs", Context.MODE_PRIVATE).getInt("mode_count", 0));
    }

    @Test
    public void outOfRangeCurrentModeIsShownAsBalance() throws Exception {
        ModeManager.getInstance(app).setCurrentMode(9);
        restart();
        ModeManager mm = ModeManager.getInstance(app);
        assertEquals("Balance", mm.getCurrentModeName());
        assertEquals(1, mm.getCurrentMode());
        // Reading the out-of-range mode falls back to Balance (1) but leaves the stored 9 as it
        // is.
        assertEquals(9, app.getSharedPreferences("mode_prefs", Context.MODE_PRIVATE).getInt("current_mode", -1));
    }

    /** The command index of each mode-modified broadcast, in order. */
    private List<Integer> modeCommands() {
        final List<Integer> commands = new ArrayList<Integer>();
        // Registered after the manager exists, so only changes made from here on are counted.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                commands.add(intent.getIntExtra("command", -1));
            }
        }, new IntentFilter(Constants.ACTION_MODE_MODIFIED));
        return commands;
    }

    @Test
    public void eachWatchedSettingChangeIsBroadcastWithItsIndex() {
        // Telephony is turned on so the mobile-data setting (command 4) is watched.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ModeManager.getInstance(app);
        List<Integer> commands = modeCommands();

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 30);
        idle();
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        idle();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        BluetoothAdapter.getDefaultAdapter().enable();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        Settings.System.putInt(resolver, "gprs_connection_sim_setting", 1);
        idle();
        ContentResolver.setMasterSyncAutomatically(true);
        idle();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
        idle();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        idle();
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        idle();
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle();

        // Commands 0 to 9 come in order, then airplane as 11. This sequence never sends 10.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11), commands);
        ModeCommandCoordinator coordinator = ModeCommandCoordinator.getInstance(app, null);
        // States follow command indices 0 to 9. The timeout stays in milliseconds (60000), and the
        // ringer reads 4 for vibrate-only.
        assertEquals(Arrays.asList(30, 60000, 1, 1, 1, 1, 4, 1, 1, 1), coordinator.getCurrentStates());
        assertEquals(1, coordinator.getAirplaneCommand().getCurrentValue());
    }

    @Test
    public void settingListenersSetAgainReportEachChangeOnce() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ModeManager.getInstance(app);
        // Registering the callbacks a second time must not double any report.
        ModeCommandCoordinator.getInstance(app, null).registerCallbacks();
        List<Integer> commands = modeCommands();

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 30);
        idle();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        Settings.System.putInt(resolver, "gprs_connection_sim_setting", 1);
        idle();
        ContentResolver.setMasterSyncAutomatically(true);
        idle();
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        // Each of these changes is reported exactly once, despite the second registration.
        assertEquals(Arrays.asList(0, 3, 4, 5, 6), commands);
    }

    @Test
    public void storedRingerStatesReadAsVibrateOnOrOff() {
        VibrateCommand vibrate = new VibrateCommand(app);
        assertEquals(0, vibrate.toStateValue(3)); // silent
        assertEquals(1, vibrate.toStateValue(4)); // vibrate only
    }

    @Test
    public void leavingAndReturningToTheSelectedModeIsReported() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 127);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        ModeManager mm = ModeManager.getInstance(app);
        mm.setCurrentMode(1);
        ModeCommandCoordinator coordinator = ModeCommandCoordinator.getInstance(app, mm);
        // The mode is applied before the listener is set, so applying it records no event.
        coordinator.applyCurrentMode();
        final List<String> events = new ArrayList<String>();
        coordinator.setListener(new ModeCommandCoordinator.CommandListener() {
            @Override
            public void onModeOn() {
                // Fires when the settings stop matching the selected mode.
                events.add("left");
            }

            @Override
            public void onModeOff() {
                events.add("back");
            }
        });

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 12);
        idle();
        // Brightness 12 leaves the mode; 127 matches it again.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 127);
        idle();
        assertEquals(Arrays.asList("left", "back"), events);
    }
}
