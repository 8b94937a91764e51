/*
 * Integer codes 0 to 5 naming kinds of music content; as interface fields they are implicitly
 * static and final.
 */
package com.daldatec.music.netcontrol.model;

/**
 * 
 * 音乐类型
 */
public interface MusicType {
	
	public static final int NONE = 0;
	public static final int MUSICLIST = 1;
	public static final int AUDIO = 2;
	public static final int MUSIC = 3;
	public static final int BROADLIST = 4;
	//推荐列表
	public static final int RECOMMEND = 5;
}
