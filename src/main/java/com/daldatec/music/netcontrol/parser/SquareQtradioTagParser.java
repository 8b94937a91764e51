/*
 * Reads one radio category tag from catid, catname and type. A missing catid becomes -1 and a
 * missing type becomes 1, so an object with only catname yields id -1 and type 1.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareQtradioTag;

import org.json.JSONObject;

/**
 * 电波分类标签
 * 
 */
public class SquareQtradioTagParser extends Parser<SquareQtradioTag> {
	@Override
	public SquareQtradioTag parseInner(JSONObject jobj) {
		SquareQtradioTag songList = new SquareQtradioTag();
		songList.setCatid(jobj.optInt("catid", -1));
		songList.setCatname(jobj.optString("catname"));
		songList.setType(jobj.optInt("type", 1));
		return songList;
	}
}
