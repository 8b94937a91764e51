package com.daldatec.music.common.ui.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when wheel has started to scroll
     * @param wheel the wheel view
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Callback method to be invoked when wheel has finished to scroll
     * @param wheel the wheel view
     */
    void onScrollingFinished(AbstractWheel wheel);
}
