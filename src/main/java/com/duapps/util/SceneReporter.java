/*
 * Holds one lazily created reporter shared by all callers; the Context passed to getInstance is
 * not stored. Its report methods only write debug log lines, and only when DEBUG was on at class
 * load. reportActivity maps an activity level to a "class" event.
 */
package com.duapps.util;

import android.content.Context;

import org.json.JSONObject;

public class SceneReporter {
    public static final boolean DEBUG = SceneLog.isEnabled();
    private static SceneReporter instance;

    private SceneReporter(Context context) {
    }

    public static SceneReporter getInstance(Context context) {
        // Locking on the class keeps two threads from each creating an instance; later calls
        // return the first one, whatever context they pass.
        synchronized (SceneReporter.class) {
            if (instance == null) {
                instance = new SceneReporter(context);
            }
        }
        return instance;
    }

    public void start() {
        if (DEBUG)
            SceneLog.logDebug("SceneReport", "report start()");
    }

    public void reportActivity(int level) {
        // Levels outside 1 to 6 throw before anything is reported.
        if ((level < 1) || (level > 6)) {
            throw new IllegalArgumentException("Invalid active level (" + level + ")");
        }
        // Each level sends key "class" with content "act" plus the level and value 1, then calls
        // start(); level 3 gives reportEvent("class", "act3", 1).
        switch (level) {
            case 1:
                reportEvent("class", "act1", Integer.valueOf(1));
                start();
                break;
            case 2:
                reportEvent("class", "act2", Integer.valueOf(1));
                start();
                break;
            case 3:
                reportEvent("class", "act3", Integer.valueOf(1));
                start();
                break;
            case 4:
                reportEvent("class", "act4", Integer.valueOf(1));
                start();
                break;
            case 5:
                reportEvent("class", "act5", Integer.valueOf(1));
                start();
                break;
            case 6:
                reportEvent("class", "act6", Integer.valueOf(1));
                start();
                break;
        }
        if (DEBUG) {
            SceneLog.logDebug("SceneReport", "report Activite, key: class, level: " + level + ", value: " + 1);
        }
    }

    public void reportEvent(String eventName, String contentKey, Number value) {
        if (DEBUG) {
            SceneLog.logDebug("SceneReport", "report event, key: " + eventName + ", contentKey: " + contentKey + ", value: " + value);
        }
    }

    public void reportEventData(String eventName, JSONObject data) {
        if (DEBUG)
            SceneLog.logDebug("SceneReport", "report event, key: " + eventName + ", data: " + data);
    }
}
