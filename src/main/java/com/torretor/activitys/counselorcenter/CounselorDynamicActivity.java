/*
 * Hosts two tabs for one counselor, articles and short posts, in a ViewPager fed by
 * MyFragmentPagerAdapter. The "counselor_id" extra is put into a single Bundle that both fragments
 * receive as their arguments. Tapping a tab label moves the pager, and swiping fires
 * MyOnPageChangeListener; both recolor the two labels to mark the current page, but they use
 * different resources for the selected label. initTextView must run before initViewPager, since
 * the latter reads mCounselorId and the label views.
 */
package com.torretor.activitys.counselorcenter;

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

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torretor.R;
import com.torretor.adacpter.MyFragmentPagerAdapter;
import com.torretor.fragments.consult.ArticleFragment;
import com.torretor.fragments.consult.PostFragment;
import com.torretor.utils.CommonHelper;

import java.util.ArrayList;

/**
 * 咨询师文章，短贴Activity
 *  
 */
public class CounselorDynamicActivity extends FragmentActivity {
	private TextView view1, view2;
	public MyFragmentPagerAdapter myFragmentAdapter;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;

	private String mCounselorId;
	private ImageView mBack;

	public static final String COUNSELOR_ID = "counselor_id";
	public static final int TYPE_ARTICLE = 1;
	public static final int TYPE_POST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reports the app start to the Umeng push agent before the layout is set.
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_counselor_dynamic);
		// On API 19 and above the root is padded down by the status bar height; the bottom padding
		// on the decor view is applied on every version.
		if (Build.VERSION.SDK_INT >= 19) {
			findViewById(R.id.root).setPadding(0,
					CommonHelper.getStatusHeight(this), 0, 0);
		}
		getWindow().getDecorView().setPadding(0, 0, 0,
				CommonHelper.getBottonHeight(this));
		mPager = (ViewPager) findViewById(R.id.viewpager);
		initTextView();
		initViewPager();
	}

	public void initTextView() {
		mCounselorId = getIntent().getStringExtra(COUNSELOR_ID);
		mBack = (ImageView) findViewById(R.id.iv_back);
		view1 = (TextView) findViewById(R.id.tv_article);
		view2 = (TextView) findViewById(R.id.tv_post);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Label indexes 0 and 1 are the pager positions of the article and post fragments, fixed
		// by the order in which initViewPager adds them.
		view1.setOnClickListener(new txListener(0));
		view2.setOnClickListener(new txListener(1));
	}

	public void initViewPager() {
		fragmentList = new ArrayList<Fragment>();
		ArticleFragment articleFragment = new ArticleFragment();
		PostFragment postFragment = new PostFragment();

		Bundle data = new Bundle();
		data.putString(COUNSELOR_ID, mCounselorId);
		articleFragment.setArguments(data);
		postFragment.setArguments(data);

		fragmentList.add(articleFragment);
		fragmentList.add(postFragment);
		myFragmentAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		mPager.setAdapter(myFragmentAdapter);
		// The change listener is attached only after this call, so no callback fires for page 0;
		// that is why the first label backgrounds are set by hand just below.
		mPager.setCurrentItem(0);
		view1.setBackgroundResource(R.drawable.column_background);
		view2.setBackgroundResource(R.color.green);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mPager.setCurrentItem(position);
			// Both labels are reset to green first so that only the selected one ends up deep
			// green; a position other than 0 or 1 would leave both green.
			view1.setBackgroundResource(R.color.green);
			view2.setBackgroundResource(R.color.green);
			if (position == 0)
				view1.setBackgroundResource(R.color.deep_green);
			if (position == 1)
				view2.setBackgroundResource(R.color.deep_green);
		}

	}

	/**
	 * Each instance is bound to one pager index when it is constructed.
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
			// A tap marks the chosen label with column_background, whereas a swipe marks it with
			// deep_green.
			view1.setBackgroundResource(R.color.green);
			view2.setBackgroundResource(R.color.green);
			if (index == 0)
				view1.setBackgroundResource(R.drawable.column_background);
			if (index == 1)
				view2.setBackgroundResource(R.drawable.column_background);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is paired with MobclickAgent.onPause below, so the analytics library sees both the
		// start and the end of each visit.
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
