/*
 * Parses a tag-list response into two optional collections: all song tables from "all_ists" via
 * SongTableParser, and per-tag categories from "category_lists", each of which parses its own
 * nested song tables.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareAudioTagCategory;
import com.daldatec.music.netcontrol.model.SquareAudioTagList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareAudioTagListParser extends Parser<SquareAudioTagList>{

	@Override
	public SquareAudioTagList parseInner(JSONObject obj) {
		SquareAudioTagList tagList = new SquareAudioTagList();
		
		// retcode and retmsg are stored as strings without being checked here.
		tagList.mRetcode = obj.optString("retcode"); 
		tagList.mRetmsg = obj.optString("retmsg");
		// The key is read exactly as spelled, "all_ists"; a response that uses another spelling
		// leaves mAll_ists at its default.
		if(obj.has("all_ists")) {
			JSONArray arrayList = obj.optJSONArray("all_ists");
			List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList,
					new SongTableParser());
			tagList.mAll_ists = songTableList;			
		}
		if(obj.has("category_lists")) {
			JSONArray arrayList = obj.optJSONArray("category_lists");
			List<SquareAudioTagCategory> list = new ListParser<SquareAudioTagCategory>().parseJsonObjectArray(arrayList,
					new SquareAudioTagCategoryParser());
			tagList.mCategoryLists = list;			
		}
		return tagList;

	}

}
