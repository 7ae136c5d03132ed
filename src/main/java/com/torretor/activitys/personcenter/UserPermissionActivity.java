/*
 * Displays the user permission text on a titled screen; initData fills the TextView that initView
 * looks up, so initView must run first.
 */
package com.torretor.activitys.personcenter;

import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.utils.StringAssist;

/**
 * 用户授权
 */
public class UserPermissionActivity extends BaseTitleActivity {

	private TextView mUserPermissionTv;

	@Override
	protected void initView() {
		mUserPermissionTv = (TextView) findViewById(R.id.activity_user_permission);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_permission;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_user_permission);
	}

	@Override
	protected void initData() {
		// The text comes from StringAssist by its resource name, not from an R.string id.
		mUserPermissionTv.setText(StringAssist.getString(mContext, "user_permission"));
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}

}
