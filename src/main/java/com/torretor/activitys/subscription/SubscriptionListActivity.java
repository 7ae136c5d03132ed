/*
 * Shows the current user's subscriptions in a list. The base class supplies the layout id and
 * calls initView and loadData; the shown code needs initView to run first, because loadData
 * attaches the adapter to mListView. loadData binds the adapter to an empty list, then requests
 * the first batch from offset 0, and every successful reply replaces the list contents.
 */
package com.torretor.activitys.subscription;

import android.content.Context;
import android.widget.ListView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.adacpter.SubscriptionListAdapter;
import com.torretor.beans.SubscriptionListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetSubscriptionList;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListActivity extends BaseTitleActivity {
	private ListView mListView;
	private SubscriptionListAdapter mSubscriptionListAdapter;

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.lv_subscription);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_list_subscription;
	}

	@Override
	protected void loadData(Context context) {
		// The adapter holds this same list object, so later changes made in place show up after
		// notifyDataSetChanged.
		mSubscriptionListBeans = new ArrayList<SubscriptionListBean>();
		mSubscriptionListAdapter = new SubscriptionListAdapter(mContext, mSubscriptionListBeans);
		mListView.setAdapter(mSubscriptionListAdapter);
		hasNetwork();
	}

	private void hasNetwork() {
		loadFromTop(0, true);
	}

	private List<SubscriptionListBean> mSubscriptionListBeans;
	private ProtocolGetSubscriptionList mProtocolGetSubscriptionList;

	/**
	 * lastIndex is sent along with the user id. Nothing in this method reads refresh, so each call
	 * behaves the same either way.
	 */
	private void loadFromTop(int lastIndex, boolean refresh) {
		mProtocolGetSubscriptionList = new ProtocolGetSubscriptionList(mContext,
				new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						// The reply is taken to be a pair whose second element is the bean list;
						// the cast is unchecked.
						KeyValuePair<Integer, List<SubscriptionListBean>> pair = (KeyValuePair<Integer, List<SubscriptionListBean>>) resultData;
						// Clearing and refilling in place, rather than swapping in a new list,
						// keeps the adapter bound to the list it already holds.
						mSubscriptionListBeans.clear();
						mSubscriptionListBeans.addAll(pair.second);
						mSubscriptionListAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(mContext, errMsg);
					}
		}, UserManager.getInst(mContext).getUserId(), lastIndex, 5, 0);
		mProtocolGetSubscriptionList.postRequest();
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.app_name);
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
