/*
 * Turns the recommendation response into a SquareMusic. The return code and message are copied as
 * strings, then up to four arrays are each handed to ListParser with a per-element parser. buttons
 * go through SquareButtonParser and focuslists through SongTableParser. Both category_list and
 * default_recommended go through SquareCategoryParser, so the two category lists share one element
 * shape. Each list field is assigned only when its key is present.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareButton;
import com.daldatec.music.netcontrol.model.SquareCategory;
import com.daldatec.music.netcontrol.model.SquareMusic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精彩推荐Parser
 * 
 */
public class SquareMusicParser extends Parser<SquareMusic> {
	@Override
	public SquareMusic parseInner(JSONObject jobj) {
		SquareMusic mSquareMusic = new SquareMusic();
		mSquareMusic.mRetcode = jobj.optString("retcode");
		mSquareMusic.mRetmsg = jobj.optString("retmsg");

		// has only checks that the key exists. A value that is not an array reaches
		// parseJsonObjectArray as the null that optJSONArray returns.
		if (jobj.has("buttons")) {
			JSONArray jArray = jobj.optJSONArray("buttons");
			List<SquareButton> list = new ListParser<SquareButton>().parseJsonObjectArray(jArray,
					new SquareButtonParser());
			mSquareMusic.mSquareButtons = list;
		}
		
		if (jobj.has("focuslists")) {
			JSONArray jArray = jobj.optJSONArray("focuslists");
			List<SongTable> list = new ListParser<SongTable>().parseJsonObjectArray(jArray,
					new SongTableParser());
			mSquareMusic.mFocusList = list;
		}
		if (jobj.has("category_list")) {
			JSONArray jArray = jobj.optJSONArray("category_list");
			List<SquareCategory> list = new ListParser<SquareCategory>().parseJsonObjectArray(jArray,
					new SquareCategoryParser());
			mSquareMusic.mCategoryList = list;
		}
		
		if (jobj.has("default_recommended")) {
			JSONArray jArray = jobj.optJSONArray("default_recommended");
			List<SquareCategory> list = new ListParser<SquareCategory>().parseJsonObjectArray(jArray,
					new SquareCategoryParser());
			mSquareMusic.mDefaultCategoryList = list;
		}
		return mSquareMusic;
	}
}
