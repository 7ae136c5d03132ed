/*
 * Shows the title of each top post. A tap opens that post through ActivityUtils, together with the
 * one circle id that every row of this adapter shares.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.TopPostListBean;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class TopPostListAdapter extends Adapter<TopPostListBean> {
	private String mCircleId;

	public TopPostListAdapter(Context context, List<TopPostListBean> beans,
			String circleId) {
		super(context, beans);

		this.mBeans = beans;
		this.mCircleId = circleId;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,
				R.layout.list_top_post_item);
	}

	@Override
	public void bindView(Context context, int position, View convertView) {
		final TopPostListBean bean = mBeans.get(position);

		// The listener captures this bind's bean, so rebinding a recycled row replaces it and a
		// tap follows the bean now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startPostActivity(mContext, bean.getPostId(),
						mCircleId);
			}
		});

		TextView textTitle = (TextView) convertView
				.findViewById(R.id.tv_top_post_title);

		textTitle.setText(bean.getPostTitle());
	}

}
