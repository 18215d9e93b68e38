/*
 * Static entry points for placing a result-page fragment in an activity and then showing it.
 * Callers first use willShowIn to get a ResultPageBuilder, set the container, the entry state and
 * the options, and call show; show picks a fragment class from the entry's entrance type and adds
 * it under a fixed tag. Later, showResultPage posts a task that finds that tagged fragment and
 * calls initOnce. pageKeys links the two steps by activity hash: show stores the page key and the
 * entrance name, and the task deletes the entry on success or puts it in a diagnostic report when
 * no fragment is found.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import android.util.SparseArray;

import com.duapps.util.DensityUtils;
import com.duapps.util.Preconditions;
import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;
import com.duapps.resultcard.SceneType;
import com.duapps.scene.SceneConfigLoader;
import com.duapps.scene.SceneSdk;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果页入口工具类
 */
public class ResultPage {

    /**
     * Keyed by activity hashCode and holding pageKey#entranceName; for example, key abc with
     * OUTER_SCENE is stored as abc#OUTER_SCENE. Entries are removed only when the show task finds
     * the fragment.
     */
    private static SparseArray<String> pageKeys = new SparseArray<String>(3);
    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class.
     */
    private static Handler mainHandler = new Handler();

    /**
     * 在主线程显示已添加的结果页
     */
    public static void showResultPage(Activity activity) {
        Preconditions.checkNotNull(activity);
        DensityUtils.checkMainThread();

        // Posting defers the lookup until work already queued on the looper has run, such as the
        // add transaction committed by show.
        mainHandler.post(new ShowPageTask(activity)); // 注意，在发送消息过程中该activity有可能finish

    }

    /**
     * If the tag is absent, pending transactions are flushed and the lookup is tried once more,
     * because a just-committed add is not visible until it executes. Returns null when the tag is
     * still absent and throws when it belongs to a fragment of another type.
     */
    private static ResultPageFragment findResultPage(final FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
        if (fragment == null) {
            if (fm.executePendingTransactions()) {
                fragment = fm.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");

            }

            if (fragment == null) {
                return null;
            }
        }

        if (!(fragment instanceof ResultPageFragment)) {
            throw new IllegalStateException("you have previously add a fragment with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
        }

        return (ResultPageFragment) fragment;
    }

    /**
     * 查询结果页是否加载并且显示出来
     */
    public static boolean isResultPageShown(Activity activity) {
        boolean result = false;
        // Any exception, including the wrong-type IllegalStateException from findResultPage, is
        // logged when logging is on and leaves the result false.
        try {
            ResultPageFragment page = findResultPage(activity.getFragmentManager());
            if (page != null) {
                result = page.isAvailable();
            }
        } catch (Exception e) {
            if (SceneLog.isEnabled()) {
                SceneLog.logError("ResultPage", "catch exception in isResultPageShown, ", e);
            }
        }

        return result;
    }

    /**
     * 准备在中间页显示结果页
     */
    public static ResultPageBuilder willShowIn(Activity activity) {
        Preconditions.checkNotNull(activity);
        DensityUtils.checkMainThread();

        return new ResultPageBuilder(activity);
    }

    private static boolean isActivityGone(Activity activity) {
        // On API 17 and later a destroyed or finishing activity counts as gone; below that only
        // finishing is checked. A NoSuchMethodError is rethrown only when logging is enabled;
        // otherwise the check falls back to isFinishing.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return activity.isDestroyed() || activity.isFinishing();
            }
        } catch (NoSuchMethodError e) {
            if (SceneLog.isEnabled()) {
                throw new NoSuchMethodError(e.toString());
            }
        }

