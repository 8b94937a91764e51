/*
 * Shows a captcha image fetched in two steps. startReflush asks UserDataManager for a VerifyCode;
 * if that code carries an image URL, an ImageLoadTask downloads and decodes the picture. The view
 * has three overlapping children (image, error/refresh text, spinner), and showCodeImage,
 * showErrorText and showLoading each leave exactly one visible. Tapping the image or the text
 * starts a new fetch. getVerifyCode and getCodeid expose the current code, returning null while
 * loading or after any failure.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.netcontrol.helper.HttpHelper;
import com.daldatec.music.netcontrol.model.VerifyCode;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.music.netcontrol.net.UserDataManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.TaskDelegate;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 验证码显示视图
 * 
 */
public class VerifyCodeView extends RelativeLayout {

	private ImageView mVerifyCodeImage;
	private TextView mResultText;
	private ProgressBar mProgressBarView = null;
	/**
	 * True from startReflush until the code callback arrives. It covers only the code request, not
	 * the image download.
	 */
	private boolean mIsReflush = false;

	/**
	 * Holds the code whose image is shown. It is null while a request is running or after an
	 * error.
	 */
	private VerifyCode mVerCode;
	private NetWorkAsyncTask<UserDataManager.VerifyCodeListener, VerifyCode> mGetCodeTask = null;

	private ImageLoadTask mLoadTask = null;

	public VerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public VerifyCodeView(Context context) {
		this(context, null);
	}

	public void setImageBackgroundColor(final int colorid) {
		setBackgroundColor(getResources().getColor(colorid));
	}

