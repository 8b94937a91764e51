/*
 * Converts song table and dynamic album models into a Channel by copying list fields one by one.
 * It also bundles the comment, love, hear and share counts into a new Count. Both methods read
 * their argument immediately, so it must be non-null.
 */
package com.daldatec.music.common.ui.custom;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Count;
import com.daldatec.music.netcontrol.model.DynamicAlbum;
import com.daldatec.music.netcontrol.model.SongTable;

public class CustomClassChange {
	public static Channel getMusicListData(SongTable songTable) {
		Channel channel = new Channel();
		channel.mListId = songTable.getListId();
		channel.mListSrc = songTable.getListSrc();
		channel.mListType = songTable.getListType();
		channel.mListName = songTable.getListName();
		channel.mListImage = songTable.getListImage();
		channel.mMidImage = songTable.getMidImage();
		channel.mDescription = songTable.getDesc();
		channel.mMusicCount = songTable.getMusiccount();
		channel.mTagId = songTable.getTag_id();
		channel.mUpdateDate = songTable.getDate();
		channel.mCreateUid = songTable.getUid();
		channel.mCreateName = songTable.getNickname();
		channel.mAvatar = songTable.getAvatar();
		Count count = new Count();
		count.mCommentCount = songTable.getCommentcount();
		count.mLoveCount = songTable.getLovecount();
		count.mHearCount = songTable.getHearcount();
		count.mShareCount = songTable.getSharecount();
		channel.mCount = count;

		// Songs are appended to channel.mItems rather than assigned. A null song list leaves
		// mItems as the new Channel built it.
		if (songTable.getMusic() != null)
			channel.mItems.addAll(songTable.getMusic());
		return channel;
	}

	/**
	 * Same mapping for a DynamicAlbum, except that mMidImage is not set, so it keeps whatever
	 * value a new Channel starts with.
	 */
	public static Channel getMusicListData2(DynamicAlbum songTable) {
		Channel channel = new Channel();
		channel.mListId = songTable.getListId();
		channel.mListSrc = songTable.getListSrc();
		channel.mListType = songTable.getListType();
		channel.mListName = songTable.getListName();
		channel.mListImage = songTable.getListImage();
		channel.mDescription = songTable.getDesc();
		channel.mMusicCount = songTable.getMusicCount();
		channel.mTagId = songTable.getTagId();
		channel.mUpdateDate = songTable.getDate();
		channel.mCreateUid = songTable.getUid();
		channel.mCreateName = songTable.getNickName();
		channel.mAvatar = songTable.getAvatar();
		Count count = new Count();
		count.mCommentCount = songTable.getCommenCount();
		count.mLoveCount = songTable.getLoveCount();
		count.mHearCount = songTable.getHearCount();
		count.mShareCount = songTable.getShareCount();
		channel.mCount = count;

		// As above, songs are added to mItems only when the album has a song list.
		if (songTable.getmMusic() != null)
			channel.mItems.addAll(songTable.getmMusic());
		return channel;
	}
}
