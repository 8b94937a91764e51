/*
 * Parses the DaRen response: retcode and retmsg, plus an optional "lists" array whose entries
 * become SongTables through SquareDaRenSongTableParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareDaRenSongs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareDaRenSongsParser extends Parser<SquareDaRenSongs>{

	@Override
	public SquareDaRenSongs parseInner(JSONObject obj) {
		SquareDaRenSongs square = new SquareDaRenSongs();
		square.mRetcode = obj.optString("retcode");
		square.mRetmsg = obj.optString("retmsg");
		// Entries here carry "songlistid" ids and no tracks, so they differ from the tables built
		// by SongTableParser.
		if(obj.has("lists")) {
			JSONArray arrayList = obj.optJSONArray("lists");
			List<SongTable> tagList = new ListParser<SongTable>().parseJsonObjectArray(arrayList,
					new SquareDaRenSongTableParser());
			square.mLists = tagList;
		}
		return square;
	}

}
