/*
 * Shows a pull-to-refresh list of "video" media items, fetched ten at a time through
 * ProtocolMediaVideoListData into mBean, which MediaVideoListAdapter renders. initViews creates
 * mBean and the list view, and it has to run before loading because loadFromTop reads mBean.size()
 * as the offset. A pull-down asks for offset 0 and swaps in the new page on success. A pull-up,
 * the first load and the retry from the failure view append from the current count. Resume and
 * pause report the page to Umeng analytics.
 */
package com.torretor.fragments.media;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torretor.R;
import com.torretor.adacpter.MediaVideoListAdapter;
import com.torretor.beans.MediaListBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolMediaVideoListData;
import com.torretor.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    public final static String MEDIA_ID = "video_id";
    public final static String USER_ID = "user_id";

    private List<MediaListBean> mBean;
    private MediaVideoListAdapter mAdapter;
    private PullToRefreshListView mVideoList;
    private ProtocolMediaVideoListData mPro;

    @Override
    public void loadData(Context context) {
        loadFromTop(false);
    }

    /**
     * With 10 items shown, a pull-up requests offset 10 and at most ten more. A pull-down requests
     * offset 0 however many items are loaded.
     */
    private void loadFromTop(final boolean fromTop) {

        mPro = new ProtocolMediaVideoListData(mParentActivity, "video",
                fromTop ? 0 : mBean.size(), 10, new ProtocolBase.IProtocolListener() {

                    @Override
                    public void onSuccess(Object resultData) {
                        mVideoList.onRefreshComplete();
                        if (mBean == null || mPro == null)
                            return;
                        // The clear waits for a successful reply, so a failed top refresh keeps
                        // the current items.
                        if (fromTop) {
                            mBean.clear();
                        }
                        List<MediaListBean> bean = mPro.getVideoList();
                        // An empty page changes nothing, which leaves the list as it was once the
                        // server has no more items.
                        if (bean == null || !bean.isEmpty()) {
                            ListUtils.addAll(mBean, bean, 10);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Runs on every success that gets past the null check, taking down the
                        // loading view shown on the first load or a retry.
                        hideLoadingLayout();

                    }

                    @Override
                    public void onFailure(int state, String errMsg) {
                        mVideoList.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mVideoList.onRefreshComplete();
                                
                            }
                        }, 1000);
                        // With items already listed, a failure only ends the refresh after one
                        // second. The failure view takes over only when the list is empty.
                        if (mBean.isEmpty()) {
                            showLoadFail();
                        }
                    }
                });
        mPro.postRequest();

    }

    @Override
    public int getLayoutRes() {

        return R.layout.fragment_video;
    }

    @Override
    public void initViews(View convertView) {
        mBean = new ArrayList<MediaListBean>();
        addLoadingView(convertView, R.id.fragment_got_media_content);
        mVideoList = (PullToRefreshListView) convertView
                .findViewById(R.id.media_video_list);
        mVideoList.setMode(PullToRefreshBase.Mode.BOTH);
        mVideoList.setOnRefreshListener(this);
        mAdapter = new MediaVideoListAdapter(mParentActivity, mBean, "video");
        mVideoList.setAdapter(mAdapter);
    }

    @Override
    protected void onLoadingFailClick() {
        // The loading view goes up before the request. Since the list is empty here, loadData
        // fetches from offset 0.
        showLoading();
        loadData(mParentActivity);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFromTop(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadFromTop(false);
        

    }

    @Override
    public void onResume() {
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so the two
        // calls pair up.
        MobclickAgent.onPageStart("VideoFragment");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("VideoFragment");
        super.onPause();
    }
}
