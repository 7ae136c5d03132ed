/*
 * Fills the about screen with the application's label and the installed package's version.
 * BaseTitleActivity is given the layout, a fixed title and a back action that simply goes back.
 */
package com.torretor.activitys.personcenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;

/**
 * 关于我们：显示清单中的应用名称和版本
 */
public class AboutActivity extends BaseTitleActivity {

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo()
				.loadLabel(getPackageManager()));
		try {
			// Flag 0 asks only for basic package info; with versionName "1.2" and versionCode 5
			// the text reads 版本 1.2（5）.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.about_version)).setText("版本 " + info.versionName
					+ "（" + info.versionCode + "）");
		} catch (PackageManager.NameNotFoundException e) {
			// On failure only the stack trace is printed, and the version view keeps the text the
			// layout gave it.
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initActionBarData() {
		setTitle("关于我们");
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
