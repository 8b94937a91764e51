/*
 * Serializable holder for one network song's metadata. Every string field starts as an empty
 * string and mMusicStatus starts at 0, so an unfilled field is "" rather than null.
 */
package com.daldatec.music.player.model.net;

import java.io.Serializable;

public class NetMediaDetail implements Serializable {
	/**
	 * 歌曲id
	 */
	public String mSongId = "";
	/**
	 * 歌曲名
	 */
	public String mSongName = "";
	/**
	 * 歌曲时长
	 */
	public String mDuration = "";
	/**
	 * 歌手id
	 */
	public String mSingerId = "";
	/**
	 * 歌手名
	 */
	public String mSingerName = "";
	/**
	 * 歌手图片
	 */
	public String mSingerImg = "";
	/**
	 * 专辑id
	 */
	public String mAlbumId = "";
	/**
	 * 专辑名
	 */
	public String mAlbumName = "";
	/**
	 * 专辑图片原图
	 */
	public String mImageOrigin = "";
	/**
	 * 专辑图片
	 */
	public String mAlbumImg = "";
	public String mImage = "";
	/**
	 * 服务方英文名
	 */
	public String mServiceEngName = "";
	/**
	 * 服务方中文名
	 */
	public String mServiceName = "";
	public String mServiceUrl = "";
	/**
	 * 播放链接
	 */
	public String mPlayLinkUrl = "";
	/**
	 * 下载状态
	 */
	public String mDownStatus = "";
	/**
	 * 音乐状态
	 */
	public int mMusicStatus = 0;
	public NetMediaDetail() {

	}

	/**
	 * Label and value are joined with no separator, so mSongId "12" yields "SongId12 ". Only four
	 * fields appear.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("SongId").append(mSongId).append(" ");

		sb.append("SongName").append(mSongName).append(" ");

		sb.append("SingerName").append(mSingerName).append(" ");

		sb.append("PlayLinkUrl").append(mPlayLinkUrl).append(" ");

		return sb.toString();
	}
}
