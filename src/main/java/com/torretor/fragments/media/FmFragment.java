/*
 * Shows a pull-to-refresh list of "fm" media items, fetched ten at a time through
 * ProtocolMediaVideoListData. initViews builds the list view, the mBean backing list and the
 * adapter, and it must run before any load because loadFromTop reads mBean.size(). Pulling down
 * requests from offset 0 and replaces the list on success. Pulling up, the first load and a retry
 * after failure each request the next page, starting at the current item count. The callbacks end
 * the refresh animation and switch between the list and the loading or failure views that
 * BaseFragment holds.
 */
package com.torretor.fragments.media;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.adacpter.MediaVideoListAdapter;
import com.torretor.beans.MediaListBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolMediaVideoListData;
import com.torretor.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class FmFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>
{
	public final static String MEDIA_ID = "fm_id";
	public final static String USER_ID = "user_id";
	public final static String IMAGE_URL = "image_url";
	public final static String TITLE = "title";
	public final static String PLAY_COUNT = "play_count";
	private List<MediaListBean> mBean;
	private MediaVideoListAdapter mAdapter;
	private PullToRefreshListView mVideoList;
	private ProtocolMediaVideoListData mPro;

	@Override
	public void loadData(Context context)
	{
		loadFromTop(false);
	}

	/**
	 * Builds and posts one request. When fromTop is true the offset is 0; otherwise it is the
	 * current size, so with 20 items loaded a pull-up asks for items from 20 onward, ten at most.
	 * The new request replaces mPro, and the callback reads the result from that field.
	 */
	private void loadFromTop(final boolean fromTop)
	{

		mPro = new ProtocolMediaVideoListData(mParentActivity, "fm",
				fromTop ? 0 : mBean.size(), 10,
				new ProtocolBase.IProtocolListener()
				{

					@Override
					public void onSuccess(Object resultData)
					{
						mVideoList.onRefreshComplete();
						if (mBean == null || mPro == null)
							return;
						// Clearing here, after the reply arrives, keeps the old items on screen
						// while a top refresh is in flight.
						if (fromTop)
						{
							mBean.clear();
						}
						List<MediaListBean> bean = mPro.getVideoList();
						// An empty page leaves the list and adapter untouched, as when paging past
						// the last item.
						if (bean == null || !bean.isEmpty())
						{
							ListUtils.addAll(mBean, bean, 10);
							mAdapter.notifyDataSetChanged();
						}
						hideLoadingLayout();
					}

					@Override
					public void onFailure(int state, String errMsg)
					{
						// The refresh indicator is closed one second later rather than at once.
						mVideoList.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								mVideoList.onRefreshComplete();

							}
						}, 1000);
						// The failure view replaces the list only when nothing has been loaded.
						// With items shown, a failed page just ends the refresh.
						if (mBean.isEmpty())
						{
							showLoadFail();
						}
					}
				});
		mPro.postRequest();
	}

	@Override
	public int getLayoutRes()
	{

		return R.layout.fragment_video;
	}

	@Override
	public void initViews(View convertView)
	{
		addLoadingView(convertView, R.id.fragment_got_media_content);
		mVideoList = (PullToRefreshListView) convertView
				.findViewById(R.id.media_video_list);
		mVideoList.setMode(PullToRefreshBase.Mode.BOTH);
		mVideoList.setOnRefreshListener(this);
		mBean = new ArrayList<MediaListBean>();
		mAdapter = new MediaVideoListAdapter(mParentActivity, mBean, "fm");
		mVideoList.setAdapter(mAdapter);

	}

	/**
	 * Retry from the failure view. That view appears only when the list is empty, so loadData
	 * starts again at offset 0.
	 */
	@Override
	protected void onLoadingFailClick()
	{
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
}
