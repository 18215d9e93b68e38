/*
 * Shows one app's CPU details in a dialog without the base class's title, button panel or
 * dividers: an icon, an app title, an HTML-formatted summary, a content title coloured by
 * temperature grade and a content summary, closed by its own cancel button or a touch outside.
 * Callers fill it through the setters after construction, and each construction reports one stats
 * event.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevel.play.energysaver.ui.CommonDialog;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

public class CpuGuardCleanDialog extends CommonDialog implements View.OnClickListener {

    private ImageView icon;
    private TextView appTitle;
    private TextView appSummary;
    private TextView contentTitle;

    private TextView contentSummary;

    public CpuGuardCleanDialog(Context context) {
        super(context);

        hideTitle();
        hideButtonPanel();

        // Inflated without a parent; the fields are looked up on this view before setBodyView
        // hands it to the base dialog.
        View view = getLayoutInflater().inflate(R.layout.cpu_guard_clean_dialog, null);
        view.findViewById(R.id.cpu_cancel_btn).setOnClickListener(this);

        appTitle = view.findViewById(R.id.cpu_app_title);
        icon = view.findViewById(R.id.cpu_icon);
        appSummary = view.findViewById(R.id.cpu_app_summary);
        contentTitle = view.findViewById(R.id.cpu_content_title);
        contentSummary = view.findViewById(R.id.cpu_content_summary);


        setBodyView(view);

        // Looked up on the whole dialog after the body is attached, not on the inflated body.
        findViewById(R.id.iv_divider).setVisibility(View.GONE);
        findViewById(R.id.ll_divider).setVisibility(View.GONE);
        setCanceledOnTouchOutside(true);
        StatsReportHelper.reportEvent("cgc", "cgcds", 1);
    }


    public void setTemperatureColor(int grade) {
        // Grades of 4 or above use the abnormal colour, matching the list adapter's confirmation
        // threshold.
        if (grade >= 4) {
            contentTitle.setTextColor(getContext().getResources().getColor(R.color.cpu_guard_temp_abnormal_color));
        } else {
            contentTitle.setTextColor(getContext().getResources().getColor(R.color.cpu_guard_temp_normal_color));
        }
    }


    public void setIcon(Drawable icon) {
        CpuGuardCleanDialog.this.icon.setImageDrawable(icon);
    }

    public void setAppTitle(String title) {
        appTitle.setText(title);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setContentSummaryResId(int res) {
        this.contentSummary.setText(res);
    }

    public void setAppSummary(String appSummary) {
        // The summary is parsed as HTML, so markup in the string becomes styling.
        this.appSummary.setText(Html.fromHtml(appSummary));
    }

    /**
     * Forces the title visible before setting its HTML-parsed text.
     */
    public void setContentTitle(String text) {
        contentTitle.setVisibility(View.VISIBLE);
        contentTitle.setText(Html.fromHtml(text));
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cpu_cancel_btn) {
            dismiss();

        }
    }
}
