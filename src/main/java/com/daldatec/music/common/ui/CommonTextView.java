/*
 * Wraps an EditText with a start icon, an end icon and a delete button from an inflated layout,
 * and keeps its own enabled flag that decides what is shown. The control starts disabled. While it
 * is enabled, the delete button appears only for non-empty text and the end icon is hidden; while
 * disabled, the end icon shows and the delete button is hidden. If the field loses focus while
 * enabled, the control disables itself, so editing again needs another setEnabled(true). An
 * outside focus listener is called on every focus change, after the control's own handling.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.DaldatecAppUtil;

/**
 * 通用输入框的控件
 */
public class CommonTextView extends RelativeLayout {
    private ImageView mEndIconView;
    private ImageView mIconView;
    private EditText mEditText;
    private ImageView mDelBtn;
    private static final String TAG = CommonTextView.class.getSimpleName();
    private boolean mIsEnable = false;
    /**
     * The last text seen while enabled, so the delete button's visibility is only recomputed when
     * the text really differs.
     */
    private String mLastInputStr = "";// 记录上次输入的字符串
    private Context mContext;
    
    public CommonTextView(Context context) {
        this(context, null);
    }
    
    public CommonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CommonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.input_common_textview, null);
        mEndIconView = (ImageView) view.findViewById(R.id.end_icon);
        mEditText = (EditText) view.findViewById(R.id.intput_textview);
        mIconView = (ImageView) view.findViewById(R.id.start_icon);
        mDelBtn = (ImageView) view.findViewById(R.id.btn_delete);
        // The delete button clears the text, hides itself, then moves focus to the field and
        // raises the soft keyboard so typing can go on at once.
        mDelBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mDelBtn.setVisibility(View.INVISIBLE);
                DaldatecAppUtil.setViewFocus(mEditText);
                DaldatecAppUtil.displaySoftInput(mContext, mEditText);
                
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Text changes are ignored while disabled; showEnable recomputes the button when
                // the control is enabled again. For example, going from "a" to "" hides the
                // button, and going from "" to "a" shows it.
                if (mIsEnable) {
                    String inputStr = mEditText.getText().toString();
                    if (!inputStr.equals(mLastInputStr)) {
                        mLastInputStr = inputStr;
                        mDelBtn.setVisibility((inputStr.length() > 0 ? View.VISIBLE
                                : View.INVISIBLE));
                    }
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mIsEnable) {
                    String inputStr=null;;
                    // Gaining focus only refreshes the delete button. Losing focus while enabled
                    // disables the field and the button, because hasFocus is false in that branch.
                    if (hasFocus) {
                        inputStr= mEditText.getText().toString();
                        mDelBtn.setVisibility((inputStr.length() > 0 ? View.VISIBLE
                                : View.INVISIBLE));
                    } else {
                        mIsEnable = hasFocus;
                        mEditText.setEnabled(hasFocus);
                        mDelBtn.setEnabled(hasFocus);
                        showDisable();
                    }
                }
                // Runs for every focus change, enabled or not, and only after the control's own
                // handling above.
                if (mEditTextViewFocusListener != null) {
                    mEditTextViewFocusListener.onFocusChange(v, hasFocus);
                }
            }
        });
        addView(view);
        // Called last, because the overridden setEnabled uses the views found above. The control
        // therefore starts disabled, with the end icon showing.
        setEnabled(false);
    }
    
    private void showDisable() {
        mDelBtn.setVisibility(View.INVISIBLE);
        mEndIconView.setVisibility(View.VISIBLE);
    }
    
    /**
     * The button shows only when there is text: a length of 0 hides it and any other length shows
     * it. The end icon is hidden while editing is enabled.
     */
    private void showEnable() {
        int lenght = mEditText.getText().toString().length();
        if (lenght == 0) {
            mDelBtn.setVisibility(View.INVISIBLE);
        } else {
            mDelBtn.setVisibility(View.VISIBLE);
        }
        mEndIconView.setVisibility(View.INVISIBLE);
    }
    
    public void setIcon(int res) {
        mIconView.setImageDrawable(getResources().getDrawable(res));
    }
    
    public void setEndIcon(int res) {
        mEndIconView.setImageDrawable(getResources().getDrawable(res));
    }
    
    public void setTextSize(int unit, float size) {
        mEditText.setTextSize(unit, size);
    }
    
    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }
    
    public void setImeOptions(int action) {
        mEditText.setImeOptions(action);
    }
    
    public void setHintText(int resId) {
        mEditText.setHint(resId);
    }
    
    public CharSequence getText() {
        return mEditText.getText();
    }
    
    /**
     * Returns the EditText's token, so callers that hide the keyboard using this view's token act
     * on the edit field.
     */
    @Override
    public IBinder getWindowToken() {
        return mEditText.getWindowToken();
    }
    
    public void setText(String value) {
        mEditText.setText(value);
    }
    
    @Override
    public void setEnabled(boolean isEnable) {
        mIsEnable = isEnable;
        mEditText.setEnabled(isEnable);
        mDelBtn.setEnabled(isEnable);
        if (isEnable) {
            showEnable();
        } else {
            showDisable();
            // Focus is cleared on the EditText directly rather than through the overridden
            // clearFocus, so disabling does not hide the soft keyboard.
            mEditText.clearFocus();
        }
    }
    
    public void setFocus() {
        DaldatecAppUtil.setViewFocus(mEditText);
        DaldatecAppUtil.displaySoftInput(mContext, mEditText);
    }
    
    @Override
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
    
    private OnFocusChangeListener mEditTextViewFocusListener = null;
    
    public void setOnTextViewFocusChangeListener(OnFocusChangeListener listener) {
        mEditTextViewFocusListener = listener;
    }
    
    /**
     * Reports the control's own flag, which can differ from the View's isEnabled().
     */
    public boolean isTextViewEnabled() {
        return mIsEnable;
    }
}
