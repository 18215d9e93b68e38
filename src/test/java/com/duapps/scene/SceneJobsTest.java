package com.duapps.scene;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.duapps.resultcard.ui.BatteryGuideAdView;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.resultcard.ui.SingleCardFragment;
import com.duapps.scene.cooler.CoolingManager;
import com.duapps.scene.model.RunningTask;
import com.duapps.util.DensityUtils;
import com.duapps.view.landingpage.AppIconListView;
import com.duapps.view.landingpage.CpuAnimatorView;
import com.duapps.view.landingpage.FontTextView;
import com.duapps.view.landingpage.LoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene SDK's jobs, each started the way the app and the system start them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SceneTestBase.FreshApp.class, shadows = SceneTestBase.UidTraffic.class)
public class SceneJobsTest extends SceneTestBase {

    @Test
    public void tappingASceneOpensTheLandingPageWhichClosesAppsThenShowsTheResult() throws Exception {
        runningApps("com.example.game", "com.example.mail");
        battery(20, 300);
        // Follows the notification through SceneEmptyActivity to the landing page.
        Activity landing = follow(sceneNotificationObject(), LandingPageActivity.class);
        View feature = landing.findViewById(R.id.lp_feature_container);
        // Polls up to 50 x 100 ms = 5 s for the feature panel to appear.
        for (int i = 0; i < 50 && feature.getVisibility() != View.VISIBLE; i++) {
            settle(100);
        }
        assertEquals(View.VISIBLE, feature.getVisibility());
        String title = String.valueOf(((android.widget.TextView) landing.findViewById(R.id.lp_top_panel_txt_warn)).getText());
        // The title carries the battery level set above, 20%.
        assertTrue(title, title.contains("20%"));

        landing.findViewById(R.id.bottom_content).performClick();
        // Polls up to 80 x 100 ms = 8 s for closing apps to finish.
        for (int i = 0; i < 80 && feature.getVisibility() != View.GONE; i++) {
            settle(landing, 100);
        }
        assertEquals(View.GONE, feature.getVisibility());
        assertNotNull(landing.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG"));
        String killed = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
        // Either app may be the last one killed, so both are accepted.
        assertTrue(killed, "com.example.game".equals(killed) || "com.example.mail".equals(killed));
    }

    @Test
    public void aServedFullPageRuleGivesTheLandingPageTheFullSinglePage() throws Exception {
        // the served config, its low-battery rule asking for the full page
        JSONObject served = new JSONObject(ScenePrefs.getSceneConfig(app()));
        // The served config is edited in place and written back under the same key; commit() makes
        // it visible at once.
        served.getJSONObject("batlo").put("fullpage", true);
        ScenePrefs.getPrefs(app(), "_scene_private").edit().putString("scene_config", served.toString()).commit();
        runningApps("com.example.game");
        battery(20, 300);
        Activity landing = follow(sceneNotificationObject(), LandingPageActivity.class);
        View close = landing.findViewById(R.id.bottom_content);
        // The close button is added later, so this polls until it exists, up to 5 s.
        for (int i = 0; i < 50 && close == null; i++) {
            settle(100);
            close = landing.findViewById(R.id.bottom_content);
        }
        assertTrue(landing.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG")
                instanceof SingleCardFragment);
        // the scene header: the minutes gained
        String minutes = String.valueOf(((android.widget.TextView) landing.findViewById(R.id.extend_count)).getText());
        // The header number must parse as an int above 0.
        assertTrue(minutes, Integer.parseInt(minutes) > 0);
        close.performClick();
        // 8000 ms covers the header's fade and the card's entrance.
        settle(landing, 8000);
        assertTrue(ResultPage.isResultPageShown(landing));
        // the card once the header's icon has faded
        assertEquals(View.INVISIBLE, landing.findViewById(R.id.battery_result_icon).getVisibility());
        ViewGroup adLayout = landing.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertTrue(adLayout.getChildAt(0) instanceof BatteryGuideAdView);
    }

    @Test
    public void theNetSceneOpensTheLandingPageOnItsOneAppWhichStopsIt() throws Exception {
        runningApps("com.example.sync");
        // Order matters: screen off, then received bytes, then screen on.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        UidTraffic.RX.put(10000 + 3000, 4096L);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        Activity landing = follow(sceneNotificationObject(), LandingPageActivity.class);
        View stop = null;
        // Polls up to 5 s for the stop button to be added.
        for (int i = 0; i < 50 && (stop = landing.findViewById(R.id.bottom_content)) == null; i++) {
            settle(100);
        }
        String name = String.valueOf(((android.widget.TextView) landing.findViewById(R.id.lp_app_run_back_one_name)).getText());
        // The one running app is the one named on the page.
        assertEquals("com.example.sync", name);
        stop.performClick();
        View feature = landing.findViewById(R.id.lp_feature_container);
        for (int i = 0; i < 50 && feature.getVisibility() != View.GONE; i++) {
            settle(landing, 100);
        }
        assertEquals(View.GONE, feature.getVisibility());
        assertEquals("com.example.sync",
                shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void cpuHotOpensTheCoolerWhichCoolsShowsTheResultThenProtects() throws Exception {
        runningApps("com.example.game");
        // 45 degrees with battery at 80%, so the low-battery scene is not the one raised.
        CpuZone.celsius = 45;
        battery(80, 300);
        app().sendBroadcast(new Intent(RealtimeSceneReceiver.realtimeAction));
        idle();
        Activity cooler = follow(sceneNotificationObject(), CpuCoolActivity.class);
        View start = cooler.findViewById(R.id.start_cool_cpu);
        // Polls up to 100 x 100 ms = 10 s for the scan to enable the button.
        for (int i = 0; i < 100 && !start.isEnabled(); i++) {
            settle(cooler, 100);
        }
        assertTrue("scan ends and enables the button", start.isEnabled());
        start.performClick();
        View scan = cooler.findViewById(R.id.cpu_container);
        // Cooling may take up to 150 x 100 ms = 15 s.
        for (int i = 0; i < 150 && scan.getVisibility() != View.GONE; i++) {
            settle(cooler, 100);
        }
        assertEquals(View.GONE, scan.getVisibility());
        assertNotNull(cooler.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG"));
        assertTrue(CoolingManager.getInstance().isWithinWindow());

        // A new cooler opened inside the window shows the protect state with no start button.
        Activity again = Robolectric.buildActivity(CpuCoolActivity.class, new Intent(app(), CpuCoolActivity.class)).setup().get();
        assertEquals("protect state: nothing to cool", View.GONE, again.findViewById(R.id.start_cool_cpu).getVisibility());
    }

    @Test
    public void sisterAppInstallAndRemovalRebuildTheScenes() {
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.dianxinos.dxbs";
        shadowOf(app().getPackageManager()).installPackage(sister);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dianxinos.dxbs")));
        // Lets the package broadcast be handled before the processors are read.
        idle();
        SceneManager manager = SceneManager.getInstance();
        // With the sister app installed, the battery and net scenes are dropped and the cooler
        // kept.
        assertNull(manager.getProcessor(SceneType.BATTERY_LOW));
        assertNull(manager.getProcessor(SceneType.NET_FREQUEN));
        assertNotNull(manager.getProcessor(SceneType.CPU_COOLER));

        shadowOf(app().getPackageManager()).deletePackage("com.dianxinos.dxbs");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.dianxinos.dxbs")));
        idle();
        // Removing it brings the battery scene back.
        assertNotNull(manager.getProcessor(SceneType.BATTERY_LOW));
    }

    @Test
    public void installOfAnAdClickedAppWithin24HoursUnlocksAutoKill() {
        SharedPreferences prefs = ScenePrefs.getPrefs(app(), "ad_unlock");
        long now = System.currentTimeMillis();
        prefs.edit().putString("ad_click_pkg_autokill", "com.example.late")
                .putLong("ad_click_time_autokill", now - 25 * 3600 * 1000L).commit();
        // 25 hours after the ad click: too late, nothing unlocks.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")));
        idle();
        assertFalse(prefs.getBoolean("unlocked_autokill", false));

        prefs.edit().putString("ad_click_pkg_autokill", "com.example.ad")
                .putLong("ad_click_time_autokill", now - 23 * 3600 * 1000L).commit();
        // 23 hours after the click: inside the 24-hour window, so auto-kill is unlocked and
        // switched on.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad")));
        idle();
        assertTrue(prefs.getBoolean("unlocked_autokill", false));
        assertTrue(prefs.getBoolean("enable_autokill", false));
    }

    @Test
    public void theChecksRefuseTheirBroadcastsFromAnotherApp() throws Exception {
        JSONObject served = new JSONObject(ScenePrefs.getSceneConfig(app()));
        // Threshold 1 so any memory use raises the scene.
        served.getJSONObject("bgmol").put("threshold", 1);
        ScenePrefs.getPrefs(app(), "_scene_private").edit().putString("scene_config", served.toString()).commit();
        // Rebuilt so the processors read the edited config.
        SceneManager.getInstance().buildProcessors();
        runningApps("com.example.other");
        // The same action sent from another app's context must be ignored.
        app().createPackageContext("com.example.other", 0).sendBroadcast(new Intent(RealtimeSceneReceiver.realtimeAction));
        idle();
        assertNull(sceneNotification());
        app().sendBroadcast(new Intent(RealtimeSceneReceiver.realtimeAction));
        idle();
        // From this app the check runs and posts the memory notification.
        assertTrue(sceneNotification().contains("Memory usage is"));
    }

    @Test
    public void startingTheChecksOrTheSdkAgainKeepsOneOfEachReceiver() {
        // A second start must not add a receiver.
        RealtimeSceneReceiver.getInstance().start();
        assertEquals(1, receiversFor(RealtimeSceneReceiver.realtimeAction, RealtimeSceneReceiver.class));
        // a sister app's reset while this app stays the owner
        app().sendBroadcast(new Intent("duscene.action.reset").putExtra("owner", app().getPackageName()));
        idle();
        assertEquals(1, receiversFor(SceneManager.cpuTaskAction, BroadcastReceiver.class));
        assertEquals(1, receiversFor(Intent.ACTION_BATTERY_CHANGED, BatteryReceiver.class));
        assertEquals(1, receiversFor(RealtimeSceneReceiver.realtimeAction, RealtimeSceneReceiver.class));
        assertEquals(1, receiversFor(Intent.ACTION_SCREEN_ON, ScreenStateReceiver.class));
    }

    @Test
    public void ownershipMovingToASisterAppStopsTheChecksHere() throws Exception {
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.dianxinos.optimizer.duplay";
        sister.applicationInfo = new ApplicationInfo();
        sister.applicationInfo.packageName = sister.packageName;
        sister.applicationInfo.dataDir = new File(app().getDataDir().getParentFile(), "duplay-dataDir").getPath();
        shadowOf(app().getPackageManager()).installPackage(sister);
        // the sister took up the scenes first
        app().createPackageContext(sister.packageName, 0).getSharedPreferences(sister.packageName + "_scene_global", Context.MODE_PRIVATE).edit()
                .putBoolean("duscene_valid", true).putLong(sister.packageName + "_first_install", 1L).commit();
        // An install time of 1 predates this app's, so the sister keeps the scenes.
        app().sendBroadcast(new Intent("duscene.action.reset").putExtra("owner", app().getPackageName()));
        idle();
        // Having lost ownership, this app unregisters every check.
        assertEquals(0, receiversFor(SceneManager.cpuTaskAction, BroadcastReceiver.class));
        assertEquals(0, receiversFor(Intent.ACTION_BATTERY_CHANGED, BatteryReceiver.class));
        assertEquals(0, receiversFor(RealtimeSceneReceiver.realtimeAction, RealtimeSceneReceiver.class));
        assertEquals(0, receiversFor(Intent.ACTION_SCREEN_ON, ScreenStateReceiver.class));
    }

    @Test
    public void pausedChecksTakeNoCpuSamples() throws Exception {
        // 16 s lets the start's own samples finish before the counter is cleared.
        settle(16000); // the start's own samples
        // A restart time an hour ahead pauses the checks.
        ScenePrefs.setSceneRestartTime(app(), System.currentTimeMillis() + 3600 * 1000L);
        ScenePrefs.setCurShowType(app(), SceneType.BATTERY_LOW);
        MemoryUsage.prevTotal = 0;
        app().sendBroadcast(new Intent(SceneManager.cpuTaskAction));
        settle(1000);
        // Still 0: the paused task took no sample.
        assertEquals(0, MemoryUsage.prevTotal);
    }

    @Test
    public void theCoolerAnimationEndsWithoutALiveListener() {
        CpuAnimatorView view = new CpuAnimatorView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        view.layout(0, 0, 480, 480);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        // Ending the scan with no listener must not throw.
        view.setState(CpuAnimatorView.ScanState.SCAN_END); // no listener set
        for (int i = 0; i < 10; i++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        CpuAnimatorView.CoolingListener listener = new CpuAnimatorView.CoolingListener() {
            public void onScanAnimationEnd() {
            }

            public void onCoolDownEnd() {
            }
        };
        // A weak reference shows whether the view keeps the listener alive.
        WeakReference<Object> held = new WeakReference<Object>(listener);
        view.setCpuAnimationListener(listener);
        listener = null;
        // Up to 20 collections, since one System.gc() may not clear it.
        for (int i = 0; i < 20 && held.get() != null; i++) {
            System.gc();
        }
        assertNull("listener collected", held.get());
        view.setCoolDownFinished(true);
        view.setState(CpuAnimatorView.ScanState.COOLING);
        // 1000 draws run cooling and protect to their ends with the listener gone.
        for (int i = 0; i < 1000; i++) {
            view.draw(canvas);
        }
        view.setState(CpuAnimatorView.ScanState.PROTECT_TIME);
        for (int i = 0; i < 1000; i++) {
            view.draw(canvas);
        }
    }

    @Test
    public void sceneViewsBuiltFromCodeWork() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppIconListView icons = new AppIconListView(host);
        RunningTask task = new RunningTask();
        task.packageName = "com.example.game";
        icons.setAppsIcons(java.util.Collections.singletonList(task));
        // One task gives one grid item.
        assertEquals(1, ((GridView) icons.findViewById(R.id.appicon_grid)).getAdapter().getCount());

        FontTextView text = new FontTextView(host);
        text.setFontType(2);
        assertEquals(2, text.getFontType());
    }

    @Test
    public void theLoadingDialogShownAgainRevealsItsContent() throws Exception {
        LoadingDialog dialog = new LoadingDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                R.style.progress_Dialog_Fullscreen);
        dialog.show();
        // Dismissed before the content shows, as after a short load.
        dialog.dismiss(); // a short load
        dialog.show();
        settle(600);
        // After 600 ms the second show reveals the content.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void dpBecomePixelsAtAFractionalDensity() throws Exception {
        Field cached = DensityUtils.class.getDeclaredField("cachedDensity");
        cached.setAccessible(true);
        // Clears the density cached by an earlier test so ldpi is read.
        cached.set(null, 0); // an earlier test's screen
        try {
            // ldpi is 0.75: 10 dp is 7.5 px, rounded to 8.
            assertEquals(8, DensityUtils.dpToPx(app(), 10));
        } finally {
            cached.set(null, 0); // and none for the next test's
        }
    }

    /** Taps the notification and follows SceneEmptyActivity to the screen it hands on to. */
    private Activity follow(android.app.Notification n, Class<? extends Activity> expected) throws Exception {
        n.contentIntent.send();
        Intent tap = shadowOf((Application) app()).getNextStartedActivity();
        // Every tap goes through SceneEmptyActivity first.
        assertEquals(SceneEmptyActivity.class.getName(), tap.getComponent().getClassName());
        Activity empty = Robolectric.buildActivity(SceneEmptyActivity.class, tap).setup().get();
        // It finishes itself at once after passing the intent on.
        assertTrue(empty.isFinishing());
        Intent real = nextStarted(empty);
        assertEquals(expected.getName(), real.getComponent().getClassName());
        // The target is started with the intent SceneEmptyActivity built, extras included.
        return Robolectric.buildActivity(expected, real).setup().get();
    }
}
