/*
 * Turns a long press into a drag dialog. It records where the finger is, then, if a device is
 * selected and dragging is enabled, shows a TouchToButtonView at that point. The dialog receives
 * the subclass's Channel, a drag bitmap and the minimum button count. The dialog's chosen button
 * index is relayed to the OnButtonIndexReturnListener. Touch up or cancel dismisses the dialog and
 * drives the setBg/resetBg hooks that subclasses override. The context must be a RootActivity.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.LogUtil;

/**
 * 提供 拖动到 按钮上 的事件处理类
 * 
 * 要使用此功能要实现 {@link #getMusicListData()}
 */
public abstract class TouchDragViewGroup extends RelativeLayout {

	public static String TOUCHVIEW = "touchview";

	/** 是否需要显示拖到控制面板的 view */
	private boolean mIsNeedToDrag = true;

	/** 当前触点坐标 */
	private int mTouchX, mTouchY;

	/** 控制面板按钮数量 */
	private int mScaleMinNumber = 2;

	/** 控制面板实例 */
	private TouchToButtonView mTouchDialog = null;

	/** dialog 返回的code */
	protected OnButtonIndexReturnListener mButtonIndexListener;

	public ImageUtil loader;

	public TouchDragViewGroup(Context context) {
		super(context);
		loader = ImageUtil.getInstance(context);
		// Long-click must be enabled so the framework's long-press detection in onTouchEvent
		// reaches performLongClick.
		setLongClickable(true);
	}

	public TouchDragViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		loader = ImageUtil.getInstance(context);
		setLongClickable(true);
	}

	public TouchDragViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loader = ImageUtil.getInstance(context);
		setLongClickable(true);
	}

	/**
	 * 设置是否需要拖动到按钮上
	 * 
	 * @param isEnable
	 */
	public void setDragToButtonEnable(boolean isEnable) {
		mIsNeedToDrag = isEnable;
	}

	/** 设置拖动时的监听 */
	public void setButtonIndexReturnListener(OnButtonIndexReturnListener listener) {
		mButtonIndexListener = listener;
	}

	private OnGetBitmapListener mGetDragBitmapListener;

	public void setGetDragBitmapListner(OnGetBitmapListener listener) {
		mGetDragBitmapListener = listener;
	}

	public interface OnGetBitmapListener {
		/**
		 * 获取拖动时显示的图片
		 */
		public Bitmap getDragBitmap();
	}

	@Override
	public boolean performLongClick() {
		// Casts the context to RootActivity, so the view only works inside that activity.
		DeviceInfo curInfo = ((RootActivity) getContext()).getCurrentDevice();
		if (curInfo == null) {
			Toast.makeText(getContext(),
					getContext().getString(R.string.error_no_slelect_device),
					Toast.LENGTH_SHORT).show();
			// With no device selected, only a toast is shown and no dialog opens, but super still
			// runs the normal long-click listeners.
			return super.performLongClick();
		}

		// Clears the pressed shade before the dialog covers the view.
		resetBg();
		if (mIsNeedToDrag) {
			if (mButtonIndexListener != null) {
				mButtonIndexListener.onDown();
			}
			Log.e("TouchDragView", "TouchDragViewGroup performLongClick");
			mTouchDialog = TouchToButtonView.newInstance(getTouchLocation(),
					this);
			mTouchDialog.setOnDragReturnListener(mListener);
			mTouchDialog.setChannel(getMusicListData());
			mTouchDialog.setScaleMinNumber(mScaleMinNumber);

			// The drag image is chosen in a fixed priority: first the explicit bitmap, then a
			// snapshot of the drag view's drawing cache, then the listener's bitmap.
			boolean isPutBitmap = false;
			if (mDragBitmap != null) {
				mTouchDialog.setTouchBitmap(mDragBitmap);
				isPutBitmap = true;
			}
			if (!isPutBitmap && mDragBitmapView != null) {
				mDragBitmapView.setDrawingCacheEnabled(true);
				Bitmap cacheBitmap = mDragBitmapView.getDrawingCache();
				mTouchDialog.setTouchBitmap(cacheBitmap);
				mDragBitmapView.destroyDrawingCache();
				isPutBitmap = true;
			}

			if (!isPutBitmap && mGetDragBitmapListener != null) {
				Bitmap bitmap = mGetDragBitmapListener.getDragBitmap();
				// A null or recycled bitmap is skipped, and the dialog then gets no drag image at
				// all.
				if (bitmap != null && !bitmap.isRecycled()) {
					mTouchDialog.setTouchBitmap(bitmap);
				}
			}

			mTouchDialog.show(((RootActivity) getContext())
					.getSupportFragmentManager(), "TouchToButtonView");
			LogUtil.e("Show Drag View Dialog................");
		}

		return super.performLongClick();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stores raw screen coordinates of each event passing through this group, before children
		// see it, so getTouchLocation reports where the long press happened.
		mTouchX = (int) ev.getRawX();
		mTouchY = (int) ev.getRawY();
		// Delegates to super, so the recording never changes which view receives the event.
		return super.onInterceptTouchEvent(ev);
	}

	/** 获取触点位置 */
	public int[] getTouchLocation() {
		// Returns a new array each call, so callers cannot alter the stored coordinates.
		return new int[] { mTouchX, mTouchY };
	}

	public void setScaleMinNumber(int number) {
		mScaleMinNumber = number;
	}

	private Bitmap mDragBitmap;

	public void setDragBitmap(Bitmap bitmap) {
		mDragBitmap = bitmap;
	}

	private ImageView mDragBitmapView;

	public void setDragBitmapView(ImageView iv) {
		mDragBitmapView = iv;
	}

	/**
	 * 获取 当前的 channel 信息
	 * 
	 * @return
	 */
	public abstract Channel getMusicListData();

	public interface OnButtonIndexReturnListener {
		/** 按钮的索引返回 */
		public void onButtonIndex(int index);

		/** 按下时的回调 */
		public void onDown();
	}

	/**
	 * Adapts the dialog's callback to the public listener, dropping the index silently when no
	 * listener is set.
	 */
	private TouchToButtonView.OnDragReturnListener mListener = new TouchToButtonView.OnDragReturnListener() {

		@Override
		public void onButtonIndex(int index) {
			if (mButtonIndexListener != null) {
				mButtonIndexListener.onButtonIndex(index);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Masking strips pointer-index bits, so multi-touch actions compare against the plain
		// constants.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setBg();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			resetBg();
			if (mTouchDialog != null) {
				// Lets the parent intercept touches again once the drag ends.
				getParent().requestDisallowInterceptTouchEvent(false);
				if (mTouchDialog.isVisible()) {
					mTouchDialog.dismiss();
				}
				// The reference is cleared whether or not the dialog was visible, so the next long
				// press always builds a fresh dialog.
				mTouchDialog = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_SCROLL:
			break;
		}
		// Super must still run: it performs the long-press detection that leads to
		// performLongClick.
		return super.onTouchEvent(event);
	}

	/**
	 * 设置触摸时 回调
	 */
	public void setBg() {

	}

	/**
	 * 设置触摸抬起后 回调
	 */
	public void resetBg() {

	}

}
