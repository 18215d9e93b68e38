/*
 * Inserts ad cards into a caller-supplied card list for one scene. buildCards loads the shown
 * counters and the available ad count, then walks the scene's ad slots in ascending position. For
 * each slot it asks AdCardHelper whether to show an ad: a yes inserts an AdCardHandler through
 * insertCard, which updates the counters for the next check, and a no sends a failure report.
 */
package com.duapps.resultcard;

import android.content.Context;

import com.duapps.resultcard.card.AdCardHandler;
import com.duapps.resultcard.card.CardHandler;
import com.duapps.resultcard.ui.AdCardHelper;
import com.duapps.scene.SceneSdk;
import com.duapps.util.SceneLog;

import java.util.Collections;
import java.util.List;

public class CardListProcessor {
    /**
     * These counters are reloaded at the start of each buildCards call and are then changed only
     * in memory by insertCard.
     */
    private int totalShown;
    private int adLimit;
    private static final boolean debugEnabled = SceneLog.isEnabled();
    private int sceneShown;

    public CardListProcessor(List<CardHandler> cards) {
        if (cards == null) {
            throw new IllegalArgumentException("Null target list is not allowed!");
        }
        this.cards = cards;
    }

    List<CardHandler> cards;

    /**
     * Each insert counts one more ad shown overall and for the scene, and one fewer available ad;
     * checkAndShowCard sees these values on the next slot.
     */
    private void insertCard(AdCardHandler card, int position) {
        // A position past the end goes to size, so the new card is appended after the last item.
        if (position > cards.size()) {
            position = cards.size();
        }
        if (position < 0) {
            position = 0;
        }
        cards.add(position, card);
        totalShown++;
        sceneShown++;
        adLimit--;
    }

    /**
     * 构建卡片
     *
     * @param scene 广告的场景
     * @return 构建后的卡片
     */
    public List<CardHandler> buildCards(SceneType scene) {
        Context context = SceneSdk.getContext();
        // 全场景已经展示的广告次数
        // 所有场景广告的展示总数
        totalShown = CardPrefs.getTotalShown(context);
        // 当前场景已经展示的广告次数
        sceneShown = CardPrefs.getAdShownCount(context, scene.getKey());
        // 当前有效广告的数量
        adLimit = AdCardHelper.getAvailableAdCount(context, scene.getPosition());

        if (SceneLog.isEnabled()) {
            SceneLog.logDebug("ResultCard", "有效广告:" + adLimit);
        }

        List<CardSlot> cardSlots = CardRegistry.getCards(scene);
        // 确保无论外界如何排序，这里的广告插入顺序是正确的
        Collections.sort(cardSlots);

        // Slots are handled in ascending order and each insertion shifts later items, so a
        // position counts ads already inserted: with cards [A, B] and slots 0 and 2 the list
        // becomes [ad, A, B] and then [ad, A, ad, B].
        while (!cardSlots.isEmpty()) {
            CardSlot s = cardSlots.remove(0);
            // The clamp writes 0 into the CardSlot object itself, not only into the local copy.
            if (s.position < 0) {
                s.position = 0;
            }
            int position = s.position;
            if (debugEnabled) {
                SceneLog.logDebug("ResultCard", "广告卡片位置 : " + position);
            }
            CardReport.Builder reportBuilder = new CardReport.Builder();
            reportBuilder.withScene(scene).withPosition(position);
            if (AdCardHelper.checkAndShowCard(context, scene, sceneShown, totalShown, adLimit, reportBuilder)) {
                insertCard(new AdCardHandler(scene), position);
            } else {
                // report
                reportBuilder.build().report("ds_rccrf");
            }
        }

        return cards;
    }
}
