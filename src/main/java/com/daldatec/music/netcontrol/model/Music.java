/*
 * Describes one song or audio item with ids, names, links, source and local file data. Two items
 * are equal when both mId and mSrc match, and hashCode mixes the same two fields, so one id from
 * two sources stays distinct in sets. Sorting instead goes by the name key.
 */
package com.daldatec.music.netcontrol.model;

import com.daldatec.music.common.utils.StringMatcher;

/**
 * 
 * 音乐
 */
public class Music extends BaseObject implements Comparable<Music>, Cloneable {
	/**
	 * 音乐id
	 */
	public long mId;

	/**
	 * 音乐名称
	 */
	public String mName;

	/**
	 * 音乐某殽拼音的首字母(用于高亮显示纯英文或者数字相关的搜索 如"N.E.R.D 学校(instrumental)")
	 */
	public String mNameKey;

	/**
	 * 专辑id
	 */
	public long mAlbumId;

	public String mAlbum;

	/**
	 * 歌手id
	 */
	public long mSingerId;

	/**
	 * 歌手名称
	 */
	public String mSinger;

	/**
	 * 歌曲连接
	 */
	public String mUrl;

	/**
	 * 专辑图片
	 */
	public String mAlbumImage;

	/**
	 * 歌曲来源
	 */
	public int mSrc;

	/**
	 * 歌曲数量,如果是音乐歌曲为null
	 */
	public Count mCount;

	/**
	 * 播放音质
	 */
	public String mQuality = "normal";

	/**
	 * 文件路径
	 */
	public String mFilePath = "";

	/**
	 * 文件大小
	 */
	public long mFileSize = 0;

	/**
	 * 当前音乐可否提供歌词
	 */
	public String mLyric;

	public String mLyricText;

	public long mDuration;
	
	public String mSmallAlbumImage;
	
	
	public int mMusicStatus;
	
	public long mRemoteId;
	
	public int mRemoteSrc;

	@Override
	public String toString() {
		return "Music [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mSongId=" + mId + ", mName="
				+ mName + ", mAlbumId=" + mAlbumId + ", mAlbum=" + mAlbum
				+ ", mSingerId=" + mSingerId + ", mSinger=" + mSinger
				+ ", mUrl=" + mUrl + ", mAlbumImage=" + mAlbumImage
				+ ", Count=" + mCount + "]";
	}

	/**
	 * super.clone copies fields shallowly, so mCount is shared between copy and original; null
	 * comes back only if cloning throws.
	 */
	@Override
	public Music clone() {
		Music musicClone = null;
		try {
			musicClone = (Music) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return musicClone;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Music music = (Music) o;
		
		if (mSrc != music.mSrc) {
			return false;
		}

		if (mId != music.mId) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Example: mId 5 and mSrc 2 give result 5, then (629 + 5) * 37 + 2 = 23460.
		int result = (int) (mId ^ (mId >>> 32));
		return (17 * 37 + result) * 37 + mSrc;
	}

	@Override
	public int compareTo(Music another) {
		// Order ignores mId and mSrc, so items that compare as 0 here may still be unequal by
		// equals.
		String curKey = StringMatcher.formatToKeyword(this.mNameKey).toUpperCase();
		String anotherKey = StringMatcher.formatToKeyword(another.mNameKey).toUpperCase();
		return curKey.compareTo(anotherKey);
	}
}
