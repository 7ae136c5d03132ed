/*
 * Shows the signed-in user's reservations in a pull-to-refresh list that pages ten rows at a time
 * from the server. Every request goes through loadFromTop or load. Each one builds a
 * ProtocolMyReservationList for the current user id, posts it, and on success writes the results
 * into mBean and notifies the adapter. Pull-down starts again from offset 0 and replaces the old
 * rows, while pull-up asks from the current row count. On restart, load fetches again as many rows
 * as are already shown.
 */
package com.torretor.activitys.personcenter;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.adacpter.MyReservationListAdapter;
import com.torretor.beans.ReservationBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolMyReservationList;
import com.torretor.utils.ListUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 *
 */
public class MyReservationActivity extends BaseLoadingActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * The list runs in BOTH mode, so pulling either way calls back into onPullDownToRefresh or
	 * onPullUpToRefresh.
	 */
	private PullToRefreshListView mReservationList;
	private MyReservationListAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so results must be written into it in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<ReservationBean> mBean;
	/**
	 * The latest request; each success callback reads its rows back from here through getResList.
	 */
	private ProtocolMyReservationList mPro;

	@Override
	public int getLoadingViewParentId() {
		return R.id.avtivity_my_reservation;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_reservation;
	}

	@Override
	protected void initView() {
		mBean = new ArrayList<ReservationBean>();//数据源
		mReservationList = (PullToRefreshListView) findViewById(R.id.reservation_list);
		mReservationList.setMode(PullToRefreshBase.Mode.BOTH);
		mReservationList.setOnRefreshListener(this);
		mAdapter = new MyReservationListAdapter(mContext, mBean);
		mReservationList.setAdapter(mAdapter);
	}

	@Override
	protected void loadData(Context context) {
		super.loadData(context);
		// First page: false with an empty list gives offset 0 and nothing to clear.
		loadFromTop(false);
	}

	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	protected void initActionBarData() {
		/* 设置标题 */
		this.setTitle(R.string.text_wdyy);
	}

	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
		// After the failure view is shown, loading the first page is tried again.
		loadData(mContext);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFromTop(true);//下拉刷新 false为上拉加载更多
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFromTop(false);//下拉刷新 false为上拉加载更多
	}
	
	private void loadFromTop(final boolean fromTop){
		// Offset of the page: 0 for a refresh, otherwise the rows already held, e.g. 20 rows
		// loaded asks for rows from 20 onward, ten at a time.
		int size = fromTop ? 0 : mBean.size();
		mPro = new ProtocolMyReservationList(mContext, UserManager.getInst(mContext).getUserId(),size,10,
				new ProtocolBase.IProtocolListener() {
		
			@Override
			public void onSuccess(Object resultData) {
				// The refresh indicator is closed first, before either early return below.
				mReservationList.onRefreshComplete();
				
				if(null==mBean || null==mPro){
					return;
				}
				
				// 请求成功。删除数据。
				if(fromTop) mBean.clear();
				
				List<ReservationBean> bean = mPro.getResList();
				if(null==bean 
						|| !bean.isEmpty()){
					// Appends at most 10 rows, the same page size sent in the request.
					ListUtils.addAll(mBean,bean,10);
					mAdapter.notifyDataSetChanged();
				}
				
				hideLoadingLayout();
			}

			@Override
			public void onFailure(int state, String errMsg) {
				// On failure the refresh indicator is closed one second later rather than at once.
				mReservationList.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						mReservationList.onRefreshComplete();
					}
				}, 1000);
				// The failure view replaces the list only when nothing is loaded; with rows
				// present they stay visible.
				if(mBean.isEmpty()){
					showLoadFail();
				}
			}
		});
		mPro.postRequest();
	}

	@Override
	protected void onBackAction() {
		this.onBackPressed();
		super.onBackAction();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this screen reloads the rows already shown.
		load();
	}
	
	private void load(){
		if(null==mBean){
			return;
		}
		// Asks from offset 0 for as many rows as are held, e.g. 30 shown requests 30, so the whole
		// visible range comes back in one call.
		mPro = new ProtocolMyReservationList(mContext, UserManager.getInst(mContext).getUserId(),0,mBean.size(),
				new ProtocolBase.IProtocolListener() {
		
			@Override
			public void onSuccess(Object resultData) {
				mReservationList.onRefreshComplete();
				
				if(null==mBean 
						|| null==mPro){
					return;
				}
				
				List<ReservationBean> bean = mPro.getResList();
				if(null==bean
						|| !bean.isEmpty()){
					// Merges the fresh rows into the existing list, sized by the current row
					// count, instead of appending a page.
					ListUtils.updateList(mBean, bean, mBean.size());
					mAdapter.notifyDataSetChanged();
				}
				
				hideLoadingLayout();
			}

			@Override
			public void onFailure(int state, String errMsg) {
				mReservationList.postDelayed(new Runnable() {
	
					@Override
					public void run() {
						mReservationList.onRefreshComplete();
					}
				}, 1000);
				if(mBean.isEmpty()){
					showLoadFail();
				}
			}
		});
		mPro.postRequest();
	}
}
