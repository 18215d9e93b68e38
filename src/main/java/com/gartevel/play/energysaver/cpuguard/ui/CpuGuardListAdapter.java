/*
 * Binds a list of CpuGuardAppItem rows (icon, label, grade bar, percent, checkbox) and keeps each
 * row's selection in the item's own checked field, which getCheckedItems later collects. A
 * checkbox click flips that field, tells the optional OnItemToggledListener and refreshes the
 * list; unchecking an item of grade 4 or more instead opens a CpuGuardUnselectDialog whose confirm
 * button performs the flip. The list passed to the constructor is held and also given to
 * ArrayAdapter, so replaceItems edits that same list in place.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.cpuguard.CpuGuardAppManager.CpuGuardAppItem;
import com.gartevel.play.energysaver.util.ConfigStore;
import com.gartevel.play.energysaver.util.DisplayHelper;
import com.sc.powerbattery.R;

import java.util.ArrayList;
import java.util.List;

public class CpuGuardListAdapter extends ArrayAdapter {
    /**
     * Called after every change to an item's checked flag, with no arguments, so the listener has
     * to reread the state itself.
     */
    public interface OnItemToggledListener {
        void onItemToggled();
    }

    private List<CpuGuardAppItem> items;
    private final LayoutInflater inflater;
    private Resources resources;
    private OnItemToggledListener changeListener;
    private CpuGuardUnselectDialog unselectDialog;
    private Context context;

    public CpuGuardListAdapter(Context context, List<CpuGuardAppItem> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    public CpuGuardAppItem getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Shallow copy: the list is new but the items, and their checked flags, are shared.
     */
    public List<CpuGuardAppItem> getItemsCopy() {
        return new ArrayList<>(items);
    }

    public void setChangeListener(OnItemToggledListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Null is rejected. The held list is cleared and refilled directly rather than through
     * ArrayAdapter's add methods, and a single notifyDataSetChanged then redraws the rows.
     */
    public void replaceItems(List<CpuGuardAppItem> items) {
        if (items == null) {
            throw new IllegalArgumentException();
        }
        setNotifyOnChange(false);
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<CpuGuardAppItem> getCheckedItems() {
        List<CpuGuardAppItem> checkedItems = new ArrayList<>();
        for (CpuGuardAppItem item : items) {
            if (item.checked) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holder pattern: a new row is inflated once and caches its child views in the tag, while
     * recycled rows reuse them, so every field must be rebound here.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.cpu_guard_list_item, parent, false);
            holder = new ItemViewHolder();
            holder.icon = view.findViewById(R.id.cpu_icon);
            holder.name = view.findViewById(R.id.cpu_name);
            holder.percentBar = view.findViewById(R.id.percent_bar);
            holder.percentTitle = view.findViewById(R.id.percent_title);
            holder.percentSummary = view.findViewById(R.id.percent_summary);
            holder.checkBox = view.findViewById(R.id.cpu_checkbox);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }

        final CpuGuardAppItem item = getItemAt(position);
        // If the package is gone, the row shows the default icon rather than a recycled row's.
        try {
            Drawable itemIcon = BatterySaverLiteApp.instance
                    .getPackageManager().getApplicationIcon(item.app.packageName);
            holder.icon.setImageBitmap(DisplayHelper
                    .drawableToBitmap(itemIcon));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(BatterySaverLiteApp.instance.getPackageManager().getDefaultActivityIcon());
        }
        holder.name.setText(item.app.getLabel());
        // The bar shows the grade while the text shows the percent.
        holder.percentBar.setProgress(item.grade);
        holder.percentTitle.setText(Integer.toString(item.percent));
        holder.percentSummary.setText(resources.getString(R.string.cpu_guard_list_percent_summer));

        // A recycled checkbox gets this item's state and a fresh click listener on each bind.
        holder.checkBox.setChecked(item.checked);
        final ItemViewHolder holderRef = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking a hot app asks for confirmation unless the user opted out
                if (item.checked && item.grade >= 4 && !ConfigStore.isCpuDialogSelect()) {
                    // A second dialog is not opened while one is already showing.
                    if(unselectDialog != null && unselectDialog.isShowing())
                        return;

                    // A CheckBox toggles itself before its click listener runs, so this restores
                    // it to the item's unchanged value while the user decides.
                    holderRef.checkBox.setChecked(item.checked);
                    unselectDialog = new CpuGuardUnselectDialog(context);

                    unselectDialog.setIcon(item.app.getIcon());
                    unselectDialog.setAppTitle(item.app.getLabel());
                    unselectDialog.setContentSummary(resources.getString(R.string.cpu_guard_unselect_dialog_summary_text, item.percent));
                    // Only confirm flips the item to unchecked; closing the dialog any other way
                    // leaves it checked.
                    unselectDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.checked = !item.checked;
                            if (changeListener != null) {
                                changeListener.onItemToggled();
                            }
                            notifyDataSetChanged();
                        }
                    });

                    unselectDialog.show();
                } else {
                    // Checking, or unchecking an item below grade 4, takes effect at once.
                    item.checked = !item.checked;
                    if (changeListener != null) {
                        changeListener.onItemToggled();
                    }
                }
                // Runs in both branches so rows redraw from item state.
                notifyDataSetChanged();

            }

        });
        return view;
    }

    private static class ItemViewHolder {
        public ImageView icon;
        public TextView name;
        public CpuGuardProgressBar percentBar;
        public TextView percentTitle;
        public TextView percentSummary;
        public CheckBox checkBox;
    }
}
