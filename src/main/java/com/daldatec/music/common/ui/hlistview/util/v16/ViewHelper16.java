/*
 * Adds to ViewHelper14 a postOnAnimation that hands the action to the view's API 16 method, so it
 * runs on the next animation frame.
 */
package com.daldatec.music.common.ui.hlistview.util.v16;

import android.annotation.TargetApi;
import android.view.View;

import com.daldatec.music.common.ui.hlistview.util.v14.ViewHelper14;

public class ViewHelper16 extends ViewHelper14
{
    public ViewHelper16(View hostView)
    {
        super(hostView);
    }

    @TargetApi(16)
    @Override
    public void postOnAnimation(Runnable action)
    {
        view.postOnAnimation(action);
    }

}
