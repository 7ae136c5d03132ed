/*
 * Hosts the column tabs: a ViewPager and TabPageIndicator with one child page per user column
 * stored through ColumnManage. initViews builds the adapter from the stored columns. loadData
 * fetches the server's columns and, when their names differ from the stored ones, rewrites the
 * database and appends the new user columns to the adapter. onResume rereads the stored user
 * columns and rebuilds the tabs if their names changed. mAdapter and mColumnBean are created in
 * initViews, so those later paths need it to have run first.
 */
package com.torretor.fragments.information;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torretor.R;
import com.torretor.activitys.information.ColumnActivity;
import com.torretor.adacpter.TabPageIndicatorAdapter;
import com.torretor.application.ZhiJianApplication;
import com.torretor.beans.ColumnBean;
import com.torretor.beans.ColumnManage;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolGetColumnData;
import com.torretor.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class InformationFragment extends BaseFragment {
    private ViewPager mPager;
    private TabPageIndicator mIndicator;
    private TabPageIndicatorAdapter mAdapter;
    private TextView mTv;
    /**
     * User columns shown in the tabs; initBean replaces it with a new list each time.
     */
    private ArrayList<ColumnBean> mColumnBean;
    public final static int COLUMNREQUEST = 1;
    public final static int COLUMNRESULT = 10;
    private ProtocolGetColumnData mProtocolGetColumn;
    /**
     * Modes for initFragment: INIT_VIEW creates the adapter, while INIT_LOAD and INIT_RESULT
     * append to the existing one.
     */
    private static final int INIT_VIEW = 0;
    private static final int INIT_LOAD = 1;
    private static final int INIT_RESULT = 2;

    @Override
    public void loadData(Context context) {
        mProtocolGetColumn = new ProtocolGetColumnData(mParentActivity,
                new ProtocolBase.IProtocolListener() {

                    @Override
                    public void onSuccess(Object resultData) {
                        // A missing or empty server list leaves the stored columns untouched.
                        if (mProtocolGetColumn.getColumnBean() != null
                                && !mProtocolGetColumn.getColumnBean()
                                        .isEmpty()) {
                            // Columns are split by getSelected: 1 goes to the user list and 0 to
                            // the other list; any other value lands in neither.
                            ArrayList<ColumnBean> userBean = getUserColumn(mProtocolGetColumn
                                    .getColumnBean());
                            ArrayList<ColumnBean> otherBean = getOtherColumn(mProtocolGetColumn
                                    .getColumnBean());
                            ArrayList<ColumnBean> allBean = initAllBean();
                            ArrayList<String> allColumnName = getColumnName(allBean);
                            // Names are compared by containment both ways, so order and duplicates
                            // are ignored. Example: stored A,B and server A,B,C rebuild the
                            // tables; server B,A changes nothing.
                            if (!allColumnName
                                    .containsAll(getColumnName(mProtocolGetColumn
                                            .getColumnBean()))
                                    || !getColumnName(
                                            mProtocolGetColumn.getColumnBean())
                                            .containsAll(allColumnName)) {
                                // The stored columns are wiped first, so the user and other
                                // columns are written into empty tables before the tabs reload
                                // from them.
                                ColumnManage.getManage(
                                        ZhiJianApplication.getApp()
                                                .getSQLHelper())
                                        .deleteAllColumn();
                                ColumnManage.getManage(
                                        ZhiJianApplication.getApp()
                                                .getSQLHelper()).initUserColumn(
                                        userBean);
                                ColumnManage.getManage(
                                        ZhiJianApplication.getApp()
                                                .getSQLHelper())
                                        .initOtherColumn(otherBean);
                                initFragment(INIT_LOAD);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int state, String errMsg) {
                        // A failure is only logged; the stored columns keep serving the tabs.
                        Log.d("TAG", "Failure");
                    }
                });
        mProtocolGetColumn.postRequest();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_information_body;
    }

    @Override
    public void initViews(View convertView) {

        mTv = (TextView) convertView.findViewById(R.id.txt_more);
        mTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mParentActivity,
                        ColumnActivity.class);
                startActivity(intent);
                // The transition is set right after startActivity so the column screen slides in
                // from the right.
                mParentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mPager = (ViewPager) convertView.findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) convertView
                .findViewById(R.id.indicator);

        // Must come before any INIT_LOAD or INIT_RESULT call, since both dereference mAdapter.
        initFragment(INIT_VIEW);
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Rereads the user columns from the database, then either binds a new adapter or appends the
     * list to the existing one and refreshes the indicator and the adapter.
     */
    private void initFragment(int init) {
        // The old list is emptied before initBean swaps in a fresh one.
        if (mColumnBean != null) {
            mColumnBean.clear();
        }
        initBean();

        if (init == INIT_VIEW) {
            mAdapter = new TabPageIndicatorAdapter(
                    getChildFragmentManager(), mColumnBean);
            mPager.setAdapter(mAdapter);
            mIndicator.setViewPager(mPager);
        }
        if (init == INIT_RESULT || init == INIT_LOAD) {
            mAdapter.appendList(mColumnBean);
            mIndicator.notifyDataSetChanged();
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Maps columns to names in list order; the list must not be null.
     */
    private ArrayList<String> getColumnName(ArrayList<ColumnBean> columnBean) {
        ArrayList<String> columnName = new ArrayList<String>();
        for (ColumnBean column : columnBean) {
            columnName.add(column.getColumnName());
        }
        return columnName;

    }

    private ArrayList<ColumnBean> getUserColumn(
            ArrayList<ColumnBean> columnBean) {
        ArrayList<ColumnBean> userColumnBean = new ArrayList<ColumnBean>();
        for (ColumnBean column : columnBean) {
            if (column.getSelected() == 1) {
                userColumnBean.add(column);
            }
        }
        return userColumnBean;
    }

    private ArrayList<ColumnBean> getOtherColumn(
            ArrayList<ColumnBean> columnBean) {
        ArrayList<ColumnBean> otherColumnBean = new ArrayList<ColumnBean>();
        for (ColumnBean column : columnBean) {
            if (column.getSelected() == 0) {
                otherColumnBean.add(column);
            }
        }
        return otherColumnBean;
    }

    /**
     * Returns every stored column whatever its selection, used as the local side of the name
     * comparison in loadData.
     */
    private ArrayList<ColumnBean> initAllBean() {
        ArrayList<ColumnBean> otherColumnBean = new ArrayList<ColumnBean>();
        ArrayList<ColumnBean> allColumnBean = new ArrayList<ColumnBean>();

        allColumnBean = (ArrayList<ColumnBean>) ColumnManage.getManage(
                ZhiJianApplication.getApp().getSQLHelper()).getAllColumn();
        return allColumnBean;
    }

    /**
     * A new list is allocated on each call, filled with the stored user columns.
     */
    private void initBean() {
        mColumnBean = new ArrayList<ColumnBean>();
        mColumnBean.addAll((ArrayList<ColumnBean>) ColumnManage.getManage(
                ZhiJianApplication.getApp().getSQLHelper()).getUserColumn());
    }

    @Override
    protected void onLoadingFailClick() {
        // Retry after a load failure: shows the loading layout and repeats the column request.
        showLoading();
        loadData(mParentActivity);
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("InformationFragment");
        // Tabs are rebuilt when the user columns or their order changed, e.g. in ColumnActivity.
        ArrayList<String> names = getColumnName(mColumnBean);
        initBean();
        if (!names.equals(getColumnName(mColumnBean))) {
            initFragment(INIT_RESULT);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("InformationFragment");
        super.onPause();
    }
}
