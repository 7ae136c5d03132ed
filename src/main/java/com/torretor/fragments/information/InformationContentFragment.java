/*
 * Shows one column's news: a pull-to-refresh list with a header carousel and item strip, filled
 * first from a per-column ACache entry and then from ProtocolGetInformation pages. loadData builds
 * the lists and adapter and calls hasNetwork, which renders any cached JSON and then requests the
 * first page. Each successful reply updates the shared mInfoBeanList and mInfoPagerBeans, redraws
 * through notifyListAndPager and rewrites the cache. Offline refreshes and request failures go
 * through notNetwork, which reloads from that cache. The carousel runs only between onResume and
 * onPause.
 */
package com.torretor.fragments.information;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torretor.R;
import com.torretor.adacpter.InformationListAdapter;
import com.torretor.beans.InformationListBean;
import com.torretor.beans.InformationPagerBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolGetInformation;
import com.torretor.utils.ACache;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ListUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.views.FragmentInformationHeaderLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationContentFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Prefix of the ACache key; the column id is appended, so each column keeps its own cached
     * JSON.
     */
    private static final String INFO_CONTENT_FG = "info_content";
    private PullToRefreshListView mPullListView;
    private InformationListAdapter mInfoAdapter;
    private List<InformationListBean> mInfoBeanList;
    private FragmentInformationHeaderLayout mInformationHeaderLayout;
    private ProtocolGetInformation mProtocal;
    /**
     * Collects list items for the cache string after each successful load; nothing in this class
     * clears it.
     */
    private List<InformationListBean> mInfoCache;
    private List<InformationPagerBean> mInfoPagerBeans;
    private String columnId;
    /**
     * Page size sent with every request and passed as the limit to each ListUtils.addAll call.
     */
    private int size = 10;
    private LinearLayout itemContainer;
    public static final String INFO_ID="info_id";
    public static final String INFO_DES="info_des";
    public static final String INFO_URL="info_url";

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_information_child_body;
    }

    @Override
    public void initViews(View convertView) {
        mPullListView = (PullToRefreshListView) convertView
                .findViewById(R.id.fragment_information_listview);
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which requests the
        // next page starting at the current list size.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mInformationHeaderLayout = (FragmentInformationHeaderLayout) LayoutInflaterUtils
                .inflateView(mParentActivity, R.layout.fragment_information_top);
        itemContainer=(LinearLayout) mInformationHeaderLayout.findViewById(R.id.item_container);
        // Added as a ListView header, so it scrolls with the items; itemContainer inside it is
        // hidden when a reply has no pager items.
        mPullListView.getRefreshableView().addHeaderView(
                mInformationHeaderLayout);
        mPullListView.setOnRefreshListener(this);
        lazyLoadData(mParentActivity);
        addLoadingView(convertView, R.id.fragment_information_content_layout);
    }

    @Override
    public void loadData(Context context) {
        mInfoPagerBeans = new ArrayList<InformationPagerBean>();
        mInfoBeanList = new ArrayList<InformationListBean>();
        mInfoCache = new ArrayList<InformationListBean>();
        // The column id from the "arg" argument selects both the request and the cache key.
        columnId = getArguments().getString("arg");
        mInfoAdapter = new InformationListAdapter(mParentActivity,
                mInfoBeanList);
        mPullListView.setAdapter(mInfoAdapter);

        hasNetwork();
    }
    /**
     * Offline path, also used on request failure. It clears the list only when isTop is set, ends
     * the refresh indicator one second later, refills from the column cache or shows the empty
     * state, and always shows the toast.
     */
    private void notNetwork(int start,boolean isTop){
        if (isTop){
            mInfoBeanList.clear();
        }
        mPullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullListView.onRefreshComplete();
            }
        }, 1000L);
        String result = ACache.get(mParentActivity).getAsString(
                INFO_CONTENT_FG + columnId);
        if (result == null || result.length() == 0) {
            showNodata();
        } else {
            getResult(result,isTop);
        }
        ToastUtils.showShortToast(mParentActivity, R.string.toast_not_more);
    }
    /**
     * Cached content, if any, is drawn at once; the first page is then always requested with
     * fromTop true, so the reply replaces it.
     */
    private void hasNetwork(){
        String result = ACache.get(mParentActivity).getAsString(
                INFO_CONTENT_FG + columnId);
        if (result != null && result.length() != 0) {
            getResult(result,true);
        }
        loadFromTop(0, true);
    }
    /**
     * Reads the format loadFromTop writes: a JSON array whose element 0 holds pager items and
     * element 1 list items. Both lists are cleared before filling, so the result replaces rather
     * than appends.
     */
    private void getResult(String result,boolean isTop){
        JSONArray array;
        try {
            array = new JSONArray(result);
            JSONArray arrayPager = array.getJSONArray(0);
            JSONArray arrayList = array.getJSONArray(1);
            mInfoPagerBeans.clear();
            mInfoBeanList.clear();
            if (arrayPager != null) {
                for (int i = 0; i < arrayPager.length(); i++) {
                    JSONObject item = arrayPager.getJSONObject(i);
                    InformationPagerBean hBean = new InformationPagerBean(
                            item);
                    mInfoPagerBeans.add(hBean);
                }
            }
            if (arrayList != null) {
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject item = arrayList.getJSONObject(i);
                    InformationListBean hBean = new InformationListBean(item);
                    mInfoBeanList.add(hBean);
                }
                // An empty item array shows the empty state and returns before notifyListAndPager,
                // so the header pager is not redrawn.
                if (mInfoBeanList != null && mInfoBeanList.size()==0) {
                    showNodata();
                    return;
                }
            }
            notifyListAndPager();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests size items from offset start. With fromTop the list is cleared on success so the
     * reply replaces it; otherwise items are appended.
     */
    private void loadFromTop(int start, final boolean fromTop) {

        mProtocal = new ProtocolGetInformation(mParentActivity, columnId,
                start, size, new ProtocolBase.IProtocolListener() {

            @Override
            public void onSuccess(Object resultData) {
                if (fromTop) {
                    mInfoBeanList.clear();
                }
                mPullListView.onRefreshComplete();
                // A container hidden by an earlier reply without pager items shows again once
                // this reply brings some.
                if (itemContainer.getVisibility() != View.VISIBLE && mProtocal.getPagerList().size()>0) {
                    itemContainer.setVisibility(View.VISIBLE);
                }
                mInfoPagerBeans.clear();
                List<InformationListBean> srcList = mProtocal.getInfoList();
                mInfoPagerBeans.addAll(mProtocal.getPagerList());
                if (srcList != null) {
                    int startSize = mInfoBeanList.size();
                    ListUtils.addAll(mInfoBeanList, srcList, size);
                    int endSize = mInfoBeanList.size();
                    // Sizes before and after the append pick the outcome. Example: 10 shown,
                    // pull-up; a reply adding 10 gives 10 and 20 and a toast reporting 10; a reply
                    // adding none gives 10 and 10, the end toast and an early return that skips
                    // redraw and cache write.
                    if (startSize == endSize && startSize>0 && endSize>0) {
                        ToastUtils.showShortToast(mParentActivity,
                                R.string.toast_end);
                        return;
                    }else if(startSize==0 && endSize==0){
                        showNodata();
                        return;
                    }
                    else{
                        if (!fromTop) {
                            ToastUtils.showShortToast(
                                    mParentActivity,
                                    getString(R.string.toast_add_size,
                                            endSize - startSize));
                        }
                    }
                }
                notifyListAndPager();
                // The cache string takes the two-element shape getResult parses, built from the
                // beans' toString output.
                ListUtils.addAll(mInfoCache, mInfoBeanList,
                        size);
                ACache.get(mParentActivity).put(
                        INFO_CONTENT_FG + columnId,
                        "[" + mInfoPagerBeans.toString() + ","
                                + mInfoCache.toString() + "]");

            }

            @Override
            public void onFailure(int state, String errMsg) {
                // isTop is false, so notNetwork keeps the list itself, but getResult still
                // replaces it whenever a cache entry exists.
                notNetwork(mInfoBeanList.size(), false);

            }
        });
        mProtocal.postRequest();
    }

    /**
     * Redraws list and header and dismisses the loading layout; the empty state appears only when
     * both lists are empty, and itemContainer is hidden when only the pager list is empty.
     */
    private void notifyListAndPager() {

        if (mInfoBeanList != null) {
            mInfoAdapter.notifyDataSetChanged();
            if (mInfoPagerBeans!=null) {
                mInformationHeaderLayout.setInformationPaperBean(mInfoPagerBeans);
                hideLoadingLayout();
                if (mInfoBeanList.size() == 0 && mInfoPagerBeans.size()==0) {
                    showNodata();
                }else if(mInfoPagerBeans.size()==0){
                    itemContainer.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void onLoadingFailClick() {
    }

    @Override
    public void onResume() {
        mInformationHeaderLayout.startCarousel();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stopped here and again in onDestroy; onResume restarts it.
        mInformationHeaderLayout.stopCarousel();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mInformationHeaderLayout.stopCarousel();
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!CommonHelper.isNetworkAvailable(mParentActivity)) {
            // Offline, a pull-down clears the list and reloads it from the cache; online, it
            // requests offset 0 and replaces the list.
            notNetwork(0, true);
        } else {
            loadFromTop(0, true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!CommonHelper.isNetworkAvailable(mParentActivity)) {
            // The next page starts at the number of items already shown, e.g. 20 after two pages
            // of 10.
            notNetwork(mInfoBeanList.size(), false);
        } else {
            loadFromTop(mInfoBeanList.size(), false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Marks analytics page start and end as visibility to the user changes.
        if (isVisibleToUser) {
            MobclickAgent.onPageStart("InformationContentFragment");
        } else {
            MobclickAgent.onPageEnd("InformationContentFragment");
        }

    }
}
