/*
 * Passes horizontal scrolling and the hardware-acceleration check straight to the wrapped view's
 * own platform methods, instead of the default helper's versions.
 */
package com.daldatec.music.common.ui.hlistview.util.v14;

import android.annotation.TargetApi;
import android.view.View;

import com.daldatec.music.common.ui.hlistview.util.ViewHelperFactory;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault
{

    public ViewHelper14(View host)
    {
        super(host);
    }

    @TargetApi(14)
    @Override
    public void setScrollX(int value)
    {
        // View.setScrollX exists from API 14, so this class suits only devices at that level or
        // higher.
        view.setScrollX(value);
    }

    @TargetApi(11)
    @Override
    public boolean isHardwareAccelerated()
    {
        return view.isHardwareAccelerated();
    }
}
