/*
 * Carries an error code with list and track positions; each is -1 until set.
 */
package com.daldatec.music.player.model;

public class DLNAErrorInfo {
	public int code = -1;
	public int listindex = -1;
	public int listid = -1;
	public int musicindex = -1;
}
