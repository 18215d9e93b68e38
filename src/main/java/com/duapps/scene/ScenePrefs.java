/*
 * Stores the scene-push state in SharedPreferences files. The main file is named after the package
 * name plus "_scene_global", and a separate "_scene_private" file holds the JSON config and the
 * CPU cooling values. saveState and loadState move a whole SceneState in one go, with one
 * show-time entry per SceneType keyed by its code. The single-field setters all go through
 * putValue, which writes only to the current app's own file. loadState, saveState, isValid and
 * getFirstInstallTime can reach another package's file through getPrefsForPackage.
 */
package com.duapps.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 场景推送sharedPreference保存和读取
 *
 */
public class ScenePrefs {

    /**
     * 将状态写入指定包名的场景数据中
     */
    public static void saveState(Context ctx, String packageName, SceneState sceneState) {
        // Writes into the target package's file; when that package's context cannot be created,
        // prefs is null and nothing is saved.
        SharedPreferences prefs = getPrefsForPackage(ctx, packageName, "_scene_global");
        if (prefs == null || sceneState == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_OWNER, sceneState.ownerPkg);
        editor.putLong(KEY_LAST_NOTI_SHOW, sceneState.lastShowTime);
        editor.putInt(KEY_NOTI_SHOW_COUNT, sceneState.alreadyShowCount);
        editor.putString(KEY_CUR_SHOW_TYPE, sceneState.currentShowType);
        editor.putLong(KEY_SCENE_RESTART_TIME, sceneState.restartTime);
        // Only two of the ever-in-scenery flags are persisted here, under keys such as
        // "prefs_ever_in_scenery_bgmol" and "prefs_ever_in_scenery_batsdec".
        editor.putBoolean(KEY_PREFS_EVER_IN_SCENERY + SceneType.BG_MEM_OVERLOAD.code, sceneState.everInBoosterScenery);
        editor.putBoolean(KEY_PREFS_EVER_IN_SCENERY + SceneType.BATTERY_SHARPDEC.code, sceneState.everInBatteryScenery);
        for (SceneType type : SceneType.values()) {
            // lastShowTimes must hold an entry for every SceneType code, because each Long is
            // unboxed for putLong; a state produced by loadState always meets this.
            editor.putLong(KEY_LAST_SHOW_TIME + type.code, sceneState.lastShowTimes.get(type.code));
        }
        // One editor collects every field, so apply writes them together instead of as separate
        // edits.
        editor.apply();
    }

    /**
     * 读取状态数据
     */
    public static SceneState loadState(Context ctx, String packageName) {
        // Returns null, not an empty state, when the package's preferences cannot be opened.
        SharedPreferences prefs = getPrefsForPackage(ctx, packageName, "_scene_global");
        if (prefs == null) {
            return null;
        }
        SceneState sceneState = new SceneState();

        // The defaults used for missing keys match the initial values of the SceneState fields, so
        // a never-written file loads as a fresh state.
        sceneState.ownerPkg = prefs.getString(KEY_OWNER, "");
        sceneState.lastShowTime = prefs.getLong(KEY_LAST_NOTI_SHOW, 0);
        sceneState.alreadyShowCount = prefs.getInt(KEY_NOTI_SHOW_COUNT, 0);
        sceneState.currentShowType = prefs.getString(KEY_CUR_SHOW_TYPE, "");
        sceneState.restartTime = prefs.getLong(KEY_SCENE_RESTART_TIME, 0);
        sceneState.everInBoosterScenery = prefs.getBoolean(KEY_PREFS_EVER_IN_SCENERY + SceneType.BG_MEM_OVERLOAD.code, false);
        sceneState.everInBatteryScenery = prefs.getBoolean(KEY_PREFS_EVER_IN_SCENERY + SceneType.BATTERY_SHARPDEC.code, false);

        for (SceneType type : SceneType.values()) {
            // Fills an entry for every code, with 0 when absent, e.g. the key
            // "last_scene_show_cpucl"; this keeps the map complete for a later saveState.
            sceneState.lastShowTimes.put(type.code, prefs.getLong(KEY_LAST_SHOW_TIME + type.code, 0));
        }

        return sceneState;
    }

    /**
     * 保存首次安装该sdk的时间
     *
     * @param firstInstallTime 首次安装的时间，日后每次保存都无效，只有这个key的数据没有才会保存
     */
    public static void saveFirstInstallTime(Context ctx, long firstInstallTime) {
        // The key is built from this app's own package name, which is the same key
        // getFirstInstallTime reads when given that package name.
        SharedPreferences prefs = getPrefsWithSuffix(ctx, "_scene_global");
        String key = ctx.getPackageName() + "_first_install";
        // The first call wins: saving 1000 and then 2000 leaves 1000 stored.
        if (!prefs.contains(key)) {
            putValue(ctx, key, firstInstallTime);
        }
    }

