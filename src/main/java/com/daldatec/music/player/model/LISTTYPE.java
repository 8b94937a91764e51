/*
 * Integer codes for kinds of list: values below 100 are search and network lists, values of 100
 * and above are local lists, and no code 6 is defined.
 */
package com.daldatec.music.player.model;

public class LISTTYPE {
	public static final int LIST_UNKONW = -1;
	public static final int LIST_SEARCH = 0;
	public static final int LIST_COMMON_MUSICLIST = 1;
	public static final int LIST_RANDOM_MUSICLIST = 2;
	public static final int LIST_USER_RED_MUSICLIST = 3;
	public static final int LIST_USER_COLLECT_MUSICLIST = 4;
	public static final int LIST_SONGDLIST = 5;
	public static final int LIST_USER_RED_SOUNDLIST = 7;

	/**
	 * LIST_LOCAL_BASE and LIST_LOCAL_DEFAULT both equal 100, so a stored type cannot tell them
	 * apart.
	 */
	public static final int LIST_LOCAL_BASE                = 100;
	public static final int LIST_LOCAL_DEFAULT             = 100;
	public static final int LIST_LOCAL_DOWNLOAD            = 101;
	public static final int LIST_LOCAL_DOWNLOADING        = 102;
	public static final int LIST_LOCAL_ALL                 = 103;
	public static final int LIST_LOCAL_HISTORY             = 104;
}
