/*
 * Reads one language group of newest song tables: the language string and, when lists is present,
 * its elements parsed by SongTableParser through ListParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareNewSongsInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新歌单列表Parser
 * 
 */
public class SquareNewSongsInfoParser extends Parser<SquareNewSongsInfo> {
	@Override
	public SquareNewSongsInfo parseInner(JSONObject jobj) {
		SquareNewSongsInfo mSquareNewSongsInfo = new SquareNewSongsInfo();
		mSquareNewSongsInfo.mLanguage = jobj.optString("language");
		// Without a lists key, mLists is never assigned here, so callers see whatever value the
		// model starts with.
		if (jobj.has("lists")) {
			JSONArray jArray = jobj.optJSONArray("lists");
			List<SongTable> list = new ListParser<SongTable>().parseJsonObjectArray(jArray,
					new SongTableParser());
			mSquareNewSongsInfo.mLists = list;
		}		
		return mSquareNewSongsInfo;
	}
}
