/*
 * Shows one counselor's articles as a list that grows ten rows per request when the user pulls up
 * from the bottom. initViews wires the list and hands loading to the inherited lazy-load path, and
 * loadData builds a fresh row list and adapter before requesting the first page. Each request is
 * sent with an offset equal to the number of rows already held, and its callback either appends
 * rows or shows the no-data view, an end-of-list toast or a failure view. Retrying after a failure
 * calls loadData again, so the list starts over from offset zero.
 */
package com.torretor.fragments.consult;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.adacpter.CounselorArticleListAdapter;
import com.torretor.beans.CounselorArticleListBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolGetCounselorArticleData;
import com.torretor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String COUNSELOR_ID = "counselor_id";
    private PullToRefreshListView mPullListView;
    private CounselorArticleListAdapter mCounselorArticleListAdapter;
    /**
     * Rows shown by the adapter; the adapter shares this same list, so appending to it and then
     * calling notifyDataSetChanged is what updates the screen.
     */
    private List<CounselorArticleListBean> mCounselorListBeans = null;
    private ProtocolGetCounselorArticleData mProtocolGetCounselorArticleData;
    private String mCounselorId;

    @Override
    public void initViews(View convertView) {
        mPullListView = (PullToRefreshListView) convertView.findViewById(R.id.fragment_counselor_article_listview);
        // Only pull-from-end is enabled, so onPullDownToRefresh is left empty and never gets work
        // to do.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullListView.setOnRefreshListener(this);

        // 使用懒加载的方式来查询数据
        this.lazyLoadData(mParentActivity);

        addLoadingView(convertView, R.id.fragment_counselor_article_content_layout);
    }

    @Override
    public void loadData(Context context) {
        mCounselorListBeans = new ArrayList<>();
        // Requires the fragment to have been given arguments containing COUNSELOR_ID; the id is
        // read here rather than in initViews, so it must be set before loadData runs.
        mCounselorId = getArguments().getString(COUNSELOR_ID);
        mCounselorArticleListAdapter = new CounselorArticleListAdapter(mParentActivity, mCounselorListBeans);
        mPullListView.setAdapter(mCounselorArticleListAdapter);
        loadFromIndex(0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_counselor_article;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The current row count doubles as the next offset: after one full page of 10 rows, this
        // requests offset 10 with a count of 10.
        loadFromIndex(mCounselorListBeans.size());
    }

    private void loadFromIndex(int index) {
        // The field is replaced on every request, and the success callback reads its result list
        // from this field rather than from resultData.
        mProtocolGetCounselorArticleData = new ProtocolGetCounselorArticleData(mParentActivity, mCounselorId, index, 10,
                new ProtocolBase.IProtocolListener() {

                    @Override
                    public void onSuccess(Object resultData) {
                        mPullListView.onRefreshComplete();
                        // A null list and an empty list both mean nothing new arrived.
                        if (mProtocolGetCounselorArticleData.getCounselorArticleList() == null ||
                                mProtocolGetCounselorArticleData.getCounselorArticleList().size() == 0) {

                            // 没有数据
                            if (mCounselorListBeans.size() == 0) {
                                // Nothing arrived and nothing is held yet, so the whole content is
                                // replaced by the no-data view.
                                showNodata();
                            } else {
                                // Rows already exist, so the end-of-list toast is shown, but only
                                // for an empty list; a null list ends the refresh silently.
                                if (mProtocolGetCounselorArticleData.getCounselorArticleList() != null
                                        && mProtocolGetCounselorArticleData.getCounselorArticleList().size() == 0) {
                                    ToastUtils.showShortToast(mParentActivity, R.string
                                            .toast_end);
                                }
                            }

                        } else {
                            //添加数据
                            mCounselorListBeans.addAll(mProtocolGetCounselorArticleData.getCounselorArticleList());
                            // The loading layout is hidden only when rows are added; on an empty
                            // reply it is left as it is.
                            hideLoadingLayout();
                            mCounselorArticleListAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure(int state, String errMsg) {
                        // The refresh indicator is stopped one second later rather than at once.
                        mPullListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPullListView.onRefreshComplete();
                            }
                        }, 1000);
                        showLoadFail();
                    }
                });
        mProtocolGetCounselorArticleData.postRequest();
    }

    @Override
    protected void onLoadingFailClick() {
        super.onLoadingFailClick();
        showLoading();
        // loadData builds a new empty list and adapter, so any rows loaded before the failure are
        // dropped and loading restarts at offset 0.
        loadData(mParentActivity);
    }
}
