/*
 * Builds toasts whose view is a custom inflated TextView, and shows them either directly or in
 * place of a previous toast.
 */
package com.gartevel.play.energysaver.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.sc.powerbattery.R;

public class ToastHelper {
    public static Toast replaceToast(Context context, CharSequence msg, Toast oldToast) {
        // The new toast is made before the old one is cancelled. Callers keep the returned toast
        // to pass in as oldToast next time.
        Toast toast = makeToast(context, msg, Toast.LENGTH_SHORT);
        if(oldToast != null) {
            oldToast.cancel();
        }
        toast.show();
        return toast;
    }

    public static void showToastResId(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence msg, int duration) {
        makeToast(context, msg, duration).show();
    }

    public static Toast makeToast(Context context, CharSequence msg, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        // The layout's root must be a TextView, or the cast throws.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_custom_layout, null);
        textView.setText(msg);
        toast.setView(textView);
        return toast;
    }

}
