/*
 * Parses a search result whose data array holds entries of one kind, chosen by the search type
 * stored on the parser. setSType must be called before parse, because parseInner reads mStype
 * through parseByStype. The type stays set for later parse calls on the same instance. Songs, song
 * lists and radio entries go through ListParser with an item parser, while albums and programs are
 * built field by field here. Every path returns a SearchBase, which is empty when data is missing
 * or the type is unknown.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SearchAlbum;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchProgram;
import com.daldatec.music.netcontrol.model.SongTable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListParser extends Parser<SearchBase> {
	/**
	 * Stays 0 until setSType is called, and with 0 every parse yields an empty SearchBase.
	 */
	private int mStype = 0;

	@Override
	public SearchBase parseInner(JSONObject obj) {
		SearchBase base;
		// A data value that is not an array reaches parseByStype as null, and each branch then
		// returns an empty result.
		if (obj.has("data")) {
			JSONArray jsonArray = obj.optJSONArray("data");
			base = parseByStype(jsonArray);
		} else {
			base = new SearchBase();
		}
		return base;
	}

	public void setSType(int stype) {
		mStype = stype;
	}

	private SearchBase parseByStype(JSONArray jsons) {
		SearchBase base;
		// Values 1 to 5 select the branch parsers below; any other value gives an empty
		// SearchBase.
		switch (mStype) {
		case 1:
			base = parseBySearchSong(jsons);
			break;
		case 2:
			base = parseBySearchSongList(jsons);
			break;
		case 3:
			base = parseBySearchAlbum(jsons);
			break;
		case 4:
			base = parseBySearchProgram(jsons);
			break;
		case 5:
			base = parseBySearchRadio(jsons);
			break;
		default:
			base = new SearchBase();
			break;
		}
		return base;
	}

	/*
	 * 歌曲
	 */
	private SearchBase parseBySearchSong(JSONArray jsons) {
		SearchBase res = new SearchBase();
		if (jsons != null) {
			// Each song element goes through MusicParser.
			List<Music> listMusic = new ListParser<Music>().parseJsonObjectArray(jsons, new MusicParser());
			res.getDatas().addAll(listMusic);
		}
		return res;
	}

	/*
	 * 歌单
	 */
	private SearchBase parseBySearchSongList(JSONArray jsons) {
		SearchBase res = new SearchBase();
		if (jsons != null) {
			List<SongTable> SongTableList = new ListParser<SongTable>().parseJsonObjectArray(jsons, new SongTableParser());
			res.getDatas().addAll(SongTableList);
		}
		return res;
	}

	/*
	 * 专辑
	 */
	private SearchBase parseBySearchAlbum(JSONArray jsons) {
		SearchBase res = new SearchBase();
		if (jsons != null) {
			for (int i = 0; i < jsons.length(); i++) {
				SearchAlbum data = new SearchAlbum();
				JSONObject json = jsons.optJSONObject(i);
				// Album fields are all kept as strings, even the id and the counts.
				data.setAlbumid(json.optString("albumid"));
				data.setAlbum(json.optString("album"));
				data.setAlbumimage(json.optString("albumimage"));
				data.setTagid(json.optString("tag_id"));
				data.setMusiccount(json.optString("musiccount"));
				data.setListsrc(json.optString("listsrc"));
				data.setListtype(json.optString("listtype"));
				JSONArray soundlist = json.optJSONArray("soundlists");
				if (soundlist != null && soundlist.length() > 0) {
					for (int j = 0; j < soundlist.length(); j++) {
						JSONObject sound = soundlist.optJSONObject(j);
						if (sound != null) {
							// Each track is re-serialized and sent through MusicParser.parse, so a
							// retcode or retmsg inside a track is applied to it. Null entries in
							// soundlists are skipped.
							Music music = new MusicParser().parse(sound.toString());
							data.getSoundlist().add(music);
						}
					}
				}
				res.getDatas().add(data);
			}
		}
		return res;
	}

	/*
	 * 节目
	 */
	private SearchBase parseBySearchProgram(JSONArray jsons) {
		SearchBase res = new SearchBase();
		if (jsons != null) {
			for (int i = 0; i < jsons.length(); i++) {
				SearchProgram data = new SearchProgram();
				JSONObject json = jsons.optJSONObject(i);
				// Unlike the album fields, program ids and counts are read as numbers, while
				// duration and order stay strings.
				data.setMusicId(json.optLong("musicid"));
				data.setMusicName(json.optString("musicname"));
				data.setAlbumimage(json.optString("albumimage"));
				data.setAlbumId(json.optLong("albumid"));
				data.setMusicSrc(json.optInt("musicsrc"));
				data.setMusicurl(json.optString("musicurl"));
				data.setDuration(json.optString("duration"));
				data.setOrder(json.optString("order"));
				data.setHearCount(json.optInt("hearcount"));
				data.setCommentCount(json.optInt("commentcount"));
				data.setListSrc(json.optInt("listsrc"));
				data.setListType(json.optInt("listtype"));
				data.setNickName(json.optString("nickname"));
				res.getDatas().add(data);
			}
		}
		return res;
	}

	/*
	 * 电台
	 */
	private SearchBase parseBySearchRadio(JSONArray jsons) {
		SearchBase res = new SearchBase();
		if (jsons != null) {
			// Radio entries become SongTable objects through SquareQtradioSongTableParser, the
			// same type the song-list search yields.
			List<SongTable> channelList = new ListParser<SongTable>().parseJsonObjectArray(jsons, new SquareQtradioSongTableParser());
			res.getDatas().addAll(channelList);
		}
		return res;
	}
}
