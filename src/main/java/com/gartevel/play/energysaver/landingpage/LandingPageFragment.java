/*
 * Base for the pages hosted by FrontLandingPageGuideActivity. onCreateView inflates getLayoutId,
 * then calls initViews and then loadData, so subclasses can rely on their views existing when data
 * loading starts. The class offers a main-looper handler whose posted tasks have their exceptions
 * swallowed, a destroyed flag, a switch to another page, and a way to turn on the host's
 * auto-finish. Starting an activity from a page also finishes the host.
 */
package com.gartevel.play.energysaver.landingpage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sc.powerbattery.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LandingPageFragment extends Fragment {

    protected Handler handler;

    private View rootView;

    private boolean destroyed;

    protected AtomicBoolean running = new AtomicBoolean(false);

    public abstract int getLayoutId();

    protected View findViewSafe(int id) {
        // Returns null before onCreateView has run.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /**
     * Removes the current page and adds the target instead of replacing. Only the transaction
     * steps are guarded: a commit that throws, for instance after state is saved, is swallowed and
     * the switch is simply dropped.
     */
    protected void replaceFragment(final Fragment currentFragment,
                                   final Class<?> targetFragmentClazz, Bundle bundle) {

        Fragment targetFragment = Fragment.instantiate(getActivity(), targetFragmentClazz.getName(), bundle);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.add(R.id.content_view, targetFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {

        }
    }

    public abstract void initViews(View rootView);

    /**
     * Even with zero delay the task is posted, so it runs on a later pass of the main loop rather
     * than inline.
     */
    protected void runOnHandler(Runnable r) {
        postTask(r, 0);
    }

    /**
     * Exceptions thrown by the task are swallowed. Nothing removes posted tasks when the fragment
     * is destroyed, so a task may still run afterwards.
     */
    protected void postTask(final Runnable r, long delayInMs) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                }
            }
        }, delayInMs);
    }

    /**
     * No-op by default.
     */
    protected void logEvent(String pageName) {
    }

    /**
     * Returns null when loading fails, so callers get null instead of an exception.
     */
    protected Animation loadAnimation(int id) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(getActivity(), id);
        } catch (Exception e) {
        }
        return animation;
    }

    /**
     * Loads the page's data after its views are set up.
     */
    public abstract void loadData();

    /**
     * Notifies FrontLandingPageGuideActivity to finish itself when it is idle for some time.
     */
    void enableAutoFinish() {
        // Skipped after onDestroy. Otherwise it turns on tap-to-finish and starts the five-second
        // idle timer; the cast requires the host to be FrontLandingPageGuideActivity.
        if (!isDestroyed()) {
            FrontLandingPageGuideActivity activity = getGuideActivity();
            activity.setAutoFinish(true);
            activity.startAutoFinish();
        }
    }

    protected FrontLandingPageGuideActivity getGuideActivity() {
        return (FrontLandingPageGuideActivity) getActivity();
    }

    protected boolean isDestroyed() {
        // True only after onDestroy; it stays false throughout creation.
        return destroyed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so posted tasks always run on the UI thread; it exists only
        // from onCreate on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here because the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void startActivity(Intent intent) {
        // Finishes the host after any launch, so the landing page does not remain behind the new
        // activity.
        super.startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
