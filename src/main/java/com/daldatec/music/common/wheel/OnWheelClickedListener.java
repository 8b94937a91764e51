package com.daldatec.music.common.wheel;

import com.daldatec.music.common.ui.WheelView;

/**
 * Wheel clicked listener interface.
 * <p>The listener's onItemClicked() method is called whenever an item of wheel is clicked.
 */
public interface OnWheelClickedListener {
	
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
