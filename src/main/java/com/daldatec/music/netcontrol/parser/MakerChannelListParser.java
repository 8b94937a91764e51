/*
 * Reads a creator's love, follower and friend counts, each defaulting to 0, plus the channels
 * found under a nested lists object.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.MakerChannelList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakerChannelListParser extends Parser<MakerChannelList> {

	@Override
	public MakerChannelList parseInner(JSONObject obj) {
		MakerChannelList makerChannelList = new MakerChannelList();
		makerChannelList.mLoveCount = obj.optInt("lovecount", 0);
		makerChannelList.mFollowersCount = obj.optInt("followerscount", 0);
		makerChannelList.mFriendsCount = obj.optInt("friendscount", 0);
		// Channels sit one level deeper, as {"lists": {"lists": [...]}}, and each array element
		// goes through ChannelParser. Without the outer object, no channel list is set.
		if (obj.optJSONObject("lists") != null) {
			JSONArray arrayList = obj.optJSONObject("lists").optJSONArray("lists");
			List<Channel> channelList = new ListParser<Channel>().parseJsonObjectArray(arrayList, new ChannelParser());
			makerChannelList.setChannelList(channelList);
		}
		return makerChannelList;
	}

}