    /**
     * 获取指定包名首次安装该sdk的时间
     */
    public static long getFirstInstallTime(Context ctx, String packageName) {
        SharedPreferences prefs = getPrefsForPackage(ctx, packageName, "_scene_global");
        if (prefs != null) {
            // Yields 0 both when no time was ever saved and when the package's file cannot be
            // opened.
            return prefs.getLong(packageName + "_first_install", 0);
        } else {
            return 0;
        }
    }

    /**
     * 获取当前占用场景推送的owner
     */
    public static String getOwner(Context ctx) {
        // An empty string means no owner has been recorded.
        return getPrefsWithSuffix(ctx, "_scene_global").getString(KEY_OWNER, "");
    }

    /**
     * 设置场景占用者
     */
    public static void setOwner(Context ctx, String owner) {
        putValue(ctx, KEY_OWNER, owner);
    }

    /**
     * 返回已经展示的noti的次数
     */
    public static int getNotiShowCount(Context ctx) {
        return getPrefsWithSuffix(ctx, "_scene_global").getInt(KEY_NOTI_SHOW_COUNT, 0);
    }

    /**
     * 设置noti已经展示的次数
     */
    public static void setNotiShowCount(Context ctx, int count) {
        putValue(ctx, KEY_NOTI_SHOW_COUNT, count);
    }

    /**
     * 返回上一次展示noti的时间
     */
    public static long getLastNotiShowTime(Context ctx) {
        return getPrefsWithSuffix(ctx, "_scene_global").getLong(KEY_LAST_NOTI_SHOW, 0);
    }

    /**
     * 设置noti上一次的时间戳
     */
    public static void setLastNotiShowTime(Context ctx, long lastShowTime) {
        putValue(ctx, KEY_LAST_NOTI_SHOW, lastShowTime);
    }

    /**
     * 设置数据是否有效
     */
    public static void setValid(Context ctx, boolean valid) {
        // Written to this app's own file; isValid may read the flag from any package's file and
        // returns false when it is unset or unreadable.
        putValue(ctx, KEY_VALID, valid);
    }

    /**
     * 指定包名的数据是否有效
     *
     * @param packageName 检测是否是valid的包名
     */
    public static boolean isValid(Context ctx, String packageName) {
        SharedPreferences prefs = getPrefsForPackage(ctx, packageName, "_scene_global");
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(KEY_VALID, false);
    }

    /**
     * 设置上次展示的场景类型
     */
    public static void setCurShowType(Context ctx, SceneType type) {
        // A null type is stored as an empty string, which fromCode maps back to null because no
        // SceneType code is empty.
        putValue(ctx, KEY_CUR_SHOW_TYPE, type == null ? "" : type.code);
    }

    /**
     * 获取上次展示的场景类型
     */
    public static SceneType getCurShowType(Context ctx) {
        // Returns null when nothing is stored or the stored code matches no SceneType.
        return SceneType.fromCode(getPrefsWithSuffix(ctx, "_scene_global").getString(KEY_CUR_SHOW_TYPE, ""));
    }

    /**
     * 设置场景的上次时间戳
     */
    public static void setLastSceneShowTime(Context ctx, SceneType type, long lastShowTime) {
        // One key per type, built from the prefix and the code, e.g. "last_scene_show_batlo";
        // loadState reads the same keys into lastShowTimes.
        putValue(ctx, KEY_LAST_SHOW_TIME + type.code, lastShowTime);
    }

    /**
     * 场景时间戳重置为此值
     */
    public static void setSceneRestartTime(Context ctx, long time) {
        putValue(ctx, KEY_SCENE_RESTART_TIME, time);
    }

    /**
     * 获取场景的上次时间戳
     */
    public static long getLastSceneShowTime(Context ctx, SceneType type) {
        return getPrefsWithSuffix(ctx, "_scene_global").getLong(KEY_LAST_SHOW_TIME + type.code, 0);
    }

    /**
     * 设置是否曾经处于该场景中
     */
    public static void setEverInScenery(Context ctx, String sceneType, boolean ever) {
        // sceneType is a raw code string; saveState and loadState only carry the "bgmol" and
        // "batsdec" flags, so other codes are written here but never loaded.
        putValue(ctx, KEY_PREFS_EVER_IN_SCENERY + sceneType, ever);
    }

