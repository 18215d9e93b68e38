/*
 * Turns a NotificationParams description into a silent, auto-cancelling Notification that uses a
 * custom RemoteViews layout. A click first opens SceneEmptyActivity, which carries the real target
 * intent as an extra: the cooling activity for CPU_COOLER, the landing page otherwise. The scene
 * type code is attached to both intents. Scenes whose level is not A_PLUS also get a broadcast
 * delete intent. layoutType 1 picks a one-line layout showing only content; any other value picks
 * a two-line layout that adds a title.
 */
package com.duapps.scene.memory;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.duapps.scene.CpuCoolActivity;
import com.duapps.scene.LandingPageActivity;
import com.duapps.scene.Resources2;
import com.duapps.scene.SceneEmptyActivity;
import com.duapps.scene.SceneLevel;
import com.duapps.scene.SceneType;

public class NotificationBuilder {

    /**
     * Defaults give the two-line layout and the default icon for both images; a color of 0 keeps
     * the layout's own color.
     */
    public static class NotificationParams {
        public int layoutType = 2;
        public int smallIcon = Resources2.Drawable2.default_apk_icon;
        // 下拉列表右侧icon
        public int largeIcon  = Resources2.Drawable2.default_apk_icon;
        // 右侧增加文字
        public CharSequence iconText;
        public SceneType sceneType;
        public CharSequence tickerText;
        public CharSequence title;
        // 通知标题颜色
        public int titleColor;
        public CharSequence content;
        // 通知信息颜色
        public int contentColor;

        public CharSequence buttonText;
        public Bundle extras;
    }

    public static Notification buildNotification(Context context, NotificationParams params) {
        Notification noti = new Notification();
        // Auto-cancel removes the notification on tap; zero defaults with null sound and vibrate
        // keep it silent.
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        noti.defaults = 0;
        noti.sound = null;
        noti.vibrate = null;

        // icon
        noti.icon = params.smallIcon;
        // tickerText
        if (!TextUtils.isEmpty(params.tickerText)) {
            noti.tickerText = params.tickerText;
        } else {
            // Falls back to the title when no ticker text is set.
            noti.tickerText = params.title;
        }

        // content intent
        Intent intent;
        if (SceneType.CPU_COOLER == params.sceneType) {
            intent = new Intent(context, CpuCoolActivity.class);
        } else {
            intent = new Intent(context, LandingPageActivity.class);
        }
        // A time-based action makes each intent distinct, so intent matching never reuses an
        // earlier one with stale extras.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Writes into the caller's params; sceneType must be non-null, or reading its code throws.
        if (params.extras == null) {
            params.extras = new Bundle();
        }
        params.extras.putString("scene_type", params.sceneType.code);
        intent.putExtra("extra_data", params.extras);

        Intent fakeIntent = new Intent(context, SceneEmptyActivity.class);
        fakeIntent.setAction(String.valueOf(System.currentTimeMillis()));
        fakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fakeIntent.putExtra("scene_type", params.sceneType.code);
        fakeIntent.putExtra("extra_real_intent", intent);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any matching pending intent that is
        // still outstanding.
        noti.contentIntent = PendingIntent.getActivity(context, 0,
                fakeIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // delete intent
        if (SceneLevel.A_PLUS != params.sceneType.level) {
            noti.deleteIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent("duscene.action_noti_delete"), PendingIntent.FLAG_CANCEL_CURRENT);
        }

        RemoteViews contentView;
        if (1 == params.layoutType) {
            contentView = new RemoteViews(
                    context.getPackageName(), Resources2.Layout.ds_scene_notification_oneline);
        } else {
            contentView = new RemoteViews(
                    context.getPackageName(), Resources2.Layout.ds_scene_notification_twoline);
            contentView.setTextViewText(
                    Resources2.Id.notification_title, params.title);
            // The title, and its color, are set only on the two-line layout, because the one-line
            // layout shows no title.
            if (params.titleColor != 0) {
                contentView.setTextColor(Resources2.Id.notification_title, params.titleColor);
            }
        }
        contentView.setImageViewResource(
                Resources2.Id.notification_icon, params.largeIcon);
        // The icon text view is made visible only when text is supplied; otherwise it keeps the
        // layout's visibility.
        if (!TextUtils.isEmpty(params.iconText)) {
            contentView.setTextViewText(
                    Resources2.Id.notification_icon_text, params.iconText);
            contentView.setViewVisibility(
                    Resources2.Id.notification_icon_text, View.VISIBLE);
        }
        contentView.setTextViewText(
                Resources2.Id.notification_content, params.content);
        if (params.contentColor != 0) {
            contentView.setTextColor(Resources2.Id.notification_content, params.contentColor);
        }
        contentView.setTextViewText(
                Resources2.Id.notification_button, params.buttonText.toString().toUpperCase());
        noti.contentView = contentView;
        return noti;
    }
}
