/*
 * One radio tag with an id, name, type and selection flag; the no-argument constructor leaves all
 * fields at their defaults.
 */
package com.daldatec.music.netcontrol.model;

/**
 * 电台中最后一个标签
 */
public class Tag extends BaseObject implements Cloneable {

	public int tagId;
	public String tagName;
	public int tagType;
	public boolean isSelect;
	
	public Tag() {
		
	}
	
	public Tag(int id, String name, int type) {
		tagId = id;
		tagName = name;
		tagType = type;
	}
}
