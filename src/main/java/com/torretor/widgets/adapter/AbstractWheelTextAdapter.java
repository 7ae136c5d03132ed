/*
 * Supplies text rows for WheelView. Subclasses give the text per index, and each row is a
 * single-line, centred TextView. A TextView convert view is reused, and every row is restyled on
 * each call. Data-set observers are kept in a DataSetObservable.
 */
package com.torretor.widgets.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are centred TextViews showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private final Context context;
	private int mTextColor = 0xff333333;
	private final DataSetObservable mObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	/**
	 * The colour applies to rows made or reused after this call. Rows already built keep their
	 * colour until the wheel asks for them again.
	 */
	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText(getItemText(index));
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty rows get the same styling and padding as real ones, so they are just as tall.
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	private TextView textView(View convertView) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 8 dp in pixels, so density 2 gives 16 px above and below. This padding, together with
		// the 17 sp text, sets the row height that WheelView measures.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		view.setTextColor(mTextColor);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
