/*
 * Lists contact options, each with a name, a price, a time unit and a check box. With type 0 the
 * price is read-only and the box cannot be tapped; any other type shows an editable price field.
 * Price edits and box changes are written straight into the caller's lists by row position. Each
 * reused row view keeps its listeners, and its views carry the current position as a tag that is
 * refreshed on every bind, so writes reach the right row.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;

import java.util.List;

public class CommunicativeWayPAdapter extends BaseAdapter {

	private int mType;
	private List<String> mNames;
	/**
	 * Rows write into the list objects the caller passed in.
	 */
	public List<String> mMoneys;
	private List<String> mTimes;
	public List<Integer> mIsChecks;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public CommunicativeWayPAdapter(Context context, List<String> names, List<String> monies,
			List<String> times, List<Integer> isChecks, int type) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.mNames = names;
		this.mMoneys = monies;
		this.mTimes = times;
		this.mIsChecks = isChecks;
		this.mType = type;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so the money, time and check lists must each be at
		// least this long.
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Position of the price field last touched, or -1 if none. It lets focus return to that field
	 * after rows are rebound.
	 */
	private Integer index = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (mType == 0) {
				convertView = mLayoutInflater.inflate(R.layout.item_com_way, parent, false);
				holder.money = (TextView) convertView.findViewById(R.id.tv_money_first);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.item_com_way_edit, parent, false);
				holder.moneyEdit = (EditText) convertView.findViewById(R.id.et_money_first);
				holder.moneyEdit.setTag(position);
				holder.moneyEdit.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Records which row was touched. Returning false leaves the EditText
							// to handle the touch as usual.
							index = (Integer) v.getTag();
						}
						return false;
					}
				});

				class MyTextWatcher implements TextWatcher {
					private ViewHolder mHolder;

					public MyTextWatcher(ViewHolder holder) {
						this.mHolder = holder;
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s != null) {
							int position = (Integer) mHolder.moneyEdit.getTag();
							// An emptied field is stored as "0": clearing "25" leaves "0" in the
							// list, not "".
							if (!"".equals(s.toString())) {
								mMoneys.set(position, s.toString());
							} else {
								mMoneys.set(position, "0");
							}
						}
					}
				}
				holder.moneyEdit.addTextChangedListener(new MyTextWatcher(holder));
			}
			holder.name = (TextView) convertView.findViewById(R.id.tv_first_communicative);
			holder.time = (TextView) convertView.findViewById(R.id.tv_per_time);

			holder.ischeck = (CheckBox) convertView.findViewById(R.id.cb_first);
			holder.ischeck.setTag(position);

			class MyCheckChange implements CompoundButton.OnCheckedChangeListener {
				private ViewHolder mHolder;

				public MyCheckChange(ViewHolder holder) {
					mHolder = holder;
				}

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int position = (Integer) mHolder.ischeck.getTag();
					// Stored as 1 for checked and 0 for unchecked, the same encoding getView reads
					// back below.
					mIsChecks.set(position, isChecked ? 1 : 0);
					Log.e("TAG", mIsChecks.toString() + "------------------");
				}
			}
			holder.ischeck.setOnCheckedChangeListener(new MyCheckChange(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (mType != 0) {
				// The tags are reset before the setText and setChecked calls below, because those
				// calls can fire the listeners, which then write to this row.
				holder.moneyEdit.setTag(position);
			}
			holder.ischeck.setTag(position);
		}
		holder.name.setText(mNames.get(position));
		if (mType == 0) {
			holder.money.setText(mMoneys.get(position));
			// In read-only mode the user cannot tap the box, so its state comes only from
			// mIsChecks.
			holder.ischeck.setClickable(false);
		} else {
			holder.moneyEdit.setText(mMoneys.get(position));
			holder.moneyEdit.setSelection(mMoneys.get(position).length()); // 将光标移至文字末尾
			// Focus is cleared first so a recycled field does not keep focus for another row; only
			// the row in index gets it back.
			holder.moneyEdit.clearFocus();

			if (index != -1) {
				if (index == position) {
					holder.moneyEdit.requestFocus();
				}
			}
		}
		holder.time.setText("/" + mTimes.get(position));
		holder.ischeck.setChecked(mIsChecks.get(position) == 1 ? true : false);
		return convertView;
	}


	private class ViewHolder {
		TextView name, money, time;
		EditText moneyEdit;
		CheckBox ischeck;
	}

}
