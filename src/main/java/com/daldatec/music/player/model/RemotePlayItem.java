/*
 * Holds one remotely controlled playback item and converts it to and from JSON. decode reads every
 * key with org.json opt getters, so an absent key falls back to 0, -1 or an empty string rather
 * than failing. It copies the values into a new instance and marks it as ROGENSOURCE. encode
 * writes back only the list name, type and id plus the song name and URL, so a decode/encode round
 * trip drops most fields.
 */
package com.daldatec.music.player.model;

import org.json.JSONObject;

public class RemotePlayItem {

	/**
	 * The four mPress fields start at -1, which is also the value decode stores when their
	 * pressed-list keys are absent.
	 */
	public int mPressButtonIndex = -1;
	public long mPressListid = -1;
	public int mPressListSrc = -1;
	public int mPressListType = -1;

	public String mLyric = null;

	public int mButtonIndex = -1;

	public String mHttpPath = null;

	public long mListId;
	public int mListSrc;
	public int mListType;
	public String mListName = null;
	public String mListImage = null;
	public int mListTag;

	public int mRemoteFromType;

	public long mSongId;
	public int mSongSource;
	public long mDuration = 0;
	public String mDLNAId = null;
	public String mSongName = null;
	public int mSongIndex;

	public String mSingerId = null;
	public String mSingerName = null;
	public String mSingerUrl = null;
	public String mAlbumName = null;
	public String mAlbumUrl = null;
	public String mSmallAlbumUrl = null;

	/**
	 * Codes stored in mRemoteFromType; decode always stores ROGENSOURCE.
	 */
	public interface RemotePlayItemSource {
		public final static int ROGENSOURCE = 0;
		public final static int DLNASOURCE = 1;
	}

	/**
	 * Any exception during parsing is swallowed and null is returned, so callers must null-check.
	 * Example: {"musicname":"A"} gives mSongName "A", mSongId 0, mDuration 0, mButtonIndex -1 and
	 * mListName "".
	 */
	public static RemotePlayItem decode(String content) {
		RemotePlayItem playItem = null;
		JSONObject object = null;
		try {
			object = new JSONObject(content);

			String listname = object.optString("listname");
			long listid = object.optLong("listid");
			int listtype = object.optInt("listtype");
			int listtag = object.optInt("listtag");

			String listimage = object.optString("listimage");

			// Unlike listsource and listtype, which default to 0, a missing listindex becomes -1.
			int listindex = object.optInt("listindex", -1);
			int listsrc = object.optInt("listsource");

			int listeq = object.optInt("listeq");

			int pressindex = object.optInt("pressedlistindex", -1);
			long pressmusicid = object.optLong("pressedlistid", -1);
			int pressmusicsrc = object.optInt("pressedlistsrc", -1);
			int pressedlisttype = object.optInt("pressedlisttype", -1);

			long musicid = object.optLong("musicid");
			String musicname = object.optString("musicname");
			String musicurl = object.optString("musicurl");
			String singername = object.optString("singername");

			String singerid = object.optString("singerid");

			String albumname = object.optString("albumname");
			String albumurl = object.optString("albumurl");

			String smalllogo = object.optString("musiclogourl");
			String musiclyric = object.optString("musiclyric");

			int musicsrc = object.optInt("musicsource");
			long timelen = object.optLong("timelen", 0);

			int alarm_running = object.optInt("alarm_running");

			if (alarm_running == 0) {

			} else {
				
			}

			int alarm_voice = object.optInt("alarm_voice");

			playItem = new RemotePlayItem();

			playItem.mListId = listid;
			playItem.mListSrc = listsrc;
			playItem.mListType = listtype;
			playItem.mListName = listname;
			playItem.mListImage = listimage;
			playItem.mListTag = listtag;

			playItem.mPressListid = pressmusicid;
			playItem.mPressButtonIndex = pressindex;

			playItem.mPressListSrc = pressmusicsrc;
			playItem.mPressListType = pressedlisttype;

			playItem.mLyric = musiclyric;

			playItem.mSongId = musicid;
			playItem.mSongSource = musicsrc;

			playItem.mDuration = timelen;
			// mDLNAId, mSingerUrl and mSongIndex are never set here and keep their defaults.
			playItem.mRemoteFromType = RemotePlayItemSource.ROGENSOURCE;
			playItem.mSongName = musicname;

			playItem.mSingerName = singername;
			playItem.mSingerId = singerid;

			playItem.mAlbumName = albumname;
			playItem.mAlbumUrl = albumurl;
			playItem.mSmallAlbumUrl = smalllogo;

			playItem.mHttpPath = musicurl;

			// The "listindex" key ends up in mButtonIndex, not in a list field.
			playItem.mButtonIndex = listindex;
		} catch (Exception e) {

		}

		return playItem;
	}

	/**
	 * The numeric list fields are always written; a null string field is removed by put, so its
	 * key is simply absent. Returns null only if building the object throws.
	 */
	public JSONObject encode() {
		JSONObject object = null;
		try {

			object = new JSONObject();

			object.put("listname", mListName);
			object.put("listtype", mListType);
			object.put("listid", mListId);

			object.put("musicname", mSongName);
			object.put("musicurl", mHttpPath);
		} catch (Exception e) {

		}

		return object;
	}
}
