/*
 * Parses the chart response into SquareRankSongs: retcode and retmsg, then focuslists into
 * mSongInfo and lists into mSongInfoLists. Both arrays are read element by element with
 * SquareRankSongsInfoParser, so featured and regular charts share one SongTable shape.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareRankSongs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜
 * 
 */
public class SquareRankSongsParser extends Parser<SquareRankSongs> {
	@Override
	public SquareRankSongs parseInner(JSONObject jobj) {
		SquareRankSongs mSquareRankSongs = new SquareRankSongs();
		mSquareRankSongs.mRetcode = jobj.optString("retcode");
		mSquareRankSongs.mRetmsg = jobj.optString("retmsg");
		if (jobj.has("focuslists")) {
			JSONArray jArray = jobj.optJSONArray("focuslists");
			List<SongTable> list = new ListParser<SongTable>().parseJsonObjectArray(jArray,
					new SquareRankSongsInfoParser());
			mSquareRankSongs.mSongInfo = list;
		}
		// Each array is checked on its own, so a response with only lists still fills
		// mSongInfoLists.
		if (jobj.has("lists")) {
			JSONArray jArray = jobj.optJSONArray("lists");
			List<SongTable> list = new ListParser<SongTable>().parseJsonObjectArray(jArray,
					new SquareRankSongsInfoParser());
			mSquareRankSongs.mSongInfoLists = list;
		}
		return mSquareRankSongs;
	}
}
