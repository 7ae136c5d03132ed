/*
 * Base screen for pages with a title bar and no pager. onCreate runs initConfig before any view
 * exists. It then builds the view by wrapping the subclass layout in the title frame and calling
 * initActionBarData. After that it runs initView, initData and loadData in that order, so views
 * already exist when data is set up. Back taps reach onBackAction and menu taps reach
 * actionMenuOnClick.
 */
package com.torretor.activitys;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.umeng.message.PushAgent;
import com.torretor.R;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.views.ActionBarLayout;

public abstract class BaseTitleActivity extends BaseActivity {
	private ActionBarLayout mActionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart(); //增加对推送的统计
		// Runs before inflation, so settings needed while building the layout belong here.
		initConfig();
		setContentView(getLayoutId());
		initView();
		initData();
		loadData(mContext);
	}

	protected abstract int getLayoutId();

	protected void initConfig(){}
	protected void initData(){}
	protected void loadData(Context context){}
	protected abstract void initView();
	@Override
	public void setContentView(int layoutResID) {
		// Sent through the View overload so the layout gets the title frame.
		setContentView(LayoutInflaterUtils.inflateView(mContext,
				layoutResID));
	}

	@Override
	public void setContentView(View view) {
		final ViewGroup mainView = (ViewGroup) LayoutInflaterUtils
				.inflateView(mContext, R.layout.layout_actionbar_title);
		LinearLayout contentLayout = (LinearLayout) mainView
				.findViewById(R.id.layout_title_layout);
		contentLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initActionBarView(contentLayout);
		// initActionBarData is called here, before initView runs.
		initActionBarData();
		addOtherView(mainView);
		super.setContentView(mainView);
	}

	protected void addOtherView(ViewGroup mainView) {
	}

	private void initActionBarView(View view) {
		// As in the pager base, this resolves to the content container itself.
		mActionBar = (ActionBarLayout) view
				.findViewById(R.id.layout_title_layout);
		if (Build.VERSION.SDK_INT >= 19) {
			View root = view.findViewById(R.id.root);
			root.setPadding(0, CommonHelper.getStatusHeight(this), 0, 0);
		}
		mActionBar.setOnBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});
	}

	protected abstract void initActionBarData();

	// 重写这个方法去监听返回按钮的点击事件
	protected void onBackAction() {
	}

	@Override
	public void setTitle(int titleId) {
		mActionBar.setTitle(titleId);
	}
	/**
	 * Does the same as setTitle(int); only the title text changes.
	 */
	public void setTitless(int titlesId){
		mActionBar.setTitle(titlesId);
	}
	@Override
	public void setTitle(CharSequence title) {
		mActionBar.setTitle(title);
	}

	protected void addMenuItem(int... iconIds) {
		mActionBar.addMenu(iconIds);
		// Replaces any earlier listener; taps are forwarded with their id to actionMenuOnClick.
		mActionBar
				.setOnActionBarMenuAction(new ActionBarLayout.OnActionBarMenuAction() {

					@Override
					public void onMenuAction(int id) {
						actionMenuOnClick(id);
					}
				});
	}

	protected void addMenuItem(int id, int iconId) {
		mActionBar.addMenu(id, iconId);
		mActionBar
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
	protected void setActionBarLayoutVisibility(int visibility)
	{
		// Toggles only the layout_title child and leaves the content area in place. Expects
		// View.VISIBLE, INVISIBLE or GONE.
		mActionBar.findViewById(R.id.layout_title).setVisibility(visibility);
	}

	/**
	 * @return the mActionBar
	 */
	public ActionBarLayout getmActionBar() {
		// Null until setContentView has run.
		return mActionBar;
	}
	
}
