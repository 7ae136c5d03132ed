/*
 * Shows consultation ways as rows with a name, a price, a time prefixed by "/", and one check box
 * each, with at most one box checked. The selection lives in mSelectID. In an editable list a
 * click on a check box sets it through setSelectID, which notifies the listener, and then the list
 * is redrawn. When the list is not editable, rows are disabled and the check boxes ignore clicks.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torretor.R;

import java.util.List;
import java.util.Map;

/**
 * Single choice among the consultation ways (row keys "name", "pay", "time"). A new selection,
 * by row or check box, is reported through OnMyCheckChangedListener; read-only lists take none.
 */
public class CommunicativeWayAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<Map<String, String>> mRows;
	private final boolean mEditable;
	/**
	 * -1 matches no position, so every row starts unchecked.
	 */
	private int mSelectID = -1;
	private OnMyCheckChangedListener mListener;

	public CommunicativeWayAdapter(Context context, List<Map<String, String>> rows, boolean editable) {
		mInflater = LayoutInflater.from(context);
		mRows = rows;
		mEditable = editable;
	}

	/**
	 * Setting the current id again is ignored, so the listener hears only real changes. There is
	 * no range check, and an id past the end simply leaves every box unchecked.
	 */
	public void setSelectID(int selectID) {
		if (selectID == mSelectID)
			return;
		mSelectID = selectID;
		if (mListener != null)
			mListener.setSelectID(selectID);
	}

	public void setOncheckChanged(OnMyCheckChangedListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return mEditable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_com_way, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_first_communicative);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money_first);
			holder.time = (TextView) convertView.findViewById(R.id.tv_per_time);
			holder.check = (CheckBox) convertView.findViewById(R.id.cb_first);
			// The check box is made non-focusable so that the row itself can still receive list
			// item clicks.
			holder.check.setFocusable(false);
			if (mEditable) {
				holder.check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// holder.position is refreshed on every bind, so a recycled row reports
						// the row it currently shows rather than the one it was created for.
						setSelectID(holder.position);
						// The redraw clears the previously checked row, which keeps the choice
						// single.
						notifyDataSetChanged();
					}
				});
			} else {
				holder.check.setClickable(false);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.position = position;
		Map<String, String> row = mRows.get(position);
		holder.name.setText(row.get("name"));
		holder.money.setText(row.get("pay"));
		// A time value of "60" is shown as "/60" after the price.
		holder.time.setText("/" + row.get("time"));
		holder.check.setChecked(position == mSelectID);
		return convertView;
	}

	private static class Holder {
		TextView name, money, time;
		CheckBox check;
		int position;
	}

	public interface OnMyCheckChangedListener {
		void setSelectID(int selectID);
	}
}
