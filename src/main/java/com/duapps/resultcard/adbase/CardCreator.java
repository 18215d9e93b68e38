package com.duapps.resultcard.adbase;

import android.content.Context;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.BatteryGuideAdView;

/**
 * 广告卡片创建器
 */
public class CardCreator {
    /**
     * 创建广告卡片
     *
     * @param context Application的Context
     * @param style   由CardFactory中的内部枚举AdCardStyle决定
     * @return 返回新创建的卡片类
     */
    public static AdCard create(Context context, SceneType sceneType, CardFactory.AdCardStyle style) {
        // style is ignored, so every style and scene gives a new BatteryGuideAdView.
        return new BatteryGuideAdView(context, sceneType);
    }
}
