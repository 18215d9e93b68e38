package com.gartevel.play.energysaver;

import android.app.Activity;

/**
 * Base of the app's screens: tracks whether one of them is in the foreground and offers the
 * per-screen hooks that subclasses override.
 */
public class BaseActivity extends Activity {

    /**
     * Changed only from lifecycle callbacks, which run on the main thread.
     */
    private static int resumedCount;

    public static boolean isInForeground() {
        return resumedCount > 0;
    }

    /** The stats page key of this screen, or null. */
    protected String getPageName() {
        return null;
    }

    protected int getLayoutType() {
        return 0;
    }

    protected int getPageCount() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedCount++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause balances one resume, so the count returns to 0 once no screen is in front.
        resumedCount--;
    }
}
