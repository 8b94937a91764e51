/*
 * Assembles the square page data from three optional parts, a focus list, a tags block and a
 * category list, and hands each part to its own parser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareAudioData;
import com.daldatec.music.netcontrol.model.SquareCategory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareAudioDataParser extends Parser<SquareAudioData>{
	
	@Override
	public SquareAudioData parseInner(JSONObject obj) {
		SquareAudioData data = new SquareAudioData();
		data.mUpdated_at = obj.optString("updated_at");
		if (obj.has("focus_list")) {
			JSONArray arrayList = obj.optJSONArray("focus_list");
			// The no-arg parser leaves the fallback stype at -1, so focus entries without "stype"
			// take their listId from "albumid".
			List<SongTable> songList = new ListParser<SongTable>().parseJsonObjectArray(arrayList, new SquareAudioSongTableParser());
			data.mFocus_list = songList;
		}
		// This is checked with optJSONObject rather than has, so a "tags" value that is not an
		// object is skipped.
		if (obj.optJSONObject("tags") != null) {
			JSONObject obj_tags = obj.optJSONObject("tags");
			data.mTags = new SquareAudioTagParser().parseInner(obj_tags);
		}
		if (obj.has("category_list")) {
			JSONArray arrayList = obj.optJSONArray("category_list");
			List<SquareCategory> categoryList = new ListParser<SquareCategory>().parseJsonObjectArray(arrayList, new SquareAudioCategoryParser());
			data.mCategoryList = categoryList;
		}
		return data;
	}

}
