/*
 * Shows one counselor's posts as a list that grows ten rows per request when the user pulls up.
 * initViews connects the pull-to-refresh list and passes loading to the inherited lazy-load
 * mechanism. loadData reads the counselor id from the arguments, creates a new row list and
 * adapter and then requests the first page. Every request uses the current row count as its
 * offset. Its reply adds rows, shows the no-data view or an end-of-list toast, or switches to the
 * failure view. Retrying after a failure rebuilds everything through loadData.
 */
package com.torretor.fragments.consult;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.adacpter.CounselorPostListAdapter;
import com.torretor.beans.CounselorPostListBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolGetCounselorPostData;
import com.torretor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PostFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String COUNSELOR_ID = "counselor_id";
    private PullToRefreshListView mPullListView;
    private CounselorPostListAdapter mCounselorPostListAdapter;
    /**
     * The row list is shared with the adapter; it is null until loadData runs, so a pull-up before
     * then has no list to count.
     */
    private List<CounselorPostListBean> mCounselorListBeans = null;
    private ProtocolGetCounselorPostData mProtocolGetCounselorPostData;
    private String mCounselorId;

    @Override
    public void initViews(View convertView) {
        // Looks up the list by the article layout's view ids, so the post layout must declare
        // views with those same ids.
        mPullListView = (PullToRefreshListView) convertView.findViewById(R.id.fragment_counselor_article_listview);
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullListView.setOnRefreshListener(this);

        // 使用懒加载的方式来查询数据
        this.lazyLoadData(mParentActivity);

        addLoadingView(convertView, R.id.fragment_counselor_article_content_layout);
    }

    @Override
    public void loadData(Context context) {
        mCounselorListBeans = new ArrayList<>();
        // The COUNSELOR_ID argument must be present before loadData is called, because every later
        // page request reuses this id.
        mCounselorId = getArguments().getString(COUNSELOR_ID);
        mCounselorPostListAdapter = new CounselorPostListAdapter(mParentActivity, mCounselorListBeans);
        mPullListView.setAdapter(mCounselorPostListAdapter);
        loadFromIndex(0);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_counselor_post;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The offset is the number of posts already shown: with 10 held, the next request asks for
        // offset 10 and count 10.
        loadFromIndex(mCounselorListBeans.size());
    }

    private void loadFromIndex(int index) {
        mProtocolGetCounselorPostData = new ProtocolGetCounselorPostData(mParentActivity, mCounselorId, index, 10, new
                ProtocolBase.IProtocolListener
                () {

                    @Override
                    public void onSuccess(Object resultData) {
                        mPullListView.onRefreshComplete();
                        // A null result and an empty result are both treated as an empty reply.
                        if (mProtocolGetCounselorPostData.getCounselorPostList() == null ||
                                mProtocolGetCounselorPostData.getCounselorPostList().size
                                        () == 0) {
                            //没有数据
                            if (mCounselorListBeans.size() == 0) {
                                // An empty reply before any post was loaded replaces the content
                                // with the no-data view.
                                showNodata();
                            } else {
                                // With posts already shown, only an empty (non-null) reply
                                // triggers the end-of-list toast; a null reply just stops the
                                // refresh.
                                if (mProtocolGetCounselorPostData.getCounselorPostList() != null
                                        && mProtocolGetCounselorPostData.getCounselorPostList().size() == 0) {
                                    ToastUtils.showShortToast(mParentActivity, R.string
                                            .toast_end);
                                }
                            }

                        } else {
                            //添加数据
                            mCounselorListBeans.addAll(mProtocolGetCounselorPostData
                                    .getCounselorPostList());
                            // The loading layout is hidden only when posts are actually added.
                            hideLoadingLayout();
                            mCounselorPostListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int state, String errMsg) {
                        // The pull indicator is stopped after a delay of one second, while the
                        // failure view is shown at once.
                        mPullListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPullListView.onRefreshComplete();
                            }
                        }, 1000);
                        showLoadFail();
                    }
                });
        mProtocolGetCounselorPostData.postRequest();
    }

    @Override
    protected void onLoadingFailClick() {
        super.onLoadingFailClick();
        showLoading();
        // Retrying discards the loaded posts, because loadData creates a new list and adapter and
        // loads from offset 0.
        loadData(mParentActivity);
    }
}
