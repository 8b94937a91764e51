package com.daldatec.music.common.wheel;

import com.daldatec.music.common.ui.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() event is invoked when the wheel is scrolled.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when wheel in scrolled.
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
