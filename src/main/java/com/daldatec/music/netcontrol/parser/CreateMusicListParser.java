/*
 * Parses the "listinfo" object of a create-list response with ChannelParser; without that key a
 * new Channel is returned.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;

import org.json.JSONObject;

public class CreateMusicListParser extends Parser<Channel>{
	@Override
	public Channel parseInner(JSONObject obj) {
		Channel channel=new Channel();
		if(obj.has("listinfo")){
			JSONObject channelJson=obj.optJSONObject("listinfo");
			 channel=new ChannelParser().parseInner(channelJson);			
		}
		return channel;
	}

}
