/*
 * Compound view that shows a duration as scrolling hour and minute digits inflated from
 * scroll_time_view. setElapsedSeconds sets both digits at once, while setSecondsAnimated only
 * scrolls the minutes forward; the minute view's change listener then carries one into the hour
 * when the minutes pass through zero. hourValue and minuteValue keep the shown digits between
 * calls, so the animated path starts from the last shown minute.
 */
package com.gartevel.play.energysaver.diagnostic.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevel.play.energysaver.util.FontManager;
import com.sc.powerbattery.R;

public class DXScrollTimeView extends LinearLayout {

    private Context appContext;
    private ScrollNumberView hourView;
    private ScrollNumberView minuteView;
    private TextView hourUnitView;
    private TextView minuteUnitView;

    /**
     * Last total seconds handed to either setter, returned by getCurrentSeconds.
     */
    private int currentSeconds;
    /**
     * Step of the last setSecondsAnimated call; it stays 0 until then, which keeps the hour carry
     * below from firing.
     */
    private int addedSeconds;
    private int hourValue;
    private int minuteValue;

    public DXScrollTimeView(Context context) {
        super(context);
        init(context);
    }

    public DXScrollTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DXScrollTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public DXScrollTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        appContext = context.getApplicationContext();
        inflate(context, R.layout.scroll_time_view, this);
    }

    /**
     * Splits the total into whole hours and the leftover whole minutes and drops the remaining
     * seconds: 3725 gives hour 1, the 125 left give minute 2, and the last 5 seconds are not
     * shown.
     */
    public void setElapsedSeconds(int seconds) {
        int elapsedHour = 0;

        currentSeconds = seconds;
        if (seconds >= 3600) {
            elapsedHour = seconds / 3600;
            seconds -= elapsedHour * 3600;
        }

        int elapsedMinute = 0;
        if (seconds >= 60) {
            elapsedMinute = seconds / 60;
        }

        hourView.setNumber(elapsedHour);
        minuteView.setNumber(elapsedMinute);
        hourValue = elapsedHour;
        minuteValue = elapsedMinute;
    }

    /**
     * Scrolls the minute digits forward from the last shown minute by addedSeconds/60 and keeps
     * the new minute for the next call; rolling over to zero triggers the hour carry below. The
     * hour value is not recomputed here.
     */
    public void setSecondsAnimated(int elapsedSeconds, int addedSeconds) {
        currentSeconds = elapsedSeconds;
        this.addedSeconds = addedSeconds;
        int addedMinutes = 0;
        // Steps under 60 seconds add no minute, so the minute view animates from its value to
        // itself.
        if (addedSeconds >= 60) {
            addedMinutes = addedSeconds / 60;
        }

        // The target can pass 59 while the stored value wraps: from minute 58 with 180 added
        // seconds, the view animates from 58 to 61 and minuteValue becomes 1.
        minuteView.animateNumber(minuteValue, minuteValue + addedMinutes);
        minuteValue = (minuteValue + addedMinutes) % 60;
    }

    public int getCurrentSeconds() {
        return currentSeconds;
    }

    @Override
    protected void onFinishInflate() {
        hourValue = 0;
        minuteValue = 0;

        // Both setters use these views, so they must not be called before this lookup has run.
        hourView = findViewById(R.id.scroll_hour_number);
        minuteView = findViewById(R.id.scroll_minute_number);

        hourUnitView = findViewById(R.id.scroll_unit_hour);
        minuteUnitView = findViewById(R.id.scroll_unit_minute);
        hourUnitView.setTypeface(FontManager.getInstance(appContext).getLightTypeface());
        minuteUnitView.setTypeface(FontManager.getInstance(appContext).getLightTypeface());

        minuteView.setOnChangeListener(new ScrollNumberView.OnChangeListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onNumberChanged(ScrollNumberView view, int number) {
                // minutes wrapped to zero: carry one into the hour
                if (number == 0 && addedSeconds > 0) {
                    // Each wrap advances the hour by exactly one from the stored hourValue, not
                    // from the total seconds.
                    int currentValue = hourValue + 1;
                    hourView.animateNumber(hourValue, currentValue);
                    hourValue = currentValue;
                }
            }
        });

        hourView.setOnChangeListener(new ScrollNumberView.OnChangeListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onNumberChanged(ScrollNumberView view, int number) {

            }
        });
    }
}
