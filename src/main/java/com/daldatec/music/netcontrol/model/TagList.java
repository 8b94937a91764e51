/*
 * A tag group whose tags list is created by both constructors.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 电台标签分组
 */
public class TagList extends BaseObject implements Cloneable {

	public int cTagId;
	public String cTagName;
	public boolean isSpread;
	
	//二级标签列表信息
	public List<Tag> tags;
	
	public TagList() {
		tags = new ArrayList<Tag>();
	}
	
	public TagList(int id, String name) {
		cTagId = id;
		cTagName = name;
		tags = new ArrayList<Tag>();
	}
	
	/**
	 * Recreates the list if setChannelList stored null, so this getter never returns null.
	 */
	public List<Tag> getChannelList() {
		if(tags == null) {
			tags = new ArrayList<Tag>();
		}
		return tags;
	}
	
	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setChannelList(List<Tag> lists) {
		tags = lists;
	}
	
}
