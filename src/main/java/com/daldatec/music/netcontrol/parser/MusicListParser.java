/*
 * Parses a music list response in one of two shapes. The first is a bare songlist array of tracks.
 * The second is a full list with id, image, name, count, tags and tracks.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.ListTag;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 乐单的解析类
 * 
 */
public class MusicListParser extends Parser<MusicList>{

	@Override
	public MusicList parseInner(JSONObject obj) {
		MusicList musicList = new MusicList();
		// With songlist, only the tracks are set; listid, listname and the other metadata keep
		// their defaults even when the keys are present.
		if (obj.has("songlist")) {
			JSONArray musicArray = obj.optJSONArray("songlist");
			List<Music> listMusic = new ListParser<Music>().parseJsonObjectArray(musicArray, new MusicParser());
			musicList.setItems(listMusic);
		} else {
			musicList.mId = obj.optLong("listid");
			musicList.mImage = obj.optString("listimage");
			musicList.mName = obj.optString("listname");
			// musiccount is the server's figure and is not checked against the number of parsed
			// tracks.
			musicList.mCount = obj.optInt("musiccount", 0);

			// Tags come from taglists through ListTagParser and tracks from musiclists through
			// MusicParser; either key can be absent.
			if (obj.has("taglists")) {
				JSONArray tagArray = obj.optJSONArray("taglists");
				List<ListTag> listTags = new ListParser<ListTag>().parseJsonObjectArray(tagArray, new ListTagParser());
				musicList.setListTags(listTags);
			}

			if (obj.has("musiclists")) {
				JSONArray musicArray = obj.optJSONArray("musiclists");
				List<Music> listMusic = new ListParser<Music>().parseJsonObjectArray(musicArray, new MusicParser());
				musicList.setItems(listMusic);
			}
		}

		return musicList;
	}

}
