/*
 * Turns touches on an inflated tip into coordinates for a listener, which does all the
 * positioning, since the view never moves itself. During a drag it reports the finger's raw
 * position minus the grab point inside the view. On release a background task walks that x value
 * in 4px steps to the nearer side edge with y fixed, sending each step to the same listener. A
 * release within 6px of the press also opens the diagnostic screen in a new task.
 */
package com.gartevel.play.energysaver.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gartevel.play.energysaver.diagnostic.DiagnosticActivity;
import com.sc.powerbattery.R;

public class SleepModeFloatingTipsView extends LinearLayout {

    /**
     * Receives target coordinates: the drag offset while moving, then each x step with the
     * unchanged y during snap-back.
     */
    public interface OnMoveListener {
        void onMove(int distanceX, int distanceY);
    }

    // Moves the view in steps of 4px towards the nearer horizontal screen edge
    private class SnapBackTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Point the snap starts from; startY is sent unchanged with every step.
         */
        private int startX;
        private int startY;

        public SnapBackTask(int startX, int startY) {
            this.startX = startX;
            this.startY = startY;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The midpoint picks the direction: with screenWidth 1080, a start of 500 goes 500,
            // 496, …, 4, 0, while 541 goes right and stops at 1077, because a distance that is not
            // a multiple of 4 never lands exactly on the edge.
            if(startX < (screenWidth/2))
            {
                for (int x = startX; x >= 0; x -= 4) {
                    if (!isCancelled()) {
                        publishProgress(x, startY);
                    } else {
                        // On cancellation the edge itself is published once before stopping, so
                        // the listener still ends at the edge.
                        publishProgress(0, startY);
                        break;
                    }
                }
            }else{
                for (int x = startX; x <= screenWidth; x += 4) {
                    if (!isCancelled()) {
                        publishProgress(x, startY);
                    } else {
                        publishProgress(screenWidth, startY);
                        break;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (moveListener != null) {
                int newX = values[0];
                int newY = values[1];
                moveListener.onMove(newX, newY);
            }
        }

    }

    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    private int startX;
    private int startY;
    private Context context;
    private OnMoveListener moveListener;
    private SnapBackTask snapTask;
    private int screenWidth;

    public SleepModeFloatingTipsView(Context context, LayoutInflater inflater) {
        super(context);
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read once at construction, so a later rotation does not move the midpoint used by the
        // snap.
        screenWidth = wm.getDefaultDisplay().getWidth();
        View view = inflater.inflate(R.layout.sleepmode_top_tips, this);
        View tipsView = view.findViewById(R.id.sleepmode_tips);
        tipsView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openIntent = new Intent(SleepModeFloatingTipsView.this.context, DiagnosticActivity.class);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SleepModeFloatingTipsView.this.context.startActivity(openIntent);
            }
        });
        tipsView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
    }

    /**
     * Both axes must stay within 6px of the press point in raw coordinates: moving 5px right and
     * 6px down is a tap, while 7px on either axis is not.
     */
    private boolean isTapGesture() {
        int tolerance = 6;
        return Math.abs((int) rawX - startX) <= tolerance && Math.abs((int) rawY - startY) <= tolerance;
    }

    private boolean handleTouch(MotionEvent event) {
        rawX = event.getRawX();
        // raw Y relative to the area below the status bar
        rawY = event.getRawY() - (int) context.getResources().getDimension(R.dimen.sleepmode_floating_offset_statusbar);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // These are relative to the view, so rawX - downX is where the view's left edge
                // sits under the finger.
                downX = event.getX();
                downY= event.getY();
                startX = (int) rawX;
                startY = (int) rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                notifyMove();
                break;
            case MotionEvent.ACTION_UP:
            	if(isTapGesture())
            	{
                    Intent openIntent = new Intent(context, DiagnosticActivity.class);
                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(openIntent);
            	}
            	// Computed the same way as in notifyMove, so the snap starts from the offset last
            	// reported to the listener.
            	int distanceX = (int) (rawX - downX);
                int distanceY = (int) (rawY - downY);
                // cancel(false) only sets the flag that the loop checks on each step, so the old
                // task publishes its edge and ends instead of racing the new one.
                if (snapTask != null) {
                    snapTask.cancel(false);
                }
                snapTask = new SnapBackTask(distanceX, distanceY);
                // From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets
                // this task start without queuing behind another.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    snapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    snapTask.execute();
                }
                break;
        }
        // Consuming every event, the down included, keeps the move and up events coming to this
        // listener.
        return true;
    }

    private void notifyMove() {
        // Called for each ACTION_MOVE with the latest raw position.
        int distanceX = (int) (rawX - downX);
        int distanceY = (int) (rawY - downY);
        if (moveListener != null) {
            moveListener.onMove(distanceX, distanceY);
        }
    }

    public void setMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }
}
