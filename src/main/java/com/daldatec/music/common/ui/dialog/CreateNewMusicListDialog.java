/*
 * Asks for the name of a new music list in a dialog fragment and hands the name to the hosting
 * DaldatecActivity. The cancel button hides the soft keyboard and dismisses the dialog. The create
 * button first checks that a user is logged in, then passes the trimmed name together with
 * mCallback, hides the keyboard and dismisses. mCallback forwards the created Channel to the
 * listener set through setCreateMusicListListener, and the keyboard opens automatically when the
 * dialog appears.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.base.DaldatecActivity;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.netcontrol.model.Channel;

/**
 * 输入歌单名称后  点击create时,首先关闭当前弹出的软键盘,然后隐藏当前Dialog对话框
 * 
 * */
public class CreateNewMusicListDialog extends DialogFragment{
	
	private Button mLeftBtn = null;
    private Button mRightBtn = null;
    private EditText mEditText=null;
    private CreateMusicListSuccessListener mListener;
    
    public static interface CreateMusicListSuccessListener{
    	public void onSuccess(Channel list);
    }
    
    /**
     * Bridges the activity's callback to mListener; if no listener is set, the created channel is
     * dropped.
     */
    private DaldatecActivity.OperateCreateNewMusicListCallback mCallback = new DaldatecActivity.OperateCreateNewMusicListCallback() {
		
		@Override
		public void onSuccess(Channel channel) {
			if(mListener!=null){
				mListener.onSuccess(channel);
			}
		}
	};
    
     
	 public CreateNewMusicListDialog(){
	 }
	 
	 public static CreateNewMusicListDialog newInstance(){
		 return new CreateNewMusicListDialog();
	 }

	 public void setCreateMusicListListener(CreateMusicListSuccessListener listener){
		 this.mListener=listener;
	 }
	 
	 
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setCancelable(true);
		// Called in onAttach so the style is in place before the fragment builds its dialog.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.itemdialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_music_list_dialog, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Unlike CommonDialog, touching outside cancels this dialog.
		getDialog().setCanceledOnTouchOutside(true);
		setDialogSize();
	}
	
    public void initView(View v){
    	mLeftBtn = (Button) v.findViewById(R.id.leftbtn);
		mRightBtn = (Button) v.findViewById(R.id.rightbtn);
		mEditText=(EditText) v.findViewById(R.id.new_list_name);
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DaldatecAppUtil.hideSoftInput(getActivity(),mEditText);
				dismiss();
			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host must be a DaldatecActivity; any other activity makes this cast throw.
				DaldatecActivity activity=(DaldatecActivity) getActivity();
				//judge whether the user tend to create a new music list after login!
				if(activity.getLoginUserId()>0){
					// Trimming can leave an empty name, which is passed on without a check.
					String listName = mEditText.getText().toString().trim(); 
					activity.createNewMusicList(listName,mCallback);
					DaldatecAppUtil.hideSoftInput(getActivity(),mEditText);
					// Dismisses without waiting for the creation result, which is reported through
					// mCallback.
					dismiss();
				}
				else{
					// When no user is logged in, only a toast appears and the dialog stays open.
					Toast.makeText(activity, activity.getString(R.string.notloggedin), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		//软键盘自动弹出
		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				DaldatecAppUtil.displaySoftInput(getActivity(),mEditText);
			}
		});
    }
    
	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width is the screen width minus the dialog_margin_size dimension, the same sizing rule
		// CommonDialog uses.
		wl.width = (int) (dm.widthPixels - getActivity().getResources().getDimension(R.dimen.dialog_margin_size));
		mWindow.setAttributes(wl);
	}
    
}
