/*
 * Shows a paged list loaded from ProtocolGetSubscriptionList, ten items per request, with more
 * pages fetched by pulling up at the end. getType and createAdapter are the hooks a subclass
 * overrides to show another list type with its own row adapter. loadData starts a fresh list and
 * adapter each time and loads from index 0; later pages start at the number of items already held.
 */
package com.torretor.fragments.personcenter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.adacpter.MySubscriptionListAdapter;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetSubscriptionList;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅 (get_sub_list type 2), 每页10条, 上拉加载更多.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MySubscriptionFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mListView;
	private List mBeans;
	private BaseAdapter mAdapter;

	protected int getType() {
		return 2;
	}

	protected BaseAdapter createAdapter(Context context, List beans) {
		return new MySubscriptionListAdapter(context, beans);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.counsel_fragment_subscription_list;
	}

	@Override
	public void initViews(View convertView) {
		mListView = (PullToRefreshListView) convertView.findViewById(R.id.counsel_subscription_list);
		// Only pulling from the end is enabled, which is why onPullDownToRefresh is left empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
		addLoadingView(convertView, R.id.counsel_subscription_content);
	}

	@Override
	public void loadData(Context context) {
		mBeans = new ArrayList();
		mAdapter = createAdapter(context, mBeans);
		mListView.setAdapter(mAdapter);
		loadFromIndex(0);
	}

	private void loadFromIndex(int index) {
		new ProtocolGetSubscriptionList(mParentActivity, new ProtocolBase.IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
				mListView.onRefreshComplete();
				// The reply's second value is the page list; an empty page on an empty list means
				// there is no data, and on a non-empty list it means the end was reached.
				List page = (List) ((KeyValuePair<Integer, Object>) resultData).second;
				if (!page.isEmpty()) {
					mBeans.addAll(page);
					mAdapter.notifyDataSetChanged();
					hideLoadingLayout();
				} else if (mBeans.isEmpty()) {
					showNodata();
				} else {
					ToastUtils.showShortToast(mParentActivity, R.string.toast_end);
				}
			}

			@Override
			public void onFailure(int state, String errMsg) {
				mListView.onRefreshComplete();
				// With nothing shown the fail view appears and a tap on it retries; otherwise the
				// error only toasts so the loaded rows stay visible.
				if (mBeans.isEmpty()) {
					showLoadFail();
				} else {
					ToastUtils.showShortToast(mParentActivity, errMsg);
				}
			}
		}, UserManager.getInst(mParentActivity).getUserId(), index, 10, getType()).postRequest();
	}

	@Override
	protected void onLoadingFailClick() {
		showLoading();
		// Restarts from scratch: loadData drops the old list and adapter and requests index 0.
		loadData(mParentActivity);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The offset is the count already held: after two full pages of 10 the next request starts
		// at 20.
		loadFromIndex(mBeans.size());
	}
}
