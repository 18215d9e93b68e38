/*
 * Describes one card failure event, made of a scene, a slot position and an error code, and sends
 * it as JSON through SceneReporter. Builder.build checks that an error code and a scene are
 * present before copying the fields, so report reads the scene key with no null check.
 */
package com.duapps.resultcard;

import android.content.Context;

import com.duapps.scene.SceneSdk;
import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class CardReport {
    private int position;
    private SceneType scene;
    private int errorCode = -1;

    final String errorKey = "error";
    final String positionKey = "pos";
    final String pageKey = "page";

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setScene(SceneType scene) {
        this.scene = scene;
    }

    /**
     * Sends a JSON object with page set to the scene key, pos set to the position and error set to
     * the code, under the given event key. On a JSONException the stack trace is printed and
     * nothing is sent.
     */
    public void report(String key) {
        try {
            JSONObject json = new JSONObject();
            json.put(pageKey, scene.getKey());
            json.put(positionKey, position);
            json.put(errorKey, errorCode);
            Context ctx = SceneSdk.getContext();
            if (SceneLog.isEnabled()) {
                SceneLog.logDebug("ResultCard", "Card Fail Report  key: " + key + " " + json.toString());
            }
            SceneReporter.getInstance(ctx).reportEventData(key, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        /**
         * Stays -100 if withPosition is never called, and reports then carry that value as the
         * position.
         */
        int position = -100;
        SceneType scene;
        int errorCode = -1;

        /**
         * Requires an errorCode above 0, so the default -1 or a 0 fails, and a non-null scene;
         * either miss makes build throw IllegalArgumentException.
         */
        private void validate() {
            if (errorCode <= 0) {
                throw new IllegalArgumentException("Missed [errorCode]!");
            }
            if (scene == null) {
                throw new IllegalArgumentException("Missed [pageType]!");

            }
        }

        public Builder withErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder withScene(SceneType scene) {
            this.scene = scene;
            return this;
        }

        public CardReport build() {
            validate();
            CardReport r = new CardReport();
            r.setErrorCode(errorCode);
            r.setPosition(position);
            r.setScene(scene);
            return r;
        }

        public Builder withPosition(int position) {
            this.position = position;
            return this;
        }

    }

    public void setPosition(int position) {
        this.position = position;
    }
}
