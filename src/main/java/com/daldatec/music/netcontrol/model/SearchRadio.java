/*
 * Groups a radio-style list found by search: its id, source, type, name, image, tag id and
 * description, all kept as text, plus the tracks that belong to it. Tracks are appended with
 * addMusic, and the public mMusic list can also be read or replaced directly.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SearchRadio extends BaseObject {

	private static final long serialVersionUID = 3524406022847519578L;
	/**
	 * Stays null until the first addMusic call, so readers must check for null when nothing was
	 * added.
	 */
	public List<Music> mMusic = null;
	private String listid;
	private String listsrc;
	private String listtype;
	private String listname;
	private String listimage;
	private String tagid;
	private String desc;

	public void addMusic(Music mu) {
		if (mMusic == null) {
			mMusic = new ArrayList<Music>();
		}
		mMusic.add(mu);
	}

	public String getListid() {
		return listid;
	}

	public void setListid(String listid) {
		this.listid = listid;
	}

	public String getListsrc() {
		return listsrc;
	}

	public void setListsrc(String listsrc) {
		this.listsrc = listsrc;
	}

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getListimage() {
		return listimage;
	}

	public void setListimage(String listimage) {
		this.listimage = listimage;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Reports only the inherited error fields, not the list data.
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [mErrorCode=").append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);
		return builder.toString();
	}
}
