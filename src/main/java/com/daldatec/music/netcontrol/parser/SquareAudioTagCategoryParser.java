/*
 * Parses one tag category: its tag_id and tagname, plus an optional "lists" array converted into
 * SongTables by SongTableParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareAudioTagCategory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareAudioTagCategoryParser extends Parser<SquareAudioTagCategory> {

	@Override
	public SquareAudioTagCategory parseInner(JSONObject obj) {
		SquareAudioTagCategory category = new SquareAudioTagCategory();
		
		category.tag_id = obj.optLong("tag_id");
		category.tagname = obj.optString("tagname");	
		// Each table parsed here gets stype 1 from SongTableParser; without "lists", mLists keeps
		// its default.
		if(obj.has("lists")) {
			JSONArray arrayList = obj.optJSONArray("lists");
			List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList,
					new SongTableParser());
			category.mLists = songTableList;			
		}
		return category;
	}

}
