/*
 * Renders the drawable into a bitmap the size of the view, scaled to cover it and centred, and
 * uses that bitmap as a shader to fill a circle. The bitmap is rebuilt only when the drawable
 * object or the view size changes. The border is a stroked circle drawn over the image's edge.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image cropped to the largest centred circle, inside an optional
 * border ring (setBorderWidth in pixels, setBorderColor).
 */
public class CircleImageViewB extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth = 0;
	private Drawable mShownDrawable;
	private int mShownWidth;
	private int mShownHeight;

	public CircleImageViewB(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		mBorderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		if (drawable != mShownDrawable || width != mShownWidth || height != mShownHeight) {
			mShownDrawable = drawable;
			mShownWidth = width;
			mShownHeight = height;
			mBitmapPaint.setShader(new BitmapShader(drawCentreCrop(drawable, width, height),
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		// The shader bitmap has the view's size and sits at the origin, so bitmap and view
		// coordinates match. For a 100x80 view with a 4 px border, radius 40 gives an image radius
		// of 36.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so radius 38 with width 4 covers 36 to 40. It meets
			// the image and ends at the view's edge.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * The drawable scaled to cover width x height, centred, as a bitmap of that size.
	 */
	private static Bitmap drawCentreCrop(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size, such as a plain colour, is stretched to fill.
		if (dw <= 0 || dh <= 0) {
			drawable.setBounds(0, 0, width, height);
		} else {
			// The larger ratio makes the drawable cover both sides. A 200x100 drawable in a
			// 100x100 view gets scale 1, size 200x100 and left -50, so 50 px are cut from each
			// side.
			float scale = Math.max((float) width / dw, (float) height / dh);
			int sw = Math.round(dw * scale);
			int sh = Math.round(dh * scale);
			int left = (width - sw) / 2;
			int top = (height - sh) / 2;
			drawable.setBounds(left, top, left + sw, top + sh);
		}
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
