/*
 * A NicknameDialog subclass that renames one tag of a device. The three-argument constructor
 * stores the current name, macAdd and the tag index. commitName sends the new name through
 * UtilsManager. On a reply with error code 0 it shows the server's description, reports the name
 * through onResult, stores the tag in the local database and dismisses. A failure only shows the
 * message as a toast.
 */
package com.daldatec.music.common.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.action.UpdateDeviceTagAction;
import com.daldatec.music.netcontrol.model.BaseObject;

public class TagnameDialog extends NicknameDialog implements
View.OnClickListener {
	private String macAdd;
	private int index;
	/**
	 * Built with the no-argument constructor, so macAdd stays null and index stays 0.
	 */
	public static NicknameDialog newInstance() {
		return newInstance_2();
	}

	public static TagnameDialog newInstance_2() {
		final TagnameDialog f = new TagnameDialog();
		return f;
	}

	public TagnameDialog(String name, String macAdd, int index) {
		super(name);
		this.oldName = name;
		this.macAdd = macAdd;
		this.index = index;
	}

	public TagnameDialog() {

	}

	@Override
	public int getTitle() {
		return R.string.uptag;
	}

	@Override
	public void commitName() {
		UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity).getUtilsManager();
		UpdateDeviceTagAction.UpdateDeviceTagInformation infor = UpdateDeviceTagAction.createUpdateDeviceTagInformation();
		infor.upstr = name;
		infor.index = index;
		infor.macAdd = macAdd;
		UpdateDeviceTagAction inforAction = new UpdateDeviceTagAction(infor){
			@Override
			public void success(Object token, BaseObject obj) {
				// A null reply or a nonzero error code leaves the dialog open and shows nothing.
				if (obj != null && obj.getErrorCode() == 0) {
					Toast.makeText(mActivity, obj.getErrorDescription(), Toast.LENGTH_SHORT).show();
					onResult(name);
					// The completion callback is empty, so dismiss runs without waiting for the
					// database write.
					DataBaseManager.getInstance(mActivity).storeDaldatecDeviceKeyMapTag(macAdd, index, name, new DataBaseManager.OnDatabaseOperate() {
						@Override
						public void onComplete() {
						}
					});
					dismiss();
				}
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		};
		utilsManager.updateDeviceTag(inforAction);
	}

}
