/*
 * Callback for a wheel's value changing from oldValue to newValue.
 */
package com.talsanor.dianyixia.view.wheel;

public interface OnWheelChangedListener {
    
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
