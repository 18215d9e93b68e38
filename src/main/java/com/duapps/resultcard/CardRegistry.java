/*
 * Holds per-scene slot lists for ad cards and for function cards, keyed by the SceneType key. It
 * falls back to built-in defaults only for INNER_MULTI: one ad slot at position 0 and one unlock
 * slot at position 1. CardListProcessor reads the ad slots and CardFactory reads the function
 * slots.
 */
package com.duapps.resultcard;

import com.duapps.util.SceneLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardRegistry {

    /**
     * 云端配置的广告卡片位置，key 为对应场景的key，value为位置列表
     */
    private static final Map<String, List<CardSlot>> cloudCards = new HashMap<String, List<CardSlot>>();

    /**
     * 功能卡片在各场景的位置
     */
    private static final Map<String, List<CardSlot>> cloudFunctionCards = new HashMap<String, List<CardSlot>>();

    /**
     * 默认广告位
     */
    public static final List<CardSlot> defaultCards = new ArrayList<CardSlot>();

    static {
        defaultCards.add(new CardSlot(0, CardType.AD.key));
    }

    private static final List<CardSlot> defaultFunctionCards = new ArrayList<CardSlot>();

    static {
        defaultFunctionCards.add(new CardSlot(1, CardType.ADUNLOCK.key));
    }

    /**
     * 获取各场景下的广告卡片位置
     *
     * @param scene  卡片场景
     * @return 卡片位置
     */
    public static List<CardSlot> getCards(SceneType scene) {
        // Returns a new list, so callers may remove entries, as CardListProcessor does, without
        // changing the registry; the CardSlot objects inside are still shared. A scene other than
        // INNER_MULTI with no configuration gets an empty list and so no ads.
        List<CardSlot> cards = cloudCards.get(scene.getKey());
        // 默认返回一个空的
        List<CardSlot> list = new ArrayList<CardSlot>();
        if (cards == null || cards.isEmpty()) {
            if(SceneLog.isEnabled()){
                SceneLog.logInfo("ResultCard", "广告卡片云端配置为空，使用本地默认位置");
            }
            if(scene == SceneType.INNER_MULTI){
                list.addAll(defaultCards);
            }
        } else {
            list.addAll(cards);
        }

        return list;
    }

    /**
     * 获取各场景下的功能卡片位置
     *
     * @param scene  卡片场景
     * @return 卡片位置,按照位置由小到大排序
     */
    public static List<CardSlot> getFunctionCards(SceneType scene) {
        // Unlike getCards, this returns the stored list itself, sorted in place, or the shared
        // default list, so a caller's changes persist. A missing entry gives a new empty list; an
        // empty stored list falls through and is returned as is.
        List<CardSlot> slots = cloudFunctionCards.get(scene.getKey());
        if (slots == null || slots.isEmpty()) {
            if(SceneLog.isEnabled()){
                SceneLog.logInfo("ResultCard", "功能卡片云端配置为空，使用本地默认位置");
            }
            if(scene == SceneType.INNER_MULTI){
               return defaultFunctionCards;
            }
            if (slots == null) {
                return new ArrayList<CardSlot>();
            }
        }

        Collections.sort(slots);
        return slots;
    }
}
