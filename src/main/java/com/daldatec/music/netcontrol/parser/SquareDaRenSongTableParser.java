/*
 * Builds a SongTable from one list entry of the DaRen response; no track list is read and stype is
 * not set here.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SongTable;

import org.json.JSONObject;

public class SquareDaRenSongTableParser extends Parser<SongTable>{

	@Override
	public SongTable parseInner(JSONObject obj) {
		SongTable songList = new SongTable();
		// The id comes from "songlistid", not from "listid" as in SongTableParser, and is -1 when
		// absent.
		songList.listId = obj.optLong("songlistid", -1);
		songList.listSrc = obj.optInt("listsrc");
		songList.listName = obj.optString("listname");
		songList.listImage = obj.optString("listimage");
		songList.midImage = obj.optString("midimage");
		songList.desc = obj.optString("desc");
		songList.tag_id = obj.optInt("tag_id");
		songList.listType = obj.optInt("listtype");
		songList.date = obj.optString("date");
		songList.nickname = obj.optString("nickname");
		songList.musiccount = obj.optInt("musiccout"); // 专辑内的歌单数的服务器接口和其它地方不同

		return songList;
	}

}
