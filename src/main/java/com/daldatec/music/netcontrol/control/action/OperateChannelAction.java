/*
 * Sends a user's channel list. The constructor copies the user id and joins the channels, in list
 * order, into one string under listids_str.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

public abstract class OperateChannelAction extends ActionCallback<BaseObject> {

	public static class OperateChannelInformation extends ActionInformation {
		public long userId;
		public List<Channel> channels = new ArrayList<Channel>();
	}

	public OperateChannelAction(OperateChannelInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("listids_str",
				convertChannelInfoListToString(infor.channels));
	}

	public final static OperateChannelInformation createChannelSortInfor() {
		return new OperateChannelInformation();
	}

	/**
	 * Each channel gives source_id, and entries are comma-joined after the trailing comma is cut.
	 * For example, source 2 with id 10 followed by source 3 with id 7 gives 2_10,3_7. An empty
	 * list gives an empty string, and channels must not be null.
	 */
	public static String convertChannelInfoListToString(List<Channel> channels) {
		StringBuffer sb = new StringBuffer();
		for (Channel musicInfo : channels) {
			sb.append(musicInfo.mListSrc).append("_").append(musicInfo.mListId)
					.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	@Override
	public int getActionType() {
		return TYPE_USER_MUSIC_TO_CHANNELLIST;
	}
}
