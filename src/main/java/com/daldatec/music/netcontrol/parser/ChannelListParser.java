/*
 * Does the same work as BroadcastListParser: each element of "lists" becomes a Channel through
 * BroadcastChannelParser. A null object or a missing "lists" key leaves the channel list unset.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelListParser extends Parser<ChannelList> {

	@Override
	public ChannelList parseInner(JSONObject obj) {
        ChannelList channels = new ChannelList();
        if (null != obj && obj.has("lists")) {
            JSONArray arrayList = obj.optJSONArray("lists");
            List<Channel> channelList = new ListParser<Channel>().parseJsonObjectArray(arrayList, new BroadcastChannelParser());
            channels.setChannelList(channelList);
        }
        return channels;
	}

}
