/*
 * Describes one album search hit with its id, name, image, counts, list type, source, tag and
 * songs, all scalar values kept as strings. soundlists is a String while soundlist is a List of
 * Music; the two are stored apart and their setters do not affect each other.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbum extends BaseObject {
	private static final long serialVersionUID = -4012763096187059310L;
	private String albumid;
	private String album;
	private String albumimage;
	private String musiccount;

	private String listtype;
	private String listsrc;
	private String tagid;
	private String soundlists;
	/**
	 * Starts empty, so getSoundlist returns a list unless setSoundlist was given null.
	 */
	private List<Music> soundlist = new ArrayList<Music>();

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbumimage() {
		return albumimage;
	}

	public void setAlbumimage(String albumimage) {
		this.albumimage = albumimage;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getMusiccount() {
		return musiccount;
	}

	public void setMusiccount(String musiccount) {
		this.musiccount = musiccount;
	}

	public String getListsrc() {
		return listsrc;
	}

	public void setListsrc(String listsrc) {
		this.listsrc = listsrc;
	}

	public String getSoundlists() {
		return soundlists;
	}

	public void setSoundlists(String soundlists) {
		this.soundlists = soundlists;
	}

	public List<Music> getSoundlist() {
		return soundlist;
	}

	public void setSoundlist(List<Music> soundlist) {
		this.soundlist = soundlist;
	}

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	/**
	 * Only the base error fields are written; the album fields are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [").append("mErrorCode=")
				.append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);

		return builder.toString();
	}

}
