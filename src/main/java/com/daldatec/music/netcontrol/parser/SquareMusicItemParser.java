/*
 * Builds one square song item from a JSON object by copying ten flat keys into a new
 * SquareMusicItem. No key is required, and nothing is nested.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareMusicItem;

import org.json.JSONObject;

/**
 * 广场歌曲信息Parser
 * 
 */
public class SquareMusicItemParser extends Parser<SquareMusicItem> {
	@Override
	public SquareMusicItem parseInner(JSONObject jobj) {
		SquareMusicItem mMusic = new SquareMusicItem();
		mMusic.mId = jobj.optLong("musicid");
		mMusic.mName = jobj.optString("musicname");
		// An absent musicsrc or albumid gives 0, which is the same value optInt would return
		// without the explicit default.
		mMusic.mSrc = jobj.optInt("musicsrc", 0);
		mMusic.mAlbumId  = jobj.optInt("albumid", 0);
		mMusic.mAlbum = jobj.optString("album");
		mMusic.mSinger = jobj.optString("singer");
		mMusic.mSingeId = jobj.optLong("singeid");
		mMusic.mMusiccurl = jobj.optString("musiccurl");
		mMusic.mAlbumImage = jobj.optString("albumimage");
		mMusic.mLyric = jobj.optString("lyric");
		return mMusic;
	}
}
