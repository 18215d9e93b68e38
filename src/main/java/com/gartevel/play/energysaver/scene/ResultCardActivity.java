package com.gartevel.play.energysaver.scene;

import android.os.Bundle;
import android.view.View;

import com.duapps.resultcard.g;
import com.duapps.resultcard.ui.p;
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
        // Builds the result page through the p builder chain, passing the title bar color, the
        // "front_scene" key and g.OUTER_SCENE; p.a(this) is called only after setContentView, so
        // the layout exists.
        p.c(this).a(R.id.bl_result_page).a(new p.e()
                .a(R.color.bl_title_bar_bg_color).a()).a(new p.a_2(
                "front_scene", g.OUTER_SCENE)).a();
        p.a(this);
    }


}
