/*
 * Callback pair for the start and end of a wheel's scrolling.
 */
package com.talsanor.dianyixia.view.wheel;

public interface OnWheelScrollListener {
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
