/*
 * Maps one tag-list entry's id, title and image URL onto a SquareAudioTagListItem.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareAudioTagListItem;

import org.json.JSONObject;

public class SquareAudioTagListItemParser extends Parser<SquareAudioTagListItem>{

	@Override
	public SquareAudioTagListItem parseInner(JSONObject obj) {
		SquareAudioTagListItem item = new SquareAudioTagListItem();
		
		// A missing id yields -1, keeping it distinct from a real id of 0.
		item.tagId = obj.optLong("id", -1); 
		item.title = obj.optString("title");
		item.image_url = obj.optString("image_url");
		
		return item;

	}

}
