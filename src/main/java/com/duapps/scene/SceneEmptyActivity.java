/*
 * Reports a scene click and then forwards it: the wrapped "extra_real_intent" is started if
 * present, and the activity finishes without showing any UI. With a "scene_type" extra, the
 * current show type is cleared unless the scene is A_PLUS level, and a "ds_snocl" event carries
 * the type and the milliseconds since that scene was last shown.
 */
package com.duapps.scene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.duapps.util.SceneReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报场景点击后启动真实的intent并结束
 */
public class SceneEmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent().getParcelableExtra("extra_real_intent");
        String logSceneType = getIntent().getStringExtra("scene_type");
        if (!TextUtils.isEmpty(logSceneType)) {
            final SceneType sceneType = SceneType.fromCode(logSceneType);
            if (SceneLevel.A_PLUS != sceneType.level) {
                ScenePrefs.setCurShowType(this, null);
            }
            long lastSceneShowTime = ScenePrefs.getLastSceneShowTime(this, sceneType);
            try {
                JSONObject data = new JSONObject();
                data.put("type", logSceneType);
                data.put("time", System.currentTimeMillis() - lastSceneShowTime);
                SceneReporter reporter = SceneReporter.getInstance(SceneEmptyActivity.this);
                reporter.reportEventData("ds_snocl", data);
                reporter.reportActivity(2);

                // On a first visit the scene is marked as visited before the same data is sent
                // again as "ds_senocl".
                if (MemoryUsage.isFirstInScenery(this, sceneType)) {
                    ScenePrefs.setEverInScenery(this, sceneType.code, true);
                    reporter.reportEventData("ds_senocl", data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
