/*
 * A one-field text editor page whose mode comes from the constructor's type: playlist title,
 * playlist detail, reminder title or device name. onActivityCreated sets up the header, the views
 * and the mode-specific limit and text, and only then attaches the length filter and counter,
 * because contentSetListener reads the num set in setData. The save button rejects empty text
 * except in detail mode, passes the text to the OnCallbackListener and closes the page through
 * onBackPressed, which hides the keyboard first.
 */
package com.daldatec.music.fragment.editsong;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;

public class EditSongTitleFragment extends BottomBackFragmentBase implements
		View.OnClickListener {

	private TextView mTitleText;
	private EditText mTilteView;
	private TextView mNumberText;
	/**
	 * Character limit set by setData (30, or 1000 for detail); it is still 0 when initView runs,
	 * so the counter first shows 0.
	 */
	private int num;
	/**
	 * Mode codes; 1 and 2 are the values EditSongInfoFragment passes in.
	 */
	private static final int EDIT_TITEL = 1;
	private static final int EDIT_DETAIL = 2;
	private static final int REMIND_TITLE = 3;
	private static final int DEVICE_NAME = 4;
	private int mType;
	private String initialText;

	private OnCallbackListener callback;
	/**
	 * Toast text for an empty save; it is set in every mode except detail, which allows empty
	 * text.
	 */
	private String errorString;

	public EditSongTitleFragment() {
		super();
	}

	public EditSongTitleFragment(int type, String initText,
			OnCallbackListener callback) {
		super();
		this.mType = type;
		this.initialText = initText;
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_editsongtitle, null);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initView(getView());
		setData();
		contentSetListener();
	}

	private void initTitle() {
		getView().getParent().requestDisallowInterceptTouchEvent(true);
		mTitleText = (TextView) getView().findViewById(R.id.tv_title);
		TextView save = (TextView) getView().findViewById(R.id.save);
		save.setVisibility(View.VISIBLE);
		save.setText(R.string.complete);
		save.setOnClickListener(this);
		setBottomVisibility(false);
	}

	private void initView(View view) {

		mTilteView = (EditText) view.findViewById(R.id.et_opinion);
		mNumberText = (TextView) view.findViewById(R.id.number);
		mNumberText.setText(num + "");
	}

	private void setData() {
		switch (mType) {
		case EDIT_TITEL:
			mTilteView.setSingleLine();
			num = 30;
			mTitleText.setText(R.string.editsongtitle);
			mNumberText.setVisibility(View.GONE);
			errorString = getResources().getString(
					R.string.str_songname_not_null);
			break;
		case EDIT_DETAIL:
			mTilteView.setMinLines(5);
			num = 1000;
			mTitleText.setText(R.string.editsongdetale);
			break;
		case REMIND_TITLE:
			mTilteView.setSingleLine();
			num = 30;
			mTitleText.setText(R.string.remind_love_detail_edit_title);
			mNumberText.setVisibility(View.GONE);
			errorString = getResources().getString(
					R.string.remind_love_detail_title_hint);
			break;
		case DEVICE_NAME:
			mTilteView.setSingleLine();
			num = 30;
			mTitleText.setText(R.string.device_name);
			mNumberText.setVisibility(View.GONE);
			errorString = getResources().getString(
					R.string.device_name_notnull);
			break;
		}

		// Prefills the text, focuses the field, shows the keyboard and puts the cursor at the end.
		if (!TextUtils.isEmpty(initialText)) {
			mTilteView.setText(initialText);
			DaldatecAppUtil.setViewFocus(mTilteView);
			DaldatecAppUtil.displaySoftInput(getActivity(), mTilteView);
			mTilteView.setSelection(initialText.length());
		}
		// Remaining characters: a 12-character initial detail gives 1000 - 12 = 988.
		mNumberText.setText((num - mTilteView.getText().length()) + "");
	}

	public void contentSetListener() {
		// The LengthFilter refuses input beyond num; it must be attached after setData, since num
		// is 0 before that and would block all typing.
		mTilteView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)

		});
		mTilteView.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;// 变化后的文本
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Updates the counter after each change. If the new text is longer than num, the
				// character before the cursor is removed, the text is set again and the cursor
				// returns to its earlier end position.
				int number = num - s.length();
				mNumberText.setText("" + number);

				selectionStart = mTilteView.getSelectionStart();
				selectionEnd = mTilteView.getSelectionEnd();
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					mTilteView.setText(s);
					mTilteView.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			String result = mTilteView.getText().toString();
			// Empty text is refused in every mode except detail, where an empty description is a
			// valid result.
			if (TextUtils.isEmpty(result) && mType != EDIT_DETAIL) {
				showErrorToast(errorString);
				return;
			}
			if (callback != null) {
				callback.onResult(result);
			}
			// Closing through onBackPressed also clears focus and hides the keyboard.
			onBackPressed();
			break;
		}
	}

	@Override
	public boolean onBackPressed() {

		// Clears focus and hides the keyboard before the base class handles the back step.
		mTilteView.clearFocus();
		DaldatecAppUtil.hideSoftInput(getActivity(), mTilteView);
		return super.onBackPressed();
	}

	public interface OnCallbackListener {
		public void onResult(String result);
	}

}
