/*
 * Holds one lyric search hit: artist, title and lyric link.
 */
package com.daldatec.music.netcontrol.model;

public class LyricLink extends BaseObject{

	public String mArtist;
	
	public String mTitle;
	
	public String mLyricLink;
}
