/*
 * Adapts the card list to a ListView. Each non-ad card uses its CardViewType ordinal as view type,
 * while every ad card gets its own type numbered after all CardViewType values, so an ad view is
 * only recycled for the same card. getView builds a view once through the type's CardBuilder, tags
 * the view with that builder for reuse, and hands each shown card its builder. Ad cards whose
 * builder has no ad view are queued and removed from the list on the main thread in one batch.
 */
package com.duapps.resultcard.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.duapps.resultcard.CardViewType;
import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.card.AdCardHandler;
import com.duapps.resultcard.card.CardHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ResultCardAdapter extends ArrayAdapter<CardHandler> {
    private final List<CardHandler> items;
    private final Activity activity;
    private final SceneType scene;
    private ListView listView;
    private PendingRemover pendingRemover;
    /**
     * Ad cards must already be in the list when the adapter is built, since getItemViewType looks
     * each one up here.
     */
    private final Map<CardHandler, Integer> adViewTypes = new HashMap<CardHandler, Integer>();

    public ResultCardAdapter(Activity activity, ListView listView, List<CardHandler> items, SceneType scene) {
        super(activity, 0, items);
        this.listView = listView;
        this.items = items;
        this.activity = activity;
        this.scene = scene;
        int itemCount = items.size();
        // Ad types start after the last CardViewType ordinal: with 5 enum values and ads at
        // positions 1 and 4, they get types 5 and 6 and getViewTypeCount returns 7.
        int adTypeIdx = CardViewType.values().length;
        for (int i = 0; i < itemCount; i++) {
            CardHandler card = items.get(i);
            if (card.getType() == CardViewType.AD) {
                adViewTypes.put(card, adTypeIdx++);
            }
        }
    }

    private void scheduleRemoval(CardHandler cardHandler) {
        // Created on demand and cleared by run, so failures after a removal start a fresh batch.
        if (pendingRemover == null) {
            pendingRemover = new PendingRemover();
        }
        pendingRemover.enqueue(cardHandler);
    }

    public SceneType getScene() {
        return scene;
    }

    /**
     * Each card is told it shows again before the data-set change redraws it.
     */
    public final void refresh() {
        for (CardHandler card : items) {
            card.onShow();
        }
        notifyDataSetChanged();
    }

    /**
     * Cards are destroyed but stay in the list.
     */
    public final void releaseItems() {
        for (CardHandler card : items) {
            card.onDestroy();
        }
    }

    @Override
    public int getItemViewType(int position) {
        CardHandler item = getItem(position);
        if (item.getType() == CardViewType.AD) {
            return adViewTypes.get(item);
        }
        return item.getType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHandler item = getItem(position);
        CardBuilder builder = null;
        if (convertView == null) {
            builder = item.getType().createView();
            convertView = builder.createView(activity, item, position, scene);
            convertView.setTag(builder);
            // An ad card's builder is taken to be an AdResultCardView; with no ad view the card is
            // queued for removal, yet the view is still returned for this pass.
            if (item instanceof AdCardHandler
                    && ((AdResultCardView) builder).adView == null) {
                scheduleRemoval(item);
            }
        } else {
            builder = (CardBuilder) convertView.getTag();
        }
        // Runs for both new and recycled views, so the card rebinds its data each time it is
        // shown.
        item.onCardShown(activity, builder, this, position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return CardViewType.values().length + adViewTypes.size();
    }

    /**
     * The job to remove a card from the list if failed
     */
    private class PendingRemover implements Runnable {
        private final Handler handler;
        private final HashSet<CardHandler> pendingItems;

        PendingRemover() {
            pendingItems = new HashSet<CardHandler>();
            handler = new Handler(Looper.getMainLooper());
        }

        void enqueue(CardHandler cardHandler) {
            pendingItems.add(cardHandler);
            // Dropping any queued run before posting collapses several failures in one main-loop
            // turn into a single removal and redraw.
            handler.removeCallbacks(this);
            handler.post(this);
        }

        @Override
        public void run() {
            // remove failed cards
            handler.removeCallbacks(this);
            items.removeAll(pendingItems);
            pendingItems.clear();
            pendingRemover = null;
            notifyDataSetChanged();
        }
    }
}
