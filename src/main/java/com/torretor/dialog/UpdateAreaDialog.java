/*
 * Shows a province wheel and a city wheel filled from the views_area string array, preselects the
 * user's saved area when it matches, and passes the chosen pair to the callback when confirmed.
 * Each array entry is one space-separated row whose first word is the province and the rest its
 * cities, kept in mAreas so the city wheel can be refilled when the province changes.
 */
package com.torretor.dialog;

import android.content.Context;
import android.view.View;

import com.torretor.R;
import com.torretor.beans.UserInfoBean;
import com.torretor.widgets.OnWheelChangedListener;
import com.torretor.widgets.WheelView;
import com.torretor.widgets.adapter.ArrayWheelAdapter;

import java.util.Arrays;

/**
 * Picks a province and a city on two wheels and returns them as "省 市".
 */
public class UpdateAreaDialog extends BaseAlertDialog {
	private final UserInfoBean mUserInfoBean;
	private final OnUpdateAreaAction mAction;
	/** One row per province: the province, then its cities. */
	private String[][] mAreas;
	private WheelView mProvince, mCity;

	public UpdateAreaDialog(Context context, UserInfoBean userInfoBean, OnUpdateAreaAction action) {
		super(context);
		mUserInfoBean = userInfoBean;
		mAction = action;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_update_area;
	}

	@Override
	public void initViews(View convertView) {
		// Each row must hold at least a province and one city, since the city wheel shows the row
		// from index 1 on.
		String[] rows = mContext.getResources().getStringArray(R.array.views_area);
		mAreas = new String[rows.length][];
		String[] provinces = new String[rows.length];
		int province = -1, city = 0;
		// Without a user there is no saved area, so the first province and its first city are
		// shown.
		String area = mUserInfoBean == null ? null : mUserInfoBean.area;
		for (int i = 0; i < rows.length; i++) {
			mAreas[i] = rows[i].split(" ");
			provinces[i] = mAreas[i][0];
			// The first province that prefixes the saved area wins; later matches are ignored.
			if (area != null && province < 0 && area.startsWith(provinces[i])) {
				province = i;
				// The city's place in the row minus one, because the city wheel drops the
				// province: for row "P C1 C2" and area "P C2" the rest is "C2", found at index 2,
				// giving city 1. A city not found gives -1 - 1, clamped to 0.
				city = Math.max(0, Arrays.asList(mAreas[i])
						.lastIndexOf(area.substring(provinces[i].length()).trim()) - 1);
			}
		}
		province = Math.max(province, 0);
		mProvince = (WheelView) convertView.findViewById(R.id.area_province);
		mCity = (WheelView) convertView.findViewById(R.id.area_city);
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, provinces));
		mProvince.setCurrentItem(province);
		showCities(province, city);
		// Attached only after the initial province is set, so the preselection does not reset the
		// saved city; a later province change shows its first city.
		mProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				showCities(newValue, 0);
			}
		});
		convertView.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] row = mAreas[mProvince.getCurrentItem()];
				if (mAction != null)
					mAction.updateArea(row[0] + " " + row[mCity.getCurrentItem() + 1]);
				dismiss();
			}
		});
		convertView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void showCities(int province, int city) {
		String[] row = mAreas[province];
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, Arrays.copyOfRange(row, 1, row.length)));
		mCity.setCurrentItem(city);
	}

	public interface OnUpdateAreaAction {
		void updateArea(String area);
	}
}
