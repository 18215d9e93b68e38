/*
 * Turns the function-card slots configured for a scene into card handlers. createCards takes the
 * slots from CardRegistry in the order returned and passes each slot name to createCard, which
 * matches it against CardType keys. Only non-null handlers that report themselves available for
 * the scene are kept.
 */
package com.duapps.resultcard;

import com.duapps.resultcard.card.CardHandler;
import com.duapps.resultcard.card.CommonRecommendHandler;
import com.duapps.resultcard.card.MainRecommendHandler;
import com.duapps.util.SceneLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建业务方切入的卡片
 */
public class CardFactory {

    /**
     * Returns a new handler for the main and common recommend names; the unlock name, like any
     * unmatched name, yields null.
     */
    private static CardHandler createCard(String cardName, int position, SceneType sceneType) {
        CardHandler card = null;
        // 主推荐的卡片
        if (CardType.MAIN_RECOMMEND.key.equals(cardName)) {
            card = new MainRecommendHandler(sceneType);
        } // 通用推荐的卡片
        else if (CardType.COMMON_RECOMMEND.key.equals(cardName)) {
            card = new CommonRecommendHandler(sceneType);
        } // 功能解锁的卡片
        else if (CardType.ADUNLOCK.key.equals(cardName)) {
            // 不创建卡片
        }

        return card;
    }

    /**
     * 根据业务方切入的卡片及其位置，创建具体的卡片
     *
     * @param scene 展示卡片的场景
     */
    public static List<CardHandler> createCards(SceneType scene) {
        List<CardSlot> slots = CardRegistry.getFunctionCards(scene);
        List<CardHandler> cards = new ArrayList<CardHandler>();

        for (CardSlot slot : slots) {
            if(SceneLog.isEnabled()){
                SceneLog.logDebug("ResultCard", "卡片 "+slot.name+",配置位置 "+slot.position);
            }
            CardHandler c = createCard(slot.name, slot.position, scene);
            // Null handlers are dropped here, so a slot whose name has no handler type produces no
            // card.
            if (c != null && c.isAvailable(scene)) {
                cards.add(c);
            }
        }
        // 未对已经实例化的卡片进行排序，外界可以在适当的时候排序
        return cards;
    }
}
