package com.duapps.view.landingpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duapps.scene.Resources2;

/**
 * Progress dialog whose content layout only becomes visible 500 ms after it is shown, so a short
 * load never flashes the spinner.
 */
public class LoadingDialog extends Dialog {
	
    private ImageView loadingCircle;
    private RelativeLayout loadingLayout;
    private RotateAnimation rotateAnimation;
    private Context context;
    
    private Handler handler = new Handler();

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run before onCreate has assigned these views only if the dialog is shown
        // without being created; normal show() creates first, so both fields are set here.
        loadingCircle.startAnimation(rotateAnimation);
		// The layout is expected to start hidden; this reveals it 500 ms after each show unless
		// dismiss() runs first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(loadingLayout != null) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
		}, 500);
    }

	@Override
	public void dismiss() {
		// Drops the pending 500 ms reveal so it cannot fire after dismissal.
		handler.removeCallbacksAndMessages(null);
		super.dismiss();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resources2.Layout.ds_progress_dialog);
        loadingLayout = findViewById(Resources2.Id.loading_layout);
        loadingCircle = findViewById(Resources2.Id.loading_circle);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, Resources2.Anim.progress_rotate_cicle);
    }
}
