/*
 * Describes one shared song list. Scalar details such as id, name, image, owner and counters are
 * read and written through plain getters and setters, while its songs are appended one by one
 * through addMusicList. The song list stays null until the first add, so getMusicList may return
 * null and callers need to check for it.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场歌单详情
 */
public class SquareListDetail extends BaseObject {
	/**
	 * Return code and message; no method here reads them and toString leaves them out.
	 */
	public String mRetcode = null;
	public String mRetmsg = null;
	
	public long listId;//歌单id
	public int listType;//歌单类型
	public String listName;//歌单名
	public String desc;//描述
	public String listImage;//首张图片
	public String date;//日期
	public int uid;//用户id
	public int listSrc;//歌单来源
	public String nickname;//用户名
	public int musiccount;//总歌曲数
	public int hearcount;//总播放数
	public int commentcount;//总评论数
	public int tag_id;
	public String avatar;
	//歌曲列表
	public List<Music> mMusicList = null;
	
	/**
	 * Appends to the live list, creating it on the first call. The same list object is what
	 * getMusicList later hands out, so changes made through either are shared.
	 */
	public void addMusicList(Music mu){
		if (mMusicList == null) {
			mMusicList = new ArrayList<Music>();
		}
		mMusicList.add(mu);
	}
	
	public List<Music> getMusicList() {
		return mMusicList;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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

	public void setListName(String listname) {
		this.listName = listname;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listimage) {
		this.listImage = listimage;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String description) {
		this.desc = description;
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

	public void setListType(int listtype) {
		this.listType = listtype;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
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

	/**
	 * Reports only the error fields, name, id, date, image and description. The song list and the
	 * counters are left out, so a detail with 20 songs prints the same as one with none.
	 */
	@Override
	public String toString() {
		return "SquareListDetail [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mListName=" + listName
				+ ", mListId=" + listId
				+ ", mDate=" + date + ", mListImage=" + listImage
				+ ", mDescription=" + desc + "]";
	}

}
