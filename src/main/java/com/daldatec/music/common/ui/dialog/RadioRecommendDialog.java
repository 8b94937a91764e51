/*
 * Shows a bottom-anchored picker with two choices, COLLECT and RECOMMEND, marks the current value
 * with a check icon, and reports a different choice through RadioRecommendCallback. The value
 * arrives through the constructor, is kept across re-creation in the saved-instance bundle, and is
 * painted into the icons once the view exists in onActivityCreated. Either button dismisses the
 * dialog, but the callback fires only when the tapped choice differs from the current value.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldatec.music.R;

public class RadioRecommendDialog extends DialogFragment implements OnClickListener{
	public static final int COLLECT=0;
	public static final int RECOMMEND=1;
	private static final String KEY_RECOMMEND_VALUE="recommend_value";
	/**
	 * Index 0 holds the COLLECT check icon and index 1 the RECOMMEND one; initView fills the
	 * array.
	 */
	private View[] mCheckIcon=null;
	private int mRecommendValue;
	/**
	 * Not saved in the bundle, so a dialog re-created through the no-argument constructor has no
	 * callback and its buttons only dismiss.
	 */
	private RadioRecommendCallback mCallback;
	public interface RadioRecommendCallback{
		public void onResult(int value);
	};
	public RadioRecommendDialog() {
	}
	public RadioRecommendDialog(int value,RadioRecommendCallback callback) {
		this.mRecommendValue=value;
		this.mCallback=callback;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.item_animation_dialog);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			// The current field is the fallback, so a bundle without the key keeps the
			// constructor's value.
			mRecommendValue=savedInstanceState.getInt(KEY_RECOMMEND_VALUE,mRecommendValue);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_RECOMMEND_VALUE,mRecommendValue);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.radio_recommend_dialog, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initData reads mCheckIcon, which initView fills, and setDialogSize needs
		// the dialog window, which exists by this point.
		initView();
		initData();
		setDialogSize();
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	private void setDialogSize(){
		Window mWindow = getDialog().getWindow();  
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the window to the full screen width in pixels and pins it to the bottom edge.
		wl.width = dm.widthPixels;  
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setAttributes(wl);  
	}
	public void initView() {
		mCheckIcon=new View[2];
		mCheckIcon[0]=getView().findViewById(R.id.collet_check_icon);
		mCheckIcon[1]=getView().findViewById(R.id.recommend_check_icon);
		getView().findViewById(R.id.btn_recommend_check).setOnClickListener(this);
		getView().findViewById(R.id.btn_collect_check).setOnClickListener(this);
		
	}

	private void initData() {
		// Any value other than COLLECT, not only RECOMMEND, shows the RECOMMEND check.
		if(mRecommendValue==COLLECT){
			mCheckIcon[0].setVisibility(View.VISIBLE);
			mCheckIcon[1].setVisibility(View.INVISIBLE);
		}else{
			mCheckIcon[0].setVisibility(View.INVISIBLE);
			mCheckIcon[1].setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recommend_check:
			// Tapping the value already shown makes no call; for example, with RECOMMEND current,
			// tapping recommend only dismisses.
			if(mCallback!=null&&mRecommendValue!=RECOMMEND){
				mCallback.onResult(RECOMMEND);
			}
			dismiss();
			break;
		case R.id.btn_collect_check:
			if(mCallback!=null&&mRecommendValue!=COLLECT){
				mCallback.onResult(COLLECT);
			}
			dismiss();
			break;
		}
	}

}
