/*
 * Sends a new order for the channels on one device key. The constructor copies the MAC address and
 * key index, and joins the channel list, in list order, into one string under songlistids.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.ArrayList;
import java.util.List;

public abstract class KeySortAction extends ActionCallback<BaseObject> {
	
	public static class KeySortInformation extends ActionInformation {
		public String macaddress;
		public int keyindex;
		public List<Channel> channels = new ArrayList<Channel>();

		private KeySortInformation() {
		}
	}
	
	public KeySortAction(KeySortInformation infor) {
		super(infor);
		getInputActionParams().put("macaddress", infor.macaddress);
		getInputActionParams().put("keyindex", String.valueOf(infor.keyindex));
		getInputActionParams().put("songlistids", convertChannelInfoListToString(infor.channels));
	}

	public final static KeySortInformation createSortChannelInfor() {
		return new KeySortInformation();
	}

	/**
	 * Each channel gives source:id, and entries are joined by commas after the trailing comma is
	 * cut. For example, a channel with source 2 and id 10 followed by one with source 3 and id 7
	 * gives 2:10,3:7. An empty list gives an empty string, and channels must not be null.
	 */
	public static String convertChannelInfoListToString(List<Channel> channels) {
		StringBuffer sb = new StringBuffer();
		for (Channel musicInfo : channels) {
			sb.append(musicInfo.mListSrc).append(":").append(musicInfo.mListId)
					.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	@Override
	public int getActionType() {
		return TYPE_USER_CHANNEL_SORT;
	}
}
