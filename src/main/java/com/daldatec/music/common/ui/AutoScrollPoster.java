/*
 * A self-scrolling pager of SongTable items in which each page is a CustomViewPagerItemLayout
 * bound to one item. Clicks on a page send the page's song table to the listener set through
 * setOnItemViewClickListener.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.common.ui.autoscroll.AutoScrollableView;
import com.daldatec.music.common.ui.custom.CustomViewPagerItemLayout;
import com.daldatec.music.netcontrol.model.SongTable;

public class AutoScrollPoster extends AutoScrollableView<SongTable> {

    private static final String TAG = AutoScrollPoster.class.getSimpleName();
    private OnItemViewClickListener mOnItemViewClickListener;
	public AutoScrollPoster(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollPoster(Context context) {
		super(context);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		SongTable info = getItem(position);
		CustomViewPagerItemLayout itemLayout = new CustomViewPagerItemLayout(
				getContext());
		// A null item still gets a page, but with no click listener, so tapping it does nothing.
		if (info == null) {
			itemLayout.setCustromData(null);
		} else {
			itemLayout.setCustromData(info);
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is the item layout itself, so the cast holds. The data is
                    // read back from the view instead of being captured from info.
                    CustomViewPagerItemLayout itemLayout = (CustomViewPagerItemLayout) v;
                    // The listener is looked up at click time, so it may be set or replaced after
                    // pages already exist.
                    if (mOnItemViewClickListener != null) {
                        mOnItemViewClickListener.onItemViewClick(v, itemLayout.getSongTable());
                    }
                }
            });
		}
        // The page goes in at child index 0. The layout is also returned as the pager's key object
        // for this position.
        view.addView(itemLayout, 0);
		return itemLayout;
	}

    /**
     * 自定义点击监听
     */
    public interface OnItemViewClickListener {
        void onItemViewClick(View v, Object data);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener itemViewClickListener) {
        mOnItemViewClickListener = itemViewClickListener;
    }
}
