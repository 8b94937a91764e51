/*
 * Parses a song-list response into SquareMoreSongs: retcode, retmsg, the "listcount" total and the
 * "lists" array parsed by SongTableParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;
import com.daldatec.music.netcontrol.model.SquareMoreSongs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareMoreSongsParser extends Parser<SquareMoreSongs>{

	@Override
	public SquareMoreSongs parseInner(JSONObject obj) {
		SquareMoreSongs songList = new SquareMoreSongs();
		songList.mRetcode = obj.optString("retcode");
		songList.mRetmsg = obj.optString("retmsg");
		// listcount is stored as given rather than derived from the array length; each table in
		// mSongTableList gets stype 1.
		songList.mListcount = obj.optInt("listcount");
		if(obj.has("lists")) {
			JSONArray arrayList = obj.optJSONArray("lists");
			List<SongTable> songTableList = new ListParser<SongTable>().parseJsonObjectArray(arrayList, new SongTableParser());
			songList.mSongTableList = songTableList;
		}
		return songList;
	}

}
