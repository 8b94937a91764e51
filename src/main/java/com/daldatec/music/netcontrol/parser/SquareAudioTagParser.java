/*
 * Reads the tags block of the square data: a tag count and an optional "tag_list" array whose
 * entries become SquareAudioTagListItems.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareAudioTag;
import com.daldatec.music.netcontrol.model.SquareAudioTagListItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SquareAudioTagParser extends Parser<SquareAudioTag>{
	
    @Override
    public SquareAudioTag parseInner(JSONObject obj) {
    	SquareAudioTag tags = new SquareAudioTag();
    	// tagcount is taken as given and is not compared with the length of "tag_list"; when it is
    	// missing, it is 0.
    	tags.tagcount = obj.optInt("tagcount");
        if (obj.has("tag_list")) {
            JSONArray arrayList = obj.optJSONArray("tag_list");
            List<SquareAudioTagListItem> item = new ListParser<SquareAudioTagListItem>().parseJsonObjectArray(arrayList,
                    new SquareAudioTagListItemParser());
            tags.mSquareAudioTagList = item;
        }
        return tags;
    }

}
