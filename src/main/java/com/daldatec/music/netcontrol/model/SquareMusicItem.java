/*
 * Holds one song's identifiers, names, URLs and play counters as public fields, with toString
 * giving a log line of the main identifiers.
 */
package com.daldatec.music.netcontrol.model;

/*
 * 歌曲
 */
public class SquareMusicItem extends BaseObject {
	
	/**
	 * 歌曲id
	 */
	public long mId;
	
	/**
	 * 歌曲名
	 */
	public String mName;
	
	/**
	 * 专辑id
	 */
	public long mAlbumId;
	
	/**
	 * 专辑名
	 */
	public String mAlbum;
	
	/**
	 * 歌手id
	 */
	public long mSingeId;
	
	/**
	 * 歌手名
	 */
	public String mSinger;
	
	/**
	 * 歌曲下载URL
	 */
	public String mUrl;
	
	/**
	 * 歌曲时长
	 */
	public long mDuration;
	
	/**
	 * 歌曲品质
	 */
	public String mQuality = "normal";
	
	/**
	 * 歌曲本地路径
	 */
	public String mFilePath = "";
	
	/**
	 * 歌曲文件大小
	 */
	public long mFileSize = 0;

	/**
	 * Separate from mSingeId above; toString prints this field.
	 */
	public long mSingerId;
	
	public String mLyric;
	public String mAlbumImage;
	public String mMusiccurl;
	public int mSrc;
	public Count mCount;

	/**
	 * Leaves out duration, quality, file path, size, lyric and source. mCount prints through its
	 * own toString, or as "null" when unset.
	 */
	@Override
	public String toString() {
		return "Music [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription
				+ ", mSongId=" + mId
				+ ", mName=" + mName
				+ ", mAlbumId=" + mAlbumId + ", mAlbum=" + mAlbum
				+ ", mSingerId=" + mSingerId + ", mSinger=" + mSinger 
				+ ", mUrl=" + mUrl 
				+ ", mAlbumImage=" + mAlbumImage
				+ ", Count=" + mCount + "]";
	}
}
