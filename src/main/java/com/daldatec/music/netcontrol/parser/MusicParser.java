/*
 * Maps one track JSON object to a Music, converting its duration and attaching play counts.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.model.Music;

import org.json.JSONObject;

/**
 * 歌曲解析类
 *
 */
public class MusicParser extends Parser<Music> {

	@Override
	public Music parseInner(JSONObject obj) {
		Music music = new Music();
		music.mId = obj.optLong("musicid");
		music.mName = obj.optString("musicname");
		music.mSrc = obj.optInt("musicsrc",0);

		music.mAlbumId = obj.optInt("albumid",0);
		music.mAlbum = obj.optString("album");
		music.mSinger = obj.optString("singer");
		music.mSingerId = obj.optInt("singerid", 0);
		music.mUrl = obj.optString("musicurl");
		// duration arrives as a string and goes to Functions.fromTimeString. The result is
		// multiplied by 1000 as a long, so 200 becomes 200000.
		music.mDuration = Functions.fromTimeString(obj.optString("duration")) * 1000L;
		music.mAlbumImage = obj.optString("albumimage");
		music.mSmallAlbumImage = obj.optString("logo");

		music.mLyric = obj.optString("lyric");
		music.mLyricText = obj.optString("lyric_text");
		// The list_valid flag is stored as the track status, 0 when absent.
		music.mMusicStatus = obj.optInt("list_valid",0);

		// The counts are parsed from this same object again, serialized back to text for
		// CountParser.
		music.mCount = new CountParser().parse(obj.toString());
		return music;
	}

}
