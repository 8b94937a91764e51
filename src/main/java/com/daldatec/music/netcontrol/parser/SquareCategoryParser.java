/*
 * Parses one square category's id, name, tag fields and sort value as strings, then turns its
 * optional "lists" array into SongTables via SongTableParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareCategory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareCategoryParser extends Parser<SquareCategory> {

	@Override
	public SquareCategory parseInner(JSONObject obj) {
		SquareCategory category = new SquareCategory();
		category.mCategoryid = obj.optString("categoryid"); 
		category.mCategoryname = obj.optString("categoryname");
		// Unlike in SquareAudioCategoryParser, the tag id and name come from their own "tag_id"
		// and "tagname" keys.
		category.mTagId = obj.optString("tag_id"); 
		category.mTagName = obj.optString("tagname");
		category.mSort = obj.optString("sort");
		
		if(obj.has("lists")) {
			JSONArray arrayList = obj.optJSONArray("lists");
			List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList,
					new SongTableParser());
			category.mSongTableList = songTableList;			
		}
		return category;
	}

}
