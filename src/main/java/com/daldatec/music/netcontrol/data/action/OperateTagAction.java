/*
 * Packs a tag operation for one device key into string parameters: the MAC under macaddr, the key
 * index as text under keyindex and the tag list as a JSON array string under cids. It builds on
 * the ActionCallback in the control.action package, which supplies TYPE_TAGS_OPERATE.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.Tag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OperateTagAction extends com.daldatec.music.netcontrol.control.action.ActionCallback<Tag>{
   
	public static OperateTagInformation createOperateTagInformation() {
		return new OperateTagInformation();
	}	
	
	public OperateTagAction(OperateTagInformation infor) {
		super(infor);
		this.getInputActionParams().put(
				DataRequestKey.MACADDRESS,
				infor.macAdd);
		this.getInputActionParams().put(
				"keyindex",
				String.valueOf(infor.index));
		this.getInputActionParams().put(
				"cids",
				convertTagInfoListToString(infor.tags));
	}
	@Override
	public int getActionType() {
		return TYPE_TAGS_OPERATE;
	}

	/**
	 * A null or empty list gives "[]". Otherwise each tag becomes an object with cid, cname and
	 * type, and putOpt leaves out any key whose value is null. A tag whose put throws is dropped
	 * while the rest are still added.
	 */
	public static  String convertTagInfoListToString(List<Tag> infoList) {
		
		if (infoList == null || infoList.size() == 0) {
			return  "[]";
		}
		JSONArray array = new JSONArray();

		for (Tag info : infoList) {
			JSONObject json = new JSONObject();
			try {
				json.putOpt("cid", info.tagId);
				json.putOpt("cname", info.tagName);
				json.putOpt("type", info.tagType);
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}
	
	public static class OperateTagInformation
			extends com.daldatec.music.netcontrol.control.action.ActionCallback.ActionInformation {
		public String macAdd;
		public int    index;
		public List<Tag> tags;
	}

}
