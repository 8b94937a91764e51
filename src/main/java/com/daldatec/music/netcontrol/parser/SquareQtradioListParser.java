/*
 * Parses a radio response into one SquareQtradioList; the response may carry a category tag list,
 * a channel's id and name, and its program list. taglists elements go through
 * SquareQtradioTagParser and lists elements through SquareQtradioSongTableParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareQtradioList;
import com.daldatec.music.netcontrol.model.SquareQtradioTag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电波分类列表和 电波详细信息
 * 
 */
public class SquareQtradioListParser extends Parser<SquareQtradioList> {
	@Override
	public SquareQtradioList parseInner(JSONObject jobj) {
		SquareQtradioList mQtradioList = new SquareQtradioList();
		mQtradioList.mRetcode = jobj.optString("retcode");
		mQtradioList.mRetmsg = jobj.optString("retmsg");

		if (jobj.has("taglists")) {
			JSONArray jArray = jobj.optJSONArray("taglists");
			List<SquareQtradioTag> list = new ListParser<SquareQtradioTag>().parseJsonObjectArray(jArray,
					new SquareQtradioTagParser());
			mQtradioList.mTagLists = list;
		}
		
		// A missing channelid gives -1 rather than 0, so a real id of 0 can still be told apart
		// from an absent one.
		mQtradioList.mChannelid = jobj.optInt("channelid", -1);
		mQtradioList.mChannelname = jobj.optString("channelname");
		
		// lists is parsed with the radio table parser, not SongTableParser, so each element's
		// musiclists is read as a single object.
		if (jobj.has("lists")) {
			JSONArray jArray = jobj.optJSONArray("lists");
			List<SongTable> list = new ListParser<SongTable>().parseJsonObjectArray(jArray,
					new SquareQtradioSongTableParser());
			mQtradioList.mMusicList = list;
		}

		return mQtradioList;
	}
}
