/*
 * Fetches the image URLs for one group and pages through them, one ImageView per page, with each
 * image loaded by the image loader when the pager creates its page. The base class's loading
 * layout covers the pager until the request ends. An empty result shows the no-data state, a
 * failure shows the fail state, and a retry from that state sends the request again. The index
 * label changes on load and on every page change.
 */
package com.torretor.activitys.media;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolMediaGroupImageList;
import com.torretor.utils.DisplayImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片组浏览：按 image_group_id 取组内图片地址，左右滑动查看，底部显示“第几张/共几张”。
 */
public class ImagePagerActivity extends BaseLoadingActivity {
	private ViewPager mPager;
	private TextView mIndex;
	private ProtocolMediaGroupImageList mPro;
	private DisplayImageOptions mOptions;
	/**
	 * Shared with the pager adapter and replaced as a whole on each successful load.
	 */
	private final List<String> mUrls = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_pager;
	}

	@Override
	public int getLoadingViewParentId() {
		return R.id.image_pager_layout;
	}

	@Override
	protected void initActionBarData() {
		setTitle("图片");
	}

	@Override
	protected void initView() {
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mIndex = (TextView) findViewById(R.id.image_pager_index);
		mPager = (ViewPager) findViewById(R.id.image_pager);
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own ImageView, so checking identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mContext);
				// Pages the pager drops are removed in destroyItem and created again later, which
				// loads the image again through the loader.
				ImageLoader.getInstance().displayImage(mUrls.get(position), image, mOptions);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	@Override
	protected void loadData(Context context) {
		mPro = new ProtocolMediaGroupImageList(mContext, getIntent().getStringExtra("image_group_id"),
				new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
						mUrls.clear();
						mUrls.addAll(mPro.getImageBean().imageGroupId);
						// The adapter must be notified right after the list changes, so that
						// getCount matches the new size.
						mPager.getAdapter().notifyDataSetChanged();
						if (mUrls.isEmpty()) {
							showNodata();
						} else {
							hideLoadingLayout();
							// The label follows the current item; on a first load of five URLs it
							// reads 1/5.
							showIndex(mPager.getCurrentItem());
						}
					}

					@Override
					public void onFailure(int state, String errMsg) {
						showLoadFail();
					}
				});
		mPro.postRequest();
	}

	private void showIndex(int position) {
		// Shown counting from one: position 0 of 3 images reads 1/3.
		mIndex.setText((position + 1) + "/" + mUrls.size());
	}

	@Override
	public void onLoadingFail() {
		// Unlike the base class, a retry here both shows the loading state and sends the request
		// again.
		showLoading();
		loadData(mContext);
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