        return activity.isFinishing();
    }

    /**
     * 结果页样式配置构建器
     */
    public static class ResultPageOptionsBuilder {
        private int headerBgRes;
        private Drawable headerBg;
        private int headerTextColor;
        String title;
        String content;
        private int adUnlockBtnBgRes;
        private Drawable adUnlockBtnBg;
        int adUnlockBtnTextColor;
        int adUnlockTitleColor;
        int adUnlockDescColor;
        private Pair<Drawable, Drawable> switchDrawables;
        private int actionBtnBgRes;
        private Drawable actionBtnBg;
        private int actionBtnTextColor;
        private Bundle extras;

        /**
         * Each explicit Drawable is applied after its resource id, so it wins over the id. Zero
         * ids and zero colors leave the option unset, so a color value of 0 cannot be chosen.
         * switchDrawables is copied only when both members are non-null, while title, content and
         * extras are copied as they are, null included.
         */
        public ResultPageOptions build() {
            ResultPageOptions options = new ResultPageOptions();
            // Resource ids resolve against the SDK context, so SceneSdk must already hold a
            // context when build is called.
            Resources res = SceneSdk.getContext().getResources();
            if (headerBgRes != 0) {
                options.headerBg = res.getDrawable(headerBgRes);
            }

            if (headerBg != null) {
                options.headerBg = headerBg;
            }

            if (headerTextColor != 0) {
                options.headerTextColor = headerTextColor;
            }

            options.title = title;
            options.content = content;

            if (adUnlockBtnBgRes != 0) {
                options.adUnlockBtnBg = res.getDrawable(adUnlockBtnBgRes);
            }

            if (adUnlockBtnBg != null) {
                options.adUnlockBtnBg = adUnlockBtnBg;
            }

            if (adUnlockBtnTextColor != 0) {
                options.adUnlockBtnTextColor = adUnlockBtnTextColor;
            }

            if (adUnlockTitleColor != 0) {
                options.adUnlockTitleColor = adUnlockTitleColor;
            }

            if (adUnlockDescColor != 0) {
                options.adUnlockDescColor = adUnlockDescColor;
            }

            if (switchDrawables != null) {
                Pair<Drawable, Drawable> pair = switchDrawables;
                if (pair.first != null && pair.second != null) {
                    options.switchDrawables = switchDrawables;
                }
            }

            if (actionBtnBgRes != 0) {
                options.actionBtnBg = res.getDrawable(actionBtnBgRes);
            }

            if (actionBtnBg != null) {
                options.actionBtnBg = actionBtnBg;
            }

            if (actionBtnTextColor != 0) {
                options.actionBtnTextColor = actionBtnTextColor;
            }

            options.extras = extras;
            return options;
        }

        /**
         * 设置头部背景资源id，headerBg不为空时以headerBg为准
         */
        public ResultPageOptionsBuilder setHeaderBgRes(int headerBgRes) {
            this.headerBgRes = headerBgRes;
            return this;
        }

        public ResultPageOptionsBuilder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }


    }

    /**
     * 配置信息实体，如卡片背景图、颜色、大图、icon、徽章颜色等
     */
    public static class ResultPageOptions {
        Drawable headerBg;
        int headerTextColor;
        String title;
        String content;
        Drawable adUnlockBtnBg;
        int adUnlockBtnTextColor;
        int adUnlockTitleColor;
        int adUnlockDescColor;
        Pair<Drawable, Drawable> switchDrawables;
        Drawable actionBtnBg;
        int actionBtnTextColor;
        Bundle extras;//额外信息
    }

    /**
     * 将该类保存在activity state中，页面重建时恢复
     */
    public static class ResultPageState implements Parcelable {

        public static final Creator<ResultPageState> CREATOR = new Creator<ResultPageState>() {
            @Override
            public ResultPageState createFromParcel(Parcel source) {
                return new ResultPageState(source);
            }

            @Override
            public ResultPageState[] newArray(int size) {
                return new ResultPageState[size];
            }
        };
        String pageKey;
        SceneType entranceType;

        /**
         * Read order must match writeToParcel: key, name, position, slot.
         */
        ResultPageState(Parcel in) {
            pageKey = in.readString();
            String name = in.readString();
            int position = in.readInt();
            int slot = in.readInt();
            // valueOf throws IllegalArgumentException for a name that is not a SceneType constant.
            // The slot and position are then written onto the enum constant itself, which every
            // holder of that constant shares.
            entranceType = SceneType.valueOf(name);
            entranceType.setSlot(slot);
            entranceType.setPosition(position);
        }

        public ResultPageState(String pageKey, SceneType entranceType) {
            this.pageKey = pageKey;
            this.entranceType = entranceType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageKey);
            dest.writeString(entranceType.name());
            dest.writeInt(entranceType.getPosition());
            dest.writeInt(entranceType.getSlot());
        }
    }

    public static class ResultPageBuilder {

        private Activity activity;
        private int containerId;
        private ResultPageState entry;
        private ResultPageOptions options;

        ResultPageBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * 将结果页插入的父容器
         */
        public ResultPageBuilder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        /**
         * 用户入口实体信息 ResultPageState entry
         */
        public ResultPageBuilder setEntry(ResultPageState entry) {
            this.entry = entry;
            return this;
        }

        /**
         * 样式选项设置
         */
        public ResultPageBuilder setOptions(ResultPageOptions options) {
            this.options = options;
            return this;

        }


        /**
         * If the activity is gone, show returns, or throws when logging is on. If a result-page
         * fragment already has the tag, nothing new is added.
         */
        public void show() {
            Preconditions.checkNotNull(activity);

            if (isActivityGone(activity)) {
                if (SceneLog.isEnabled()) {
                    throw new IllegalStateException("activity has been finish or destroyed");
                }

                return;
            }

            FragmentManager fm = activity.getFragmentManager();
            Fragment oldFragment = fm.findFragmentByTag("com.duapps.resultcard.ui.ResultPageFragment.TAG");
            if (oldFragment == null) {
                ResultPageFragment fragment = null;
                // entry must be set before show, because its entranceType is read here.
                // OUTER_SCENE and OUTER_FUNC give SingleCardResultFragment, INNER_MULTI gives
                // MultiCardResultFragment, and INNER_SINGLE depends on the scene rule; any other
                // value leaves fragment null and fails the check below.
                switch (entry.entranceType) {
                    case OUTER_SCENE:
                        fragment = new SingleCardResultFragment();
                        break;
                    case INNER_MULTI:
                        fragment = new MultiCardResultFragment();
                        break;
                    case INNER_SINGLE:
                        // pageKey is converted to the scene package's own SceneType by code to
                        // fetch its rule; a full-page rule selects SingleCardFragment.
                        SceneConfigLoader.SceneRule sceneRule = SceneConfigLoader.getSceneConfig(activity, com.duapps.scene.SceneType.fromCode(entry.pageKey));
                        if (sceneRule != null && sceneRule.fullPage) {
                            fragment = new SingleCardFragment();
                        } else {
                            fragment = new SingleCardResultFragment();
                        }

                        break;
                    case OUTER_FUNC:
                        fragment = new SingleCardResultFragment();
                        break;
                }

                Preconditions.checkNotNullWithMessage(fragment, "wrong entranceType in MetaDataProvider");

                fragment.setStyle(options);
                fragment.metaData = entry;
                // The activity is checked again just before the transaction; if it is gone by now,
                // only a debug line is logged and nothing is added.
                if (isActivityGone(activity)) {
                    SceneLog.logDebug("ResultPage", "init resultPage but activity has been destroyed");
                    return;
                }

                // commitAllowingStateLoss lets the add go ahead even after the activity has saved
                // its state, at the cost of the add being missing from that saved state.
                fm.beginTransaction().add(containerId, fragment, "com.duapps.resultcard.ui.ResultPageFragment.TAG").commitAllowingStateLoss();

                // Stored so the posted show task can name the page in its report if the fragment
                // turns out to be missing.
                pageKeys.put(activity.hashCode(), entry.pageKey + "#" + entry.entranceType.name());
            } else {
                // Re-showing is allowed over any result page; a foreign fragment with the tag
                // throws.
                if (!(oldFragment instanceof ResultPageFragment)) {
                    throw new IllegalStateException("you have previously add a fragment with the same tag which named com.duapps.resultcard.ui.ResultPageFragment.TAG");
                }
            }
        }

    }

    private static class ShowPageTask implements Runnable {

        private Activity activity;

        ShowPageTask(Activity activity) {
            this.activity = activity;
        }

        /**
         * Captures the activity dump and then the fragment manager dump into the same
         * StringWriter, and reports both together with the page key stored by show.
         */
        private void dumpState() {
            StringWriter sw = new StringWriter();
            // activity dump state
            PrintWriter writer = new PrintWriter(sw, true);
            activity.dump("", null, writer, null);
            String activityState = sw.toString();
            writer.close();
            // Clearing the buffer keeps the activity text out of the fragment manager dump that
            // follows.
            sw.getBuffer().setLength(0);

            // fragment manager dump state
            writer = new PrintWriter(sw, true);
            activity.getFragmentManager().dump("", null, writer, null);
            String fmState = sw.toString();
            writer.close();

            String rKey = pageKeys.get(activity.hashCode());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rpt_key", rKey);
                jsonObject.put("act_state", activityState);
                jsonObject.put("fm_state", fmState);

                SceneReporter.getInstance(SceneSdk.getContext()).reportEventData("rst_exp", jsonObject);
            } catch (JSONException e) {
                if (SceneLog.isEnabled()) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            // The activity is checked again because it may have finished between the post and this
            // run. A found fragment gets initOnce and its pageKeys entry is cleared; a missing one
            // triggers the state report and, when logging is on, an exception.
            if (isActivityGone(activity)) {
                SceneLog.logDebug("ResultPage", "show result page but activity has been destroyed ");
                return;
            }

            ResultPageFragment fragment = findResultPage(activity.getFragmentManager());
            if (fragment != null) {
                fragment.initOnce();

                pageKeys.delete(activity.hashCode());
                SceneLog.logDebug("ResultPage", "show result page, " + fragment.getPageName());
            } else {
                dumpState();
                if (SceneLog.isEnabled()) {
                    throw new IllegalStateException("did you call willShowIn() before call me");
                }

            }
        }

    }


}
