package com.duapps.scene;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.resultcard.ui.BatteryGuideAdView;
import com.duapps.resultcard.ui.ResultPage;
import com.duapps.resultcard.ui.SingleCardFragment;
import com.duapps.scene.cooler.CoolingManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        Activity landing = follow(sceneNotificationObject(), LandingPageActivity.class);
        View feature = landing.findViewById(R.id.lp_feature_container);
        for (int i = 0; i < 50 && feature.getVisibility() != View.VISIBLE; i++) {
            settle(100);
        }
        assertEquals(View.VISIBLE, feature.getVisibility());
        String title = String.valueOf(((android.widget.TextView) landing.findViewById(R.id.lp_top_panel_txt_warn)).getText());
        assertTrue(title, title.contains("20%"));

        landing.findViewById(R.id.bottom_content).performClick();
        for (int i = 0; i < 80 && feature.getVisibility() != View.GONE; i++) {
            settle(landing, 100);
        }
        assertEquals(View.GONE, feature.getVisibility());
        assertNotNull(landing.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG"));
        String killed = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
        assertTrue(killed, "com.example.game".equals(killed) || "com.example.mail".equals(killed));
    }

    @Test
    public void aServedFullPageRuleGivesTheLandingPageTheFullSinglePage() throws Exception {
        // the served config, its low-battery rule asking for the full page
        JSONObject served = new JSONObject(ScenePrefs.getSceneConfig(app()));
        served.getJSONObject("batlo").put("fullpage", true);
        ScenePrefs.getPrefs(app(), "_scene_private").edit().putString("scene_config", served.toString()).commit();
        runningApps("com.example.game");
        battery(20, 300);
        Activity landing = follow(sceneNotificationObject(), LandingPageActivity.class);
        View close = landing.findViewById(R.id.bottom_content);
        for (int i = 0; i < 50 && close == null; i++) {
            settle(100);
            close = landing.findViewById(R.id.bottom_content);
        }
        assertTrue(landing.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG")
                instanceof SingleCardFragment);
        // the scene header: the minutes gained
        String minutes = String.valueOf(((android.widget.TextView) landing.findViewById(R.id.extend_count)).getText());
        assertTrue(minutes, Integer.parseInt(minutes) > 0);
        close.performClick();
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
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        UidTraffic.RX.put(10000 + 3000, 4096L);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        Activity landing = follow(sceneNotificationObject(), LandingPageActivity.class);
        View stop = null;
        for (int i = 0; i < 50 && (stop = landing.findViewById(R.id.bottom_content)) == null; i++) {
            settle(100);
        }
        String name = String.valueOf(((android.widget.TextView) landing.findViewById(R.id.lp_app_run_back_one_name)).getText());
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
        battery(80, 450);
        app().sendBroadcast(new Intent(RealtimeSceneReceiver.realtimeAction));
        idle();
        Activity cooler = follow(sceneNotificationObject(), CpuCoolActivity.class);
        View start = cooler.findViewById(R.id.start_cool_cpu);
        for (int i = 0; i < 100 && !start.isEnabled(); i++) {
            settle(cooler, 100);
        }
        assertTrue("scan ends and enables the button", start.isEnabled());
        start.performClick();
        View scan = cooler.findViewById(R.id.cpu_container);
        for (int i = 0; i < 150 && scan.getVisibility() != View.GONE; i++) {
            settle(cooler, 100);
        }
        assertEquals(View.GONE, scan.getVisibility());
        assertNotNull(cooler.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG"));
        assertTrue(CoolingManager.getInstance().isWithinWindow());

        Activity again = Robolectric.buildActivity(CpuCoolActivity.class, new Intent(app(), CpuCoolActivity.class)).setup().get();
        assertEquals("protect state: nothing to cool", View.GONE, again.findViewById(R.id.start_cool_cpu).getVisibility());
    }

    @Test
    public void sisterAppInstallAndRemovalRebuildTheScenes() {
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.dianxinos.dxbs";
        shadowOf(app().getPackageManager()).installPackage(sister);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dianxinos.dxbs")));
        idle();
        SceneManager manager = SceneManager.getInstance();
        assertNull(manager.getProcessor(SceneType.BATTERY_LOW));
        assertNull(manager.getProcessor(SceneType.NET_FREQUEN));
        assertNotNull(manager.getProcessor(SceneType.CPU_COOLER));

        shadowOf(app().getPackageManager()).deletePackage("com.dianxinos.dxbs");
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.dianxinos.dxbs")));
        idle();
        assertNotNull(manager.getProcessor(SceneType.BATTERY_LOW));
    }

    @Test
    public void installOfAnAdClickedAppWithin24HoursUnlocksAutoKill() {
        SharedPreferences prefs = ScenePrefs.getPrefs(app(), "ad_unlock");
        long now = System.currentTimeMillis();
        prefs.edit().putString("ad_click_pkg_autokill", "com.example.late")
                .putLong("ad_click_time_autokill", now - 25 * 3600 * 1000L).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")));
        idle();
        assertFalse(prefs.getBoolean("unlocked_autokill", false));

        prefs.edit().putString("ad_click_pkg_autokill", "com.example.ad")
                .putLong("ad_click_time_autokill", now - 23 * 3600 * 1000L).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ad")));
        idle();
        assertTrue(prefs.getBoolean("unlocked_autokill", false));
        assertTrue(prefs.getBoolean("enable_autokill", false));
    }

    /** Taps the notification and follows SceneEmptyActivity to the screen it hands on to. */
    private Activity follow(android.app.Notification n, Class<? extends Activity> expected) throws Exception {
        n.contentIntent.send();
        Intent tap = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(SceneEmptyActivity.class.getName(), tap.getComponent().getClassName());
        Activity empty = Robolectric.buildActivity(SceneEmptyActivity.class, tap).setup().get();
        assertTrue(empty.isFinishing());
        Intent real = nextStarted(empty);
        assertEquals(expected.getName(), real.getComponent().getClassName());
        return Robolectric.buildActivity(expected, real).setup().get();
    }
}
