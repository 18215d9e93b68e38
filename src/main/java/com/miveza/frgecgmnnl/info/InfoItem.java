/*
 * Base for a displayed metric: subclasses supply the title, key, availability, icon and a
 * percentage value, while the base keeps a list of Observers. A subclass calls notifyChanged when
 * its value moves. Every registered observer then gets onChanged on the main thread, either at
 * once or through a Handler post when the call comes from another thread.
 */
package com.miveza.frgecgmnnl.info;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * InfoItem基类
 * 需要显示的信息的基类
 */

public abstract class InfoItem {
    /**
     * label
     */
    public abstract String getTitle();

    /**
     * item在当前context下，是否可用
     */
    public abstract boolean isAvailable();

    /**
     * @return item key
     */
    public abstract String getKey();

    public abstract void update();

    public String getUnit() {
        return null;
    }

    /**
     * 百分比形式显示
     */
    public abstract int getValue();

    public abstract Drawable getIcon();

    protected Context context;

    private Handler mainHandler;
    private List<Observer> listeners = new ArrayList<>();

    public interface Observer {

        void onChanged(InfoItem item);
    }

    public InfoItem(Context context) {
        this.context = context;
    }

    public void addListener(Observer observer) {
        synchronized (listeners) {
            // Skips an observer that is already present (by equals), so repeated adds still yield
            // one callback per change.
            if (!listeners.contains(observer))
                listeners.add(observer);
        }
    }

    public void removeListener(Observer observer) {
        synchronized (listeners) {
            if (listeners.contains(observer))
                listeners.remove(observer);
        }
    }

    public void notifyChanged() {
        //调用在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners();
        } else {
            // Created on the first call made off the main thread and reused for later posts.
            if (mainHandler == null)
                mainHandler = new Handler(Looper.getMainLooper());
            // The post runs after notifyChanged returns, so observers reading getValue see the
            // state at delivery time.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    /**
     * 通知值变更
     */
    private void notifyListeners() {
        // Iterates a copy under the list lock, so adds and removes from other threads wait until
        // every callback has finished, and a listener removing itself skips no other.
        synchronized (listeners) {
            for (Observer observer : new ArrayList<>(listeners)) {
                observer.onChanged(InfoItem.this);
            }
        }
    }
}
