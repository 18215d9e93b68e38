/*
 * Wraps one settings row that is inflated into a parent group and shown either with a checkbox
 * (switch mode) or an arrow. Row taps are forwarded to clickListener. Checkbox changes go to
 * toggleListener together with switchMode. create builds a row, picks its mode, sets the title and
 * stores both listeners. setDescription reveals a second text line and switches the row to a
 * taller fixed height.
 */
package com.gartevel.play.energysaver.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.powerbattery.R;

public class SettingItem implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ViewGroup itemView;
    private Context context;

    private TextView titleView;
    private TextView redDotView;
    private TextView descView;
    private CheckBox switchView;
    private ImageView arrowView;

    private boolean switchMode;

    private OnToggleListener toggleListener;
    private View.OnClickListener clickListener;

    private int titleResId = -1;

    public SettingItem(ViewGroup group) {
        context = group.getContext();
        LayoutInflater.from(context).inflate(R.layout.setting_settings_item, group);
        // Inflating with a root attaches the layout and returns the root, so the new row is taken
        // as the group's last child. This assumes the layout's root is a ViewGroup.
        itemView = (ViewGroup) group.getChildAt(group.getChildCount() - 1);
        titleView = itemView.findViewById(R.id.title);
        redDotView = itemView.findViewById(R.id.red_dot);
        descView = itemView.findViewById(R.id.desc);
        switchView = itemView.findViewById(R.id.btn_switch);
        arrowView = itemView.findViewById(R.id.btn_arrow);
    }

    public static SettingItem create(ViewGroup parent, boolean withSwitch,
                                     int titleResId,
                                     OnToggleListener toggleListener,
                                     View.OnClickListener clickListener) {
        SettingItem item = new SettingItem(parent);
        if (withSwitch) {
            item.showSwitch();
        } else {
            item.showArrow();
        }
        // A titleResId of 0 means no title is set.
        if (titleResId != 0) {
            item.setTitle(titleResId);
        }

        item.toggleListener = toggleListener;
        item.clickListener = clickListener;

        return item;
    }

    public void showSwitch() {
        switchMode = true;
        switchView.setVisibility(View.VISIBLE);
        arrowView.setVisibility(View.GONE);
        // In switch mode both the checkbox and the whole row are listened to. A row tap only
        // forwards the click, so callers flip the checkbox themselves.
        switchView.setOnCheckedChangeListener(this);
        itemView.setOnClickListener(this);
    }

    public void setTitle(final int id) {
        titleView.setText(id);
    }

    public void setDescription(final String textValue) {
        descView.setText(textValue);
        descView.setVisibility(View.VISIBLE);
        // The row height is replaced with setting_settings_item_height_2 on every call.
        // setLayoutParams is called again so the changed params take effect.
        itemView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.setting_settings_item_height_2);
        itemView.setLayoutParams(itemView.getLayoutParams());
    }

    public void setChecked(final boolean checked) {
        // This is ignored in arrow mode. isChecked still reads the hidden checkbox, which then
        // stays at its layout default.
        if (switchMode) {
            switchView.setChecked(checked);
        }
    }

    public void showArrow() {
        switchMode = false;
        switchView.setVisibility(View.GONE);
        arrowView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(this);
    }

    public void setDescriptionRes(final int descResId) {
        setDescription(context.getResources().getString(descResId));
    }

    public void setVisibility(int visibility) {
        // Only VISIBLE, INVISIBLE and GONE are applied; any other value leaves the row unchanged.
        switch (visibility) {
            case View.VISIBLE:
                itemView.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                itemView.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                itemView.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (toggleListener != null) {
            toggleListener.onToggle(switchMode, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public interface OnToggleListener {
        /**
         * Called when the switch's checked state changes.
         *
         * @param switchMode whether the item is in switch mode
         * @param checked       checked or not
         */
        void onToggle(boolean switchMode, boolean checked);
    }
}
