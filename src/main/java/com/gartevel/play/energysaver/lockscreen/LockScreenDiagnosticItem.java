/*
 * Lock-screen battery item under the key lsicb that is always available; its update dismisses the
 * lock screen and opens DiagnosticActivity with a From extra of from_lock_screen.
 */
package com.gartevel.play.energysaver.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.lockscreen.sdk.LockScreenHelper;
import com.miveza.frgecgmnnl.info.BatteryInfo;

public class LockScreenDiagnosticItem extends BatteryInfo {

    public LockScreenDiagnosticItem(Context context) {
        super(context);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getKey() {
        return "lsicb";
    }

    @Override
    public void update() {
        LockScreenHelper.dismiss(context);
        Intent intent = new Intent(context, DiagnosticActivity.class);
        // Starting an activity from a non-activity context requires NEW_TASK; with CLEAR_TASK the
        // target task is emptied first, so the diagnostic screen becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("From", "from_lock_screen");
        context.startActivity(intent);
    }

    @Override
    public Drawable getIcon() {
        return null;
    }
}
