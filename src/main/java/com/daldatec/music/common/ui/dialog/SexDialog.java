/*
 * Gender picker built on UserAccountDialog that shows one WheelView with two localized labels and
 * hides the second wheel. initViews must run before setUpData because setUpData uses mViewGender
 * to fill the wheel, select oldIndex and read index back. The right button sends an update request
 * only when index differs from oldIndex; otherwise it behaves like the left button and dismisses.
 * When the reply has error code 0, the dialog shows the server message, passes the label to
 * onResult, stores the index on user, saves the account and then dismisses.
 */
package com.daldatec.music.common.ui.dialog;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ArrayWheelAdapter;
import com.daldatec.music.common.ui.WheelView;
import com.daldatec.music.common.wheel.OnWheelChangedListener;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UpdateUserInfoAction;
import com.daldatec.music.netcontrol.model.BaseObject;

public class SexDialog extends UserAccountDialog implements OnWheelChangedListener,
		View.OnClickListener {

	
	

	private WheelView mViewGender;

	
	
	protected String[] mGenders;

	private int index;
	
	public SexDialog() {
	}

	public SexDialog(int index) {
		// The starting selection is 0 for the first label and 1 for the second; with the no-arg
		// constructor it defaults to 0.
		oldIndex = index;
	}

	@Override
	public void initViews(View view) {

		TextView tv = ((TextView) view.findViewById(R.id.titleimage));
		tv.setText(R.string.sex);

		mViewGender = (WheelView) view.findViewById(R.id.id_province);

		view.findViewById(R.id.id_city).setVisibility(View.GONE);
		view.findViewById(R.id.leftbtn).setOnClickListener(this);
		view.findViewById(R.id.rightbtn).setOnClickListener(this);

		mViewGender.addChangingListener(this);
	}

	@Override
	public void setUpData() {

		mGenders = new String[] { getString(R.string.man),
				getString(R.string.woman) };

		mViewGender.setViewAdapter(new ArrayWheelAdapter<String>(mActivity,
				mGenders));

		mViewGender.setVisibleItems(3);
		
		// oldIndex must be 0 or 1, because mGenders has only two entries.
		mViewGender.setCurrentItem(oldIndex);
		
		// index is synced here so that an unchanged selection sends no request.
		updateIndex();
	}

	private void updateIndex() {
		index = mViewGender.getCurrentItem();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewGender) {
			updateIndex();
		}

	}
	private int oldIndex ;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightbtn:
			// The break sits inside the if, so an unchanged selection falls through to dismiss.
			if(oldIndex!=index){
				commitGender();
				break;
			}
		case R.id.leftbtn:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	
	
	public void commitGender(){
		UtilsManager utilsManager = ControlManagerEngine.getInstance(
				mActivity).getUtilsManager();
		UpdateUserInfoAction.UpdateUserInformation infor = UpdateUserInfoAction.createUpdateUserInformation();
		infor.uid = mActivity.getLoginUserId();
		infor.type = UpdateUserInfoAction.GENDER;
		// Sent as a decimal string, "0" or "1".
		infor.upstr = new StringBuilder().append(index).toString();
		UpdateUserInfoAction inforAction = new UpdateUserInfoAction(infor){

			@Override
			public void success(Object token, BaseObject obj) {
				// A null reply or a nonzero error code returns silently and leaves the dialog
				// open.
				if(obj == null || obj.getErrorCode() != 0){
					return;
				}
				Toast.makeText(mActivity, obj.getErrorDescription(), Toast.LENGTH_SHORT).show();
				// index is read when the reply arrives, so a wheel change made while waiting is
				// what gets saved.
				String sexString = mGenders[index];
				onResult(sexString);
				user.mGender = index;
				
				UserAccountDataManager.getInstance(mActivity).addCurrentAccount(user);
				
				dismiss();
			}
			
			@Override
			public void failure(Object token, int errcode, String msg) {
				// On failure the message is shown and the dialog stays open for another try.
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				
			}
		};
		
		utilsManager.updateUserInfo(inforAction);
		
	}

	
	
}
