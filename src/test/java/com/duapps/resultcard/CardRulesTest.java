package com.duapps.resultcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.duapps.resultcard.ui.AdCardHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The rules under the card list: the ad check and its failure codes, and the per-scene daily ad
 * counters.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // CardPrefs keeps the first preferences it opened; each test has a new application
        Field prefs = CardPrefs.class.getDeclaredField("prefs");
        // Clears the static cache by reflection; renaming the field "prefs" breaks this.
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void adCheckFailsWithNoNetworkOrNoAdAndPassesWithAnAd() {
        CardReport.Builder noAd = new CardReport.Builder().withScene(SceneType.INNER_MULTI);
        // With the last count argument 0 the check fails and records code 5.
        assertFalse(AdCardHelper.checkAndShowCard(context, SceneType.INNER_MULTI, 0, 0, 0, noAd));
        assertEquals(5, noAd.errorCode);

        CardReport.Builder ready = new CardReport.Builder().withScene(SceneType.INNER_MULTI);
        assertTrue(AdCardHelper.checkAndShowCard(context, SceneType.INNER_MULTI, 0, 0, 1, ready));
        // A builder with no recorded failure must throw on build().
        try {
            ready.build();
            fail("a passed check has no failure to report");
        } catch (IllegalArgumentException expected) {
        }

        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CardReport.Builder offline = new CardReport.Builder().withScene(SceneType.INNER_MULTI);
        assertFalse(AdCardHelper.checkAndShowCard(context, SceneType.INNER_MULTI, 0, 0, 1, offline));
        // Code 2, not 5, even with the count at 1: the network failure is reported first.
        assertEquals(2, offline.errorCode);
    }

    /** The counters' day as if it had started the given time ago. */
    private void startDay(Duration ago) {
        // The key holds the start of the counters' day; commit() so the next read sees it at once.
        context.getSharedPreferences("result_card_info", Context.MODE_PRIVATE).edit()
                .putLong("prefs_clear_show_count", System.currentTimeMillis() - ago.toMillis()).commit();
    }

    @Test
    public void adCountersArePerSceneAndClearedAfterADay() {
        // the first read starts the day
        assertEquals(0, CardPrefs.getTotalShown(context));
        CardPrefs.addAdShown(context, SceneType.INNER_MULTI.getKey(), 1);
        CardPrefs.addAdShown(context, SceneType.INNER_MULTI.getKey(), 1);
        CardPrefs.addAdShown(context, SceneType.OUTER_SCENE.getKey(), 1);
        // Counts are per scene: 2 for INNER_MULTI, none for INNER_SINGLE.
        assertEquals(2, CardPrefs.getAdShownCount(context, SceneType.INNER_MULTI.getKey()));
        assertEquals(0, CardPrefs.getAdShownCount(context, SceneType.INNER_SINGLE.getKey()));
        // The total adds all scenes: 2 + 1 = 3.
        assertEquals(3, CardPrefs.getTotalShown(context));

        startDay(Duration.ofHours(23));
        // 23 hours in, the same day: counts kept.
        assertEquals(3, CardPrefs.getTotalShown(context));

        startDay(Duration.ofHours(25));
        // 25 hours in, the day has ended: every scene and the total reset to 0.
        assertEquals(0, CardPrefs.getAdShownCount(context, SceneType.INNER_MULTI.getKey()));
        assertEquals(0, CardPrefs.getTotalShown(context));
    }
}
