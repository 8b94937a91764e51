/*
 * Turns the ringlists array into Ring objects through RingParser. Without ringlists, the ring list
 * keeps its default.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Ring;
import com.daldatec.music.netcontrol.model.RingList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingListParser extends Parser<RingList> {

	@Override
	public RingList parseInner(JSONObject obj) {
		RingList ringList = new RingList();
		if(obj.has("ringlists")){
			JSONArray ringsArray = obj.optJSONArray("ringlists");
			List<Ring> rings = new ListParser<Ring>().parseJsonObjectArray(ringsArray, new RingParser());
			ringList.rings = rings;
		}
		return ringList;
	}

}
