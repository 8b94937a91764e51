/*
 * Builds a SongTable for one chart entry from the list metadata, the owner's uid, nickname and
 * avatar, and a declared musiccount. When musiclists is present, that array is parsed by
 * MusicParser into mMusic.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SongTable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜歌单及其musiclists
 * 
 */
public class SquareRankSongsInfoParser extends Parser<SongTable> {

	@Override
	public SongTable parseInner(JSONObject jobj) {
		SongTable songList = new SongTable();
		// The id comes from songlistid, not listid as in the radio table parser, and falls back to
		// -1 when missing.
		songList.listId  = jobj.optLong("songlistid", -1);
		songList.listSrc = jobj.optInt("listsrc");
		songList.listType = jobj.optInt("listtype");
		songList.tag_id = jobj.optInt("tag_id");
		songList.listName = jobj.optString("listname");
		songList.desc = jobj.optString("desc");
		songList.uid = jobj.optInt("uid");
		songList.nickname = jobj.optString("nickname");
		songList.avatar = jobj.optString("avatar");
		songList.listImage = jobj.optString("listimage");
		songList.midImage = jobj.optString("midimage");
		// musiccount is copied from the response and not recomputed from the musiclists array, so
		// nothing here ties it to the number of parsed songs.
		songList.musiccount = jobj.optInt("musiccount");
		if(jobj.has("musiclists")) {
			JSONArray jArray = jobj.optJSONArray("musiclists");
			List<Music> list = new ListParser<Music>().parseJsonObjectArray(jArray,
					new MusicParser());
			songList.mMusic = list;
		}
	
		return songList;
	}

}
