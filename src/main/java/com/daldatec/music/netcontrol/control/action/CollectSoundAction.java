/*
 * Adds or cancels a single sound in a user's collection, identified by musicid, musicsrc and an
 * album id. Mode 1 or 0 is fixed by the two factories, and every field is sent as decimal text.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class CollectSoundAction extends ActionCallback<BaseObject> {

	public static class CollectSoundInformation extends ActionInformation {
		public long userId;

		public final int type;

		public CollectSoundInformation(int type) {
			this.type = type;
		}

		public long musicid;
		/**
		 * Starts at 0, so a sound collected without an album is sent with albumid "0".
		 */
		public long albumid = 0;
		public int musicsrc;
	}

	public static CollectSoundInformation createCollectSoundAddInfor() {
		return new CollectSoundInformation(1);
	}

	public static CollectSoundInformation createCollectSoundCancelInfor() {
		return new CollectSoundInformation(0);
	}

	public CollectSoundAction(CollectSoundInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("albumid", String.valueOf(infor.albumid));
		getInputActionParams().put("type", String.valueOf(infor.type));
		getInputActionParams().put("musicid", String.valueOf(infor.musicid));
		getInputActionParams().put("musicsrc", String.valueOf(infor.musicsrc));
	}

	@Override
	public int getActionType() {
		return TYPE_COLLECT_SOUND;
	}

}
