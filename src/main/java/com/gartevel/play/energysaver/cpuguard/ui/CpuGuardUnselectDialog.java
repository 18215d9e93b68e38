/*
 * Confirmation dialog used before an app is unchecked: confirm runs the caller's listener and
 * dismisses, cancel just dismisses, and an image toggled through its selected state records
 * whether to skip this dialog next time. That choice is saved to ConfigStore on confirm, where
 * CpuGuardListAdapter reads it to bypass the dialog. Construction and cancel each report a stats
 * event, and confirm reports the choice when a listener is set.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevel.play.energysaver.ui.CommonDialog;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.StatsReportHelper;
import com.sc.powerbattery.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuGuardUnselectDialog extends CommonDialog implements View.OnClickListener {

    /**
     * An ImageView, not a CheckBox: its selected state stands for the checked value and is flipped
     * by hand in onClick.
     */
    private final ImageView checkBox;

    private View.OnClickListener confirmListener;
    private ImageView icon;
    private TextView appTitle;
    private TextView contentSummary;

    public CpuGuardUnselectDialog(Context context) {
        super(context);

        hideTitle();
        hideButtonPanel();

        View view = getLayoutInflater().inflate(R.layout.cpu_guard_unselect_dialog, null);
        view.findViewById(R.id.cpu_unselect_dialog_cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.cpu_unselect_dialog_confirm_btn).setOnClickListener(this);
        appTitle = view.findViewById(R.id.cpu_unselect_dialog_app_title);
        icon = view.findViewById(R.id.cpu_unselect_dialog_icon);
        contentSummary = view.findViewById(R.id.cpu_unselect_dialog_content_summary);
        checkBox = view.findViewById(R.id.cpu_guard_unselect_check);
        checkBox.setOnClickListener(this);
        findViewById(R.id.iv_divider).setVisibility(View.GONE);
        findViewById(R.id.ll_divider).setVisibility(View.GONE);
        setBodyView(view);
        setCanceledOnTouchOutside(true);
        StatsReportHelper.reportEvent("cgc", "cguds", 1);
    }

    public void setIcon(Drawable icon) {
        this.icon.setImageDrawable(icon);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setAppTitle(String title) {
        this.appTitle.setText(title);
    }

    /**
     * Forces the summary visible before setting its HTML-parsed text.
     */
    public void setContentSummary(String summary) {
        contentSummary.setVisibility(View.VISIBLE);
        contentSummary.setText(Html.fromHtml(summary));
    }


    /**
     * All three clickable views share this handler and are told apart by id.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cpu_unselect_dialog_cancel_btn) {
            dismiss();
            StatsReportHelper.reportEvent("cgc", "cgudcac", 1);
        } else if (i == R.id.cpu_unselect_dialog_confirm_btn) {
            if (confirmListener != null) {
                // The listener runs before dismiss and receives the confirm button as its view.
                confirmListener.onClick(v);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("cgudcs", checkBox.isSelected());
                    StatsReportHelper.reportJson("cgjc", jo);
                } catch (JSONException e) {
                }
            }
            // Saved even when no listener is set; cancel and outside touches leave the stored
            // choice unchanged.
            ConfigStore.setCpuDialogSelect(checkBox.isSelected());
            dismiss();
        } else if (i == R.id.cpu_guard_unselect_check) {
            checkBox.setSelected(!checkBox.isSelected());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
