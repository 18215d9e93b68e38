package com.beldezo.lockscreen.ui;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartevel.play.energysaver.util.DisplayHelper;
import com.sc.powerbattery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's own views: the slide hint and the ad drawer. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenViewsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * UNSPECIFIED lets the view report its natural size with no parent limit.
     */
    private static int unspecified() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hintViewWrapsItsArrowsAndReadsItsTextFromXml() {
        SlideUnlockHintView arrowsOnly = new SlideUnlockHintView(app);
        arrowsOnly.measure(unspecified(), unspecified());
        // With no text the view is exactly three 10 dp units wide.
        assertEquals(3 * DisplayHelper.dpToPx(app, 10), arrowsOnly.getMeasuredWidth());

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hintText, "Slide to unlock")
                .addAttribute(R.attr.hintTextSize, "20sp")
                .build();
        SlideUnlockHintView withText = new SlideUnlockHintView(app, attrs);
        withText.measure(unspecified(), unspecified());
        // The text must add more than 8 dp beyond the arrows-only width.
        assertTrue("width " + withText.getMeasuredWidth(),
                withText.getMeasuredWidth() > arrowsOnly.getMeasuredWidth() + DisplayHelper.dpToPx(app, 8));
    }

    @Test
    public void hintViewSweepsEvery3200msUntilStoppedAndStartsAgain() {
        SlideUnlockHintView view = new SlideUnlockHintView(app);
        view.measure(unspecified(), unspecified());
        // Laid out so the view has a size to invalidate while animating.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.start();
        assertTrue(sweptDuring(view, 100));
        idle(1600);                        // the sweep ends, then a 1600 ms pause
        // Quiet from 1700 to 2700 ms; the next sweep starts at 3200, inside the 2700 to 3500
        // window.
        assertFalse(sweptDuring(view, 1000));
        assertTrue(sweptDuring(view, 800)); // the next sweep

        view.stop();
        // Lets a frame already posted before stop() run, so the quiet check starts clean.
        idle(100);
        assertFalse(sweptDuring(view, 5000));

        // reset() before start() after a stop; the check after it proves the loop resumes.
        view.reset();
        view.start();
        idle(1700);
        // The window 1700 to 3400 ms holds the second sweep at 3200, so the loop repeats.
        assertTrue(sweptDuring(view, 1700)); // stopped once, it still loops
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean sweptDuring(View view, long ms) {
        // Clears the flag so only invalidations inside this window count.
        shadowOf(view).clearWasInvalidated();
        idle(ms);
        return shadowOf(view).wasInvalidated();
    }

    private final List<String> drags = new ArrayList<String>();

    private DrawerViewHelper drawer(View area) {
        // The helper changes this view's margins, so it needs MarginLayoutParams.
        area.setLayoutParams(new ViewGroup.MarginLayoutParams(1000, 200));
        // Width 1000 sets the swipe scale; all the pixel numbers below depend on it.
        area.layout(0, 0, 1000, 200);
        DrawerViewHelper helper = new DrawerViewHelper(area);
        helper.setListener(new DrawerViewHelper.DragListener() {
            @Override
            public void onSwipeLeft() {
                drags.add("left");
            }

            @Override
            public void onSwipeRight() {
                drags.add("right");
            }

            @Override
            public void onProgress(float progress) {
                drags.add(String.valueOf(progress));
            }

            @Override
            public void onRestore() {
                drags.add("restore");
            }
        });
        // A new helper starts enabled; the drags below rely on it.
        assertTrue(helper.isEnabled());
        return helper;
    }

    /** A finger down at x 500, moved to toX, then lifted; the result of the lift. */
    private static boolean drag(DrawerViewHelper helper, View area, int toX, int... leftMarginWhileMoved) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up are 10 ms apart on one gesture timeline.
        helper.onTouchDown(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        helper.onTouchMove(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 100, 0));
        if (leftMarginWhileMoved.length > 0) {
            // The margin follows the finger: from x 500 to 350 the left margin is -150.
            assertEquals(leftMarginWhileMoved[0], ((ViewGroup.MarginLayoutParams) area.getLayoutParams()).leftMargin);
        }
        return helper.onTouchUp(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void drawerFollowsTheFingerAndSwipesPastAThirdOfItsWidth() {
        FrameLayout area = new FrameLayout(app);
        DrawerViewHelper helper = drawer(area);

        // A 150 px move is reported as progress 0.5.
        assertTrue(drag(helper, area, 350, -150));   // 150 px: under the 300 px threshold
        assertEquals(Arrays.asList("0.5", "restore"), drags);
        // After the restore the left margin is back at 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) area.getLayoutParams()).leftMargin);

        drags.clear();
        drag(helper, area, 150);                      // finger 350 px to the left
        drag(helper, area, 850);                      // finger 350 px to the right
        // 350 px is reported as 1.0 (capped), followed by a swipe callback and a restore; a
        // leftward finger gives "1.0" and "right", a rightward one "-1.0" and "left".
        assertEquals(Arrays.asList("1.0", "right", "restore", "-1.0", "left", "restore"), drags);
        // After the swipes the bottom margin equals that dimension resource in pixels.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.frge_cgmnnl_hwc_hmnh_phmkdl_qrssrp_pha),
                ((ViewGroup.MarginLayoutParams) area.getLayoutParams()).bottomMargin);
    }
}
