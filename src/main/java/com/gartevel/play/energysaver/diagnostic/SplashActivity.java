/*
 * A launch screen with nothing of its own to show: onCreate starts DiagnosticActivity and finishes
 * itself at once, and onResume reports a litesplash stats event.
 */
package com.gartevel.play.energysaver.diagnostic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.util.StatsReportHelper;

public class SplashActivity extends BaseActivity {

    private int startIndex = -1;
    private Handler handler = new Handler();

    private void startDiagnostic() {
        Logger.info("BatteryLiteSplashActivity", "Splash start main activity");
        Intent intent = new Intent(this, DiagnosticActivity.class);
        startActivity(intent);
        // Finishing here takes the splash off the back stack, so pressing Back on the diagnostic
        // screen does not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startDiagnostic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReportHelper.reportEvent("litesplash", "litess", 1);
    }
}
