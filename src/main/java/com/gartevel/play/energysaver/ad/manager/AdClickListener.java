package com.gartevel.play.energysaver.ad.manager;

/**
 * A callback for click events on cards.
 */
public interface AdClickListener {
}
