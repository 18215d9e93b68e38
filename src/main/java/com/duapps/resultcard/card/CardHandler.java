/*
 * Base for result-page card handlers. Subclasses supply the view type, the card key and
 * availability for a scene, and may override the no-op hooks onCardShown, onShow and onDestroy.
 * reportEvent builds a JSON event from the key, scene key, position and action, and sends it
 * through SceneReporter as "ds_rcsc".
 */
package com.duapps.resultcard.card;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.duapps.adunlock.AdUnlockStatus;
import com.duapps.resultcard.CardType;
import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.CardBuilder;
import com.duapps.resultcard.ui.ResultCardAdapter;
import com.duapps.scene.SceneSdk;
import com.duapps.util.SceneLog;
import com.duapps.util.SceneReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片操作抽象类
 */
public abstract class CardHandler {

    private static final Integer ZERO = 0;
    private static final Integer ONE = 1;
    protected final Context context;
    protected boolean enabled = true;
    private SceneType scene;

    public CardHandler(SceneType scene) {
        this.scene = scene;
        context = SceneSdk.getContext();
    }

    public abstract  boolean isAvailable(SceneType scene);

    public abstract  CardViewType getType();
    public abstract String getCardKey();

    /**
     * 在卡片显示的时候调用，可以在上面设置点击事件
     * @param card
     * @param adapter
     * @param position
     */
    public void onCardShown(final Activity activity, CardBuilder card, final ResultCardAdapter adapter, final int position) {

    }

    /**
     * Example: an ad handler reporting "sh" at position 2 sends card, page, pos 2, action "sh",
     * adsrc and adview. If any put throws JSONException, the stack trace is printed and nothing is
     * sent.
     */
    protected void reportEvent(String action, int position, AdUnlockStatus... statuses) {
        JSONObject json = new JSONObject();
        try {
            json.put("card",getCardKey());
            json.put("page",scene.getKey());
            json.put("pos",position);
            json.put("action",action);
            Context ctx = SceneSdk.getContext();
            if (TextUtils.equals(CardType.AD.key,getCardKey())) {
                // Relies on AdCardHandler being the only class that returns the ad card key; any
                // other class with that key would fail this cast.
                AdCardHandler adCardHandler = ((AdCardHandler) this);
                json.put("adsrc", adCardHandler.getAdSourceType());
                json.put("adview", adCardHandler.getAdCardType());
            }
            // Status fields are added only when exactly one status is passed; an unlockable status
            // becomes 1, otherwise 0.
            if (TextUtils.equals(CardType.ADUNLOCK.key, getCardKey()) && statuses != null && statuses.length == 1) {
                json.put("adul_status", statuses[0].isUnlockable() ? ONE : ZERO);
                json.put("adul_feature", statuses[0].getCode());
            }

            if (SceneLog.isEnabled()) {
                SceneLog.logInfo("ResultCard", "Card Report :  " + json.toString());
            }
            SceneReporter.getInstance(ctx).reportEventData("ds_rcsc", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onShow() {

    }

    public void onDestroy() {

    }

}
