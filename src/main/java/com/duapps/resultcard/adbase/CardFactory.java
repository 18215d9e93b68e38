/*
 * Builds ad cards by passing the application context, scene type and style to CardCreator.create,
 * which as shown returns a BatteryGuideAdView for every style. The position given to the
 * constructor is kept in a field.
 */
package com.duapps.resultcard.adbase;

import android.content.Context;

import com.duapps.resultcard.SceneType;

/**
 * Card Factory
 */
public class CardFactory {
    private static final String TAG = CardFactory.class.getSimpleName();

    private Context appContext;

    private int position;

    public CardFactory(Context context, int position) {
        this(context, position, 1);
    }


    public CardFactory(Context context, int position, int avaliableNum) {
        // Cards built here receive the application context, not the caller's activity.
        appContext = context.getApplicationContext();
        this.position = position;
    }

    /**
     * 创建一个Card实例对象
     *
     * @param style 卡片样式，由AdCardStyle决定
     * @param sceneType 场景类型
     * @return AdCard 返回一个Card实例
     */
    public AdCard createCard(AdCardStyle style,SceneType sceneType) {
        return CardCreator.create(appContext,sceneType,style);
    }


    public enum AdCardStyle {
        RESULTCARD, SCREENLOCKCARD, SCREENLOCKBIGCARD, NEWRESULTCARD, SINGLE_FULL;
    }

}
