/*
 * Draws a vertical column of section labels, "#" and A to Z unless a SectionIndexer supplies
 * others, and turns touches into section picks. A touch Y is mapped to a section index, reported
 * through OnIndexSelectSection and highlighted. While a finger is down, setCurrentSection from
 * outside is ignored, so list scrolling can't move the highlight away from the finger. The drawing
 * and hit-testing both rely on mIndexbarRect, which onSizeChanged sets.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;

import com.daldatec.music.R;

public class IndexScrollerView extends View {
	private int mIndexbarWidth;// 右边导航的宽度， 跟像素密度比例
	private int mIndexbarHeight;
	private RectF mIndexbarRect;// 绘制的矩形大小
	private Paint mIndexbarPaint;
	private Paint mIndexPaint;
	private float mDensity;
	private float mScaledDensity;
	private float mIndexbarMargin;// 导航的上下边距， 跟像素密度比例
	/**
	 * Set on down and cleared on up or cancel; it gates setCurrentSection and the delayed
	 * background reset.
	 */
	private boolean mIsTouch = false;
	/**
	 * A value of -1 leaves every label in the normal paint; sectionUpdate redraws only when this
	 * value changes.
	 */
	private int mCurrentSection = -1;
	private String[] mSections = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private OnIndexSelectSection mSectionListener;

	public IndexScrollerView(Context context) {
		super(context);
		init();
	}

	public IndexScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mDensity = this.getResources().getDisplayMetrics().density;
		mScaledDensity = getResources().getDisplayMetrics().scaledDensity;
		// 25 dp converted to pixels; onSizeChanged later replaces it with the real width.
		mIndexbarWidth = (int) (25 * mDensity);
		// This evaluates to 0, so the sections span the full height; the margin terms below take
		// effect only for a nonzero value.
		mIndexbarMargin = 0 * mDensity;
		initPaint();
	}

	public void setOnIndexSection(OnIndexSelectSection indexsection) {
		this.mSectionListener = indexsection;
	}

	private void initPaint() {
		mIndexbarPaint = new Paint();
		// Highlight paint for the current section, while mIndexPaint is used for the rest. Both
		// are 12 sp, so a highlight changes only the colour.
		mIndexbarPaint.setColor(getResources().getColor(R.color.lightblue));
		mIndexbarPaint.setAlpha(255);
		mIndexbarPaint.setAntiAlias(true);

		mIndexbarPaint.setTextSize(12 * mScaledDensity);

		mIndexPaint = new Paint();
		mIndexPaint.setColor(getResources().getColor(R.color.text_gray_two_color));
		mIndexPaint.setAlpha(255);
		mIndexPaint.setAntiAlias(true);

		mIndexPaint.setTextSize(12 * mScaledDensity);

	}

	@Override
	public void onDraw(Canvas canvas) {
		if (mSections == null || mSections.length <= 0) {
			return;
		}

		// Each label gets an equal slot, with its text centred vertically: at 540 px and 27
		// sections a slot is 20 px, and label i's baseline is top + i*20 + paddingTop - ascent.
		float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin)
				/ mSections.length;
		float paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint
				.ascent())) / 2;
		for (int i = 0; i < mSections.length; i++) {
			// Centres each label horizontally by splitting the leftover width evenly on both
			// sides.
			float paddingLeft = (mIndexbarWidth - mIndexPaint
					.measureText(mSections[i])) / 2;
			if (mCurrentSection == i) {
				canvas.drawText(mSections[i], mIndexbarRect.left + paddingLeft,
						mIndexbarRect.top + mIndexbarMargin + i * sectionHeight
								+ paddingTop - mIndexPaint.ascent(),
						mIndexbarPaint);
			} else {
				canvas.drawText(mSections[i], mIndexbarRect.left + paddingLeft,
						mIndexbarRect.top + mIndexbarMargin + i * sectionHeight
								+ paddingTop - mIndexPaint.ascent(),
						mIndexPaint);
			}

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getSectionByPoint clamps Y, so the index into mSections stays in range even for a
			// touch above or below the bar.
			int downSection = getSectionByPoint(ev.getY());
			if (this.mSectionListener != null) {
				this.mSectionListener.onSelectSection(downSection,
						mSections[downSection]);
			}
			this.setBackgroundColor(getResources().getColor(R.color.trans_black));
			mIsTouch = true;
			sectionUpdate(downSection);
			break;
		case MotionEvent.ACTION_MOVE:

			// Moves are followed only while the pointer is at or right of the left edge and within
			// the top and bottom bounds.
			if (contains(ev.getX(), ev.getY())) {
				int moveSection = getSectionByPoint(ev.getY());
				if (this.mSectionListener != null) {
					this.mSectionListener.onSelectSection(moveSection,
							mSections[moveSection]);
				}
				sectionUpdate(moveSection);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouch = false;
			// Clears the dark touch background 200 ms later, unless a new touch has begun in the
			// meantime.
			this.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!mIsTouch) {
						IndexScrollerView.this.setBackgroundColor(getResources()
								.getColor(R.color.transparent));
					}
				}
			}, 200);
		}
		// Consuming every event keeps the move and up events coming to this view after the down.
		return true;

	}

	public void setCurrentSection(int position) {
		if (!mIsTouch) {
			this.sectionUpdate(position);
		}
	}

	private void sectionUpdate(int section) {
		if (mCurrentSection != section) {
			mCurrentSection = section;
			this.postInvalidate();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		mIndexbarWidth = w;
		mIndexbarHeight = h;
		mIndexbarRect = new RectF(0, 0, w, h);
	}

	public void setSectionIndexer(SectionIndexer index) {
		// The runtime array must be a String[], since the cast to String[] throws otherwise.
		mSections = (String[]) index.getSections();
	}

	private boolean contains(float x, float y) {
		return x >= mIndexbarRect.left && y >= mIndexbarRect.top
				&& y <= mIndexbarRect.bottom;
	}

	/**
	 * At 540 px with 27 sections a slot is 20 px, so y = 105 gives 105/20 = 5, which is "E". A Y
	 * above the bar returns the first section and a Y at or past the bottom returns the last.
	 */
	private int getSectionByPoint(float y) {
		if (mSections == null || mSections.length == 0) {
			return 0;
		}
		if (y < mIndexbarRect.top + mIndexbarMargin) {
			return 0;
		}
		if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin) {
			return mSections.length - 1;
		}
		return (int) ((y - mIndexbarRect.top - mIndexbarMargin) / ((mIndexbarRect
				.height() - 2 * mIndexbarMargin) / mSections.length));
	}

	public  interface OnIndexSelectSection {
		void onSelectSection(int postion, String section);
	}

}
