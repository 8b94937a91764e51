/*
 * Parses the newest-song-table response. retcode and retmsg are copied, and the info array is
 * split into SquareNewSongsInfo entries. SquareNewSongsInfoParser fills each entry with a language
 * and its SongTable list, giving a two-level result.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareNewSongs;
import com.daldatec.music.netcontrol.model.SquareNewSongsInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新歌单Parser
 * 
 */
public class SquareNewSongsParser extends Parser<SquareNewSongs> {
	@Override
	public SquareNewSongs parseInner(JSONObject jobj) {
		SquareNewSongs mSquareNewSongs = new SquareNewSongs();
		mSquareNewSongs.mRetcode = jobj.optString("retcode");
		mSquareNewSongs.mRetmsg = jobj.optString("retmsg");
		if (jobj.has("info")) {
			JSONArray jArray = jobj.optJSONArray("info");
			List<SquareNewSongsInfo> list = new ListParser<SquareNewSongsInfo>().parseJsonObjectArray(jArray,
					new SquareNewSongsInfoParser());
			mSquareNewSongs.mSongInfo = list;
		}		
		return mSquareNewSongs;
	}
}
