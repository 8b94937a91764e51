/*
 * Represents a playlist command carried as JSON, with all four fields kept as strings nested under
 * a "playlist" object. decode requires every key, while encode produces the same nesting plus
 * "command":"playlist", so encode output can be decoded back.
 */
package com.daldatec.music.player.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RemotePlayList {

	public String mListName = null;
	public String mListType = null;
	public String mIndex = null;
	public String mListId = null;

	/**
	 * getString throws on a missing key, so one absent field makes the whole result null; numeric
	 * values are turned into strings, so "listtype":1 gives mListType "1".
	 */
	public static RemotePlayList decode(String content) {
		RemotePlayList list = null;
		try {
			JSONObject object = new JSONObject(content);

			object = object.getJSONObject("playlist");

			String listtype = object.getString("listtype");
			String listid = object.getString("listid");

			String listname = object.getString("listname");
			String listindex = object.getString("startmusicindex");
			list = new RemotePlayList();
			
			list.mListName = listname;
			list.mListType = listtype;
			list.mListId = listid;
			list.mIndex = listindex;
		} catch (JSONException e) {

		}

		return list;
	}

	/**
	 * Output shape is {"command":"playlist","playlist":{...}}; a null field is left out of the
	 * inner object by put.
	 */
	public JSONObject encode() {
		JSONObject object = null;
		try {
			object = new JSONObject();

			JSONObject list = new JSONObject();

			list.put("listtype", mListType);
			list.put("listid", mListId);
			list.put("listname", mListName);
			list.put("startmusicindex", mIndex);
			
			object.put("command", "playlist");
			object.put("playlist", list);
		} catch (JSONException e) {

		}

		return object;
	}
}
