/*
 * Feeds a ViewPager carousel from a pool of image views, one per entry, looping endlessly when
 * there are two or more entries. getCount reports Integer.MAX_VALUE in that case, so positions
 * keep growing, and instantiateItem maps each position to a pooled view and an entry by remainder.
 * Pooled views stay attached after destroyItem and are re-added when reused. notifyDataSetChanged
 * rebuilds the pool from the current list before the pager refreshes, and getItemPosition makes
 * the pager recreate its pages.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.InformationPagerBean;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.views.RatioColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

public class InformationPaperAdapter extends PagerAdapter {
	private List<InformationPagerBean> mBeans;
	private Context mContext;
	private ArrayList<ImageView> mViews = new ArrayList<ImageView>();
	private DisplayImageOptions mOptions;

	public InformationPaperAdapter(Context context,
			List<InformationPagerBean> beans) {
		mBeans = beans;
		mContext = context;
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		createImageView();
	}

	@Override
	public int getCount() {
		// No entries give 0 pages, and one entry gives a single page with no looping. Two or more
		// entries give Integer.MAX_VALUE pages.
		int curcount = 0;
		if (mBeans.size() > 1) {
			curcount = Integer.MAX_VALUE;
		} else if (mBeans.isEmpty()) {
			curcount = 0;
		} else {
			curcount = 1;
		}
		return curcount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 返回POSITION_NONE,数据刷新后重新创建页面
	 */
	@Override
	public int getItemPosition(Object object) {
		// A list size is never negative, so this always returns POSITION_NONE and every page is
		// recreated after a data change.
		return mBeans.size() >= 0 ? POSITION_NONE : POSITION_UNCHANGED;
	}

	/**
	 * container为ViewPager, position会随滑动越来越大,用取余得到对应的图片和数据
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = null;
		// With no entries there is no view to show, and null is returned.
		if (mBeans.size() <= 0) {
			return imageView;
		}
		int viewIndex;
		// With two entries, % 2 would give the same view to positions two apart, which can be live
		// together. The pool holds three views for this case, so positions 5, 6 and 7 use views 2,
		// 0 and 1.
		if (mBeans.size() == 2) {
			viewIndex = position % 3;
		} else {
			viewIndex = position % mBeans.size();
		}
		imageView = mViews.get(viewIndex);
		// destroyItem leaves pooled views attached, so the view may still have a parent. addView on
		// a view that has one throws IllegalStateException.
		container.removeView(imageView);
		container.addView(imageView);
		// The entry index still uses the list size, so with two entries position 5 uses view 2 but
		// shows entry 1.
		int dataIndex = position % mBeans.size();
		final InformationPagerBean bean = mBeans.get(dataIndex);
		ImageLoader.getInstance().displayImage(bean.getCarouselUrl(), imageView, mOptions);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startInformationDetail(mContext, bean.getInfoId(), bean.getCarouselUrl(), bean.getDescription());
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// 不从container移除view,view在instantiateItem中复用. Only a view of a pool replaced by
		// notifyDataSetChanged is removed.
		if (!mViews.contains(object)) view.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		createImageView();
		super.notifyDataSetChanged();
	}
	
	public void createImageView(){
		// Runs from the constructor and from notifyDataSetChanged. The old views leave the pool,
		// so destroyItem then detaches them from the pager.
		mViews.clear();
		int count = mBeans.size();
		//根据mViews中元素不重复的要求特殊处理一下
        if (count == 2) {
            count++;
        }
		for (int i = 0; i < count; i++) {
			RatioColorFilterImageView pic_img = new RatioColorFilterImageView(
					mContext);
			pic_img.setScaleType(ImageView.ScaleType.FIT_XY);
			mViews.add(pic_img);
			// The tag is the view's index in the pool, from 0 to count - 1.
			pic_img.setTag(i);
		}
	}
}
