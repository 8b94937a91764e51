/*
 * Adds or removes songs for a user without naming a list id. The add factory sets type "1" and the
 * delete factory "0". The constructor copies user id and type and serialises the songs as a JSON
 * array under musicinfo.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Music;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperateRedMusicAction extends ActionCallback<BaseObject> {

	public static class OperateRedMusicInformation extends ActionInformation {
		public long userId;
		public List<Music> musics;
		public final String type;

		public OperateRedMusicInformation(String type) {
			this.type = type;
			musics = new ArrayList<Music>();
		}
	}

	public OperateRedMusicAction(OperateRedMusicInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("type", infor.type);
		getInputActionParams().put("musicinfo",
				convertMusicInfoListToString(infor.musics));
	}

	public final static OperateRedMusicInformation createMusicAddInfor() {
		return new OperateRedMusicInformation("1");
	}

	public final static OperateRedMusicInformation createMusicDelInfor() {
		return new OperateRedMusicInformation("0");
	}

	/**
	 * Null or empty input gives []. Each song becomes an object with albumid, musicid and
	 * musicsrc. albumid carries mAlbumId only when the source is 5 and is 0 otherwise; for
	 * example, source 5 with album 42 sends 42, while source 3 sends 0. A song whose putOpt throws
	 * has its trace printed and is dropped, while the rest are kept.
	 */
	public static String convertMusicInfoListToString(List<Music> musicInfos) {
		if (musicInfos == null || musicInfos.size() == 0) {
			return "[]";
		}
		JSONArray array = new JSONArray();
		for (Music music : musicInfos) {
			JSONObject obj = new JSONObject();
			try {
				if (music.mSrc == 5) {
					obj.putOpt("albumid", music.mAlbumId);
				} else {
					obj.putOpt("albumid", 0);
				}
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
		return TYPE_USER_MUSIC_TO_RED;
	}

}
