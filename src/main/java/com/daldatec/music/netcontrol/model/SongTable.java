/*
 * Describes one song list: its identity, images, description, owner, counts, audio address, paging
 * marker and the tracks it holds. Its fields are public and are also exposed through getters and
 * setters, so both routes touch the same state. SearchSongList.convert builds one from parsed
 * search data, and the square classes gather many of them into focus, category and tag lists.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class SongTable extends BaseObject {

	/**
	 * Named int constants 1 and 2; no method in this class compares any field against them.
	 */
	public static final int TYPE_PROGRAME = 1;
	public static final int TYPE_ALBUM = 2;
	
	public long listId;
	public int listSrc;
	public String listName;
	public String listImage;
	public String midImage;
	public String focusImage;
	public String desc;
	public int tag_id;
	public int listType;
	public String date;
	public long uid;
	/**
	 * nickname and avatar start as empty strings rather than null, unlike the other text fields,
	 * so they can be used without a null check until a setter puts null in.
	 */
	public String nickname = "";
	public int musiccount;
	public int hearcount;
	public int commentcount;
	public String soundurl;
	public String duration;
	public int sharecount;
	public int lovecount;
	public String avatar = "";
	public int musicSrc;
	public long albumid; 
	public String update;
	public long sort;
	public int stype;
	public int lastDataId;
	
	
	/**
	 * Null until addMusic or setmMusic runs, and getMusic returns it as it is, so callers see null
	 * rather than an empty list when no track was added.
	 */
	public List<Music> mMusic = null;

	/**
	 * Creates the list on first use and appends in call order, keeping duplicates.
	 */
	public void addMusic(Music mu) {
		if (mMusic == null) {
			mMusic = new ArrayList<Music>();
		}
		mMusic.add(mu);
	}

	public long getListId() {
		return listId;
	}

	public void setListId(long listId) {
		this.listId = listId;
	}

	public int getListSrc() {
		return listSrc;
	}

	public void setListSrc(int listSrc) {
		this.listSrc = listSrc;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getListImage() {
		return listImage;
	}
	
	public String getMidImage() {
		return midImage;
	}
	
	public String getFocusImage() {
		return focusImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}
	
	public void setMidImage(String midImage) {
		this.midImage = midImage;
	}
	
	public void setFocusImage(String focusImage) {
		this.focusImage = focusImage;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getTag_id() {
		return tag_id;
	}

	public void setTag_id(int tag_id) {
		this.tag_id = tag_id;
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int listType) {
		this.listType = listType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getMusiccount() {
		return musiccount;
	}

	public void setMusiccount(int musiccount) {
		this.musiccount = musiccount;
	}

	public int getHearcount() {
		return hearcount;
	}

	public void setHearcount(int hearcount) {
		this.hearcount = hearcount;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public String getSoundurl() {
		return soundurl;
	}

	public void setSoundurl(String soundurl) {
		this.soundurl = soundurl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getSharecount() {
		return sharecount;
	}

	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}

	public int getLovecount() {
		return lovecount;
	}

	public void setLovecount(int lovecount) {
		this.lovecount = lovecount;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getMusicSrc() {
		return musicSrc;
	}

	public void setMusicSrc(int musicSrc) {
		this.musicSrc = musicSrc;
	}

	public long getAlbumid() {
		return albumid;
	}

	public void setAlbumid(long albumid) {
		this.albumid = albumid;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public long getSort() {
		return sort;
	}

	public void setSort(long sort) {
		this.sort = sort;
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public int getLastDataId() {
		return lastDataId;
	}

	public void setLastDataId(int lastDataId) {
		this.lastDataId = lastDataId;
	}

	/**
	 * May return null when no track was ever added or set.
	 */
	public List<Music> getMusic() {
		return mMusic;
	}

	/**
	 * Replaces the list by reference, so a later addMusic appends to the caller's list.
	 */
	public void setmMusic(List<Music> mMusic) {
		this.mMusic = mMusic;
	}

	/**
	 * Prints the inherited error fields with the name, id, date, image and description, leaving
	 * out the counts and tracks.
	 */
	@Override
	public String toString() {
		return "SongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListName=" + listName + ", mListId="
				+ listId + ", mDate=" + date + ", mListImage=" + listImage
				+ ", mDescription=" + desc + "]";
	}
}
