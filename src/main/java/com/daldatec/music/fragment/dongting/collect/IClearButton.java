/*
 * Callback invoked when a host's clear button is pressed.
 */
package com.daldatec.music.fragment.dongting.collect;

/**
 * 清除接口
 * 
 */
public interface IClearButton {

	void onClearClick();
}
