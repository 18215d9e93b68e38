package com.duapps.resultcard.animation;

import com.c.a.a_2;

/**
 * Empty implementations of every callback, so a subclass only overrides the ones it needs.
 */
public abstract class AnimationListenerAdapter implements a_2.a_3 {

    @Override
    public void a(a_2 animation) {

    }

    @Override
    public void b(a_2 animation) {

    }

    @Override
    public void c(a_2 animation) {

    }

    @Override
    public void d(a_2 animation) {

    }

}
