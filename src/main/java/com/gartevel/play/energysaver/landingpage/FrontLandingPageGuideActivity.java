/*
 * Shows a landing page that first gathers running apps worth cleaning, then hosts either a list
 * page or a result page in the content view. onCreate sets up an edge-to-edge window and starts
 * loadApps, which works on a background thread and hands its outcome back to the main thread,
 * where a fragment replaces the content view. Pages can turn on auto-finish: a five-second timer
 * is cancelled on each touch down and restarted on each touch up. Back and home presses are
 * reported as stats events that depend on the list page's ad state. onStop finishes the activity,
 * so it does not stay in the background.
 */
package com.gartevel.play.energysaver.landingpage;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.ad.manager.ContentAdCard;
import com.gartevel.play.energysaver.scene.ResultCardActivity;
import com.gartevel.play.energysaver.util.AppManager;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.util.RunningApps;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

import java.util.LinkedList;
import java.util.List;

public class FrontLandingPageGuideActivity extends BaseActivity {

    private ContentAdCard adHelper;

    /**
     * Set only by showAppList and stays null when the result page is shown instead. Back and home
     * handling check it before querying ad state.
     */
    private OptimizeFragment listFragment;

    /**
     * Home按钮接收器
     */
    private HomeKeyReceiver homeKeyReceiver;

    /**
     * If true, the activity will finish itself automatically when it is idle for some time.
     */
    private boolean autoFinish;

    /**
     * A single instance is kept so that removeCallbacks in cancelAutoFinish matches exactly the
     * runnable that startAutoFinish posted.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            FrontLandingPageGuideActivity.this.finish();
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so finishRunnable runs on the
     * main thread.
     */
    private Handler handler = new Handler();

