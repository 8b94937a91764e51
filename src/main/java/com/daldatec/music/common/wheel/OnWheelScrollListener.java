package com.daldatec.music.common.wheel;

import com.daldatec.music.common.ui.WheelView;

/**
 * Wheel scrolling listener interface.
 * <p>WheelView listener interface that may be used to get an WheelScroll messages
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
