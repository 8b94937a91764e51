/*
 * Shows a square tile with a name and an image. The image is either loaded from a URL through
 * ImageUtil's middle-size loader or decoded from a raw resource. All three constructors run
 * initLayout, which inflates the tile layout and looks up both views. A null name or a null URL
 * leaves the current text or image as it is.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.cache.ImageUtil;

import java.io.IOException;
import java.io.InputStream;

public class CustomSquareLayout extends RelativeLayout {

	/** 整体 内容 */
	private View mContent = null;

	/** 专辑图 */
	private ImageView mImgv_audio_news = null;

	/** 风格 */
	private TextView mTv_name = null;

	public CustomSquareLayout(Context context) {
		super(context);
		initLayout(context);
	}

	public CustomSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public CustomSquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	private void initLayout(Context context) {
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mContent = LayoutInflater.from(context).inflate(
				R.layout.square_audio_item_layout, null);

		addView(mContent, behindParams);

		initView();
	}

	private void initView() {
		// 得到控件
		mImgv_audio_news = (ImageView) mContent
				.findViewById(R.id.imgv_audio_news);
		mTv_name = (TextView) mContent.findViewById(R.id.tv_name);
	}

	public void setCustromData(String showName, String url) {

		if (showName != null) {
			mTv_name.setText(showName);
		}
		if (url != null) {
			String temp;

			if (url.startsWith("http://") || url.startsWith("https://")) {
				temp = url;
			} else {
				temp = "http://" + url;
			}
			ImageUtil.getInstance(getContext()).loadMiddleImage(
					mImgv_audio_news, temp);
		}

	}

	/**
	 * res must be a resource that openRawResource can open. It is decoded at once on the calling
	 * thread.
	 */
	public void setDefaultData(String title, int res) {
		if (title != null) {
			mTv_name.setText(title);
		}
		mImgv_audio_news.setImageBitmap(decodeFile(res));
	}

	/**
	 * Opens the resource stream, decodes it and closes it. If closing fails, the error is printed
	 * and the bitmap is still returned. decodeStream gives null for data it cannot decode.
	 */
	private Bitmap decodeFile(int id) {
		InputStream inputStream = this.getResources().openRawResource(id);
		Bitmap bt = BitmapFactory.decodeStream(inputStream);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bt;
	}


	/**
	 * Measures exactly as RelativeLayout does, with nothing changed.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
