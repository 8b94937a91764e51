/*
 * A compound input field built from an inflated layout with a leading icon, a text field, a delete
 * button and an error icon, where the layout's root-level layout_ attributes are not applied
 * because it is inflated with a null parent. The delete button is visible only while the field
 * holds text. The error icon appears through showErrorView and hides again once text is typed, or
 * when the field gains focus with text in it. mLastInputStr caches the last text seen, so
 * visibility is recomputed only on a real change. setText primes that cache first, so a
 * programmatic value does not toggle the delete button until the field next gains focus.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.DaldatecAppUtil;

public class AccountCommonEditText extends RelativeLayout {

	private static final String TAG = "AccountCommonEditText";
	private ImageButton mDelBtn;
	private ImageView mErrorIcon;
	private EditText mEditText;
	private ImageView mIconView;
	private Context mContext;
	private String mLastInputStr = "";

	public AccountCommonEditText(Context context) {
		this(context, null);
	}

	public AccountCommonEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AccountCommonEditText(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		RelativeLayout view = (RelativeLayout) inflate.inflate(
				R.layout.input_common_editview, null);
		mDelBtn = (ImageButton) view.findViewById(R.id.btn_delete);
		// The explicit hide covers the case where the field was already empty: setText("") then
		// matches mLastInputStr, so the watcher changes nothing. Focus and the soft keyboard go
		// back to the field so the user can type again at once.
		mDelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
				mDelBtn.setVisibility(View.INVISIBLE);

				DaldatecAppUtil.setViewFocus(mEditText);
				DaldatecAppUtil.displaySoftInput(mContext, mEditText);
			}
		});

		mErrorIcon = (ImageView) view.findViewById(R.id.error_icon);
		// The error icon starts hidden and is shown only by showErrorView.
		mErrorIcon.setVisibility(View.INVISIBLE);

		mEditText = (EditText) view.findViewById(R.id.intput_edit);

		mEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charsequence, int i,
					int j, int k) {
			}

			public void onTextChanged(CharSequence charsequence, int i, int j,
					int k) {
				// The text is read back from the field instead of from the callback arguments,
				// which gives the same full content. For example, typing "a" after "" records "a"
				// and shows the delete button.
				String inputStr = mEditText.getText().toString();
				if (!inputStr.equals(mLastInputStr)) {
					mLastInputStr = inputStr;
					mDelBtn.setVisibility(inputStr.length() > 0 ? View.VISIBLE
							: View.INVISIBLE);
					// Only non-empty text clears the error. Deleting down to empty leaves the
					// error icon as it was.
					if (inputStr.length() > 0)
						mErrorIcon.setVisibility(View.INVISIBLE);
				}
			}
		});

		/** 设置焦点变化监听 */
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus changes nothing, so the delete button keeps its last state.
				if (hasFocus) {
					String inputStr = mEditText.getText().toString();
					mDelBtn.setVisibility(inputStr.length() > 0 ? View.VISIBLE
							: View.INVISIBLE);
					if (inputStr.length() > 0)
						mErrorIcon.setVisibility(View.INVISIBLE);
				}
			}
		});
		mIconView = (ImageView) view.findViewById(R.id.intput_icon);
		addView(view);
	}

	public void setIcon(int resId) {
		mIconView.setImageDrawable(getResources().getDrawable(resId));
	}

	public void setImeOptions(int options) {
		mEditText.setImeOptions(options);
	}

	public void setHintText(int hintId) {
		mEditText.setHint(hintId);
	}

	public void setHintText(CharSequence hintText) {
		mEditText.setHint(hintText);
	}

	public void setTextSize(int unit, float size) {
		mEditText.setTextSize(unit, size);
	}

	public void setTextColor(int color) {
		mEditText.setTextColor(color);
	}

	public void showErrorView() {
		mErrorIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true for an empty string. Because char is unsigned, the lower bound always holds, so
	 * only code points above 127 fail: "ab" gives true, and "é" (233) gives false.
	 */
	private final static boolean isAsciiChars(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= 0 && c <= 127) {

			} else {
				return false;
			}
		}
		return true;
	}

	public Editable getText() {
		return mEditText.getText();
	}

	public IBinder getWindowToken() {
		return mEditText.getWindowToken();
	}

	public void setText(String value) {
		// Setting the cache before the field makes the watcher see equal strings, so it skips its
		// visibility update.
		mLastInputStr = value;
		mEditText.setText(value);
	}

	/**
	 * Only the inner field and delete button change state. super is not called, so the layout's
	 * own enabled flag is untouched.
	 */
	public void setEnabled(boolean enable) {
		mEditText.setEnabled(enable);
		mDelBtn.setEnabled(enable);
		if (!enable) {
			// Dropping focus on disable keeps a disabled field from staying the keyboard target.
			mEditText.clearFocus();
		}
	}

	public void setFocus() {
		DaldatecAppUtil.setViewFocus(mEditText);
		DaldatecAppUtil.displaySoftInput(mContext, mEditText);
	}

	/**
	 * Clears focus from the inner field rather than the layout, and also hides the soft keyboard.
	 */
	public void clearFocus() {
		mEditText.clearFocus();
		DaldatecAppUtil.hideSoftInput(mContext, mEditText);
	}

	public void setOnEditorAction(TextView.OnEditorActionListener listener) {
		mEditText.setOnEditorActionListener(listener);
	}

	public EditText getTextView() {
		return mEditText;
	}

}
