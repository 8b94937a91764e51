/*
 * Three int constants for time ranges: WEEK 0, YEAR 1, MONTH 2.
 */
package com.daldatec.music.netcontrol.model;

public interface TimeMode {

	public final static int WEEK = 0;
	public final static int YEAR = 1;
	public final static int MONTH = 2;
}
