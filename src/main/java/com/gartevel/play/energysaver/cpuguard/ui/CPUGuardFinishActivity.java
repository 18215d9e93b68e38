/*
 * Shows the screen that follows a CPU cool-down. It reads a temperature status and a normal flag
 * from the launching Intent, picks a summary text, starts the cool-down animation and sets the
 * background tint. onCreate must load the layout and read the extras before bindViews, because
 * bindViews looks up views and reads both fields. The animation callbacks drive the result page:
 * it is prepared in the bl_result_page container when the animation starts, and revealed 500 ms
 * after it ends.
 */
package com.gartevel.play.energysaver.cpuguard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.ResultPage;
import com.gartevel.play.energysaver.BatterySaverLiteApp;
import com.gartevel.play.energysaver.BaseActivity;
import com.sc.powerbattery.R;

public class CPUGuardFinishActivity extends BaseActivity {
    /**
     * Only the values 32 to 35 set a summary text and start the cool-down; any other value leaves
     * the layout's text as it is and shows no animation.
     */
    private int mTempStatus;

    private ViewGroup mAnimContent;

    private CoolDownView mCoolDownView;

    /**
     * When false, the background starts red and animates to blue. It defaults to true, so a
     * missing Intent keeps the background blue.
     */
    private boolean isNormal = true;

    private void bindViews() {
        mAnimContent = findViewById(R.id.interval_anim_content);
        TextView mainTextView = mAnimContent.findViewById(R.id.optimize_summary_text);
        switch (mTempStatus) {
            case 32:
                mainTextView.setText(getString(R.string.cpu_haved_close_app_remind_txt));
                break;
            case 33:
                mainTextView.setText(getString(R.string.cpu_guard_temp_lowing));
                break;
            case 34:
                mainTextView.setText(getString(R.string.cpu_no_close_app_remind_txt));
                break;
            case 35:
                mainTextView.setText(getString(R.string.cpu_haved_close_app_remind_txt));
                break;
        }

        mCoolDownView = mAnimContent.findViewById(R.id.cool_down_view);
        switch (mTempStatus) {
            case 32:
                startCoolDown();
                break;
            case 33:
                startCoolDown();
                break;
            case 34:
                startCoolDown();
                break;
            case 35:
                startCoolDown();
                break;
        }

        CpuGuardChangeBgView changeBgView = findViewById(R.id.gradient_view);
        // Picks the starting colour from isNormal; an animation follows only when the start is
        // red.
        changeBgView.setColorType(isNormal ? CpuGuardChangeBgView.BgColor.BLUE : CpuGuardChangeBgView.BgColor.RED);
        if (!isNormal) {
            changeBgView.animateTo(CpuGuardChangeBgView.BgColor.BLUE);
        }
    }

    private void startCoolDown() {
        mCoolDownView.setVisibility(View.VISIBLE);
        // The result page is set up when the animation starts, so that onAnimationEnd only has to
        // reveal it.
        mCoolDownView.beginAnimation(new CoolDownView.AnimationCallback() {
            @Override
            public void onAnimationStart() {
                ResultPage.willShowIn(CPUGuardFinishActivity.this)
                        .setContainerId(R.id.bl_result_page)
                        .setOptions(new ResultPage.ResultPageOptionsBuilder().setHeaderBgRes(R.color.bl_title_bar_bg_color).build())
                        .setEntry(new ResultPage.ResultPageState("cpu", SceneType.OUTER_SCENE)).show();
            }

            @Override
            public void onAnimationEnd() {
                // show the result page shortly after the cool-down animation finishes
                BatterySaverLiteApp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Swaps the animation area for the container that the result page was
                        // attached to at the animation's start.
                        mAnimContent.setVisibility(View.GONE);
                        findViewById(R.id.bl_result_page).setVisibility(View.VISIBLE);
                        ResultPage.showResultPage(CPUGuardFinishActivity.this);

                    }
                }, 500);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_guard_finish_layout);
        Intent it = getIntent();
        if (it != null) {
            // If the extras are missing, they fall back to 32 and true, which still produces a
            // text and a cool-down.
            mTempStatus = it.getIntExtra("cpu_guard_temp_status", 32);
            isNormal = it.getBooleanExtra("cpu_guard_is_normal", true);
        }

        bindViews();
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen with finish().
        finish();
    }
}
