/*
 * Shows the community home: a carousel header above a list of circles, both filled by one
 * circle-list request. loadData creates a new list and adapter, then starts that request. It runs
 * again after an OK result from login or a circle screen, on load-failure retry, when a circle
 * tab's follow button calls genXin, on the CircleActivity login callback, and when the fragment is
 * shown again with a different login state or user. The carousel starts in onResume and stops in
 * onPause and onDestroy.
 */
package com.torretor.fragments.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.torretor.R;
import com.torretor.activitys.community.CircleActivity;
import com.torretor.adacpter.CircleListAdapter;
import com.torretor.beans.CircleListBean;
import com.torretor.beans.PostCarouselBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolCircleListData;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.views.FragmentPostCarouselLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseFragment implements AllFragment.GenXin, CircleActivity.LoginUpdate1 {
	public static final int LOGIN = 1;
	private static final int POST_CAROUSEL = 3;

	private ProtocolCircleListData mProtocolCircleList;
	private ListView mGroupListView;

	private List<PostCarouselBean> mPostCarouselBeans;
	private List<CircleListBean> mGroupListBeans;
	private CircleListAdapter mGroupAdapter;
	private FragmentPostCarouselLayout mPostHeaderLayout;

	/**
	 * Snapshot of login state and user id taken at the last successful load; onHiddenChanged
	 * compares against them.
	 */
	private boolean logined;
	private String userId;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_community;
	}

	@Override
	public void initViews(View convertView) {
		// From KitKat on, the root is padded down by the inherited top value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			convertView.findViewById(R.id.root).setPadding(0, top, 0, 0);
		}
		mPostHeaderLayout = (FragmentPostCarouselLayout) LayoutInflaterUtils.inflateView(mParentActivity, R.layout.fragment_circle_top);
		mGroupListView = (ListView)convertView. findViewById(R.id.lv_group);
		// The header is added here, before loadData sets the adapter; ListView on versions before
		// KitKat rejects addHeaderView after setAdapter.
		mGroupListView.addHeaderView(mPostHeaderLayout);
		lazyLoadData(mParentActivity);
		addLoadingView(convertView, R.id.fragment_community_content_layout);

		// All three circle tabs share one static listener each, so the most recent
		// CommunityFragment receives their follow clicks.
		AllFragment.setGenXin(this);
		NewestFragment.setGenXin(this);
		QuintessenceFragment.setGenXin(this);

		CircleActivity.setLoginUpdate1(this);
	}

	@Override
	public void loadData(final Context context) {
		mPostCarouselBeans = new ArrayList<PostCarouselBean>();
		mGroupListBeans = new ArrayList<CircleListBean>();
		mGroupAdapter = new CircleListAdapter(context, this, mGroupListBeans);
		mGroupListView.setAdapter(mGroupAdapter);
		hasNetwork();
	}

	private void hasNetwork() {
		loadFromTop(0, true);
	}

	private void loadFromTop(int start, final boolean fromTop) {
		// Each reply reads its own request, even when a later reload has replaced the field.
		final ProtocolCircleListData[] request = new ProtocolCircleListData[1];
		mProtocolCircleList = request[0] = new ProtocolCircleListData(mParentActivity, POST_CAROUSEL, new ProtocolBase.IProtocolListener() {

			@Override
			public void onSuccess(Object resultData) {
				// The snapshot is only refreshed on success, so after a failed load the earlier
				// values stay in place.
				logined = UserManager.getInst(mParentActivity).isLogined();
				if (logined) {
					userId = UserManager.getInst(mParentActivity).getUserInfo().getUserId();
				}
				mPostCarouselBeans.clear();
				mPostCarouselBeans.addAll(request[0].getCarouselList());
				mPostHeaderLayout.setAdvertisementPaperBean(mPostCarouselBeans);
				hideLoadingLayout();
				mGroupListBeans.clear();
				mGroupListBeans.addAll(request[0].getCircleList());
				mGroupAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int state, String errMsg) {
				ToastUtils.showShortToast(mParentActivity, errMsg);
				showLoadFail();
			}
		});
		// Posts through the field, which at this point holds the request just created.
		mProtocolCircleList.postRequest();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login and a CircleActivity.CIRCLE result both trigger a full reload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case LOGIN:
					loadData(mParentActivity);
					break;

				case CircleActivity.CIRCLE:
					loadData(mParentActivity);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onLoadingFailClick() {
		showLoading();
		loadData(mParentActivity);
	}

	@Override
	public void onResume() {
		mPostHeaderLayout.startCarousel();
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads when the login state has flipped since the last load, e.g. logged out then and
		// logged in now. The second test only fires when both are logged in but the user id
		// differs, so the two tests never both reload.
		if(!hidden) {
			if(UserManager.getInst(mParentActivity).isLogined()!=logined) {
				loadData(mParentActivity);
			}
		}
		if(!hidden) {
			if(UserManager.getInst(mParentActivity).isLogined()==logined&&logined) {
				if(!TextUtils.equals(UserManager.getInst(mParentActivity).getUserId(), userId)) {
					loadData(mParentActivity);
				}
			}
		}
	}

	@Override
	public void onPause() {
		mPostHeaderLayout.stopCarousel();
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			MobclickAgent.onPageStart("CommunityFragment");
		} else {
			MobclickAgent.onPageEnd("CommunityFragment");
		}
	}

	@Override
	public void onDestroy() {
		mPostHeaderLayout.stopCarousel();
		super.onDestroy();
		// The static grade cache on CircleListAdapter is emptied after the base class has run its
		// own teardown.
		CircleListAdapter.gradeBeans.clear();
	}

	@Override
	public void genXin(boolean refresh) {
		loadData(mParentActivity);
	}

	@Override
	public void loginUpdate() {
		loadData(mParentActivity);
	}
}
