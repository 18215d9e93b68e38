package com.duapps.resultcard.animation;

import android.view.animation.Interpolator;

/**
 * Overshoot curve that swings around 1 with an amplitude that shrinks like e^(-3t). It starts at 1
 * + cos(-PI/2) = 1 when t = 0.
 */
public class DampedCosineInterpolator implements Interpolator {

    // operating frequency
    private float frequency = 31.415926F;

    /**
     * Frequency of this curve. Higher frequency leads to faster oscillation.
     * Default is 10*PI
     */
    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // At t = 1 the result is about 1 + 0.05 * cos(9.5 * PI), which is roughly 1.
        return (float) (1.0 +
                Math.pow(Math.E, -3.0f * input) * Math.cos(frequency * input - Math.PI / 2.0));
    }

}
