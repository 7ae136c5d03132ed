/*
 * Shows subscribed authors, one row per MySubscriptionListBean. Each row has an avatar, name,
 * subscription count, personal note, and up to two column names with article titles. newView
 * inflates the row layout and bindView fills it from mBeans at the given position.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.MySubscriptionListBean;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class MySubscriptionListAdapter extends Adapter<MySubscriptionListBean> {


	/**
	 * Icons load through Universal Image Loader, with a rectangular shape drawable as the fallback
	 * image.
	 */
	private DisplayImageOptions mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);

	public MySubscriptionListAdapter(Context context, List<MySubscriptionListBean> beans) {
		super(context, beans);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		 return LayoutInflaterUtils.inflateView(mContext, R.layout.list_my_subscription_item);

	}

	@Override
	public void bindView(Context context, final int position, View convertView) {
		// There is no null check here, so every position must hold a bean whose column-name and
		// article-title lists are non-null.
		MySubscriptionListBean bean = mBeans.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		ImageView image = (ImageView) convertView.findViewById(R.id.img_b_icon);
		TextView textName = (TextView) convertView.findViewById(R.id.text_b_name);
		TextView textNumber = (TextView) convertView.findViewById(R.id.text_b_subscription_number);
		TextView textDesc = (TextView) convertView.findViewById(R.id.text_b_desc);
		TextView textColumnNameFirst = (TextView) convertView.findViewById(R.id.tv_column_first);
		TextView textArticleTitleFirst = (TextView) convertView.findViewById(R.id.tv_article_title_first);
		TextView textColumnNameSecond = (TextView) convertView.findViewById(R.id.tv_column_second);
		TextView textArticleTitleSecond = (TextView) convertView.findViewById(R.id.tv_article_title_second);

		ImageLoader.getInstance().displayImage(bean.getIconUrl(), image, mOptions);
		textName.setText(bean.getRealName());
		// The count is shown with the "订阅量" suffix, so a count of 12 appears as "12订阅量".
		textNumber.setText(bean.getSubscriptionNumber()  + "订阅量");
		textDesc.setText(bean.getPersonalNote());
		// Up to two column names and article titles are shown; a missing one shows empty.
		textColumnNameFirst.setText(bean.getColumnNames().size() > 0 ? bean.getColumnNames().get(0) : "");
		textArticleTitleFirst.setText(bean.getArticleTitles().size() > 0 ? bean.getArticleTitles().get(0) : "");
		// Index 1 is read only when a list has at least two entries. For example, with one column
		// name the second column slot gets empty text, while the title list is checked separately
		// and may still fill both title slots.
		textColumnNameSecond.setText(bean.getColumnNames().size() > 1 ? bean.getColumnNames().get(1) : "");
		textArticleTitleSecond.setText(bean.getArticleTitles().size() > 1 ? bean.getArticleTitles().get(1) : "");
	}


}
