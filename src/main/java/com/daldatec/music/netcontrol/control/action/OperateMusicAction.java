/*
 * Adds songs to one of a user's music lists, or removes them. The add factory sets type "1" and
 * the delete factory "0". The constructor copies user id, list id and type into the input
 * parameters and serialises the songs as a JSON array under musicinfo.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperateMusicAction extends ActionCallback<BaseObject> {

	public static class OperateMusicInformation extends ActionInformation {
		public long userId;
		public long listId;
		public List<Music> musics;
		public final String type;

		/**
		 * Public, so callers may pass a type other than the factories' "1" and "0". musics starts
		 * empty.
		 */
		public OperateMusicInformation(String type) {
			this.type = type;
			musics = new ArrayList<Music>();
		}
	}

	public OperateMusicAction(OperateMusicInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("listid", String.valueOf(infor.listId));
		getInputActionParams().put("type", infor.type);
		getInputActionParams().put("musicinfo",
				convertMusicInfoListToString(infor.musics));
	}

	public final static OperateMusicInformation createMusicAddInfor() {
		return new OperateMusicInformation("1");
	}

	public final static OperateMusicInformation createMusicDelInfor() {
		return new OperateMusicInformation("0");
	}

	/**
	 * Null or empty input gives []. Otherwise each song becomes an object with musicid and
	 * musicsrc. If putOpt throws, the trace is printed and that song is left out.
	 */
	public static String convertMusicInfoListToString(List<Music> musicInfos) {
		if (musicInfos == null || musicInfos.size() == 0) {
			return "[]";
		}
		JSONArray array = new JSONArray();
		for (Music music : musicInfos) {
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("musicid", music.mId);
				obj.putOpt("musicsrc", music.mSrc);
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	@Override
	public int getActionType() {
		return TYPE_USER_MUSIC_TO_MUSICLIST;
	}

}