    /**
     * 获取场景重置的时间戳
     */
    public static long getSceneRestartTime(Context ctx) {
        return getPrefsWithSuffix(ctx, "_scene_global").getLong(KEY_SCENE_RESTART_TIME, 0);
    }

    /**
     * 获取JSON字符串形式的场景配置，默认为"{}"
     */
    public static String getSceneConfig(Context ctx) {
        // Read from the separate "_scene_private" file; "{}" is returned when nothing is stored.
        return getPrefs(ctx, PRIVATE_KEY_SUFFIX).getString(KEY_CONFIG, "{}");
    }

    public static long getCpuCoolLastTime(Context context){
        // Read-only here; returns 0 when unset.
        return getPrefs(context, PRIVATE_KEY_SUFFIX).getLong(KEY_CPU_CO_LS_TI, 0);
    }

    public static int getCpuCoolLastTemperature(Context context){
        // Returns 30 when no value is stored.
        return getPrefs(context, PRIVATE_KEY_SUFFIX).getInt(KEY_CPU_CO_LS_TE,30);
    }

    public static int getCpuCoolTemperatureDrop(Context context){
        // Returns 5 when no value is stored.
        return getPrefs(context, PRIVATE_KEY_SUFFIX).getInt(KEY_CPU_CO_LS_TE_DROP,5);
    }

    /**
     * Picks the typed put from the boxed runtime type and applies each value in its own edit.
     * value must be non-null: a null reaches the last branch, where value.getClass() throws
     * NullPointerException.
     */
    private static void putValue(Context ctx, String key, Object value) {
        SharedPreferences prefs = getPrefsWithSuffix(ctx, "_scene_global");
        if (value instanceof Integer) {
            prefs.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Long) {
            prefs.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof String) {
            prefs.edit().putString(key, (String) value).apply();
        } else if (value instanceof Float) {
            prefs.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            throw new IllegalArgumentException("not supported type for sharedPreference " + value.getClass());
        }
    }

    public static SharedPreferences getPrefs(Context ctx, String suffix) {
        // Opens the file with MODE_MULTI_PROCESS only, unlike getPrefsWithSuffix; both functions
        // resolve to the same file name for a given suffix.
        return ctx.getSharedPreferences(ctx.getPackageName() + suffix, Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences getPrefsWithSuffix(Context ctx, String suffix) {
        return ctx.getSharedPreferences(ctx.getPackageName() + suffix,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences getPrefsForPackage(Context context, String packageName, String suffix) {
        SharedPreferences prefs = null;

        // For this app's own package the file is opened directly, with no package context.
        if (TextUtils.equals(context.getPackageName(), packageName)) {
            prefs = getPrefsWithSuffix(context, suffix);
        } else {
            Context packageContext;
            try {
                // Any Throwable, such as the package not being installed, ends in a null return,
                // which callers treat as "no data".
                packageContext = context.createPackageContext(packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Throwable e) {
                return prefs;
            }
            // Uses the same name the other package would build for itself through
            // getPrefsWithSuffix, so both sides address one file.
            prefs = packageContext.getSharedPreferences(packageName + suffix,
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        return prefs;
    }

    private static final String KEY_LAST_NOTI_SHOW = "last_noti_show";
    /**
     * A prefix followed by a SceneType code gives one key per scene type.
     */
    private static final String KEY_LAST_SHOW_TIME = "last_scene_show_";

    private static final String KEY_VALID = "duscene_valid";
    private static final String KEY_CUR_SHOW_TYPE = "cur_show_type";

    private static final String KEY_OWNER = "duscene_owner";
    private static final String KEY_NOTI_SHOW_COUNT = "noti_show_count";

    /**
     * Also used as a prefix followed by a scene code.
     */
    private static final String KEY_PREFS_EVER_IN_SCENERY = "prefs_ever_in_scenery_";

    private static final String KEY_SCENE_RESTART_TIME = "scene_restart_time";
    private static final String KEY_CONFIG = "scene_config";
    /**
     * Suffix of the separate file read by getSceneConfig and the CPU cooling getters.
     */
    private static final String PRIVATE_KEY_SUFFIX = "_scene_private";

    private static final String KEY_CPU_CO_LS_TI = "_cpu_co_ls_ti";
    private static final String KEY_CPU_CO_LS_TE = "_cpu_co_ls_te";
    private static final String KEY_CPU_CO_LS_TE_DROP = "_cpu_co_ls_te_drop";
}
