/*
 * Turns a JSON message holding a currentplayinfo object into a PlayList with exactly one PlayItem,
 * describing the list and the single song it names.
 */
package com.daldatec.music.player.dlna.model;

import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteButtonInfoParser {
	public PlayList parse(String buttonInfo){
		PlayList list = null;
		// Null is returned for empty input, for input without currentplayinfo, and for text that
		// is not valid JSON.
		if(TextUtil.isEmpty(buttonInfo)){
			return list;
		}
		try{
			JSONObject object = new JSONObject(buttonInfo);
			if(object.has("currentplayinfo")){
				list = new PlayList();
				JSONObject jsonObject = object.optJSONObject("currentplayinfo");
				// Absent fields take fallback values: -1 for list id and type, -3 for list and
				// music source, and 0 for song id.
				list.setListId(jsonObject.optLong("listid", -1));
				list.setListSource(jsonObject.optInt("listsource", -3));
				list.setListType(jsonObject.optInt("listtype", -1));
				PlayItem item = new PlayItem();
				item.mSongId = jsonObject.optLong("musicid",0);
				item.mSource = jsonObject.optInt("musicsrc", -3);
				List<PlayItem> items = new ArrayList<PlayItem>();
				items.add(item);
				list.setPlayItems(items);
				list.setNumber(1);
			}
		}catch (JSONException e) {
			list = null ;
		}
		return list;
	}
	
}
