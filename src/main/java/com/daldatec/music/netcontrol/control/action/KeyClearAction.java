/*
 * Clears one key on a device. The MAC address and key index set on a KeyClearInformation are
 * copied into the input parameters when a concrete subclass is constructed, with the index sent as
 * decimal text.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class KeyClearAction extends ActionCallback<BaseObject> {

	public static class KeyClearInformation extends ActionInformation {
		public String macaddress;
		public int keyindex;
	}

	public KeyClearAction(KeyClearInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macaddress);
		getInputActionParams().put("keyindex", String.valueOf(infor.keyindex));
	}

	public final static KeyClearInformation createKeyClearInfor() {
		return new KeyClearInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_KEY_CLEAR;
	}
}
