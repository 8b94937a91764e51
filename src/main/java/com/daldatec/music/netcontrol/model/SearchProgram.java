/*
 * Holds one search hit as a mutable bean: the track's id, name, album id and image, source code,
 * stream address, duration, order, play and comment counts, list source and type, and a nickname.
 * Callers fill it through the setters and read it back through the matching getters. No method
 * derives one field from another. The error code and description printed by toString come from the
 * parent class, not from this one.
 */
package com.daldatec.music.netcontrol.model;

public class SearchProgram extends BaseObject {
	
	private static final long serialVersionUID = -7240133708553782410L;
	private long musicid;
	private String musicname;
	private String albumimage;
	private int musicsrc;
	private String musicurl;
	private String duration;
	/**
	 * Duration and order are kept as text, so any numeric use of them needs parsing by the caller.
	 */
	private String order;
	private long albumid;
	private int hearcount;
	private int commentcount;
	private int listsrc;
	private int listtype;
	private String nickname;
	public long getMusicId() {
		return musicid;
	}
	public void setMusicId(long musicid) {
		this.musicid = musicid;
	}
	public String getMusicName() {
		return musicname;
	}
	public void setMusicName(String musicname) {
		this.musicname = musicname;
	}
	public String getAlbumimage() {
		return albumimage;
	}
	public void setAlbumimage(String albumimage) {
		this.albumimage = albumimage;
	}
	public long getAlbumId() {
		return albumid;
	}
	public void setAlbumId(long albumid) {
		this.albumid = albumid;
	}
	public int getMusicSrc() {
		return musicsrc;
	}
	public void setMusicSrc(int musicsrc) {
		this.musicsrc = musicsrc;
	}
	public String getMusicurl() {
		return musicurl;
	}
	public void setMusicurl(String musicurl) {
		this.musicurl = musicurl;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public int getHearCount() {
		return hearcount;
	}
	public void setHearCount(int hearcount) {
		this.hearcount = hearcount;
	}
	public int getCommentCount() {
		return commentcount;
	}
	public void setCommentCount(int commentcount) {
		this.commentcount = commentcount;
	}
	public int getListSrc() {
		return listsrc;
	}
	public void setListSrc(int listsrc) {
		this.listsrc = listsrc;
	}
	public int getListType() {
		return listtype;
	}
	public void setListType(int listtype) {
		this.listtype = listtype;
	}
	public void setNickName(String nickname) {
		this.nickname = nickname;
	}
	public String getNickName() {
		return this.nickname;
	}
	/**
	 * Prints only the inherited error code and description, so a log line from this object does
	 * not show which track it held.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [mErrorCode=").append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);
		return builder.toString();
	}
}
