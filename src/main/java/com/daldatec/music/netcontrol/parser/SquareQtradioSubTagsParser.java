/*
 * Parses the radio program category response: the return code and message, plus a tags array whose
 * elements SquareQtradioSubTagParser turns into SquareQtradioTag entries.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareQtradioSubTags;
import com.daldatec.music.netcontrol.model.SquareQtradioTag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电波节目分类获取
 * 
 */
public class SquareQtradioSubTagsParser extends Parser<SquareQtradioSubTags> {
	@Override
	public SquareQtradioSubTags parseInner(JSONObject jobj) {
		SquareQtradioSubTags mQtradioList = new SquareQtradioSubTags();
		mQtradioList.mRetcode = jobj.optString("retcode");
		mQtradioList.mRetmsg = jobj.optString("retmsg");

		// Sub-tags are stored in mTagLists, the same field name SquareQtradioListParser fills from
		// taglists, but they are read from the tag_id and tagname keys.
		if (jobj.has("tags")) {
			JSONArray jArray = jobj.optJSONArray("tags");
			List<SquareQtradioTag> list = new ListParser<SquareQtradioTag>().parseJsonObjectArray(jArray,
					new SquareQtradioSubTagParser());
			mQtradioList.mTagLists = list;
		}
		return mQtradioList;
	}
}
