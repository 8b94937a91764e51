/*
 * Extends the action-mode callback with a notice each time an item's checked state changes, for
 * API 11 and up.
 */
package com.daldatec.music.common.ui.hlistview.util.v11;

import android.annotation.TargetApi;
import android.view.ActionMode;

@TargetApi(11)
public interface MultiChoiceModeListener extends ActionMode.Callback
{
    /**
     * Called once per item whose checked state flips, with its position, id and new state.
     */
    public void onItemCheckedStateChanged(ActionMode mode, int positopn, long id,
                                          boolean checked);
}
