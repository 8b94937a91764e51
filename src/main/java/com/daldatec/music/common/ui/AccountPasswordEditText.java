/*
 * A password input field with a clear button, inflated from its own layout and added as the only
 * child of this layout. A watcher shows the delete button only while text is present, and
 * lastInputStr caches the last seen text so visibility changes only when the content really
 * differs. On focus gain, the button's visibility is recomputed from the current text. The delete
 * button also refocuses the field and raises the soft keyboard.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.DaldatecAppUtil;

public class AccountPasswordEditText extends RelativeLayout {

	private static final String TAG = "AccountPasswordEditText";
	private ImageButton mDelBtn;
	private EditText mEditText;
	private Context mContext;
	private String lastInputStr = "";

	public AccountPasswordEditText(Context context) {
		this(context, null);
	}

	public AccountPasswordEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AccountPasswordEditText(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		RelativeLayout view = (RelativeLayout) inflate.inflate(
				R.layout.input_password_editview, null);
		mDelBtn = (ImageButton) view.findViewById(R.id.btn_delete);
		// The explicit hide handles an already-empty field. In that case setText("") matches
		// lastInputStr and the watcher does nothing.
		mDelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
				mDelBtn.setVisibility(View.INVISIBLE);

				DaldatecAppUtil.setViewFocus(mEditText);
				DaldatecAppUtil.displaySoftInput(mContext, mEditText);
			}
		});

		mEditText = (EditText) view.findViewById(R.id.login_password);
		mEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence charsequence, int i,
					int j, int k) {
			}

			public void onTextChanged(CharSequence charsequence, int i, int j,
					int k) {
				// A change is detected against lastInputStr, not from the callback arguments.
				// Repeated callbacks with the same content therefore leave the button untouched.
				String inputStr = mEditText.getText().toString();
				if (!inputStr.equals(lastInputStr)) {
					lastInputStr = inputStr;
					mDelBtn.setVisibility(inputStr.length() > 0 ? View.VISIBLE
							: View.INVISIBLE);
				}
			}
		});

		/** 设置焦点变化监听 */
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus updates the button; losing focus keeps whatever state it had.
				if (hasFocus) {
					String inputStr = mEditText.getText().toString();
					mDelBtn.setVisibility(inputStr.length() > 0 ? View.VISIBLE
							: View.INVISIBLE);
				}
			}
		});
		addView(view);
	}

	public void setImeOptions(int options) {
		mEditText.setImeOptions(options);
	}

	public void setHintText(int hintId) {
		mEditText.setHint(hintId);
	}

	public void setTextSize(int unit, float size) {
		mEditText.setTextSize(unit, size);
	}

	public void setTextColor(int color) {
		mEditText.setTextColor(color);
	}

	/**
	 * An empty string yields true, and any char above 127 yields false. For example, "pw1" passes,
	 * while a string containing 'ü' (252) fails.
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
		// Priming the cache before setting the field means the watcher sees no change. The delete
		// button then keeps its old visibility until focus is next gained.
		lastInputStr = value;
		mEditText.setText(value);
	}
	
	/**
	 * Unlike the common field, this does not show the soft keyboard. It returns whatever
	 * requestFocus reports.
	 */
	public boolean setFocus() {
		return mEditText.requestFocus();
	}

	public void setOnEditorAction(TextView.OnEditorActionListener listener) {
		mEditText.setOnEditorActionListener(listener);
	}

	public EditText getTextView() {
		return mEditText;
	}

}
