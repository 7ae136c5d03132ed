/*
 * Generic list adapter in which subclasses create a row view once and fill it on every call.
 * getView creates a view only when the list offers no recycled one, then always binds it. A null
 * bean list counts as empty.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: one row per bean, made by newView and filled by bindView.
 */
public abstract class Adapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mBeans;

	public Adapter(Context context, List<T> beans) {
		mContext = context;
		mBeans = beans;
	}

	public Context getContext() {
		return mContext;
	}

	public abstract View newView(Context context, int position, View convertView);

	public abstract void bindView(Context context, int position, View convertView);

	@Override
	public int getCount() {
		return mBeans == null ? 0 : mBeans.size();
	}

	@Override
	public T getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// newView receives the null convertView and must return the new row. bindView must set
			// every part of the row, because recycled rows still carry the previous bean's
			// content.
			convertView = newView(mContext, position, convertView);
		}
		bindView(mContext, position, convertView);
		return convertView;
	}
}
