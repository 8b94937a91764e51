/*
 * Reads a radio program listing into the same SquareQtradioList model used for categories. It
 * fills only the return code, the message and mMusicList; the tag list and channel fields are left
 * unassigned.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareQtradioList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电波节目列表
 * 
 */
public class SquareQtradioShowProgramParser extends Parser<SquareQtradioList> {
	@Override
	public SquareQtradioList parseInner(JSONObject jobj) {
		SquareQtradioList mQtradioList = new SquareQtradioList();
		mQtradioList.mRetcode = jobj.optString("retcode");
		mQtradioList.mRetmsg = jobj.optString("retmsg");
		
		// Programs arrive under channels here, but each element has the table shape that
		// SquareQtradioSongTableParser reads.
		if (jobj.has("channels")) {
			JSONArray jArray = jobj.optJSONArray("channels");
			List<SongTable> list = new ListParser<SongTable>().parseJsonObjectArray(jArray,
					new SquareQtradioSongTableParser());
			mQtradioList.mMusicList = list;
		}

		return mQtradioList;
	}
}
