package com.daldatec.music.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldatec.music.R;

/**
 * Waiting dialog whose message can be set before or after showing. It is not cancelable unless
 * setCancelable(true) is called before onCreate.
 */
public class WaitingDialog extends Dialog {
    private TextView mWaitingMessage = null;
    private String mWaitStr = null;
    private boolean mIsCancelable = false;
    
    public WaitingDialog(Context context, int theme) {
        super(context, theme);
    }

    public WaitingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
   
    public WaitingDialog(Context context) {
        // Uses the itemdialog theme by default, the same one newInstance gets.
        this(context,R.style.itemdialog);
    }
    
    public static WaitingDialog newInstance(Context context) {
        return new WaitingDialog(context);
    }
    
    
    /**
     * Stores the text and, once the view exists, shows it at once (also while hidden by hide(),
     * where show() does not run onStart again).
     */
    public void setWaitingText(String msg) {
        mWaitStr = msg;
        if (mWaitingMessage != null) {
            mWaitingMessage.setText(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = getLayoutInflater().inflate(R.layout.waiting_layout, null);
        this.setContentView(v);
        initView(v);  
        // Calls super directly because the overridden setCancelable only records the flag.
        super.setCanceledOnTouchOutside(mIsCancelable);
        super.setCancelable(mIsCancelable);
    }
    
	// Only records the flag; it is applied in onCreate
	@Override
	public void setCancelable(boolean flag) {
		mIsCancelable = flag;
	}

    @Override
    protected void onStart() {
        // Applies the stored text on every start (show() after hide() does not start again, so
        // setWaitingText sets the view itself). A null mWaitStr leaves the message empty.
        mWaitingMessage.setText(mWaitStr);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    private void initView(View root) {
    	mWaitingMessage = (TextView)root.findViewById(R.id.waitingtext);
    	if (mWaitStr != null || !"".equals(mWaitingMessage)) {
    		mWaitingMessage.setText(mWaitStr);
    	}
    }
    
    private void setDialogSize() {
		Window mWindow = getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.MATCH_PARENT;
		mWindow.setAttributes(wl);
	}
    
}
