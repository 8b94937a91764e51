/*
 * A drag-aware page item that shows one SongTable's image as a center-cropped background filling
 * the whole view. setCustromData stores the table and has the ImageUtil loader fetch its focus
 * image, falling back to the list image. getMusicListData converts the stored table to a Channel
 * through CustomClassChange.
 */
package com.daldatec.music.common.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldatec.music.common.ui.TouchDragViewGroup;
import com.daldatec.music.common.utils.cache.ImageUtil;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.SongTable;

public class CustomViewPagerItemLayout extends TouchDragViewGroup {
	
	private ImageView mBackgroud = null;
	private ImageUtil mLoader;
	private SongTable mSongTable;
	
	public CustomViewPagerItemLayout(Context context) {
		// Both shorter constructors chain to the three-argument one, so the view is built in one
		// place.
		this(context,null);
	}


	public CustomViewPagerItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomViewPagerItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	
		initLayout();
		initView();
	}

	private void initLayout() {
		
		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		mBackgroud = new ImageView(getContext());
		mBackgroud.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		addView(mBackgroud,behindParams);
		
	}

	private void initView() {
		
		mLoader =   ImageUtil.getInstance(this.getContext());
	}
	
	public void setCustromData(SongTable songTable) {

		String url = "";
		// A null table clears the stored table, and the loader is still called with the default
		// url.
		if(null == songTable){
			mSongTable = null;
		}else{
			mSongTable = songTable;
			String path = songTable.getFocusImage();
			// A list image is needed when there is no focus image, because startsWith is called on
			// path next.
			if (path == null)
				path = songTable.getListImage();
			
			if (path.startsWith("http://") || path.startsWith("https://")) {
				url = path;
			} else {
				url = "http://" + path;
			}
		}
		mLoader.loadImage(mBackgroud, url);
	}


	@Override
	public Channel getMusicListData() {
		// Converts the most recently stored table, which is null after setCustromData(null).
		return CustomClassChange.getMusicListData(mSongTable);
	}


	public SongTable getSongTable() {
		return mSongTable;
	}

}
