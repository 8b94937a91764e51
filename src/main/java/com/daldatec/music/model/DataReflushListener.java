/*
 * Single-method callback for signalling that a data refresh has completed.
 */
package com.daldatec.music.model;

public interface DataReflushListener {
	public void onReflushComplete();
}
