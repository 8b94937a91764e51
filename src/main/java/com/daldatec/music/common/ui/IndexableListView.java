/*
 * Stacks a full-size ListView, a right-aligned IndexScrollerView and a centred letter bubble. When
 * a section is picked on the scroller, the list jumps to the first position of that section and
 * the bubble shows the letter. A Handler keeps the bubble up while picks keep arriving and hides
 * it 200 ms after the last one. setListIndexer must be called before the scroller is touched,
 * because picks read positions from mIndexer.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daldatec.music.R;

public class IndexableListView extends RelativeLayout {
	private ListView mListView = null;
	private IndexScrollerView mScroller = null;
	private SectionIndexer mIndexer;
	private TextView mViewText;
	private final static int SHOW_CHAR_VIEW = 1;
	private final static int HIDE_CHAR_VIEW = 2;
	/**
	 * Converts a section index into a list position through mIndexer, then posts the label to the
	 * handler so the bubble updates on the main thread.
	 */
	private IndexScrollerView.OnIndexSelectSection mOnIndexSection = new IndexScrollerView.OnIndexSelectSection() {

		@Override
		public void onSelectSection(int postion, String section) {
			mListView.setSelection(mIndexer.getPositionForSection(postion));
			mHandler.obtainMessage(SHOW_CHAR_VIEW, section).sendToTarget();
		}
	};

	/**
	 * Each show cancels the pending hide and queues a new one 200 ms out; during a drag this keeps
	 * the bubble visible until 200 ms after the last pick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_CHAR_VIEW) {
				mHandler.removeMessages(HIDE_CHAR_VIEW);
				String section = (String) msg.obj;
				showCharText(section);
				mHandler.sendEmptyMessageDelayed(HIDE_CHAR_VIEW, 200);
			} else if (msg.what == HIDE_CHAR_VIEW) {
				hideCharText();
			}
		};
	};

	public IndexableListView(Context context) {
		super(context);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ListView getListView() {
		return this.mListView;
	}

	/**
	 * Children are added as list, then scroller, then bubble, so the bubble is drawn on top and
	 * the scroller overlays the list's right edge.
	 */
	private void init() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mListView = new ListView(getContext());
		// The built-in fast scroller and scrollbar are off because the index bar takes their
		// place.
		mListView.setFastScrollEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.addView(mListView, params);

		LayoutParams params1 = new LayoutParams((int) this.getResources()
				.getDimension(R.dimen.list_index_scroller_width),
				LayoutParams.MATCH_PARENT);
		params1.addRule(ALIGN_PARENT_RIGHT);
		mScroller = new IndexScrollerView(getContext());
		mScroller.setOnIndexSection(mOnIndexSection);
		this.addView(mScroller, params1);

		int charviewWH = (int) this.getResources().getDimension(
				R.dimen.index_char_view_height);

		LayoutParams params2 = new LayoutParams(charviewWH, charviewWH);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mViewText = new TextView(getContext());
		mViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
		mViewText.setTextColor(Color.WHITE);
		mViewText.setBackgroundResource(R.drawable.shape_corner_char_view);
		mViewText.setGravity(Gravity.CENTER);
		// Starts hidden and appears only while sections are being picked.
		mViewText.setVisibility(View.GONE);
		this.addView(mViewText, params2);

	}

	public void setIndexerVisibility(int visibilit) {
		mScroller.setVisibility(visibilit);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * Feeds the same indexer to both sides, so the scroller's labels and the list positions they
	 * jump to agree.
	 */
	public void setListIndexer(SectionIndexer index) {
		this.mIndexer = index;
		this.mScroller.setSectionIndexer(index);
	}

	public IndexScrollerView getIndexScroller() {
		return mScroller;
	}

	/**
	 * Only a visible scroller follows the list's position.
	 */
	public void setIndexScrollerPosition(int pos) {
		if (mScroller.getVisibility() == View.VISIBLE) {
			mScroller.setCurrentSection(pos);
		}
	}

	private void showCharText(String text) {
		mViewText.setText(text);
		mViewText.setVisibility(View.VISIBLE);
	}

	private void hideCharText() {
		mViewText.setVisibility(View.GONE);
	}

}
