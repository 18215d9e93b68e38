// Stand-in for the remote config SDK (a config server that can't be had): serves the scene config the app ships in assets/scene_config.json.
package com.cloud.config.core;

import android.content.Context;

import com.duapps.scene.SceneSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConfigFetcher {
    /** Fetch callbacks; the scene SDK reads the fetched config from its prefs instead. */
    public interface Listener {
    }

    static final String CONFIG_ASSET = "scene_config.json";

    /** The shipped file never changes, so there is nothing to subscribe to. */
    public static void register(String appId, Listener listener) {
    }

    /**
     * Stores the served config under the key the scene SDK reads ("scene_config" in
     * "&lt;pkg&gt;_scene_private"); a file that can't be read leaves the stored config as it was.
     */
    public static void fetch(String appId, Listener listener) {
        Context context = SceneSdk.getContext();
        String config;
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            config = out.toString("UTF-8");
        } catch (IOException e) {
            return;
        }
        context.getSharedPreferences(context.getPackageName() + "_scene_private", Context.MODE_MULTI_PROCESS)
                .edit().putString("scene_config", config).apply();
    }
}
