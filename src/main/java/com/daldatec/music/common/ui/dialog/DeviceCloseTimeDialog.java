/*
 * Shows a full-width list at the bottom of the screen offering close delays of 0, 10, 20, 30, 45
 * and 60 minutes. The views are filled in onActivityCreated, once getView returns the inflated
 * layout. A tap converts the chosen minutes to seconds, reports them through TimeCountCallback if
 * one is set, and closes the dialog.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom list dialog for choosing the device close time in minutes.
 */
public class DeviceCloseTimeDialog extends DialogFragment implements AdapterView.OnItemClickListener {

	private TimeAdapter mAdapter;
	private ListView mListView;
	private int mDateHeight;
	private TimeCountCallback mCallback;

	public void setTimeCountCallback(TimeCountCallback listener) {
		this.mCallback = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setCancelable(true);
		// The style is set in onAttach, before the dialog is created.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.item_animation_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDateHeight = (int) getResources().getDimension(R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.dialog_list_time, null);
		return view;
	}

	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full screen width with no margin subtracted, pinned to the bottom edge by the gravity
		// below.
		wl.width = dm.widthPixels;
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.setAttributes(wl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because getView only returns the layout after
		// onCreateView has returned it.
		setTitleText();
		initViews();
		setDialogSize();
	}
	
	private void setTitleText() {
		TextView timeTitle = (TextView) getView().findViewById(R.id.timetitle);
		timeTitle.setVisibility(View.VISIBLE);
		timeTitle.setText(R.string.close);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initViews() {
		// Values are minutes; 0 is the entry shown with the no string.
		List<Integer> data = Arrays.asList(0,10,20,30,45,60);
		mListView = (ListView) getView().findViewById(R.id.lv_channel);
		mAdapter = new TimeAdapter(getActivity());
		mAdapter.setEnabled(true);
		mAdapter.setData(data);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Integer time = (Integer) ((Adapter) parent.getAdapter()).getItem(position);
		long duration=0;
		// Zero or negative minutes give a duration of 0; otherwise the minutes become seconds,
		// e.g. 45 minutes becomes 2700.
		if(time<=0){
			duration=0;
		}
		else{
			// minutes to seconds
			duration=time*60;
		}
		if (mCallback != null) {
			mCallback.onResult(duration);
		}
		// The dialog closes on every tap, even when no callback is set.
		dismiss();
	}

	/**
	 * Reuses the ring_item row layout with its selection mark hidden, labelling 0 with the no
	 * string and every other value as the number followed by the minute string.
	 */
	class TimeAdapter extends DaldatecProjectAdapter<Integer> {

		public TimeAdapter(Context context) {
			super(context);
		}

		@Override
		public View createViewItem(int position, View convertView) {
			int time = (Integer) getItem(position);
			// Inflates a new row only when no recycled row is passed in.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.ring_item, null);
			}
			convertView.findViewById(R.id.select).setVisibility(View.INVISIBLE);
			if (time==0) {
				((TextView) convertView.findViewById(R.id.ringname)).setText(R.string.no);
			} else {
				((TextView) convertView.findViewById(R.id.ringname)).setText(time+getString(R.string.minute));
			}
			return convertView;
		}
	}
	
	/**
	 * Receives the chosen delay in seconds, or 0 for the entry labelled with the no string.
	 */
	public interface TimeCountCallback{
		public void onResult(long duration);
	}
}
