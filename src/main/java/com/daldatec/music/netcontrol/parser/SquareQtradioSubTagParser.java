/*
 * Maps one radio sub-tag object onto SquareQtradioTag. tag_id and tagname are read into the same
 * catid and catname setters that category tags use, with -1 for a missing tag_id.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareQtradioTag;

import org.json.JSONObject;

public class SquareQtradioSubTagParser extends Parser<SquareQtradioTag> {
	@Override
	public SquareQtradioTag parseInner(JSONObject jobj) {
		SquareQtradioTag songList = new SquareQtradioTag();
		songList.setCatid(jobj.optInt("tag_id", -1));
		songList.setCatname(jobj.optString("tagname"));
		return songList;
	}
}
