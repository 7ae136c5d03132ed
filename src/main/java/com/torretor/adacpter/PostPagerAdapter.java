/*
 * Supplies the image carousel pages of a post detail. With more than one image it reports
 * Integer.MAX_VALUE pages so the pager can scroll on without end, and maps each page position back
 * onto the images by remainder. Pages come from a pool of image views built by createImageView,
 * one per image plus one extra when there are exactly two. The pool is rebuilt whenever
 * notifyDataSetChanged runs.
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
import com.torretor.beans.PostCarouselBean;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.views.RatioColorFilterImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 帖子详情_图片轮播器
 *
 */
public class PostPagerAdapter extends PagerAdapter {
	private List<PostCarouselBean> mAdBeans;
	private ArrayList<ImageView> mViews = new ArrayList<ImageView>();
	private Context mContext;
	private DisplayImageOptions mOptions;;
	
	public PostPagerAdapter(Context context, List<PostCarouselBean> adBeans) {
		mAdBeans = adBeans;
		mContext = context;
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		createImageView();
	}

	/**
	 * getCount 返回当前有图片数量,设置其值为最大值
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (mAdBeans.size() > 1) {
			count = Integer.MAX_VALUE;
		} else if (mAdBeans.isEmpty()) {
			count = 0;
		} else {
			count = 1;
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The size is never negative, so this returns POSITION_NONE in every case and each page is
		// rebuilt after notifyDataSetChanged.
		return mAdBeans.size() >= 0 ? POSITION_NONE : POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = null;
		if (mAdBeans.size() > 0) {
			// Example with three images: position 7 uses view 1 and image 1.
			int currentPosition = position % mAdBeans.size();
			if (mAdBeans.size() == 2) {
				// 如果只有两个图片就添加第二个图片填充
				currentPosition = position % (mAdBeans.size() + 1);
			}

			imageView = mViews.get(currentPosition);
			// A pooled view may still be attached, since destroyItem keeps it; removing it first
			// avoids adding a child that already has a parent.
			container.removeView(imageView);
			container.addView(imageView);
			int realPosition = position % mAdBeans.size();
			final PostCarouselBean realData = mAdBeans.get(realPosition);
			
			ImageLoader.getInstance().displayImage(realData.getPostCarouselUrl(), imageView, mOptions);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pooled views stay in the container for reuse; a view of a pool replaced by
		// notifyDataSetChanged is removed.
		if (!mViews.contains(object)) container.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		
		// The pool is rebuilt before super, because super makes the pager destroy and
		// re-instantiate pages, and those pages must get views sized to the new data.
		createImageView();
		super.notifyDataSetChanged();
	}

	public void createImageView() {
		mViews.clear();
		int count = mAdBeans.size();
		if (count == 2) {
			count += 1;
		}
		for (int i = 0; i < count; i++) {
			RatioColorFilterImageView pic_img = new RatioColorFilterImageView(
					mContext);
			pic_img.setScaleType(ImageView.ScaleType.FIT_XY);
			mViews.add(pic_img);
			pic_img.setTag(i);
		}
	}
}
