/*
 * Describes one playable track, local or from a network source, with its names, album, paths,
 * size, lyrics and download progress. equals and hashCode match items by song id and source, and
 * also by file path for LOCAL items. compareTo orders items by song name alone, so two items can
 * compare as 0 without being equal. isToPlay passes a network item at once but passes a LOCAL item
 * only if its file exists. mDetail is transient, so Java serialization drops it.
 */
package com.daldatec.music.player.model;

import com.daldatec.music.player.model.net.NetMediaDetail;

import java.io.File;
import java.io.Serializable;

public class PlayItem implements Cloneable, Serializable, Comparable<PlayItem> {
	public long mSongId = 0;
	public long mRemoteId;
	public int mRemoteSrc;
	public int mSource = -1;
	public String mDlnaId = null;
	public String mSongName = null;
	public String mSongNameKey = null;
	public String mSingerName = null;
	public long mSingerId = 0;
	public String mAlbum = null;
	public long mAlbumId = -1;
	public String mAlbumUrl = null;
	public String mSmallAlbumUrl = null;
	public long mDuration = 0;
	public String mQuality = null;
	public String mFilePath = null;
	public String mHttpPath = null;
	public long mFileSize = 0;
	public String mPlayPath = null;
	public String mLyric = null;
	public String mLyricText = null;

	public transient NetMediaDetail mDetail;
	public int mDownloadPercent;

	/**
	 * Names, paths and album default to empty strings and the source to LOCAL; mSongNameKey,
	 * mPlayPath, mAlbumUrl, mSmallAlbumUrl and the lyric fields stay null.
	 */
	public PlayItem() {
		this.mSongId = 0;
		this.mSongName = "";
		this.mSingerId = 0;
		this.mSingerName = "";
		this.mAlbum = "";
		this.mAlbumId = 0;
		this.mDuration = 0;
		this.mQuality = "normal";
		this.mSource = LISTSOURCE.LOCAL;
		this.mHttpPath = "";
		this.mFilePath = "";
		this.mFileSize = 0;
	}

	/**
	 * Stores every argument as given, including nulls; a LOCAL item built with a null file path
	 * then throws in equals and hashCode.
	 */
	public PlayItem(long songId, String songName, long singerId,
			String singerName, long albumId, String album, long duration,
			String quality, int source, String httpPath, String filePath,
			long fileSize) {
		this.mSongId = songId;
		this.mSongName = songName;
		this.mSingerId = singerId;
		this.mSingerName = singerName;
		this.mAlbum = album;
		this.mAlbumId = albumId;
		this.mDuration = duration;
		this.mQuality = quality;

		this.mSource = source;
		this.mHttpPath = httpPath;
		this.mFilePath = filePath;
		this.mFileSize = fileSize;
	}
	/**
	 * this() runs first, so fields not passed here keep the defaults, such as an empty file path
	 * and quality "normal"; only a null album or singer is replaced with "", and a null song name
	 * is kept.
	 */
	public PlayItem(long songId, String songName, String singerName,
			String album, int source, String httpPath) {
		this();
		this.mSongId = songId;
		this.mSongName = songName;
		this.mSingerName = singerName;
		this.mAlbum = album;
		this.mSource = source;
		this.mHttpPath = httpPath;
		if (mAlbum == null) {
			mAlbum = "";
		}
		if (mSingerName == null) {
			mSingerName = "";
		}
	}
	@Override
	public PlayItem clone() {
		// super.clone() copies field references, so the clone shares mDetail and the strings with
		// the original; on failure null is returned.
		PlayItem item = null;
		try {
			item = (PlayItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return item;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PlayItem me = (PlayItem) o;
		// For example, two LOCAL items with id 5 and paths "/a.mp3" and "/b.mp3" are not equal,
		// but two network items with id 5 and the same source are equal whatever their paths.
		if (mSongId != me.mSongId)
			return false;
		if (mSource == me.mSource) {
			if (mSource == LISTSOURCE.LOCAL) {
				return mFilePath.equals(me.mFilePath);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = 17;
		// The 64-bit id is folded into 32 bits by XOR of its high and low halves, then mixed with
		// the source using the multiplier 37.
		result = 37 * result + ((int) (mSongId ^ (mSongId >>> 32)));
		result = 37 * result + mSource;
		// The path is added in only for LOCAL items, as in equals, so a null path there throws.
		if (mSource == LISTSOURCE.LOCAL) {
			result = result + mFilePath.hashCode();
		}

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SongId: ").append(mSongId).append(" ").append("Name: ")
				.append(mSongName);
		return sb.toString();
	}

	public boolean isToPlay() {
		if (mSource == LISTSOURCE.LOCAL) {
			return isShowLocal();
		} else {
			return true;
		}
	}

	public boolean isShowLocal() {
		// An empty path returns false without touching the file system; a null path throws,
		// because new File(null) throws NullPointerException.
		if (!"".equals(mFilePath)) {
			File file = new File(mFilePath);
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	/**
	 * MIME type strings for audio formats.
	 */
	public static class AUDIOTYPE {
		public static final String MP3 = "audio/mpeg";
		public static final String MP4 = "audio/mp4";
		public static final String ACC = "audio/acc";
	}

	@Override
	public int compareTo(PlayItem another) {
		// String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoo" sorts before
		// "apple"; a null song name on either side throws.
		int flag = mSongName.compareTo(another.mSongName);
		return flag;
	}
}
