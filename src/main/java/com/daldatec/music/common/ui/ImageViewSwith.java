/*
 * Shows one image at a time and swaps it for a new one, either in place or with a 3000 ms
 * cross-fade. A new image arrives by loader id through ImageUtil.loadPlayerImage, or directly as a
 * Bitmap. For an animated swap, a fresh ImageView is stacked on top and faded in while the current
 * one fades out. A delayed ClearBitmapFromView then removes the old view and makes the new one
 * current. mCurrentImageView and mCurrentBitmap are the state shared by both load paths, the
 * delayed cleanup and the loader listener.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.cache.ImageUtil;

public class ImageViewSwith extends RelativeLayout {
	/**
	 * The settled view on screen; ClearBitmapFromView replaces it with the new view once each
	 * animated swap ends.
	 */
	private ImageView mCurrentImageView;
	/**
	 * Used for the fade-out, the fade-in and the cleanup delay, so removal of the old view
	 * coincides with the end of the cross-fade.
	 */
	private final static int DurationMillis = 3000;
	private ImageUtil mImageLoader = null;
	/**
	 * For animated loads, true gives WRAP_CONTENT square CENTER_CROP views and keeps the old
	 * bitmap; false gives full-size FIT_XY views and recycles the old bitmap on cleanup.
	 */
	private boolean mIsSquare = false;
	/**
	 * Null until the Bitmap overload runs or the loader listener reports a completed load.
	 */
	private Bitmap mCurrentBitmap = null;

	private OnLoadBitmapComplete mLoadBitmapListener = null;

	public ImageViewSwith(Context context) {
		super(context);
		this.init();
	}

	public ImageViewSwith(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public ImageViewSwith(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs ,defStyle);
		this.init();
	}

	public void setOnLoadBitmapListener(OnLoadBitmapComplete listener) {
		this.mLoadBitmapListener = listener;
	}
	
	public void setIsSquareImage(boolean isSquare) {
		this.mIsSquare =isSquare;
	}

	/**
	 * Creates the first image view up front, so a non-animated load has a target and the first
	 * animated swap has a view to fade out.
	 */
	private void init() {
		
		this.mImageLoader = ImageUtil.getInstance(getContext());
		mCurrentImageView = new SquareImageView(getContext());
		mCurrentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.addView(mCurrentImageView);
	}
	
	public Bitmap getCurrentImageBitmap() {
		return this.mCurrentBitmap;
	}
	/**
	 * With isAnimate false the image is loaded straight into the current view; otherwise a new
	 * view is added now, but the cross-fade waits until the listener reports the load complete.
	 */
	public void loadNewImage(String id, boolean isAnimate) {
		ImageView imageView;
		if (isAnimate) {
			LayoutParams params = null;
			if(this.mIsSquare) {
				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				imageView = new SquareImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
			} else {
				params = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// Added as the last child, so the RelativeLayout draws it above the current view.
			this.addView(imageView, params);
		} else {
			imageView = mCurrentImageView;
		}
		this.mImageLoader.loadPlayerImage(imageView, id,
				new CustomerImageLoaderListener(isAnimate));
	}
	
	/**
	 * Same view choice as the id overload, but the fade and the cleanup start at once because the
	 * bitmap is already in hand.
	 */
	public void loadNewImage(Bitmap bitmap, boolean isAnimate) {
		ImageView imageView;
		if (isAnimate) {
			LayoutParams params = null;
			if(this.mIsSquare) {
				params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				imageView = new SquareImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
			} else {
				params = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
			this.addView(imageView, params);
			
			DaldatecAppUtil.animateHide(mCurrentImageView, DurationMillis);
			DaldatecAppUtil.animateShow(imageView, DurationMillis);
			
			// Square swaps keep the old bitmap alive; full-size swaps recycle it when the old view
			// is dropped.
			if (this.mIsSquare) {
				this.postDelayed(new ClearBitmapFromView(imageView), DurationMillis); 
			} else {
				this.postDelayed(new ClearBitmapFromView(imageView, true), DurationMillis); 
			}
			
			
		} else {
			imageView = mCurrentImageView;
		}
		// On the non-animated path this replaces the bitmap inside the current view without any
		// fade.
		imageView.setImageBitmap(bitmap);
		this.mCurrentBitmap = bitmap;	}

	/**
	 * Runs when a fade ends: it stops the old view's animation, optionally recycles its bitmap,
	 * removes it and promotes the new view. The bitmap is read from the drawable before
	 * removeView.
	 */
	class ClearBitmapFromView implements Runnable {
		private ImageView mImageView;
		private boolean mIsRecycle = false;
		public ClearBitmapFromView(ImageView imageview) {
			this.mImageView = imageview;
		}
		
		public ClearBitmapFromView(ImageView imageview, boolean isrecycle) {
			this.mImageView = imageview;
			this.mIsRecycle = isrecycle;
		}
		@Override
		public void run() {
			if (mCurrentImageView != null) {
				mCurrentImageView.clearAnimation();
				if (mIsRecycle) {
					// The cast relies on the old view holding a BitmapDrawable, which is what
					// setImageBitmap installs.
					BitmapDrawable oldDrawable = (BitmapDrawable) mCurrentImageView
							.getDrawable();
					if (oldDrawable != null) {
						Bitmap bitmap = oldDrawable.getBitmap();
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
				}
				
				removeView(mCurrentImageView);
			}

			// Runs even when there is no old view, so the new view still becomes current.
			mCurrentImageView = mImageView;
		}

	}

	/**
	 * Lets the base display listener run first; for animated loads it then starts the cross-fade
	 * on the view the image landed in and schedules cleanup.
	 */
	public class CustomerImageLoaderListener extends
			ImageUtil.AnimateFirstDisplayListener {
		private boolean isAnimate;

		public CustomerImageLoaderListener(boolean isAnimate) {
			this.isAnimate = isAnimate;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);

			if (isAnimate) {
				DaldatecAppUtil.animateHide(mCurrentImageView, DurationMillis);
				DaldatecAppUtil.animateShow(view, DurationMillis);
				if (ImageViewSwith.this.mIsSquare) {
					ImageViewSwith.this.postDelayed(new ClearBitmapFromView((ImageView) view, false), DurationMillis); 
				} else {
					ImageViewSwith.this.postDelayed(new ClearBitmapFromView((ImageView) view, true), DurationMillis); 
				}
				
				
			}
			// Fires for animated and plain loads alike, before mCurrentBitmap is updated, so
			// getCurrentImageBitmap inside the callback still returns the previous bitmap.
			if (mLoadBitmapListener != null) {
				mLoadBitmapListener.onLoadComplete(imageUri, view, loadedImage);
			}
			mCurrentBitmap = loadedImage;
		}

	}

	public interface OnLoadBitmapComplete {
		public void onLoadComplete(String imageUri, View view,
				Bitmap loadedImage);
	}
}
