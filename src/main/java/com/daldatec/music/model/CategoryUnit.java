/*
 * Serializable holder pairing a tag category with the next page index to request and whether more
 * pages remain.
 */
package com.daldatec.music.model;

import com.daldatec.music.netcontrol.model.SquareAudioTagCategory;

import java.io.Serializable;

public class CategoryUnit implements Serializable{

	public SquareAudioTagCategory category;
	
	public int pageindex = 0;
	public boolean haseMoreData = true;
	
}
