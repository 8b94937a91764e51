/*
 * Builds a device sharing screen for the DeviceInfo in the arguments: a title, a ListView with a
 * header row and a bottom view, with this fragment as click listener for both. Setup runs in
 * onActivityCreated in the order initTitle, initView, initData, because each step finds views
 * through getView(), which exists only after onCreateView.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.player.model.DeviceInfo;

/**
 * 
 * @ClassName: DeviceShareFragment
 * @Description: TODO(设备分享的Fragment ，用于显示设备分享的Fragemnt，以及方便管理)
 * 
 */
public class DeviceShareFragment extends BottomBackFragmentBase implements
		View.OnClickListener {

	private DeviceInfo mDeviceInfo;
	private ListView mListView;
	private View mBtnUnbind;
	private TextView mListHeadText;

	public static DeviceShareFragment getDeviceShareFragment(
			DeviceInfo deviceInfo) {
		final DeviceShareFragment fragment = new DeviceShareFragment();
		Bundle argumengt = new Bundle();
		argumengt.putSerializable("device", deviceInfo);
		fragment.setArguments(argumengt);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The DeviceInfo is read in onAttach, so it is available before onActivityCreated.
		mDeviceInfo = (DeviceInfo) getArguments().getSerializable("device");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater
				.inflate(R.layout.device_share_layout, null);
		return view;
	}

	private void initTitle() {
		View view = getView();
		TextView titlebar = (TextView) view.findViewById(R.id.tv_title);
		titlebar.setText(R.string.str_device_share);
	}

	private void initView() {
		View view = getView();
		// The header is inflated with the activity as context and no parent, then attached to the
		// list as a row.
		View head = View.inflate(getActivity(), R.layout.device_share_list_head_layout, null);
		mListHeadText = (TextView) head.findViewById(R.id.list_head_text);
		mListView = (ListView) view.findViewById(R.id.lv_channel);
		// Passing false makes the header unselectable as a list item; its taps still reach onClick
		// through the listener set below.
		mListView.addHeaderView(head,null,false);
		mBtnUnbind = view.findViewById(R.id.bottom_view);
		mBtnUnbind.setOnClickListener(this);
		head.setOnClickListener(this);
	}

	private void initData() {
	
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; the header has no case of its own and goes to default.
		switch (v.getId()) {
		case R.id.bottom_view:
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Row adapter over Channel items, inflating a layout that has tv_bind and image_view children.
	 */
	class SharedUserAdpater extends DaldatecProjectAdapter<Channel>{

		public SharedUserAdpater(Context context) {
			super(context);
		}

		@Override
		public View createViewItem(int position, View convertView) {
			// Each call inflates a fresh row and does not reuse convertView.
			LinearLayout ll=(LinearLayout)View.inflate(mActivity, R.layout.radiofragment_item, null);
			ll.findViewById(R.id.tv_bind);
			ll.findViewById(R.id.image_view);
			
			return ll;
		}
		
	}

}
