/*
 * Shows the current user's profile as a ViewPager of fragments under two text tabs that switch
 * pages. onCreate sets up window padding, reads the user type from UserManager, then calls
 * initTextView and initViewPager in that order, since both branch on mType and initViewPager
 * restyles the tab views found by initTextView. Tapping a tab (txListener) and swiping
 * (MyOnPageChangeListener) repaint the tabs the same way: both are reset to green, then, only for
 * type 9, the selected one gets the btn drawable. Only type 9 gets a second page; type 10 hides
 * the second tab and divider and centers the first.
 */
package com.torretor.activitys.personcenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torretor.R;
import com.torretor.activitys.BaseFragmentActivity;
import com.torretor.adacpter.MyFragmentPagerAdapter;
import com.torretor.beans.UserInfoBean;
import com.torretor.fragments.personcenter.CounselorInfoFragment;
import com.torretor.fragments.personcenter.UserInfoFragment;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.UserManager;

import java.util.ArrayList;

public class UserInfoActivity extends BaseFragmentActivity {

	private int mType;
	private ViewPager mPager;
	private TextView view1;
	private TextView view2;
	private TextView dividerView;
	private ImageView mBack; // 返回按钮
	/**
	 * Static, so it holds the adapter of whichever instance last ran initViewPager; each call
	 * replaces it.
	 */
	public static MyFragmentPagerAdapter myFragmentAdapter;
	private ArrayList<Fragment> fragmentList;
	private UserInfoBean mUserInfoBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_user_info);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			findViewById(R.id.root).setPadding(0, CommonHelper.getStatusHeight(this), 0, 0); // 在4.4以上版本处理状态栏
		// Unlike the status-bar padding above, this bottom padding is applied on every API level.
		getWindow().getDecorView().setPadding(0, 0, 0, CommonHelper.getBottonHeight(this)); // 处理底部虚拟按键
		mPager = (ViewPager) findViewById(R.id.viewpager);

		// The type is read before initTextView and initViewPager because both decide the layout
		// from it.
		mUserInfoBean = UserManager.getInst(this).getUserInfo();
		mType = mUserInfoBean.userType;
		initTextView();
		initViewPager();
	}

	public void initTextView() {
		mBack = (ImageView) findViewById(R.id.iv_back);
		view1 = (TextView) findViewById(R.id.tv_user);
		view2 = (TextView) findViewById(R.id.tv_counselor_info);
		dividerView = (TextView) findViewById(R.id.tv_divide);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoActivity.this.finish();
			}
		});
		if (mType == 10) { // 判断是用户还是咨询师
			dividerView.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			// Fresh params drop any rules the layout XML gave view1, so CENTER_IN_PARENT is its
			// only position rule.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			view1.setLayoutParams(lp);

		}
		// The indices 0 and 1 are the positions of the user page and the second page in
		// fragmentList.
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));

	}

	public void initViewPager() {
		fragmentList = new ArrayList<Fragment>();

		UserInfoFragment userInfoFragment = new UserInfoFragment();
		CounselorInfoFragment counselorInfoFragment = new CounselorInfoFragment();
		fragmentList.add(userInfoFragment);
		// For any type other than 9 the list holds only the user fragment, so the pager has a
		// single page.
		if (mType == 9) { // 如果是咨询师，添加咨询师界面
			fragmentList.add(counselorInfoFragment);
			mPager.setCurrentItem(0);
			view1.setBackgroundResource(R.drawable.btn);
			view2.setBackgroundResource(R.color.green);
		}
		// The adapter gets the same list object, so the pages are exactly the fragments added
		// above.
		myFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		mPager.setAdapter(myFragmentAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Keeps the tab colors in step when the user swipes instead of tapping.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			mPager.setCurrentItem(position);
			view1.setBackgroundResource(R.color.green);
			view2.setBackgroundResource(R.color.green);
			// For non-9 types both tabs stay green, so no tab is marked as selected.
			if (mType == 9) {
				if (position == 0) {
					view1.setBackgroundResource(R.drawable.btn);
				}
				if (position == 1) {
					view2.setBackgroundResource(R.drawable.btn);
				}
			}

		}
	}

	/**
	 * Each instance is bound to one fixed page index at construction, used on every click.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			view1.setBackgroundResource(R.color.green);
			view2.setBackgroundResource(R.color.green);
			if (mType == 9) {
				if (index == 0) {
					view1.setBackgroundResource(R.drawable.btn);
				}
				if (index == 1) {
					view2.setBackgroundResource(R.drawable.btn);
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle calls are reported to the analytics agent in matching resume and pause pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
