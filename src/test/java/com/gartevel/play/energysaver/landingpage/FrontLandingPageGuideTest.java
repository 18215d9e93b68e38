package com.gartevel.play.energysaver.landingpage;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartevel.play.energysaver.scene.ResultCardActivity;
import com.sc.powerbattery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FreshApp resets the singletons, and ScreenStateMonitor is instrumented so that FreshApp can
 * rerun its static initializer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStatics.FreshApp.class,
        instrumentedPackages = "com.gartevel.play.energysaver.util.ScreenStateMonitor")
public class FrontLandingPageGuideTest {
    private Application app;
    private FrontLandingPageGuideActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    private void start() {
        activity = Robolectric.buildActivity(FrontLandingPageGuideActivity.class).setup().get();
    }

    private Fragment page() {
        return activity.getFragmentManager().findFragmentById(R.id.content_view);
    }

    /** Lets device time pass in small steps while the page's own threads run. */
    private void waitFor(Class<?> pageClass, long maxMs) throws InterruptedException {
        // maxMs counts device time. Each 10 ms step also sleeps 10 ms of real time for the page's
        // threads.
        for (long t = 0; t < maxMs && !pageClass.isInstance(page()); t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("page " + pageClass.getSimpleName(), pageClass.isInstance(page()));
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The device's part: the running apps, installed and started as services. */
    private void runApps(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        // Each app gets its own pid and uid: 2000 and 12000 for the first, 2001 and 12001 for the
        // next.
        int pid = 2000;
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.uid = 10000 + pid;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[]{pkg});
            p.uid = info.applicationInfo.uid;
            // The processes run as services, not in the foreground.
            p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            running.add(p);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
    }

    /** The device's part: gives each surface of the page its size, as the window does. */
    private void giveSurfaces(View v) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            // The list is copied because a callback may add or remove callbacks while being told.
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceCreated(holder);
            }
            // Views not yet laid out are 0 wide, so each surface gets a size of at least 1 by 1.
            holder.emitSurfaceChanged(PixelFormat.TRANSLUCENT, Math.max(1, v.getWidth()), Math.max(1, v.getHeight()));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void runningAppsAreOptimizedThenTheResultShows() throws Exception {
        runApps("com.example.mail", "com.example.game");
        // Only created at first: the page must reach OptimizeFragment before the activity goes on.
        ActivityController<FrontLandingPageGuideActivity> guide =
                Robolectric.buildActivity(FrontLandingPageGuideActivity.class).create();
        activity = guide.get();
        waitFor(OptimizeFragment.class, 5000);
        guide.start().postCreate(null).resume();
        GridView grid = activity.findViewById(R.id.gv_apps);
        // the cells appear 100 ms apart
        idle(0);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).getVisibility());
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, null, grid).getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).getVisibility());
        guide.visible();
        assertEquals("2 apps are draining your battery",
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        giveSurfaces(activity.getWindow().getDecorView());
        ProgressBar progress = activity.findViewById(R.id.pb_progress);
        // Allows up to 20 s of device time for the whole optimize run.
        waitFor(ResultFragment.class, 20000);
        // the steps add up to the total: the bar and the comet end at 0
        assertEquals(0, progress.getProgress());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Either app may be the last one killed.
        assertTrue(Arrays.asList("com.example.mail", "com.example.game").contains(shadowOf(am).getBackgroundPackage()));
    }

    private static void waitUntil(List<String> told, int count) throws InterruptedException {
        // At most 300 rounds of 10 ms, 3 s of real time. There is no assertion here; the caller's
        // final check reports a missing event.
        for (int i = 0; i < 300 && told.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void rippleTellsItsStartThenItsRiseAndStopsWithItsSurface() throws Exception {
        List<String> told = new CopyOnWriteArrayList<>();
        FrontOptimizeRippleView ripple = new FrontOptimizeRippleView(app, null);
        ripple.setAnimListener(new FrontOptimizeRippleView.AnimListener() {
            public void onStart() {
                told.add("start");
            }

            public void onFadeComplete() {
                told.add("fade");
            }

            public void onRiseComplete() {
                told.add("rise");
            }
        });
        ripple.setRange(0, 100, 600, 300);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(ripple).getFakeSurfaceHolder();
        // The ripple gets a sized surface before it starts.
        surface.emitSurfaceChanged(PixelFormat.TRANSLUCENT, 360, 640);
        ripple.startRipple(10);
        waitUntil(told, 1);
        ripple.startRise(80);
        waitUntil(told, 2);
        ripple.surfaceDestroyed(surface);

        // the surface goes while the next ripple shows: its thread ends and no other starts
        surface.emitSurfaceChanged(PixelFormat.TRANSLUCENT, 360, 640);
        ripple.startRipple(10);
        waitUntil(told, 3);
        ripple.surfaceDestroyed(surface);
        // Gives any stray ripple thread time to report before the list is checked.
        Thread.sleep(300);
        // No "fade" may reach the listener, and the second ripple starts only once.
        assertEquals(Arrays.asList("start", "rise", "start"), told);
    }

    /** A surface that is there only once given; counts the frames posted to it. */
    private static class LateSurface extends ShadowSurfaceView.FakeSurfaceHolder {
        volatile boolean given;
        final AtomicInteger frames = new AtomicInteger();

        @Override
        public Canvas lockCanvas() {
            // Returns null until given, as lockCanvas does while a surface is not ready. The frame
            // is 360 by 100.
            return given ? new Canvas(Bitmap.createBitmap(360, 100, Bitmap.Config.ARGB_8888)) : null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frames.incrementAndGet();
        }
    }

    @Test
    public void cometStartsAgainOnceItsSurfaceIsThere() throws Exception {
        LateSurface surface = new LateSurface();
        FrontCometView comet = new FrontCometView(app, null) {
            @Override
            public SurfaceHolder getHolder() {
                return surface;
            }
        };
        comet.setProgress(0.99f);
        // The first setProgress finds no surface.
        Thread.sleep(100);
        surface.given = true;
        // the progress moves on every 20 ms, as the optimize page sets it
        for (int i = 1; i < 100 && surface.frames.get() == 0; i++) {
            comet.setProgress(0.99f - i * 0.01f);
            Thread.sleep(20);
        }
        comet.setProgress(0);
        assertTrue(surface.frames.get() > 0);
    }

    @Test
    public void withoutCandidatesTheResultShowsAndOptimizeMoreOpensTheResultCard() throws Exception {
        start();
        // No apps were run, so with no candidates the page goes straight to the result.
        waitFor(ResultFragment.class, 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_window).getVisibility());
        activity.findViewById(R.id.bt_optimize_more).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultCardActivity.class.getName(), next.getComponent().getClassName());
        // The guide closes as the result card opens.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeBackAndFiveIdleSecondsFinishTheGuide() throws Exception {
        start();
        waitFor(ResultFragment.class, 5000);
        activity.findViewById(R.id.bt_close).performClick();
        assertTrue(activity.isFinishing());

        start();
        waitFor(ResultFragment.class, 5000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        start();
        waitFor(ResultFragment.class, 5000);
        // Still open after 1 s, and closed by 6 s in total.
        idle(1000);
        assertTrue(!activity.isFinishing());
        idle(5000);
        assertTrue(activity.isFinishing());
    }
}
