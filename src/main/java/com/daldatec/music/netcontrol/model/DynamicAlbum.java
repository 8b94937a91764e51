/*
 * Represents one entry of a music activity feed: the user behind it, the list it refers to with
 * its counters, one music item's details, an optional list of Music, nested entries and a date
 * kept as text. Most fields are private, with plain getters and setters. mMusic is public and
 * stays null until addMusic or setmMusic fills it, while mAlbumArrays starts empty. getDate turns
 * the stored text into a yyyy-MM-dd string each time it is called.
 */
package com.daldatec.music.netcontrol.model;

import com.daldatec.music.netcontrol.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicAlbum extends BaseObject{

	/**
	 * 每个音乐动态对应的专辑对象
	 */
	private static final long serialVersionUID = 6222793637717068293L;
	private int tagId;
	private String nickName;
	private int uid;
	private String avatar;
	private int musicCount;
	private int loveCount;
	private int commenCount;
	private int shareCount;
	private int hearCount;
	private int listId;
	private int listType;
	private int listSrc;
	private String listName;
	private String listImage;

	private int musicId;
	private String musicName;
	private String musicUrl;
	private String duration;
	private String musicSrc;
	private String desc;
	public List<Music> mMusic=null;

	/**
	 * Holds further DynamicAlbum objects, so one instance can act as a container for others; the
	 * getter hands out this same list, not a copy.
	 */
	private ArrayList<DynamicAlbum> mAlbumArrays = new ArrayList<DynamicAlbum>();
	private String date ;

	public ArrayList<DynamicAlbum> getAlbumArrays() {
		return mAlbumArrays;
	}
	public void setAlbumArrays(ArrayList<DynamicAlbum> mAlbumArrays) {
		this.mAlbumArrays = mAlbumArrays;
	}
	
	/**
	 * Creates the list on first use, so getmMusic returns null before any addMusic or setmMusic
	 * call.
	 */
	public void addMusic(Music mu){
		if(mMusic == null){
			mMusic = new ArrayList<Music>();
		}
		mMusic.add(mu);
	}

	public List<Music> getmMusic() {
		return mMusic;
	}
	public void setmMusic(List<Music> mMusic) {
		this.mMusic = mMusic;
	}


	public int getListId() {
		return listId;
	}
	public void setListId(int listId) {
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
	public void setListImage(String listImage) {
		this.listImage = listImage;
	}
	public int getListType() {
		return listType;
	}
	public void setListType(int listType) {
		this.listType = listType;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getMusicCount() {
		return musicCount;
	}
	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}
	public int getLoveCount() {
		return loveCount;
	}
	public void setLoveCount(int loveCount) {
		this.loveCount = loveCount;
	}
	public int getCommenCount() {
		return commenCount;
	}
	public void setCommenCount(int commenCount) {
		this.commenCount = commenCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getHearCount() {
		return hearCount;
	}

	public void setHearCount(int hearCount) {
		this.hearCount = hearCount;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public String getMusicName() {
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMusicSrc() {
		return musicSrc;
	}

	public void setMusicSrc(String musicSrc) {
		this.musicSrc = musicSrc;
	}
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getDate() {
		// The date field must hold decimal digits that fit in a long, because Long.parseLong
		// throws NumberFormatException on null or any other text. The parsed number is passed to
		// TimeUtil.formatTime with the pattern yyyy-MM-dd.
		return TimeUtil.formatTime(Long.parseLong(date), "yyyy-MM-dd");
	}
	public void setDate(String date) {
		this.date = date;
	}

	
}
