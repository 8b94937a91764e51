/*
 * Builds a share request for one item of a chosen kind. Each factory fixes the final type string:
 * "1" for a music list, "2" for music, "3" for an album and "4" for a sound. The caller then fills
 * in the user, source id and source before constructing the action.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

/**
 * 分享
 * 
 * 
 */
public abstract class ShareAction extends ActionCallback<BaseObject> {

	public static class ShareInformation extends ActionInformation {
		public long userId;
		public int sourceId;
		public int srouce;
		public final String type;

		public ShareInformation(String type) {
			this.type = type;
		}
	}

	public static ShareInformation createShareMusicListInfor() {
		return new ShareInformation("1");
	}

	public static ShareInformation createShareMusicInfor() {
		return new ShareInformation("2");
	}

	public static ShareInformation createShareAlbumInfor() {
		return new ShareInformation("3");
	}

	public static ShareInformation createShareSoundInfor() {
		return new ShareInformation("4");
	}

	public ShareAction(ShareInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("sourceid", String.valueOf(infor.sourceId));
		// The srouce field is sent under the key listsrc, converted with String.valueOf like the
		// two numeric ids.
		getInputActionParams().put("listsrc", String.valueOf(infor.srouce));
		getInputActionParams().put("type", infor.type);
	}

	@Override
	public int getActionType() {
		return TYPE_SHARE;
	}

}
