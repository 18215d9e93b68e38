package com.duapps.resultcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.adbase.AdCard;
import com.duapps.resultcard.adbase.CardFactory;
import com.duapps.resultcard.adbase.RoundImageView;
import com.duapps.resultcard.card.AdCardHandler;
import com.duapps.resultcard.card.CardHandler;
import com.gartevel.play.energysaver.scene.ResultCardActivity;
import com.sc.powerbattery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The result page kinds as the app's callers build them: the single-card page with the promo
 * card, the full single page, the multi-card page, and the promo card's click fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {

    /** Lets time pass as a device would, drawing a frame every 16 ms (view animations advance on draw). */
    private static void idle(Activity activity, long ms) {
        // Drawing the decor view each step is what advances view animations.
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Steps are 16 ms, so 100 ms runs 7 steps, 112 ms in all.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** An activity holding only the result page container, as LandingPageActivity and CpuCoolActivity have. */
    private static Activity host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // This id must match the container id passed to setContainerId.
        container.setId(R.id.result_page);
        activity.setContentView(container);
        return activity;
    }

    @Test
    public void singleCardPageShowsHeaderColourAndPromoCard() {
        // ResultCardActivity builds its own result page, with no setup by the test.
        ResultCardActivity activity = Robolectric.buildActivity(ResultCardActivity.class).setup().get();
        // 100 ms is enough for the single-card page to show.
        idle(activity, 100);

        assertTrue(ResultPage.isResultPageShown(activity));
        // the caller's colour is the header background
        ColorDrawable header = (ColorDrawable) activity.findViewById(R.id.springRopeView).getBackground();
        assertEquals(activity.getResources().getColor(R.color.bl_title_bar_bg_color), header.getColor());
        ViewGroup adLayout = activity.findViewById(R.id.ad_layout);
        assertEquals(1, adLayout.getChildCount());
        View card = adLayout.getChildAt(0);
        assertTrue(card instanceof BatteryGuideAdView);
        assertEquals(activity.getString(R.string.new_res_page_flashlight_title),
                ((TextView) card.findViewById(R.id.toolbox_normal_listitem_name)).getText().toString());
        assertEquals(activity.getString(R.string.new_res_page_flashlight_button_download),
                ((TextView) card.findViewById(R.id.toolbox_normal_listitem_free_btn)).getText().toString());
        // 3000 ms later the card is still shown, not hidden by a delayed step.
        idle(activity, 3000);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
    }

    @Test
    public void promoClickOpensAppElseStoreElseWirelessSettings() {
        Application app = RuntimeEnvironment.getApplication();
        AdCard card = AdCardHelper.getCardFactory(SceneType.OUTER_SCENE.getKey())
                .createCard(CardFactory.AdCardStyle.NEWRESULTCARD, SceneType.OUTER_SCENE);

        // not installed, online: the store page, in the store app
        install("com.android.vending");
        // The store app is installed so the store intent names its package.
        card.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        // The exact store link, query string included, is asserted.
        assertEquals("https://play.google.com/store/apps/details?id=com.xxoxx.play.flashlight&referrer=energysaver",
                store.getDataString());

        // offline: the wireless settings and a toast
        Intent wireless = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The wireless settings intent needs a resolving activity, or it could not start.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "WirelessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(wireless, settings);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Still not installed but offline: the settings screen wins over the store.
        card.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(app.getString(R.string.ds_ad_nonetwork_message), ShadowToast.getTextOfLatestToast());

        // installed: the app itself
        install("com.xxoxx.play.flashlight");
        // Installed last, since once installed the app is opened whether online or not.
        card.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals("com.xxoxx.play.flashlight", launch.getPackage());
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Installing through the package manager shadow makes the package look present to the
        // card.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void multiCardPageDropsSpringThenShowsList() {
        Activity activity = host();
        ResultPage.willShowIn(activity).setContainerId(R.id.result_page)
                .setEntry(new ResultPage.ResultPageState(com.duapps.scene.SceneType.CPU_COOLER.code, SceneType.INNER_MULTI)).show();
        // show() stages the page; showResultPage starts its display.
        ResultPage.showResultPage(activity);
        idle(activity, 50);
        // 50 ms in, the spring animation is running and the page is not yet counted as shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spring).getVisibility());
        assertFalse(ResultPage.isResultPageShown(activity));

        idle(activity, 4000);
        // After 4000 ms more the spring is gone and the list has taken its place.
        assertEquals(View.GONE, activity.findViewById(R.id.spring).getVisibility());
        assertTrue(ResultPage.isResultPageShown(activity));
        ListView list = activity.findViewById(R.id.card_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // no ad is ready, so the list holds only its header, which has animated in
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultcard_header_title).getVisibility());
    }

    @Test
    public void showingAgainKeepsTheMultiCardPage() {
        Activity activity = host();
        ResultPage.ResultPageState entry = new ResultPage.ResultPageState(com.duapps.scene.SceneType.CPU_COOLER.code, SceneType.INNER_MULTI);
        ResultPage.willShowIn(activity).setContainerId(R.id.result_page).setEntry(entry).show();
        ResultPage.showResultPage(activity);
        idle(activity, 50);
        // This tag string must match the fragment's own tag.
        android.app.Fragment page = activity.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");

        ResultPage.willShowIn(activity).setContainerId(R.id.result_page).setEntry(entry).show();
        // Same fragment instance: a second show() does not replace the page.
        assertEquals(page, activity.getFragmentManager().findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG"));
    }

    @Test
    public void adCardIsReleasedWhenTheListIsReleasedNotWhenShownOrRefreshed() {
        Activity activity = host();
        final int[] released = {0};
        AdResultCardView view = new AdResultCardView();
        // Counts release() calls while keeping the real release.
        view.adView = new BatteryGuideAdView(activity, SceneType.INNER_MULTI) {
            @Override
            public void release() {
                released[0]++;
                super.release();
            }
        };
        AdCardHandler ad = new AdCardHandler(SceneType.INNER_MULTI);
        List<CardHandler> items = new ArrayList<CardHandler>();
        items.add(ad);
        ResultCardAdapter adapter = new ResultCardAdapter(activity, new ListView(activity), items, SceneType.INNER_MULTI);
        // Binds the card to the view first; release counts start from here.
        ad.onCardShown(activity, view, adapter, 0);

        ad.onShow();
        adapter.refresh();
        // Neither showing nor refreshing releases the ad view.
        assertEquals(0, released[0]);
        adapter.releaseItems();
        // Releasing the list releases the ad view exactly once.
        assertEquals(1, released[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageViewDrawsRoundedAndRestoresTheCanvas() {
        RoundImageView image = new RoundImageView(RuntimeEnvironment.getApplication());
        image.setImageDrawable(new ColorDrawable(0xFFFF0000));
        // FIT_XY fills the whole 100x100 box, so the centre pixel is the drawable's colour.
        image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int saves = canvas.getSaveCount();
        image.draw(canvas);
        // Every save made while drawing must be restored, or later drawing would stay clipped.
        assertEquals(saves, canvas.getSaveCount());
        assertEquals(0xFFFF0000, bitmap.getPixel(50, 50));
        // The corner is outside the rounded clip, so it stays transparent.
        assertEquals(0, bitmap.getPixel(0, 0));
    }
}
