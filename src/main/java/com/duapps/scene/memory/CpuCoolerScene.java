/*
 * Prompts the user to cool the CPU when the temperature read from CoolingManager reaches the
 * configured threshold. Unlike the other scenes, onTrigger ignores the extras for its decision and
 * reads the cooling state itself. The notification has type CPU_COOLER, so NotificationBuilder
 * routes its click to the CPU cooling activity instead of the landing page. The default rule is
 * disabled, with threshold 40 and an 8-hour interval.
 */
package com.duapps.scene.memory;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;

import com.duapps.scene.Resources2;
import com.duapps.scene.SceneConfigLoader;
import com.duapps.scene.SceneManager;
import com.duapps.scene.SceneSdk;
import com.duapps.scene.SceneType;
import com.duapps.scene.cooler.CoolState;
import com.duapps.scene.cooler.CoolingManager;
import com.duapps.util.AppUtils;
import com.duapps.scene.memory.NotificationBuilder.NotificationParams;

public class CpuCoolerScene extends SceneTrigger {

    public CpuCoolerScene() {
        this.config = SceneConfigLoader.getSceneConfig(SceneSdk.getContext(), SceneType.CPU_COOLER);
        if (this.config == null) {
            this.config = new SceneConfigLoader.SceneRule();
            this.config.enabled = false;
            this.config.intervalHours = 8;
            this.config.threshold = 40;
        }
    }

    @Override
    public SceneType getSceneType() {
        return SceneType.CPU_COOLER;
    }

    @Override
    public void onTrigger(Context context, Bundle extras) {
        // A fresh state is read on each trigger; the same object serves both the comparison and
        // the debug log.
        CoolState coolState = CoolingManager.getInstance().readState(false, true);
        int threshold = config.threshold;
        // With threshold 40, a temperature of 40 shows the notification and 39 does not.
        if (coolState.getTemperature() >= threshold) {
            showNotification(context, extras);
        }
        if (DEBUG) {
            log("cpu温度:" + coolState.getTemperature() + ",配置温度:" + threshold + ",能否展示：" + (coolState.getTemperature() >= threshold));
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        if (!config.enabled) {
            if (DEBUG) {
                log("配置开关为关，场景无效");
            }
        } else if (AppUtils.isPackageInstalled(context, "com.dianxinos.optimizer.duplay")) {
            if (DEBUG) {
                log("booster 已经安装，场景无效");
            }
        } else {
            return true;
        }
        return false;
    }

    public void showNotification(Context context, Bundle extras) {
        NotificationParams np = new NotificationParams();
        np.sceneType = getSceneType();
        String title = context.getString(Resources2.String2.cpu_cooler_tickertext);
        np.tickerText = Html.fromHtml(title);
        np.smallIcon = Resources2.Drawable2.ds_ic_notify_scene_cpucool;
        np.largeIcon = Resources2.Drawable2.ds_ic_scene_cpucool;
        // The title uses the raw string, while the ticker uses its HTML-parsed form.
        np.title = title;
        np.content = Html.fromHtml(context.getString(Resources2.String2.cpu_cooler_message));
        // The button text comes from a cooler-specific string, not the battery button string that
        // the other scenes use.
        np.buttonText = context.getString(Resources2.String2.cpu_cooler_right_icon_text).toUpperCase();

        SceneManager.getInstance().notifyScene(getSceneType(), NotificationBuilder.buildNotification(context, np));
    }
}
