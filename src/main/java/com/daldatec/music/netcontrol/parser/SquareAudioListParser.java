/*
 * Wraps the "lists" array of a response into a SquareAudioList; each element is parsed as a full
 * SongTable by SongTableParser and so gets stype 1.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareAudioList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareAudioListParser extends Parser<SquareAudioList>{
	
	@Override
	public SquareAudioList parseInner(JSONObject obj) {
		SquareAudioList square = new SquareAudioList();
		// A missing key leaves mLists at its default.
		if (obj.has("lists")) {
			JSONArray arrayList = obj.optJSONArray("lists");
			List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList, new SongTableParser());
			square.mLists = songTableList;
		}
		return square;
	}

}
