/*
 * Keeps one reply list for the fragment's life and pages it ten items at a time through
 * ProtocolNewsData. The adapter is bound to that same list in initViews, so onSuccess only edits
 * the list and calls notifyDataSetChanged. Index 0 means a full refresh, used by the first load,
 * pull-down and retry; pull-up requests from the current size.
 */
package com.torretor.fragments.personcenter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.adacpter.NewsListAdapter;
import com.torretor.beans.NewsBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolNewsData;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息中的"回复我的"：每页10条，下拉从头刷新，上拉加载更多
 */
public class NewsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final int PAGE_SIZE = 10;
	private PullToRefreshListView mPullListView;
	/**
	 * Created with the fragment, not with the view, so the items survive a rebuilt view.
	 */
	private List<NewsBean> mNewsBeans = new ArrayList<NewsBean>();
	private NewsListAdapter mAdapter;
	private ProtocolNewsData mProtocolNewsData;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_news;
	}

	@Override
	public void initViews(View convertView) {
		mPullListView = (PullToRefreshListView) convertView.findViewById(R.id.fragment_news_listview);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.setOnRefreshListener(this);
		mAdapter = new NewsListAdapter(mParentActivity, mNewsBeans);
		mPullListView.setAdapter(mAdapter);
		addLoadingView(convertView, R.id.fragment_news_content_layout);
	}

	@Override
	public void loadData(Context context) {
		loadFromIndex(0);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFromIndex(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFromIndex(mNewsBeans.size());
	}

	private void loadFromIndex(final int index) {
		mProtocolNewsData = new ProtocolNewsData(mParentActivity,
				UserManager.getInst(mParentActivity).getUserId(), index, PAGE_SIZE,
				new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						mPullListView.onRefreshComplete();
						// The page is read from the protocol object after it parsed the reply, not
						// from resultData.
						List<NewsBean> page = mProtocolNewsData.getNewsList();
						// The old items are cleared only once a refresh has succeeded, so a failed
						// pull-down keeps them on screen.
						if (index == 0) {
							mNewsBeans.clear();
						}
						mNewsBeans.addAll(page);
						mAdapter.notifyDataSetChanged();
						if (mNewsBeans.isEmpty()) {
							showNodata();
						} else {
							hideLoadingLayout();
							// An empty page on a non-empty list means the end was reached.
							if (page.isEmpty()) {
								ToastUtils.showShortToast(mParentActivity, R.string.toast_end);
							}
						}
					}

					@Override
					public void onFailure(int state, String errMsg) {
						mPullListView.onRefreshComplete();
						// When items are already shown, a failure only stops the refresh
						// indicator.
						if (mNewsBeans.isEmpty()) {
							showLoadFail();
						}
					}
				});
		mProtocolNewsData.postRequest();
	}

	@Override
	protected void onLoadingFailClick() {
		showLoading();
		loadFromIndex(0);
	}
}
