/*
 * Lists wallet balance entries in pages of five fetched from the server. loadData and the retry in
 * onLoadingFail request from offset 0, while the "click more" view requests from the current list
 * size, so each new page is appended. A non-empty response adds rows and refreshes the adapter; an
 * empty one ends paging with a toast or shows the no-data view; a failure shows the load-fail
 * layout. The adapter shares mListBeans, so changing that list and calling notifyDataSetChanged is
 * how rows appear.
 */
package com.torretor.activitys.personcenter;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.adacpter.Adapter;
import com.torretor.beans.WalletDetailListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetWalletDetail;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包余额详情页
 */
public class WalletDetailActivity extends BaseLoadingActivity {
	private ListView mListView;
	private List<WalletDetailListBean> mListBeans;
	private WalletDetailListAdapter mWalletdDetailListAdapter;
	private ProtocolGetWalletDetail mProtocolWalletDetail;
	private TextView mClickMore;

	@Override
	public int getLoadingViewParentId() {
		return R.id.fl_loading;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.lv_wallet_detail);
		mListBeans = new ArrayList<WalletDetailListBean>();
		mWalletdDetailListAdapter = new WalletDetailListAdapter(mContext, mListBeans);
		mListView.setAdapter(mWalletdDetailListAdapter);
		mClickMore = (TextView) findViewById(R.id.tv_click_more);
		mClickMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offset equals rows already shown; after two full pages the list holds 10 rows,
				// so the next request starts at 10.
				loadFromIndex(mListBeans.size());
			}
		});
	}

	@Override
	protected void loadData(Context context) {
		loadFromIndex(0);
	}

	private void loadFromIndex(final int i) {
		// Arguments are the user id, the start offset i and a page size of 5, which the checks
		// below also assume.
		mProtocolWalletDetail = new ProtocolGetWalletDetail(mContext, UserManager.getInst(mContext).getUserId(), i, 5,
				new ProtocolBase.IProtocolListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object resultData) {
						KeyValuePair<Integer, List<WalletDetailListBean>> kp = (KeyValuePair<Integer, List<WalletDetailListBean>>) resultData;
						if (kp.second != null && kp.second.size() > 0) {
							hideLoadingLayout();
							// A short page means the end: 3 rows hides the more view. A final page
							// of exactly 5 keeps it visible, and the next tap returns 0 rows and
							// takes the empty branch below.
							if (kp.second.size() < 5)
								mClickMore.setVisibility(View.GONE);
							// A load from offset 0 (the first one or a retry) starts the list anew.
							if (i == 0)
								mListBeans.clear();
							mListBeans.addAll(kp.second);
							mWalletdDetailListAdapter.notifyDataSetChanged();
						}
						// An empty page after earlier rows ends paging with a toast; with no rows
						// at all the no-data view is shown. A null list matches neither branch and
						// changes nothing.
						if (kp.second != null && kp.second.size() == 0) {
							if (mListBeans.size() > 0) {
								mClickMore.setVisibility(View.GONE);
								ToastUtils.showShortToast(mContext, R.string.toast_end);
							} else
								showNodata();
						}
					}

					@Override
					public void onFailure(int state, String errMsg) {
						// Any failure, including one for a later page, switches to the load-fail
						// layout.
						showLoadFail();
						ToastUtils.showShortToast(mContext, errMsg);
					}
				});
		mProtocolWalletDetail.postRequest();
	}

	@Override
	public void onLoadingFail() {
		// Retry starts over from offset 0, and the success handler then clears the old rows.
		showLoading();
		loadData(mContext);
	}

	/**
	 * newView inflates a fresh item layout and bindView fills its four text fields from the bean
	 * at the same position in the shared list.
	 */
	private class WalletDetailListAdapter extends Adapter<WalletDetailListBean> {

		public WalletDetailListAdapter(Context context, List<WalletDetailListBean> beans) {
			super(context, beans);
		}

		@Override
		public View newView(Context context, int position, View convertView) {
			return LayoutInflaterUtils.inflateView(mContext, R.layout.list_wallet_detail_item);
		}

		@Override
		public void bindView(Context context, int position, View convertView) {
			WalletDetailListBean bean = mBeans.get(position);
			TextView textItem = (TextView) convertView.findViewById(R.id.tv_item);
			TextView textMoney = (TextView) convertView.findViewById(R.id.tv_detail_money);
			TextView textTime = (TextView) convertView.findViewById(R.id.tv_time);
			TextView textState = (TextView) convertView.findViewById(R.id.tv_state);
			textItem.setText(bean.getItem());
			textMoney.setText(bean.getMoney());
			textTime.setText(bean.getTime());
			textState.setText(bean.getState());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wallet_detail;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_wallet_detail);
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
