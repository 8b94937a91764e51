/*
 * Carries one song list returned by search, with every field kept as text, and turns it into a
 * SongTable through convert. The setters fill the raw strings first, and convert must run after
 * the numeric ones are set because it parses them. The play, like, comment, share and track counts
 * are held here, but convert does not copy them.
 */
package com.daldatec.music.netcontrol.model;

public class SearchSongList extends BaseObject {
	
	private static final long serialVersionUID = 7190835710891096214L;
	private String listid;
	private String listsrc;
	private String tagid;
	private String listname;
	private String desc;
	private String uid;
	private String nickname;
	private String date;
	private String listtype;
	private String listimage;
	private String smallimage;
	private String hearcount;
	private String lovecount;
	private String commentcount;
	private String sharecount;
	private int musiccount;
	
	
	/**
	 * Parses listid as a long and listsrc, tagid, uid and listtype as ints, so any of them being
	 * null or not a base-10 number throws NumberFormatException. For example, listid "1024" and
	 * uid "42" become listId 1024 and uid 42, with the int widened to long by setUid. smallimage
	 * goes into the mid image slot.
	 */
	public SongTable convert() {
		SongTable st = new SongTable();
		st.setListId(Long.valueOf(listid));
		st.setListSrc(Integer.valueOf(listsrc));
		st.setTag_id(Integer.valueOf(tagid));
		st.setListName(listname);
		st.setDesc(desc);
		// uid is parsed as an int, so a value beyond the int range throws even though SongTable
		// stores uid as a long.
		st.setUid(Integer.valueOf(uid));
		st.setNickname(nickname);
		st.setDate(date);
		st.setListType(Integer.valueOf(listtype));
		st.setListImage(listimage);
		st.setMidImage(smallimage);
		return st;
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

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	public String getListimage() {
		return listimage;
	}

	public void setListimage(String listimage) {
		this.listimage = listimage;
	}

	public String getHearcount() {
		return hearcount;
	}

	public void setHearcount(String hearcount) {
		this.hearcount = hearcount;
	}

	public String getLovecount() {
		return lovecount;
	}

	public void setLovecount(String lovecount) {
		this.lovecount = lovecount;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getSharecount() {
		return sharecount;
	}

	public void setSharecount(String sharecount) {
		this.sharecount = sharecount;
	}

	
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("SearchSong [mErrorCode=").append(mErrorCode).append(", mErrorDescription=")
				.append(mErrorDescription);
		return builder.toString();
	}

	public int getMusiccount() {
		return musiccount;
	}

	public void setMusiccount(int musiccount) {
		this.musiccount = musiccount;
	}

	
}
