/*
 * Static screen showing the activity_test_info layout under the text_user_mytest title; it has no
 * view setup, and its back action simply finishes it.
 */
package com.torretor.activitys.personcenter;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;

public class TestInfoActivity extends BaseTitleActivity {

	@Override
	protected void initView() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test_info;
	}

	@Override
	public void onBackAction() {
		finish();

	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_user_mytest);
	}

}
