/*
 * Shows a pull-to-refresh list of media images, paged ten at a time through
 * ProtocolMediaImageListData into mBean, which backs MediaImageListAdapter. initViews must run
 * before loading, because loadFromTop reads mBean.size() for the offset. A pull-down restarts at
 * offset 0 and replaces the list when the reply arrives. A pull-up, the first load and a retry
 * each append from the current item count.
 */
package com.torretor.fragments.media;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torretor.R;
import com.torretor.adacpter.MediaImageListAdapter;
import com.torretor.beans.ImageListBean;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolMediaImageListData;
import com.torretor.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>
{

	private PullToRefreshListView mImageList;
	private List<ImageListBean> mBean;
	private MediaImageListAdapter mAdapter;
	private ProtocolMediaImageListData mPro;

	/**
	 * The callback reads its result through the mPro field, which holds the latest request built
	 * here. A pull-down sends offset 0, while the other paths send the number of items already
	 * listed.
	 */
	private void loadFromTop(final boolean fromTop)
	{
		mPro = new ProtocolMediaImageListData(mParentActivity,
				fromTop ? 0 : mBean.size(), 10,
				new ProtocolBase.IProtocolListener()
				{

					@Override
					public void onSuccess(Object resultData)
					{
						mImageList.onRefreshComplete();
						if (mBean == null || mPro == null)
							return;
						if (fromTop)
						{
							// The list is cleared only once a successful reply is in hand, so a
							// failed top refresh keeps the current images visible.
							mBean.clear();
						}
						List<ImageListBean> bean = mPro.getImageList();
						if (bean == null || !bean.isEmpty())
						{
							// After a non-empty page is taken, mPro is cleared, so a success
							// callback that runs while it is still null returns at the check above
							// without touching the list.
							mPro = null;
							ListUtils.addAll(mBean, bean, 10);
							mAdapter.notifyDataSetChanged();
						}

						hideLoadingLayout();
					}

					@Override
					public void onFailure(int state, String errMsg)
					{
						// As in the other lists, the pull indicator closes after a one-second
						// delay. The failure view shows only when the list is empty.
						mImageList.postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								mImageList.onRefreshComplete();

							}
						}, 1000);
						if (mBean.isEmpty())
						{
							showLoadFail();
						}
					}
				});
		mPro.postRequest();
	}

	@Override
	public void loadData(Context context)
	{
		loadFromTop(false);
	}

	@Override
	public int getLayoutRes()
	{

		return R.layout.fragment_image;
	}

	@Override
	public void initViews(View convertView)
	{
		addLoadingView(convertView, R.id.fragment_got_image_content);
		mImageList = (PullToRefreshListView) convertView
				.findViewById(R.id.media_image_list);
		mImageList.setMode(PullToRefreshBase.Mode.BOTH);
		mImageList.setOnRefreshListener(this);
		mBean = new ArrayList<ImageListBean>();
		mAdapter = new MediaImageListAdapter(mParentActivity, mBean);
		mImageList.setAdapter(mAdapter);
	}

	@Override
	protected void onLoadingFailClick()
	{
		showLoading();
		loadData(mParentActivity);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		loadFromTop(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		loadFromTop(false);
	}
}
