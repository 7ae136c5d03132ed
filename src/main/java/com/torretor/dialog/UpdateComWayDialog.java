/*
 * Edits a user's communication options in a list. The adapter is seeded from the lists held on
 * UserInfoBean. On save, the adapter's current mMoneys and mIsChecks are handed to
 * OnUpdateComWayAction and the dialog closes. The close button dismisses without calling back.
 */
package com.torretor.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.adacpter.CommunicativeWayPAdapter;
import com.torretor.beans.UserInfoBean;

import java.util.List;

public class UpdateComWayDialog extends BaseAlertDialog {
	private OnUpdateComWayAction mAction;
	private UserInfoBean mUserInfoBean;
	private CommunicativeWayPAdapter mComAdapter;
	private ListView mCommunicativeWayLv;

	public UpdateComWayDialog(Context context, UserInfoBean userInfoBean, OnUpdateComWayAction action) {
		super(context);
		mAction = action;
		mUserInfoBean = userInfoBean;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_update_com_way;
	}

	@Override
	public void initViews(View convertView) {
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for editable fields inside
		// the dialog window.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 标题
		TextView titleTv = (TextView) convertView.findViewById(R.id.dialog_title);
		titleTv.setText(R.string.dialog_update_com_way);

		// 列表
		mCommunicativeWayLv = (ListView) convertView.findViewById(R.id.lv_com_way_edit);
		// Passes the bean's own lists, so the adapter starts from the values currently stored on
		// the user.
		mComAdapter = new CommunicativeWayPAdapter(mContext, mUserInfoBean.communicativeName,
				mUserInfoBean.communicativeMoney, mUserInfoBean.communicativeTime, mUserInfoBean.isChecks, 1);
		mCommunicativeWayLv.setAdapter(mComAdapter);

		// 保存
		View sureView = convertView.findViewById(R.id.dialog_sure);
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives the adapter's mMoneys and mIsChecks fields as they are at
				// click time, so whatever the adapter recorded there is what gets saved. mAction
				// must be non-null, because it is called without a check.
				mAction.updateComWay(mComAdapter.mMoneys, mComAdapter.mIsChecks);
				dismiss();
			}
		});

		// 关闭
		View closeView = convertView.findViewById(R.id.dialog_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface OnUpdateComWayAction {
		void updateComWay(List<String> moneys, List<Integer> isChecks);
	}
}
