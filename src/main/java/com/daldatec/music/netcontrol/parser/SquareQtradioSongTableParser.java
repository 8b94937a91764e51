/*
 * Builds a SongTable from one radio entry by copying its list fields and attaching at most one
 * Music parsed from a musiclists object.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SongTable;

import org.json.JSONObject;

/**
 * 电波包括列表
 */
public class SquareQtradioSongTableParser extends Parser<SongTable> {
	@Override
	public SongTable parseInner(JSONObject jobj) {
		SongTable songList = new SongTable();
		// listid falls back to -1 when absent, while the other integer keys fall back to 0.
		songList.listId = jobj.optLong("listid",-1);
		songList.listSrc = jobj.optInt("listsrc");
		songList.listName = jobj.optString("listname");
		songList.listImage = jobj.optString("listimage");
		songList.midImage = jobj.optString("midimage");
		songList.desc = jobj.optString("desc");
		songList.tag_id = jobj.optInt("tag_id");
		songList.listType = jobj.optInt("listtype");
		if(jobj.has("musiclists")) {
			JSONObject obj = jobj.optJSONObject("musiclists");
			// optJSONObject returns null when musiclists is not an object, such as an array, and
			// then no music is added. A parsed Music sets the count to 1, matching the single
			// object.
			if(obj != null) {
				Music music = new MusicParser().parseInner(obj);
				if(music != null) {
					songList.addMusic(music);
					songList.setMusiccount(1);
				}
			}
		}
		return songList;
	}
}
