/*
 * Shows two swipeable pages, recommended subscriptions and the user's own subscriptions, under two
 * text tabs, and keeps the highlighted tab in step with the visible page whether the user taps a
 * tab or swipes. onCreate pads the layout, then calls InitTextView before InitViewPager, because
 * InitViewPager colours view1 and view2, which only InitTextView looks up. The back icon closes
 * the screen, and the list icon opens SubscriptionListActivity.
 */
package com.torretor.activitys.subscription;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.adacpter.MyFragmentPagerAdapter;
import com.torretor.fragments.personcenter.MySubscriptionFragment;
import com.torretor.fragments.personcenter.RecommendSubscriptionFragment;
import com.torretor.utils.CommonHelper;

import java.util.ArrayList;

public class SubscriptionActivity extends FragmentActivity {

	private ImageView mBack;

	private TextView view1, view2;

	private ViewPager mPager;

	private ArrayList<Fragment> fragmentList;

	private ImageView mSubListImageView; // 我的订阅列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_subscription);

		 // From KITKAT on, the root view is pushed down by the status bar height so its content
		 // starts below the bar.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            findViewById(R.id.root).setPadding(0, CommonHelper.getStatusHeight(this), 0, 0);
	        }
		// 设置底部内边距
		getWindow().getDecorView().setPadding(0, 0, 0, CommonHelper.getBottonHeight(this));
		
		// Order matters: InitViewPager sets backgrounds on view1 and view2, which would still be
		// null if it ran first.
		InitTextView();
		InitViewPager();
	}

	/**
	 * 初始化TextView
	 */
	public void InitTextView() {
		mBack = (ImageView) findViewById(R.id.iv_back);

		view1 = (TextView) findViewById(R.id.tv_subscription_recommend);
		view2 = (TextView) findViewById(R.id.tv_subscription_my);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 查看我的订阅列表
		mSubListImageView = (ImageView) findViewById(R.id.iv_sub_list);
		mSubListImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubscriptionActivity.this, SubscriptionListActivity.class);
				startActivity(intent);// 跳转到订阅列表
			}
		});

		// Tab indexes match the page order built in InitViewPager: 0 is recommended, 1 is mine.
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
	}

	/**
	 * 初始化ViewPager
	 */
	public void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		fragmentList = new ArrayList<Fragment>();
		RecommendSubscriptionFragment recommendSubFrag = new RecommendSubscriptionFragment();
		recommendSubFrag.lazyLoadData(getParent());
		MySubscriptionFragment mySubFrag = new MySubscriptionFragment();
		mySubFrag.lazyLoadData(getParent());

		// The add order fixes the page indexes that txListener and MyOnPageChangeListener compare
		// against: recommended is page 0 and mine is page 1.
		fragmentList.add(recommendSubFrag);
		fragmentList.add(mySubFrag);

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		// The starting highlight matches page 0, which is selected just above.
		view1.setBackgroundResource(R.color.deep_green);
		view2.setBackgroundResource(R.color.green);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * Each listener keeps the page index it was built with. A click switches to that page, resets
	 * both tabs to green and then darkens the chosen one. An index other than 0 or 1 leaves both
	 * tabs green.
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
			if (index == 0) {
				view1.setBackgroundResource(R.color.deep_green);
			}
			if (index == 1) {
				view2.setBackgroundResource(R.color.deep_green);
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Swiping repaints the tabs with the same reset-then-highlight steps as a tab tap, so both
		 * paths end with the same look.
		 */
		@Override
		public void onPageSelected(int position) {
			mPager.setCurrentItem(position);
			view1.setBackgroundResource(R.color.green);
			view2.setBackgroundResource(R.color.green);
			if (position == 0) {
				view1.setBackgroundResource(R.color.deep_green);
			}
			if (position == 1) {
				view2.setBackgroundResource(R.color.deep_green);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