    /**
     * Renders the drawable at its intrinsic size. It keeps an alpha channel (ARGB_8888) unless the
     * drawable reports itself opaque, in which case the cheaper RGB_565 is used. A drawable with
     * no intrinsic size reports -1, which makes createBitmap throw; the caller's catch then falls
     * back to the default icon.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap =
                Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Uses commitAllowingStateLoss because the call arrives from a posted runnable that may run
     * after the activity's state was saved, where a plain commit would throw.
     */
    private void showFragment(Class<? extends LandingPageFragment> fragmentClass, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_view, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Builds the list page and keeps a reference in listFragment, so back and home handling can
     * ask whether a result is pending or an ad is loaded.
     */
    private void showAppList(final List<AppInfo> appInfoList) {
        listFragment = (OptimizeFragment) Fragment.instantiate(this,
                OptimizeFragment.class.getName(), null);
        listFragment.setAppList(appInfoList);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_view, listFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void reportShown() {
        StatsReportHelper.reportEvent("flwc", "flnc", 1);
    }

    /**
     * Runs the package queries and icon loading on a new thread. Only the final fragment switch is
     * posted back to the main thread.
     */
    private void loadApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> runningApps = com.gartevel.play.energysaver.util.RunningApps.getCleanupCandidates(getApplicationContext());

                // Resolves every activity that handles the HOME intent, which gives the installed
                // launchers.
                Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                List<ResolveInfo> launchers = BatterySaverLiteApp.instance.getPackageManager().queryIntentActivities(homeIntent, 0);
                for (int i = 0; i < launchers.size(); i++) {
                    ResolveInfo launcher = launchers.get(i);
                    if (launcher == null) {
                        continue;
                    }
                    ActivityInfo launcherActivity = launcher.activityInfo;
                    if (launcherActivity == null) {
                        continue;
                    }
                    // Exclude possible launchers packages from optimized results.
                    runningApps.remove(launcherActivity.packageName);
                }
                // With no candidates left, the result page is shown instead of an empty list. The
                // isFinishing check matters because onStop or the auto-finish timer may have
                // finished the activity while this thread ran.
                if (runningApps == null || runningApps.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showFragment(ResultFragment.class, null);
                            }
                        }
                    });
                    return;
                }
                // Each AppInfo carries a package name and an icon; a lookup failure never drops
                // the package, it only swaps in the default icon.
                final List<AppInfo> appInfos = new LinkedList<AppInfo>();
                for (String packageName : runningApps) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.packageName = packageName;
                    try {
                        appInfo.icon = AppManager.getAppOrThrow(packageName).getIcon();
                        // Non-bitmap icons are rasterized, so every icon handed to the list ends
                        // up as a BitmapDrawable unless the fallback is used.
                        if (!(appInfo.icon instanceof BitmapDrawable)) {
                            appInfo.icon = new BitmapDrawable(drawableToBitmap(appInfo.icon));
                        }
                    } catch (Exception e) {
                        // Fall back to the default app icon.
                        appInfo.icon =
                                getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                    }
                    appInfos.add(appInfo);
                }
                // Fragment transactions are made on the main thread, and the same isFinishing
                // guard skips them when the activity is already going away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showAppList(appInfos);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected int getPageCount() {
        return 3;
    }

    /**
     * Enabling also makes a tap on the content view finish at once. Passing false only clears the
     * flag: a click listener set earlier stays, and a finish already posted is not cancelled.
     */
    void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
        if (this.autoFinish) {
            findViewById(R.id.content_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Each call posts another finish 5000 ms later. cancelAutoFinish removes every pending copy.
     */
    void startAutoFinish() {
        handler.postDelayed(finishRunnable, 5000);
    }

    /**
     * The timer measures idle time from the last finger lift. For example, a lift at 0 s schedules
     * finish at 5 s; a touch at 3 s cancels it, and a lift at 4 s reschedules it for 9 s.
     * ACTION_CANCEL and extra pointers fall into default and restart nothing. The event is always
     * passed on to super, so normal touch handling continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAutoFinish();
                break;
            case MotionEvent.ACTION_UP:
                if (autoFinish) {
                    startAutoFinish();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    void cancelAutoFinish() {
        handler.removeCallbacks(finishRunnable);
    }

    /**
     * Finishing after the launch keeps this page out of the back stack behind the result card.
     */
    public void gotoResultCard() {
        Intent intent = new Intent(this, ResultCardActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every finish path, including the timer, back, tap and onStop, leaves with the fade_out exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    ContentAdCard getAdHelper() {
        return adHelper;
    }

    /**
     * A back press is reported only while the list page exists and its result is pending, split by
     * whether an ad was loaded. The explicit finish then makes sure the fade-out override runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (listFragment != null && listFragment.isResultPending()) {
            if (listFragment.isAdLoaded()) {
                StatsReportHelper.reportEvent("flecbb", "flecbbwa", 1);
            } else {
                StatsReportHelper.reportEvent("flecbb", "flecbbwoa", 1);
            }
        }
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView; adding it after content is set throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // On Lollipop and later, the layout extends under the status and navigation bars, and the
        // bar backgrounds are drawn transparent. KitKat gets the same look through the translucent
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_front_landing_page);
        // A fade-in enter animation with no exit animation for the screen underneath.
        overridePendingTransition(R.anim.fade_in, 0);
        // Runs after setContentView because both fragment paths replace R.id.content_view.
        loadApps();
        reportShown();
        StatsReportHelper.reportActivity(5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending finish so the timer cannot fire after destruction.
        cancelAutoFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume. Setting the field to null lets the next resume
        // register a fresh receiver.
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        NotificationManager nm =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Dismisses this app's notification with id 102 each time the page comes to the front.
        nm.cancel(102);

        // Listen for the HOME key to report it.
        if (homeKeyReceiver == null) {
            IntentFilter closeSysDialog = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            homeKeyReceiver = new HomeKeyReceiver();
            registerReceiver(homeKeyReceiver, closeSysDialog);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishes whenever the page stops being visible, for example after a home press or when
        // another activity covers it.
        this.finish();
    }

    /**
     * Treats ACTION_CLOSE_SYSTEM_DIALOGS with the extra "reason" equal to "homekey" as a home
     * press. It reports one of two events depending on the list page's ad state, and nothing when
     * no list page exists.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        private static final String LOG_TAG = "FrontLandingPageGuideActivity";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // TextUtils.equals accepts a missing reason extra without throwing.
                if (TextUtils.equals(reason, "homekey")) {
                    if (listFragment != null) {
                        boolean hasAd = listFragment.isAdLoaded();
                        Logger.debug(LOG_TAG, "home pressed. has ads = %b", hasAd);
                        if (hasAd) {
                            StatsReportHelper.reportEvent("flech", "flechwa", 1);
                        } else {
                            StatsReportHelper.reportEvent("flech", "flechwoa", 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Plain holder filled on the loader thread and passed to the list page.
     */
    static class AppInfo {

        String packageName;

        Drawable icon;

    }

}
