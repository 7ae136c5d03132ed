/*
 * Draws a vertical picker from an adapter's item views. In onMeasure, one probe item fixes the row
 * height. In onDraw, the rows around the current one are rebuilt into an off-screen LinearLayout,
 * which is painted shifted by the scroll offset, with shading outside the centre row. The scroll
 * state is the index mCurrent plus mOffset in pixels. Drags move it through setPosition, flings
 * run a Scroller that computeScroll reads back, and settle animates the offset back to zero once a
 * drag or fling ends. Index changes made through setPosition or setCurrentItem are reported to the
 * changing listeners.
 */
package com.torretor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torretor.widgets.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: shows visible items of a WheelViewAdapter around the current one, scrolls,
 * flings and settles on an item, telling changing listeners about each new current item.
 */
public class WheelView extends View {
	private WheelViewAdapter mAdapter;
	/**
	 * setPosition's rounding keeps mOffset within about half a row of the current item. mVisible
	 * is the number of rows the wanted height holds. mItemHeight stays 0 until a measure pass with
	 * an adapter.
	 */
	private int mCurrent, mOffset, mVisible = 5, mItemHeight;
	private boolean mFling;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final LinearLayout mItems;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private final Paint mLinePaint = new Paint(), mShadePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
		mLinePaint.setColor(0xff2e9c86);
		mLinePaint.setStrokeWidth(2);
		mShadePaint.setColor(0x88ffffff);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or settle, so the wheel holds where it is.
				mScroller.forceFinished(true);
				mFling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector's distanceY is positive when the finger moves up, which moves
				// the position towards later items.
				setPosition(position() + (int) dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mFling = true;
				// The velocity is negated because an upward fling has a negative vy but must raise
				// the position. The fling is clamped to 0..maxPosition. mFling makes the up event
				// skip settle, so settling happens in computeScroll once the fling ends.
				mScroller.fling(0, position(), 0, (int) -vy, 0, 0, 0, maxPosition());
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		mItems.removeAllViews();
		mScroller.forceFinished(true);
		// Keeps the index in range for the new adapter. With no items, count() - 1 is -1 and the
		// outer max gives 0.
		mCurrent = Math.max(0, Math.min(mCurrent, count() - 1));
		mOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisible = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		mOffset = 0;
		// The index is clamped, so 10 with 5 items becomes 4. Listeners run only if the clamped
		// index differs from the current one.
		setCurrent(Math.max(0, Math.min(index, count() - 1)));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int position() {
		// Current 3, row height 40 and offset 10 give 130.
		return mCurrent * mItemHeight + mOffset;
	}

	private int maxPosition() {
		// The position of the last row, or 0 when the adapter is empty or missing.
		return Math.max(0, (count() - 1) * mItemHeight);
	}

	private void setPosition(int pos) {
		// Before the first measure there is no row height to divide by.
		if (mItemHeight == 0)
			return;
		pos = Math.max(0, Math.min(pos, maxPosition()));
		// Rounds to the nearest row. With rows of 40, position 130 gives row 3 with offset 10, and
		// 150 gives row 4 with offset -10.
		int current = (pos + mItemHeight / 2) / mItemHeight;
		mOffset = pos - current * mItemHeight;
		setCurrent(current);
		invalidate();
	}

	private void setCurrent(int current) {
		int old = mCurrent;
		mCurrent = current;
		if (old != current) {
			for (OnWheelChangedListener l : mChangingListeners)
				l.onChanged(this, old, current);
		}
	}

	private void settle() {
		if (mOffset != 0)
			mScroller.startScroll(0, position(), 0, -mOffset, 300);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null)
			return false;
		mGesture.onTouchEvent(event);
		int action = event.getAction();
		// After a fling, settling is left to computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFling)
			settle();
		return true;
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. setPosition invalidates, which asks for another
		// frame as long as the scroller runs.
		if (mScroller.computeScrollOffset()) {
			setPosition(mScroller.getCurrY());
		} else if (mFling) {
			mFling = false;
			settle();
		}
	}

	/** Fills mItems with the item views from first on, reusing the views it held. */
	private void buildItems(int first, int n, int width) {
		// Old children are handed back by slot as convertView so the adapter can reuse them.
		// Indices outside 0..count()-1 get empty items, so the ends of the list show blank rows.
		// Row height is WRAP_CONTENT while mItemHeight is 0, which is the probe in onMeasure.
		// mItems is never a child of this view; it is measured, laid out at the origin and drawn
		// by hand.
		View[] old = new View[mItems.getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = mItems.getChildAt(i);
		mItems.removeAllViews();
		for (int i = 0; i < n; i++) {
			View convert = i < old.length ? old[i] : null;
			int index = first + i;
			mItems.addView(index >= 0 && index < count() ? mAdapter.getItem(index, convert, mItems)
					: mAdapter.getEmptyItem(convert, mItems), LayoutParams.MATCH_PARENT,
					mItemHeight > 0 ? mItemHeight : LayoutParams.WRAP_CONTENT);
		}
		mItems.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItems.layout(0, 0, width, mItems.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (mAdapter != null) {
			// Reset so that the probe row measures at its natural height, not at the previous row
			// height.
			mItemHeight = 0;
			buildItems(0, 1, width);
			mItemHeight = mItems.getChildAt(0).getMeasuredHeight();
		}
		// Rows of 48 px with 5 visible ask for 240 px, resolved against the parent's height spec.
		setMeasuredDimension(width, resolveSize(mItemHeight * mVisible, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null || mItemHeight == 0)
			return;
		// A 240 px view with 48 px rows gives 240 / 48 / 2 + 1 = 3, so rows current-3..current+3
		// (seven in all) are built. That covers the view plus one spare row at each edge as the
		// offset moves.
		int half = getHeight() / mItemHeight / 2 + 1;
		int first = mCurrent - half;
		buildItems(first, half * 2 + 1, getWidth());
		int top = (getHeight() - mItemHeight) / 2;
		canvas.save();
		// Places the current row at top minus the offset. With top 96 and first = current-3,
		// mItems starts at 96 - 144 - offset = -48 - offset.
		canvas.translate(0, top - (mCurrent - first) * mItemHeight - mOffset);
		mItems.draw(canvas);
		canvas.restore();
		int bottom = top + mItemHeight;
		// Shades the areas above and below the centre row, then draws lines on its edges.
		canvas.drawRect(0, 0, getWidth(), top, mShadePaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
	}
}
