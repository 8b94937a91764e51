/*
 * Sends a device's power-on and power-off schedules as one JSON text under content. The converter
 * writes each DeviceClose as a child object under the keys "open" and "close", and the helper
 * fills one child and attaches it to the parent.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.DeviceClose;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceCloseAction extends ActionCallback<BaseObject> {

	public static class DeviceCloseInformation extends ActionInformation {
		public DeviceClose onMessage;
		public DeviceClose offMessage;

	}

	public static DeviceCloseInformation createDeviceCloseInfor() {
		return new DeviceCloseInformation();
	}

	public DeviceCloseAction(DeviceCloseInformation infor) {
		super(infor);
		getInputActionParams().put("content",convertDeviceCloseInfoListToString(infor.onMessage ,infor.offMessage));

	}

	public static String convertDeviceCloseInfoListToString(DeviceClose onMessage ,DeviceClose offMessage) {
		// If either schedule is missing, the result is the array text "[]" instead of an object
		// with two keys.
		if (onMessage == null || offMessage == null)
			return "[]";
		JSONObject object=new JSONObject();
		JSONObject onobject = new JSONObject();
		JSONObject offobject = new JSONObject();
		getJSONObject(onobject,onMessage,object,"open");
		getJSONObject(offobject,offMessage,object,"close");
		return  object.toString();
	}
	/**
	 * Fills object from deviceClose and stores it in objectArray under key, then returns the
	 * filled child; the peroid field is written under the key "period".
	 */
	public static JSONObject  getJSONObject(JSONObject object,DeviceClose deviceClose , JSONObject objectArray,String key){
		try {
			object.putOpt("stype", deviceClose.stype);
			object.putOpt("status", deviceClose.status);
			object.putOpt("period", deviceClose.peroid);
			object.putOpt("hour", deviceClose.hour);
			object.putOpt("minute", deviceClose.minute);
			object.putOpt("macaddr", deviceClose.macaddr);
			objectArray.putOpt(key,object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;

	}

	@Override
	public int getActionType() {
		return TYPE_DEVICE_CLOSE;
	}

}
