package com.duapps.resultcard.ui;

import android.content.Context;

import com.duapps.resultcard.CardFactory;
import com.duapps.resultcard.CardListProcessor;
import com.duapps.resultcard.CardReport;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.card.CardHandler;
import com.duapps.scene.SceneSdk;
import com.duapps.util.NetworkUtil;
import com.duapps.util.SceneLog;

import java.util.HashMap;
import java.util.List;

/**
 * Static helpers for building the result card list and deciding whether ad cards may appear; the
 * loader cache lives for the whole process.
 */
public class AdCardHelper {
    private static HashMap<Integer, com.duapps.resultcard.adbase.CardFactory> adCache = new HashMap<Integer, com.duapps.resultcard.adbase.CardFactory>();

    public static int getAvailableAdCount(Context context, int position) {
        return 0;
    }

    /**
     * Synchronized so two callers asking for the same position never create two loaders; every
     * loader is built with the SDK context, not a caller's context.
     */
    public static synchronized com.duapps.resultcard.adbase.CardFactory getCardFactory(
            int position) {

        // one loader per position, created on first request and cached
        com.duapps.resultcard.adbase.CardFactory factory = adCache.get(position);
        if (factory == null) {
            factory = new com.duapps.resultcard.adbase.CardFactory(SceneSdk.getContext(), position);
            adCache.put(position, factory);
        }
        return factory;
    }

    /**
     * The card loader of the scene whose key is given (its ad position), or null for an unknown key.
     */
    public static com.duapps.resultcard.adbase.CardFactory getCardFactory(String sceneKey) {
        for (SceneType scene : SceneType.values()) {
            if (scene.getKey().equals(sceneKey)) {
                return getCardFactory(scene.getPosition());
            }
        }
        return null;
    }

    /**
     * Load the default cards
     */
    public static List<CardHandler> loadCards(SceneType sceneType) {
        //Step 1: factory build cards
        List<CardHandler> cards = CardFactory.createCards(sceneType);

        //Step 2: processor process the cards
        // The processor may reorder or drop cards, so callers must use this returned list rather
        // than the factory list.
        return new CardListProcessor(cards).buildCards(sceneType);
    }

    public static void prepareCards(Context context, SceneType sceneType) {
    }


    /**
     * Check whether an ad card can be shown
     */
    public static boolean checkAndShowCard(Context context,
            SceneType sceneType,
            int sceneShownCount,
            int totalShownCount,
            int availableAdCount,
            CardReport.Builder reportBuilder) {
        // Exactly one branch runs, and only a connected, unprotected scene with at least one
        // available ad yields true.
        boolean show = false;

        /***********CHECK AD enough ************/
        //check if the ad adCard can be shown
        if (isAdProtected(context, sceneType)) {
            //ad protection time not elapsed
            show = false;
            if (SceneLog.isEnabled()) {
                SceneLog.logInfo("ResultCard", "--------未超过广告保护时间,不创建广告卡片");
            }
            // Error codes go into the report builder: 1 means ad protection, 2 means no network, 5
            // means no usable ad. A successful check sets no code.
            reportBuilder.withErrorCode(1);
        } else if (!NetworkUtil.isConnected(context)) {
            //no network
            show = false;
            if (SceneLog.isEnabled()) {
                SceneLog.logInfo("ResultCard", "--------网络错误,不创建广告卡片");
            }
            reportBuilder.withErrorCode(2);
        } else if (availableAdCount > 0) {// available ads > 0
            show = true;
            if (SceneLog.isEnabled()) {
                SceneLog.logDebug("ResultCard", "--------广告卡片类型可以展示/刷新");
            }
        } else //available ad <=0
        {
            show = false;
            reportBuilder.withErrorCode(5);
            if (SceneLog.isEnabled()) {
                SceneLog.logDebug("ResultCard", "--------有效广告：" + availableAdCount + "，广告卡片物料数据缺失，无法展示/刷新");
            }
            // This line logs whether or not logging is enabled, unlike the guarded lines above.
            SceneLog.logDebug("ResultCard", "--------广告卡片无法展示/刷新");
        }

        return show;
    }

    /**
     * Always false here, so protection never blocks an ad card.
     */
    private static boolean isAdProtected(Context context, SceneType scene) {
        return false;
    }
}
