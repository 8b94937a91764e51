/*
 * Binds several channels to one device key at once, or unbinds them. The factories fix the type
 * flag. The constructor copies MAC, key index and type into the input parameters and turns the
 * channel list into a JSON array string under songlist_str.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class KeyMultiBindAction extends ActionCallback<DeviceKeyMap> {

	public static class KeyMultiBindInformation extends ActionInformation {
		public String macaddress;
		public int keyindex;
		public long listid;
		public int listsrc;
		public List<Channel> channels;
		public final int type;

		/**
		 * Private, so only the factories set type: 1 to bind, 0 to unbind. channels starts empty
		 * for the caller to fill before construction.
		 */
		private KeyMultiBindInformation(int type) {
			this.type = type;
			channels = new ArrayList<Channel>();
		}
	}

	public KeyMultiBindAction(KeyMultiBindInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macaddress);
		getInputActionParams().put("keyindex", String.valueOf(infor.keyindex));
		getInputActionParams().put("type", String.valueOf(infor.type));
		getInputActionParams().put("songlist_str",
				convertChannelInfoListToString(infor.channels));
	}

	public final static KeyMultiBindInformation createKeyMultiBindInfor() {
		return new KeyMultiBindInformation(1);
	}

	public final static KeyMultiBindInformation createKeyMultideBindInfor() {
		return new KeyMultiBindInformation(0);
	}

	@Override
	public int getActionType() {
		return TYPE_KEY_MULTI_BIND;
	}

	/**
	 * Null or empty input gives the text []. Otherwise each channel becomes an object with listsrc
	 * and listid; for example, source 2 with id 10 yields one object holding those two values. If
	 * putOpt throws, the trace is printed and that channel is dropped while the rest are kept.
	 */
	public static String convertChannelInfoListToString(List<Channel> channels) {
		if (channels == null || channels.size() == 0) {
			return "[]";
		}
		JSONArray array = new JSONArray();
		for (Channel channel : channels) {
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("listsrc", channel.mListSrc);
				obj.putOpt("listid", channel.mListId);
				array.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}
}
