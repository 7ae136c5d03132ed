/*
 * Shows the list of counselors under a decorative header row, loading ten entries per request and
 * adding more when the user pulls up from the bottom. loadData replaces the row list and adapter,
 * and then requests a full reload starting at offset zero. Each time the fragment becomes visible
 * again, it also reloads from offset zero. The adapter has a timer, which is cancelled whenever
 * the adapter is replaced and when the fragment is destroyed. The success callback clears the rows
 * only for a full reload and appends the rows for a page load.
 */
package com.torretor.fragments.consult;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.adacpter.CounselorListAdapter;
import com.torretor.beans.CounselorListBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolGetCounselorList;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CounselorFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String COUNSELORID = "counselor_id";
    private PullToRefreshListView mCounselorLV;

    private CounselorListAdapter mCounselorListAdapter;
    private List<CounselorListBean> mCounselorListBeans;

    private ProtocolGetCounselorList mProtocolGetCounselorList;

    @Override
    public void loadData(Context context) {
        // Stops the previous adapter's timer before a new adapter replaces it; onDestroy does the
        // same for the adapter in use.
        if (mCounselorListAdapter != null) {
            mCounselorListAdapter.cancelTimer();
        }
        mCounselorListBeans = new ArrayList<>();
        mCounselorListAdapter = new CounselorListAdapter(context, mCounselorListBeans);
        mCounselorLV.setAdapter(mCounselorListAdapter);
        // 网络访问的方式来获取数据
        loadFromIndex(0, true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_consult;
    }

    @Override
    public void initViews(View convertView) {
        // On KitKat and later, the root view is padded at the top by the inherited top value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            convertView.findViewById(R.id.root).setPadding(0, top, 0, 0);
        }
        mCounselorLV = (PullToRefreshListView) convertView.findViewById(R.id.lv_counselor);
        mCounselorLV.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // An empty TextView whose only content is a background drawable serves as a fixed header
        // above the counselor rows.
        TextView tv = new TextView(mParentActivity);
        tv.setBackgroundResource(R.drawable.counselor_list_header);
        mCounselorLV.getRefreshableView().addHeaderView(tv);

        mCounselorLV.setOnRefreshListener(this);
        addLoadingView(convertView, R.id.fragment_counselor_content_layout);
    }

    /**
     * hiddenOrLoad true means a full reload; false means a page is added to the existing rows.
     */
    private void loadFromIndex(final int index, final boolean hiddenOrLoad) {
        mProtocolGetCounselorList = new ProtocolGetCounselorList(mParentActivity, new ProtocolBase.IProtocolListener() {

            @Override
            public void onSuccess(Object resultData) {
                // The list is cleared only once a reply succeeds, so a failed reload keeps the
                // rows that were already shown.
                if (hiddenOrLoad) {
                    mCounselorListBeans.clear();
                }
                mCounselorLV.onRefreshComplete();
                @SuppressWarnings("unchecked")
                KeyValuePair<Integer, List<CounselorListBean>> kp = (KeyValuePair<Integer, List<CounselorListBean>>) resultData;
                if (kp.second != null && kp.second.size() != 0) {
                    mCounselorListBeans.addAll(kp.second);
                }
                // The end toast appears only when an empty page arrives while rows are already
                // held; this fragment never shows a no-data view, so an empty first load leaves
                // only the header visible.
                if (kp.second != null && kp.second.size() == 0 && mCounselorListBeans.size() != 0) {
                    ToastUtils.showShortToast(mParentActivity, R.string.toast_end);
                }
                // Unlike the article and post lists, this hides the loading layout on every
                // success, including an empty one.
                hideLoadingLayout();
                mCounselorListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int state, String errMsg) {
                // After a failure, the pull indicator stops one second later, and the failure view
                // is shown.
                mCounselorLV.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mCounselorLV.onRefreshComplete();
                    }
                }, 1000);

                showLoadFail();
            }
        }, index, 10);
        mProtocolGetCounselorList.postRequest();
    }

    @Override
    protected void onLoadingFailClick() {
        super.onLoadingFailClick();
        showLoading();
        loadData(mParentActivity);
    }

    @Override
    public void onDestroy() {
        if (mCounselorListAdapter != null) {
            mCounselorListAdapter.cancelTimer();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Becoming visible again triggers a full reload from offset 0, which replaces the
            // current rows once the reply succeeds.
            loadFromIndex(0, true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with 20 counselors loaded, this requests offset 20 with a count of 10 and
        // appends the results.
        int index = mCounselorListBeans.size();
        loadFromIndex(index, false);
    }
}
