/*
 * Lets the user pick one device from the host activity's device list in a bottom-anchored dialog
 * and hands the chosen MAC address to RemindDeviceCallback on OK. The view is built in
 * onCreateView, which reads the row height first because the inner adapter sizes new rows with it.
 * Tapping a row only records its MAC in mSelectMac and redraws the list so the check mark follows.
 * OK reports that value and cancel reports nothing. The host activity must be a MainActivity,
 * because the device list is fetched by casting to it.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.MainActivity;
import com.daldatec.music.R;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.model.DaldatecDeviceInfo;

import java.util.List;

public class RemindDeviceDialog extends DialogFragment implements OnItemClickListener,OnClickListener{
	private RemindDeviceCallback mCallback;
	/**
	 * Stays null when the no-argument constructor is used: then no row shows a check, and OK
	 * reports null unless a row is tapped first.
	 */
	private String mSelectMac=null;
	private ListView mListView=null;
	private CustomerDeviceAdpater mAdapter;
	/**
	 * Pixel height of each list row, read from a dimension resource before initViews builds the
	 * adapter.
	 */
	private int mDateHeight; 
	public interface RemindDeviceCallback{
		public void onResult(String mac);
	};
	public void setRemindDeviceCallback(RemindDeviceCallback callback){
		this.mCallback=callback;
	}
	public RemindDeviceDialog(){
	}
	public RemindDeviceDialog(String mac){
		mSelectMac=mac;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.item_animation_dialog);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before initViews so that rows created by the adapter get this height.
		mDateHeight=(int) getResources().getDimension(R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.remind_repeat_dialog, null);
		initViews(view);
		return view;
	}
	private void setDialogSize(){
		Window mWindow = getDialog().getWindow();  
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = dm.widthPixels;  
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setAttributes(wl);  
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText();
		setDialogSize();
	}
	private void setTitleText(){
		((TextView)getView().findViewById(R.id.titletext)).setText(R.string.selectdvc);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
    public  void initViews(View view) {
    	
    	view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    	view.findViewById(R.id.btn_ok).setOnClickListener(this);
    	mListView=(ListView)view.findViewById(R.id.listView);
    	mAdapter=new CustomerDeviceAdpater(getActivity());
    	mAdapter.setEnabled(true);
    	mListView.setAdapter(mAdapter);
    	mListView.setOnItemClickListener(this);
    	// The cast throws ClassCastException if any other activity hosts the dialog.
    	List<DaldatecDeviceInfo> deviceLists = ((MainActivity)getActivity()).getDeviceArrayList();
    	
    	mAdapter.setData(deviceLists);
	}
    class CustomerDeviceAdpater extends DaldatecProjectAdapter<DaldatecDeviceInfo>{
    	public CustomerDeviceAdpater(Context context) {
    		super(context);
    	}

    	@Override
    	public View createViewItem(int position, View convertView) {
    		// Reads through the outer mAdapter field, which points to this same adapter instance
    		// once initViews has run.
    		DaldatecDeviceInfo info=(DaldatecDeviceInfo)mAdapter.getItem(position);
    		if(convertView==null){
    			convertView=View.inflate(getActivity(), R.layout.remind_device_item, null);
    			// Only freshly inflated rows need the fixed height, because recycled rows already
    			// carry it.
    			AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDateHeight);
    			convertView.setLayoutParams(params);
    		}
    		View select=convertView.findViewById(R.id.select);
    		TextView deviceName=(TextView)convertView.findViewById(R.id.device_name);
    		TextView state=(TextView)convertView.findViewById(R.id.state);
    		
    		deviceName.setText(info.getName());
    		// A LAN link wins over a WAN link when both are set. With neither set, the state label
    		// is cleared.
    		if(info.mLANDevice != null){
    			state.setText(R.string.local);
    		}else if(info.mWANDevice != null){
    			state.setText(R.string.cloud);
    		}else{
    			state.setText("");
    		}
    		
    		// Calling equals on the item's MAC means a null mSelectMac matches no row instead of
    		// throwing.
    		if(info.getMacAddress().equals(mSelectMac)){
    			select.setVisibility(View.VISIBLE);
    		}else{
    			select.setVisibility(View.INVISIBLE);
    		}
    		return convertView;
    	}
    	
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(mCallback!=null){
				// Reports the constructor's MAC if no row was tapped, otherwise the MAC of the
				// last tapped row.
				mCallback.onResult(mSelectMac);
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DaldatecDeviceInfo info=(DaldatecDeviceInfo)parent.getItemAtPosition(position);
		mSelectMac=info.getMacAddress();
		// Redraws the visible rows so the check moves to the newly selected MAC.
		mAdapter.notifyDataSetChanged();
	}

}
