package com.gartevel.play.energysaver.scene;

import android.os.Bundle;
import android.view.View;

import com.duapps.resultcard.SceneType;
import com.duapps.resultcard.ui.ResultPage;
import com.gartevel.play.energysaver.BaseActivity;
import com.sc.powerbattery.R;

/**
 * 结果卡片
 */
public class ResultCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_result_card_activity);
        View topTitle = findViewById(R.id.top_title);
        topTitle.setBackgroundResource(R.color.bl_title_bar_bg_color);
        topTitle.findViewById(R.id.main_right_button_layout).setVisibility(View.GONE);
        // Builds the result page, passing the title bar color, the "front_scene" key and
        // OUTER_SCENE; showResultPage is called only after setContentView, so the layout exists.
        ResultPage.willShowIn(this).setContainerId(R.id.bl_result_page).setOptions(new ResultPage.ResultPageOptionsBuilder()
                .setHeaderBgRes(R.color.bl_title_bar_bg_color).build()).setEntry(new ResultPage.ResultPageState(
                "front_scene", SceneType.OUTER_SCENE)).show();
        ResultPage.showResultPage(this);
    }


}
