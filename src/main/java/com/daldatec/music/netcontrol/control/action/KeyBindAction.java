/*
 * Binds a list to one key of a device, or unbinds it, with the callback typed on DeviceKeyMap. The
 * two factories fix the type flag. The constructor copies that flag, the MAC, key index, list id
 * and list source into the input parameters as text.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.DeviceKeyMap;

public abstract class KeyBindAction extends ActionCallback<DeviceKeyMap> {

	public static class KeyBindInformation extends ActionInformation {
		public String macaddress;
		public int keyindex;
		public long listid;
		public int listsrc;
		public final int type;

		/**
		 * Private, so only the factories in KeyBindAction can create one: 1 for bind, 0 for
		 * unbind.
		 */
		private KeyBindInformation(int type) {
			this.type = type;
		}
	}

	public KeyBindAction(KeyBindInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macaddress);
		getInputActionParams().put("keyindex", String.valueOf(infor.keyindex));
		getInputActionParams().put("listid", String.valueOf(infor.listid));
		getInputActionParams().put("listsrc", String.valueOf(infor.listsrc));
		getInputActionParams().put("type", String.valueOf(infor.type));
	}

	public final static KeyBindInformation createKeyBindInfor() {
		return new KeyBindInformation(1);
	}

	public final static KeyBindInformation createKeydeBindInfor() {
		return new KeyBindInformation(0);
	}

	@Override
	public int getActionType() {
		return TYPE_KEY_BIND;
	}
}