	/**
	 * 初始化布局
	 * 
	 * @param context
	 */
	private void initLayout(Context context) {
		mVerifyCodeImage = new ImageView(context);
		// 设置各种 ScaleType
		mVerifyCodeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 设置点击 监听
		mVerifyCodeImage.setOnClickListener(mOnClickListener);

		RelativeLayout.LayoutParams paramsVerCodeImage = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The order of addView calls sets the stacking: the image is at the bottom and the spinner
		// on top.
		addView(mVerifyCodeImage, paramsVerCodeImage);

		RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.addRule(CENTER_IN_PARENT);
		mResultText = new TextView(getContext());
		mResultText.setSingleLine(true);
		mResultText.setGravity(Gravity.CENTER);
		mResultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.text_size_extra_micro));
		mResultText.setTextColor(getResources().getColor(
				R.color.text_gray_two_color));
		mResultText.setText(context.getString(R.string.account_str_refresh));
		mResultText.setFocusable(false);
		mResultText.setOnClickListener(mOnClickListener);
		addView(mResultText, paramsText);

		int barheight = (int) getResources().getDimension(
				R.dimen.progressbar_size);
		RelativeLayout.LayoutParams paramsProgress = new RelativeLayout.LayoutParams(
				barheight, barheight);
		paramsProgress.addRule(CENTER_IN_PARENT);
		mProgressBarView = new ProgressBar(getContext());
		mProgressBarView.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progresscircle));
		addView(mProgressBarView, paramsProgress);

	}

	/** 刷新点击事件 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startReflush();

		}
	};

	/** 开始刷新 */
	public void startReflush() {
		// Taps made while a code request is in flight are ignored.
		if (mIsReflush) {
			return;
		}
		mIsReflush = true;
		showLoading();
		// Only a task still RUNNING is cancelled; otherwise the old reference is just replaced.
		if (mGetCodeTask != null && mGetCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
			mGetCodeTask.cancel();
		}
		// Cleared first so the getters return null during the load instead of a stale code.
		mVerCode = null;
		mGetCodeTask = DataManagerEngine.getInstance(getContext())
				.getUserDataManager().getVerifyCodeAsync(mCodeListener);
	}

	/** 显示图片 */
	private void showCodeImage() {
		mProgressBarView.setVisibility(View.INVISIBLE);
		mResultText.setVisibility(View.INVISIBLE);
		mVerifyCodeImage.setVisibility(View.VISIBLE);
	}

	/** 显示error信息 */
	private void showErrorText() {
		mProgressBarView.setVisibility(View.INVISIBLE);
		mResultText.setVisibility(View.VISIBLE);
		mVerifyCodeImage.setVisibility(View.INVISIBLE);
	}

	/** 显示loading */
	private void showLoading() {
		mProgressBarView.setVisibility(View.VISIBLE);
		mResultText.setVisibility(View.INVISIBLE);
		mVerifyCodeImage.setVisibility(View.INVISIBLE);
	}

	/** 获取图片成功后的回调 */
	private void onGetBitmapSuccess(final Bitmap bitmap) {
		mVerifyCodeImage.setImageBitmap(bitmap);
		showCodeImage();
	}

	/**
	 * 获取验证码返回
	 * 
	 * @param code
	 */
	private void onResult(VerifyCode code) {
		mVerCode = code;
		// A successful code with an empty image URL is treated as a failure, showing the refresh
		// text.
		if (TextUtil.isEmpty(mVerCode.mCodeUrl)) {
			showErrorText();
		} else {
			// 刷新 验证码的图片
			reflushVerifyCodeImamge();
		}

	}

	/** 获取验证码事件 */
	private UserDataManager.VerifyCodeListener mCodeListener = new UserDataManager.VerifyCodeListener() {

		@Override
		public void onGetVerifyCode(VerifyCode code) {
			// The flag is cleared before the visibility check, so a hidden view can still be
			// refreshed later. A hidden view discards the result and mVerCode stays null.
			mIsReflush = false;
			if (!VerifyCodeView.this.isShown()) {
				return;
			}
			// Error code 0 means success; any other value shows the error text.
			if (code.getErrorCode() == 0) {
				VerifyCodeView.this.onResult(code);
			} else {
				VerifyCodeView.this.onError(code.getErrorDescription());
			}
		}
	};

	private class ImageLoadTask extends AsyncTask<Object, Integer, Bitmap> {
		private String mLoadingUrl;

		public ImageLoadTask(final String loadingUrl) {
			mLoadingUrl = loadingUrl;
		}

		@Override
		protected Bitmap doInBackground(final Object... params) {
			HttpClient client = HttpHelper.createHttpClient(10, true);
			HttpGet httpGet = new HttpGet(mLoadingUrl);
			try {
				HttpResponse response = client.execute(httpGet);
				int httpCode = response.getStatusLine().getStatusCode();
				// Only HTTP 200 is decoded; every other status falls through and returns null.
				switch (httpCode) {
				case HttpStatus.SC_OK:
					HttpEntity entity = response.getEntity();
					InputStream input = entity.getContent();
					try {
						// decodeStream yields null for data it cannot decode, which onPostExecute
						// reports as an error.
						return BitmapFactory.decodeStream(input);
					} finally {
						// The stream closes even if decoding throws.
						input.close();
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each task builds its own client, so its connection manager is shut down on every
				// path, including the success return.
				client.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			// Both network failures and undecodable images arrive here as null and lead to
			// onError.
			if (result == null) {
				onError("");
			} else {
				onGetBitmapSuccess(result);
			}
		}

	}

	/** 出错后的回调 */
	private void onError(final String msg) {
		showErrorText();
		// Drops the code so one whose image failed to load cannot be read by the getters.
		mVerCode = null;
	}

	/** 获取当前验证码 */
	public String getVerifyCode() {
		return mVerCode != null ? mVerCode.mCode : null;
	}

	/** 获取codeid */
	public String getCodeid() {
		return mVerCode != null ? mVerCode.mCodeId : null;
	}

	/** 此方法需在主线程调用 */
	private void reflushVerifyCodeImamge() {
		if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancel(true) interrupts the download still running for an earlier URL, so only the
			// newest code's image is loaded.
			mLoadTask.cancel(true);
		}
		mLoadTask = new ImageLoadTask(mVerCode.mCodeUrl);
		TaskDelegate.execute(mLoadTask);
	}

}
