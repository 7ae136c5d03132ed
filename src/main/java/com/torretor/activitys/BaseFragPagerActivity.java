/*
 * Base screen that shows a swipeable set of fragments under a shared title bar. onCreate fixes the
 * order of calls. The subclass layout is wrapped in the title frame, and initActionBarData runs
 * during that wrapping. Then initViews runs, then addFragments fills mFragments, and only after
 * that is the adapter attached, so it sees the filled list. Page changes go to onFragmentSelected,
 * title-bar back and menu taps go to onBackAction and actionMenuOnClick, and onResume and onPause
 * report to the analytics agent.
 */
package com.torretor.activitys;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torretor.R;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.views.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragPagerActivity extends BaseFragmentActivity {
	protected PagerAdapter mPagerAdapter;
	/**
	 * PagerAdapter reads this list live, and its order defines the page positions.
	 */
	protected List<Fragment> mFragments = new ArrayList<Fragment>();
	protected ViewPager mViewPager;
	private ActionBarLayout mActionBarLayout;
	protected Context mContext;

	/**
	 * 创建BaseFragPagerActivity必须提供开发实现<br>
	 * 
	 * @return 返回此Activity使用的根布局id
	 */
	public abstract int getContentViewId();

	/**
	 * 初始化ActionBar及相关数据
	 */
	protected abstract void initActionBarData();

	/**
	 * 初始化控件，如果有自定义控件，你需要在这儿进行初始化<br>
	 */
	public abstract void initViews();

	/**
	 * 向{@link BaseFragPagerActivity#mFragments}中添加fragment，此方法在
	 * {initViews}之后执行
	 */
	public abstract void addFragments();

	/**
	 * Fragment显示的时候调用此方法，并告诉fragment在{@link BaseFragPagerActivity#mFragments}中的位置，
	 * 子类可以根据这个位置点做某些处理
	 * 
	 * @param position
	 *            fragment所在的位置
	 */
	public abstract void onFragmentSelected(int position);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView, because setContentView(int) inflates with mContext and would
		// receive null if this came later.
		mContext = this;
		PushAgent.getInstance(this).onAppStart();
		setContentView(getContentViewId());
		mViewPager = (ViewPager) findViewById(R.id.fragment_view_pager);
		initViews();
		addFragments();
		mPagerAdapter = new PagerAdapter(mFragmentManager);
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps every page alive offscreen so fragments are not torn down while swiping. The count
		// is only known after addFragments, which is why this comes last.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onFragmentSelected(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	public class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// No bounds check here: the pager only asks for positions from 0 to getCount()-1.
			return mFragments.get(index);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	@Override
	public void setContentView(int layoutResID) {
		// Routed through the View overload so every layout id gets wrapped in the title frame.
		setContentView(LayoutInflaterUtils.inflateView(mContext, layoutResID));
	}

	@Override
	public void setContentView(View view) {
		final ViewGroup mainView = (ViewGroup) LayoutInflaterUtils
				.inflateView(mContext, R.layout.layout_actionbar_title);
		LinearLayout contentLayout = (LinearLayout) mainView
				.findViewById(R.id.layout_title_layout);
		// The subclass layout fills the whole content container inside the title frame.
		contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initActionBarView(contentLayout);
		// This runs inside setContentView, so initActionBarData is called before initViews and can
		// already use the title bar.
		initActionBarData();
		addOtherView(mainView);
		super.setContentView(mainView);
	}

	protected void addOtherView(ViewGroup mainView) {
	}

	private void initActionBarView(View view) {
		// Searching contentLayout for its own id returns that same view, so the content container
		// and the ActionBarLayout are one object.
		mActionBarLayout = (ActionBarLayout) view
				.findViewById(R.id.layout_title_layout);
		if (Build.VERSION.SDK_INT >= 19) {
			View root = view.findViewById(R.id.root);
			// From API 19 on, top padding equal to the status bar height keeps the title bar below
			// the status bar.
			root.setPadding(0, CommonHelper.getStatusHeight(this), 0, 0);
		}
		mActionBarLayout.setOnBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});
	}

	@Override
	public void setTitle(int textId) {
		// Works only after setContentView has run, since mActionBarLayout is assigned there.
		mActionBarLayout.setTitle(textId);
	}

	@Override
	public void setTitle(CharSequence title) {
		mActionBarLayout.setTitle(title);
	}

	/**
	 * 重写这个方法去监听返回按钮的点击事件
	 */
	protected void onBackAction() {
	}

	protected void setSearchHint(String hint) {
	}

	protected void addMenuItem(int... iconIds) {
		// Each call installs a new listener that replaces the previous one. Every menu tap ends up
		// in actionMenuOnClick with the tapped id.
		mActionBarLayout.addMenu(iconIds);
		mActionBarLayout
				.setOnActionBarMenuAction(new ActionBarLayout.OnActionBarMenuAction() {

					@Override
					public void onMenuAction(int id) {
						actionMenuOnClick(id);
					}
				});
	}

	protected void addMenuItem(int id, int iconId) {
		mActionBarLayout.addMenu(id, iconId);
		mActionBarLayout
				.setOnActionBarMenuAction(new ActionBarLayout.OnActionBarMenuAction() {

					@Override
					public void onMenuAction(int id) {
						actionMenuOnClick(id);
					}
				});
	}

	protected void actionMenuOnClick(int id) {
	}

	protected void actionSearchClick(String keyWord) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
