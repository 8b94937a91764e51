/*
 * Packs a device tag update into string parameters: the MAC under macaddr, upstr under cname and
 * the key index as decimal text under keyindex. It extends the ActionCallback from the
 * control.action package and takes TYPE_DEVICETAG_UPDATE from there. The factory method only
 * returns a blank information object for the caller to fill.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class UpdateDeviceTagAction extends com.daldatec.music.netcontrol.control.action.ActionCallback<BaseObject>{
   
	public static UpdateDeviceTagInformation createUpdateDeviceTagInformation() {
		return new UpdateDeviceTagInformation();
	}	
	
	public UpdateDeviceTagAction(UpdateDeviceTagInformation infor) {
		super(infor);
		this.getInputActionParams().put(
				DataRequestKey.MACADDRESS,
				infor.macAdd);
		this.getInputActionParams().put(
				"cname",
				infor.upstr);
		this.getInputActionParams().put(
				"keyindex",
				String.valueOf(infor.index));

	}
	@Override
	public int getActionType() {
		return TYPE_DEVICETAG_UPDATE;
	}
	
	public static class UpdateDeviceTagInformation
			extends com.daldatec.music.netcontrol.control.action.ActionCallback.ActionInformation {
		public String macAdd;
		public String upstr;
		public int    index;
	}

}
