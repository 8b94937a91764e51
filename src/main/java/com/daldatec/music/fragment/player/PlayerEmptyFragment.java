/*
 * Fills the player's empty state with a SimpleTouchDragView and feeds it through two callback
 * objects. One asks the listener set by setMusicListListener for a Channel, and the other takes
 * the current bitmap from the ImageViewSwith passed to setDragView. Both return null while nothing
 * is set. Both read their fields at call time, so setting either after initView still takes
 * effect.
 */
package com.daldatec.music.fragment.player;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.ImageViewSwith;
import com.daldatec.music.common.ui.SimpleTouchDragView;
import com.daldatec.music.common.ui.TouchDragViewGroup;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.netcontrol.model.Channel;

public class PlayerEmptyFragment extends DaldatecFragment {

	private static String LOGTAG = PlayerEmptyFragment.class.getSimpleName();
	private SimpleTouchDragView mEmptyView;
	public OnGetMusicList mGetMusicListListener = null;
	private ImageViewSwith mDragView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.player_empty_layout, null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	public void setDragView(ImageViewSwith view) {
		mDragView = view;
		// Before resume only the field is stored; initView also calls setTouchViewParamLayout once
		// the view exists.
		if (isResumed()) {
			setTouchViewParamLayout();
		}
	}

	public void setMusicListListener(OnGetMusicList listener) {
		mGetMusicListListener = listener;
	}

	public void initView() {
		mEmptyView = (SimpleTouchDragView) getView().findViewById(
				R.id.emptyview);
		// mListener and mGetListener are field initialisers, so they already exist when
		// onActivityCreated hands them to the view.
		mEmptyView.setMusicList(mListener);
		mEmptyView.setGetDragBitmapListner(mGetListener);
		mEmptyView.setDragToButtonEnable(false);
		setTouchViewParamLayout();
	}

	private void setTouchViewParamLayout() {
	}

	private SimpleTouchDragView.OnGetMusicList mListener = new SimpleTouchDragView.OnGetMusicList() {

		@Override
		public Channel getMusicList() {
			return mGetMusicListListener != null ? mGetMusicListListener
					.getMusicList() : null;
		}

	};
	private TouchDragViewGroup.OnGetBitmapListener mGetListener = new TouchDragViewGroup.OnGetBitmapListener() {

		@Override
		public Bitmap getDragBitmap() {
			return mDragView != null ? mDragView.getCurrentImageBitmap() : null;
		}
	};

	/**
	 * Supplies the Channel that the drag view requests through mListener.
	 */
	public interface OnGetMusicList {
		public Channel getMusicList();
	}
}
