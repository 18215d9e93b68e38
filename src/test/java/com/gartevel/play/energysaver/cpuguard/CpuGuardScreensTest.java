package com.gartevel.play.energysaver.cpuguard;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.resultcard.ui.AdCardHelper;
import com.gartevel.play.energysaver.cpuguard.ui.CPUGuardFinishActivity;
import com.gartevel.play.energysaver.cpuguard.ui.CPUPathView;
import com.gartevel.play.energysaver.cpuguard.ui.CpuGuardActivity;
import com.gartevel.play.energysaver.cpuguard.ui.CpuGuardChangeBgView;
import com.gartevel.play.energysaver.cpuguard.ui.CpuGuardProgressBar;
import com.sc.powerbattery.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuGuardScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private CpuGuardTest.Device device;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own /proc tree and a freshly started detector.
        device = CpuGuardTest.Device.start(app, tmp.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        device.stop();
        // the result page's cards are cached per scene for the process: a later test starts afresh
        ((Map<?, ?>) CpuGuardTest.Device.field(AdCardHelper.class, null, "adCache")).clear();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theNotificationOpensTheGuardWhoseButtonClosesTheCheckedApps() throws Exception {
        device.app(CpuGuardTest.HOT, 4001, 12001, true);
        device.app(CpuGuardTest.WARM, 4002, 12002, true);
        device.load(4001, 30);
        device.load(4002, 10);
        // 22 samples make the CPU abnormal and post notification 103, which is opened below.
        device.samples(22);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getNotification(103).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuGuardActivity.class.getName(), opened.getComponent().getClassName());
        Activity guard = Robolectric.buildActivity(CpuGuardActivity.class, opened).setup().get();
        // Opening the guard cancels notification 103.
        assertNull(shadowOf(nm).getNotification(103));

        // the scan animation, then the curve, the temperature and the list
        device.passMs(7000);
        View root = guard.getWindow().getDecorView();
        assertEquals("CPU is overheating", text(root, R.id.cpu_temp_des));
        assertEquals("Cool down", text(root, R.id.cpu_action_btn));
        ListView list = guard.findViewById(R.id.cpu_list);
        assertEquals(2, list.getCount());
        View hot = list.getChildAt(0);
        assertEquals("game", text(hot, R.id.cpu_name));
        // 75 is 30 of the 40 jiffies a second the two apps spend, left undamped because the CPU is
        // abnormal after 22 samples.
        assertEquals("75", text(hot, R.id.percent_title));

        // a row opens its details
        list.performItemClick(hot, 0, 0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("game", text(details.getWindow().getDecorView(), R.id.cpu_app_title));
        details.dismiss();

        // unchecking a hot app asks first
        hot.findViewById(R.id.cpu_checkbox).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.cpu_unselect_dialog_confirm_btn).performClick();
        device.passMs(1000);

        guard.findViewById(R.id.cpu_bottom_content).performClick();
        device.passMs(2000);
        Intent finish = shadowOf(guard).getNextStartedActivity();
        assertEquals(CPUGuardFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(35, finish.getIntExtra("cpu_guard_temp_status", 0));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Polls up to 100 × 20 ms = 2 s of real time, since the kill may be recorded after the
        // click returns. Only WARM is closed, as HOT was unchecked above.
        for (int i = 0; i < 100 && shadowOf(am).getBackgroundPackage() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(CpuGuardTest.WARM, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void aNormalScanShowsGradesOnTheBarsAndUnchecksMildAppsWithoutAsking() throws Exception {
        device.app(CpuGuardTest.HOT, 4001, 12001, true);
        device.app(CpuGuardTest.WARM, 4002, 12002, true);
        device.load(4001, 30);
        device.load(4002, 10);
        Activity guard = Robolectric.buildActivity(CpuGuardActivity.class).setup().get();
        device.passMs(7000);
        assertEquals("CPU temperature is normal", text(guard.getWindow().getDecorView(), R.id.cpu_temp_des));
        ListView list = guard.findViewById(R.id.cpu_list);
        View hot = list.getChildAt(0);
        assertEquals("11", text(hot, R.id.percent_title));
        // grade 3 of 5: three blue segments, then dark ones
        assertEquals(R.drawable.cpu_guard_progress_bar_middle_blue, segment(hot, R.id.cpu_guard_progress_bar_middle2));
        assertEquals(R.drawable.cpu_guard_progress_bar_middle_dark, segment(hot, R.id.cpu_guard_progress_bar_middle3));
        CheckBox box = hot.findViewById(R.id.cpu_checkbox);
        box.performClick();
        // No dialog here: this row is grade 3, while the hot row in the abnormal test asked first.
        assertNull(ShadowDialog.getLatestDialog());
        // The row is fetched again, so the assert reads the row the list shows now.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cpu_checkbox)).isChecked());
    }

    private static int segment(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCurveIsRevealedFromTheLeftAgainOnEachStateChange() throws Exception {
        CPUPathView curve = new CPUPathView(app);
        curve.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        curve.layout(0, 0, 720, 400);
        CpuGuardAppManager.TempData data = new CpuGuardAppManager.TempData();
        long now = System.currentTimeMillis();
        data.timestamps = Arrays.asList(now - 3600000L, now - 1800000L, now);
        data.temperatures = Arrays.asList(38.0, 36.0, 39.0);
        curve.setTempDatas(data);
        curve.setState(CPUPathView.PathState.NORMAL);
        assertFalse(filledAt(curve, 500, 360));
        // the reveal takes 1.5 s
        Thread.sleep(1600);
        // Both real time and looper time pass, so the reveal is complete whichever clock it
        // follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(filledAt(curve, 500, 360));
        curve.setState(CPUPathView.PathState.ABNORMAL);
        // A state change restarts the reveal, so the same point is empty again at once.
        assertFalse(filledAt(curve, 500, 360));
    }

    /** Draws two frames, as the display would, and tells whether the second paints x, y. */
    private static boolean filledAt(View view, int x, int y) {
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // The first frame is thrown away; only what the second draw paints is read.
        frame.eraseColor(Color.TRANSPARENT);
        view.draw(new Canvas(frame));
        return Color.alpha(frame.getPixel(x, y)) != 0;
    }

    @Test
    public void theBackgroundTellsItsListenerOfAnAnimationStartedWithoutOne() {
        CpuGuardChangeBgView bg = new CpuGuardChangeBgView(app);
        final List<String> heard = new ArrayList<>();
        bg.setAnimationCallback(new CpuGuardChangeBgView.AnimationCallback() {
            @Override
            public void onAnimationStart() {
                heard.add("start");
            }

            @Override
            public void onAnimationEnd() {
                heard.add("end");
            }
        });
        bg.animateTo(CpuGuardChangeBgView.BgColor.RED, 300);
        // 500 ms covers the 300 ms animation, so both start and end are heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("start", "end"), heard);
    }

    @Test
    public void aProgressBarBuiltInCodeShowsItsGrade() {
        // Built with the one-argument constructor, without any layout attributes.
        CpuGuardProgressBar bar = new CpuGuardProgressBar(app);
        bar.setProgress(3);
        assertEquals(R.drawable.cpu_guard_progress_bar_middle_blue, segment(bar, R.id.cpu_guard_progress_bar_middle2));
        assertEquals(R.drawable.cpu_guard_progress_bar_middle_dark, segment(bar, R.id.cpu_guard_progress_bar_middle3));
    }

    @Test
    public void theFinishScreenShowsItsStatusCoolsDownThenShowsTheResultPage() throws Exception {
        Intent intent = new Intent(app, CPUGuardFinishActivity.class).putExtra("cpu_guard_temp_status", 34)
                .putExtra("cpu_guard_is_normal", false);
        Activity finish = Robolectric.buildActivity(CPUGuardFinishActivity.class, intent).setup().get();
        assertEquals("No app needs closing", text(finish.getWindow().getDecorView(), R.id.optimize_summary_text));
        assertEquals(View.GONE, finish.findViewById(R.id.bl_result_page).getVisibility());
        // the cool-down runs frame by frame as the display draws it, for 1 s of wall-clock time
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // 50 × 30 ms is 1.5 s of real time and 50 × 50 ms is 2.5 s of looper time. Each draw
        // drives one frame of the cool-down.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            finish.getWindow().getDecorView().draw(new Canvas(screen));
        }
        // 600 ms more lets the switch to the result page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, finish.findViewById(R.id.interval_anim_content).getVisibility());
        assertEquals(View.VISIBLE, finish.findViewById(R.id.bl_result_page).getVisibility());
        assertNotNull(finish.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG"));
    }
}
