/*
 * Bottom-docked dialog fragment that lets the user pick a repeat count from 1 to 5 and returns it
 * through RemindRepeatCallback when OK is pressed. Each row shows a count followed by a localized
 * suffix, and a marker appears on the row equal to mRepeatCount. Tapping a row changes
 * mRepeatCount and rebinds the list so the marker moves. Cancel dismisses without a callback.
 * onCreateView reads mNumberStr and mDateHeight before initViews because the binding listener uses
 * both, and onActivityCreated sets the title and window size once the dialog window exists.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 提醒重复等级
 */
public class RemindRepeatDialog extends DialogFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	
	private ListView mListView;

	private ProjectAdapter<Integer> mAdapter;

	private int mDateHeight;
	
	/**
	 * Current selection: it starts from the constructor value, is replaced by row taps and is sent
	 * on OK; a starting value above 5 matches no row, so no marker shows until a row is tapped.
	 */
	private int mRepeatCount;
	
	private RemindRepeatCallback mCallback;
	
	private String mNumberStr = null;
	public RemindRepeatDialog() {
		this(1);
	}

	public RemindRepeatDialog(int count) {
		mRepeatCount = count;
		// Zero or negative counts become 1, so for example -3 marks the first row.
		if(mRepeatCount<=0) {
			mRepeatCount = 1;
		}
	}

	public void setRemindRepeatCallback(RemindRepeatCallback buttonListener) {
		mCallback = buttonListener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setCancelable(true);
		// The style is set in onAttach so that it is in place before the dialog is built.
		setStyle(STYLE_NO_FRAME, R.style.item_animation_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mNumberStr = getResources().getString(R.string.str_remind_degree_text);
		mDateHeight = (int) getResources().getDimension(
				R.dimen.remind_dialog_item_height);
		View view = inflater.inflate(R.layout.remind_repeat_dialog, null);
		initViews(view);
		return view;
	}

	private void setDialogSize() {
		Window mWindow = getDialog().getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full screen width docked to the bottom edge; the height stays as the window attributes
		// give it.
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

	private void setTitleText() {
		TextView tv = ((TextView) getView().findViewById(R.id.titletext));
		tv.setText(R.string.remind_love_detail_repeat_text);
	}
		
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void initViews(View view) {
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		// These five values are the only choices, and each row's position maps to one of them.
		List<Integer> data = Arrays.asList(1,2,3,4,5);
		mListView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new ProjectAdapter<Integer>(data);
		mAdapter.setEnabled(true);
		mAdapter.setOnBindingListener(binding);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The callback is optional; without it, OK only dismisses and the chosen count is
			// lost.
			if (mCallback != null) {
				mCallback.onResult(mRepeatCount);
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Binds one row: new rows get the fixed item height, and reused rows keep the height they were
	 * given when first inflated.
	 */
	ProjectAdapter.OnBindingListener binding = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int position, View convertView) {
			int time = (Integer) mAdapter.getItem(position);
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.remind_repeat_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mDateHeight);
				convertView.setLayoutParams(params);
			}
			
			View select = (View)convertView.findViewById(R.id.select);
			TextView number = (TextView)convertView.findViewById(R.id.repeat_number);
			// For time 3, the text is "3" followed by the localized suffix.
			number.setText(new StringBuilder().append(time).append(mNumberStr).toString());
			
			if(time==mRepeatCount ) {
				select.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the marker's space, so the rows stay aligned.
				select.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the tapped value and rebinds every row, which clears the old marker and sets the
		// new one.
		mRepeatCount = (Integer) parent.getItemAtPosition(position);
		mAdapter.notifyDataSetChanged();
	}
	
	public interface RemindRepeatCallback {
		public void onResult(int count);
	}
}
