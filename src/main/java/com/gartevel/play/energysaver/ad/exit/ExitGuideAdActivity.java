/*
 * A screen that, once created, records one event and finishes at once with result code 1; its
 * click and back handlers record their own events when they run.
 */
package com.gartevel.play.energysaver.ad.exit;

import android.os.Bundle;
import android.view.View;

import com.gartevel.play.energysaver.BaseActivity;
import com.gartevel.play.energysaver.ad.manager.AdClickListener;
import com.gartevel.play.energysaver.util.Logger;
import com.gartevel.play.energysaver.util.StatsReportHelper;

public class ExitGuideAdActivity extends BaseActivity implements View.OnClickListener, AdClickListener {

  private View closeButton;

  private boolean closed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      // Reports the event and closes right away with result 1.
      StatsReportHelper.reportEvent("eafc", "eafff", 1);
      // The result is set before finish so that it reaches the caller that started this screen
      // with request code 100.
      setResult(1, null);
      finish();
  }

  @Override
  public void onClick(View v) {
    // This is a reference comparison, so only the view held in closeButton takes this path.
    if (v == closeButton) {
      Logger.info("ExitGuideAdActivity", "CLose btn pressed");
      StatsReportHelper.reportEvent("eac", "eadccc", 1);
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    StatsReportHelper.reportEvent("eac", "eadcbc", 1);
  }
}
