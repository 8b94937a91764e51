/*
 * Parses a maker's page response: the return code and message, the friend, follower and love
 * counts, and the maker's song tables from "lists" via SongTableParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareMakers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareMakersParser extends Parser<SquareMakers>{

	@Override
	public SquareMakers parseInner(JSONObject obj) {
		SquareMakers songList = new SquareMakers();
		songList.mRetcode = obj.optString("retcode");
		songList.mRetmsg = obj.optString("retmsg");
		// The counts default to 0 when absent, so a missing count reads the same as a real zero.
		songList.mFriendscount = obj.optInt("friendscount");
		songList.mFollowerscount = obj.optInt("followerscount");
		songList.mLovecount = obj.optInt("lovecount");
		if(obj.has("lists")) {
			JSONArray arrayList = obj.optJSONArray("lists");
			List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList, new SongTableParser());
			songList.mSongTableList = songTableList;
		}
		return songList;
	}

}
