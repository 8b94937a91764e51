/*
 * Interface with one no-argument method that implementers use to apply a dialog background.
 */
package com.daldatec.music.common.ui.dialog;

public interface DaldatecFragmentBackground {
	public void setDialogBackground();
}
