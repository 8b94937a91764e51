/*
 * A dialog asking the user to turn on Wi-Fi, with a message, one button and an optional title
 * icon. The text and icon setters only store values, and initView applies them from onCreate, so
 * they take effect only when called before the dialog is first created. Null or empty texts fall
 * back to string resources. Neither the back key nor a touch outside closes the dialog. The button
 * either hands the dialog to the listener, or enables Wi-Fi if it is off and then dismisses. Width
 * is three quarters of the display.
 */
package com.daldatec.music.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldatec.music.R;

/**
 * 开启wifi
 */
public class WiFiConfigureDialog extends Dialog {
	private Button mOpenWifiBtn = null;
	private String mButtonStr = null;
	private String mMessageStr = null;
	private TextView mMessageText = null;
	private boolean mIsShowIcon = true;
	private ImageView mTitleIcon = null;
	private OnButtonClickListener mClickListener = null;

	public WiFiConfigureDialog(Context context, int theme) {
		super(context, theme);
	}

	public WiFiConfigureDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static WiFiConfigureDialog newInstance(Context context) {
		return new WiFiConfigureDialog(context);
	}

	public WiFiConfigureDialog(Context context) {
		this(context, R.style.itemdialog);
	}

	/**
	 * Stored only; a call after onCreate does not change the shown button.
	 */
	public void setButtonText(String str) {
		mButtonStr = str;
	}

	public void setMessageText(String str) {
		mMessageStr = str;
	}

	public void isShowDefaultIcon(boolean show) {
		mIsShowIcon = show;
	}

	/**
	 * The empty body stops the back key from cancelling the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(R.layout.open_wifi_dialog, null);
		this.setContentView(v);
		initView(v);
		// Together with the empty onBackPressed, this leaves the button, or a call to dismiss, as
		// the only ways to close the dialog.
		setCanceledOnTouchOutside(false);
		setDialogSize();
	}

	/**
	 * 设置按钮点击监听，如果不设置此属性，点击后默认自动开启手机wifi并关闭对话框
	 * @param listener
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mClickListener = listener;
	}

	private void setDialogSize() {
		Window mWindow = getWindow();
		WindowManager.LayoutParams wl = mWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel display gives 1080 * 3 / 4 = 810 pixels.
		wl.width = dm.widthPixels * 3 / 4;
		mWindow.setAttributes(wl);
	}

	public void initView(View v) {
		mMessageText = (TextView) v.findViewById(R.id.contenttext);
		// Both null and "" fall back to the default message resource.
		if (mMessageStr == null || "".equals(mMessageStr)) {
			mMessageStr = getContext().getString(R.string.openwifitext);
		}
		mMessageText.setText(mMessageStr);

		mOpenWifiBtn = (Button) v.findViewById(R.id.openwifi);
		if (mButtonStr == null || "".equals(mButtonStr)) {
			mButtonStr = getContext().getString(R.string.openphonewifi);
		}
		mTitleIcon = (ImageView) v.findViewById(R.id.titleimage);
		if (mIsShowIcon) {
			mTitleIcon.setVisibility(View.VISIBLE);
		} else {
			mTitleIcon.setVisibility(View.GONE);
		}
		mOpenWifiBtn.setText(mButtonStr);
		mOpenWifiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is set, the dialog is not dismissed here; the listener receives
				// this dialog to close it.
				if (mClickListener != null) {
					mClickListener.onButtonClick(WiFiConfigureDialog.this);
				} else {
					WifiManager wifiMananger = (WifiManager) getContext()
							.getSystemService(Context.WIFI_SERVICE);
					// setWifiEnabled is called only when Wi-Fi is currently off; the dialog is
					// dismissed either way.
					if (!wifiMananger.isWifiEnabled()) {
						wifiMananger.setWifiEnabled(true);
					}
					dismiss();
				}
			}

		});
	}

	public interface OnButtonClickListener {
		public void onButtonClick(Dialog dialog);
	}
}
