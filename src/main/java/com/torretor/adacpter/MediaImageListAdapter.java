/*
 * Shows image groups in a list. Each row gets the group's image and title, and a tap opens the
 * image detail screen for the group's id.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.ImageListBean;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class MediaImageListAdapter extends Adapter<ImageListBean> {

	private DisplayImageOptions mOptions;

	public MediaImageListAdapter(Context context, List<ImageListBean> beans) {
		super(context, beans);
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,R.layout.media_image_list);
	}

	@Override
	public void bindView(final Context context, int position, View convertView) {
		final ImageListBean bean = mBeans.get(position);
		// A null entry skips all binding, so a recycled view keeps its earlier image, title and
		// click target.
		if (bean != null) {
			ImageView mediaView = (ImageView) convertView.findViewById(R.id.media_image);
			TextView mediaTitle = (TextView) convertView.findViewById(R.id.media_image_title);
			ImageLoader.getInstance().displayImage(bean.getImageUrl(), mediaView, mOptions);
			mediaTitle.setText(bean.getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The group id is read directly from the bean's imageGroupId field, not
					// through a getter.
					ActivityUtils.startImageShowDetail(mContext, bean.imageGroupId);
				}
			});
		}
	}
}
