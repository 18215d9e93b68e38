/*
 * Card kinds, each with a string key that slot names are matched against when cards are created.
 */
package com.duapps.resultcard;

/**
 * 卡片类型
 */
public enum CardType {
    //广告
    AD("ad"),
    //主推荐卡片
    MAIN_RECOMMEND("mrecommend"),
    //通用推荐卡片
    COMMON_RECOMMEND("crecommend"),
    //解锁卡片
    ADUNLOCK("adunlock");

    public String key;

    CardType(String key) {
        this.key = key;
    }
}
