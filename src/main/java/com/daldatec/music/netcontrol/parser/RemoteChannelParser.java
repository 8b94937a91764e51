/*
 * Parses a remote channel response into a Channel with its metadata and tracks. It does this on
 * its own rather than through Parser, so retcode and retmsg are never read.
 */
package com.daldatec.music.netcontrol.parser;

import android.text.TextUtils;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遠程乐单的解析類
 * 
 */
public class RemoteChannelParser {

    public static final String LOVE_ALARM_NAME = "Alarm Music";
    
	/**
	 * Returns null for empty input, for text that is not a JSON object, and for the alarm
	 * placeholder channel.
	 */
	public Channel parse(String json) {
		Channel channel = null;
		if (TextUtil.isEmpty(json)) {
			channel = null;
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				channel = new Channel();
				// Success is set explicitly because no status is copied from the response.
				channel.setErrorCode(0);
				// -1 stands for a missing listid.
				channel.mListId = obj.optLong("listid", -1L);
				channel.mListSrc = obj.optInt("listsrc");
				channel.mListType = obj.optInt("listtype");
				channel.mListName = obj.optString("listname");
				channel.mListImage = obj.optString("listimage");
				channel.mMidImage = obj.optString("midimage");
				channel.mDescription = obj.optString("desc");
				channel.mMusicCount = obj.optInt("musiccount");
				// A channel with listid -100 named Alarm Music in any letter case, such as alarm
				// music, is dropped and null is returned.
				if (channel.mListId == -100L && !TextUtils.isEmpty(channel.mListName) && LOVE_ALARM_NAME.equalsIgnoreCase(channel.mListName)) {
                    channel = null;
                }else if (obj.has("musiclist")) {
					JSONArray musicArray = obj.optJSONArray("musiclist");
					List<Music> items = new ListParser<Music>().parseJsonObjectArray(musicArray, new MusicParser());
					channel.setItems(items);
				}
			} catch (JSONException e) {
				channel = null;
			}
		}
		return channel;
	}
}
