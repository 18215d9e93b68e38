/*
 * Reports and watches whether mobile data is on. isEnabled uses ConnectivityCompat before Lollipop
 * and TelephonyCompat from Lollipop on. Two paths feed the listener. One is a ContentObserver on
 * the system setting gprs_connection_sim_setting. The other, present only when the secure-settings
 * query for mobile_data returns a cursor, is a ContentQueryMap whose Observer fires when that row
 * changes. Both paths refresh enabled and pass 1 or 0 as both values.
 */
package com.gartevel.play.energysaver.vibrate;

import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.gartevel.play.energysaver.ConnectivityCompat;
import com.gartevel.play.energysaver.TelephonyCompat;
import com.gartevel.play.energysaver.util.DeviceCapability;

import java.util.Observable;
import java.util.Observer;

public class MobileDataCommand extends Command {

    private final ConnectivityManager connectivity;

    private final DataObserver dataObserver;

    private final ContentQueryMap queryMap;

    private final ContentResolver resolver;

    private final SimSettingObserver observer;

    public MobileDataCommand(Context context) {
        super(context);
        // Availability depends only on device support; setListener does not check it, so observers
        // are registered either way.
        available = DeviceCapability.isMobileDataSupported(context);
        connectivity = ((ConnectivityManager) context.getSystemService("connectivity"));
        resolver = context.getContentResolver();
        observer = new SimSettingObserver(new Handler());
        // A null cursor leaves both queryMap and dataObserver null, and setListener then skips the
        // map.
        Cursor cursor = resolver.query(Settings.Secure.CONTENT_URI, null, "(name=?)", new String[]{"mobile_data"}, null);
        if (cursor != null) {
            // Keyed by the name column, with keepUpdated set to true, so the map requeries on
            // change and notifies its observers.
            queryMap = new ContentQueryMap(cursor, "name", true, null);
            dataObserver = new DataObserver();
        } else {
            dataObserver = null;
            queryMap = null;
        }
    }

    /**
     * Each call registers the content observer again, after dropping the earlier registration.
     */
    @Override
    public void setListener(StateListener listener) {
        // Dropping the earlier registration first keeps exactly one registration of this observer,
        // however often setListener runs.
        resolver.unregisterContentObserver(observer);
        observer.registerObserver();
        if (queryMap != null) {
            // Observable.addObserver ignores an observer that is already added, so repeated calls
            // do not duplicate this callback.
            queryMap.addObserver(dataObserver);
        }
        this.listener = listener;
    }

    @Override
    public boolean isEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            enabled = ConnectivityCompat.isMobileDataEnabled(connectivity);
            return enabled;
        }
        enabled = TelephonyCompat.isDataEnabled(context);
        return enabled;
    }

    @Override
    public String toString() {
        return "MobileDataCommand";
    }

    private final class DataObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            if (listener == null)
                return;
            isEnabled();
            int i;
            if (enabled) {
                i = 1;
            } else {
                i = 0;
            }
            listener.onStateChanged(MobileDataCommand.this, i, i);
        }
    }

    private class SimSettingObserver extends ContentObserver {
        public SimSettingObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Unlike DataObserver, this refreshes enabled even when no listener is set.
            isEnabled();
            if (listener != null) {
                int i;
                if (enabled) {
                    i = 1;
                } else {
                    i = 0;
                }
                listener.onStateChanged(MobileDataCommand.this, i, i);
            }
        }

        public void registerObserver() {
            Uri uri = Settings.System.getUriFor("gprs_connection_sim_setting");
            // Passing false reports changes to this exact URI only, not to its descendants.
            resolver.registerContentObserver(uri, false, this);
        }
    }
}
