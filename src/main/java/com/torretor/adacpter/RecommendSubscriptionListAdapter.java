/*
 * Binds each subscription row from the RecommendSubscriptionListBean at its position: the icon
 * through ImageLoader, the author name, the subscription count, the personal note, the column name
 * and the article title.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.RecommendSubscriptionListBean;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

/**
 * 推荐--精选订阅
 */
public class RecommendSubscriptionListAdapter extends Adapter<RecommendSubscriptionListBean>{

	private DisplayImageOptions mOptions;
	
	public RecommendSubscriptionListAdapter(Context context, List<RecommendSubscriptionListBean> beans) {
		super(context, beans);
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		
		return LayoutInflaterUtils.inflateView(mContext, R.layout.list_boutique_subscription_item);
	}

	@Override
	public void bindView(Context context, int position, View convertView) {
		final RecommendSubscriptionListBean bean = mBeans.get(position);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		ImageView image = (ImageView) convertView.findViewById(R.id.img_b_icon);
		TextView textName = (TextView) convertView.findViewById(R.id.text_b_name);
		TextView textNumber = (TextView) convertView.findViewById(R.id.text_b_subscription_number);
		TextView textDesc = (TextView) convertView.findViewById(R.id.text_b_desc);
		TextView textColumn = (TextView) convertView.findViewById(R.id.tv_column);
		TextView textArticleTitle = (TextView) convertView.findViewById(R.id.tv_artitle_tltle);
		
		// Every bind sets all six views, so no text or image from a previous row stays on a reused
		// view.
		ImageLoader.getInstance().displayImage(bean.geticonUrl(), image, mOptions);
		textName.setText(bean.getrealName());
		// The count is joined to the fixed suffix 订阅量, so a count of 120 shows as "120订阅量".
		textNumber.setText(bean.getSubscriptionNumber()+"订阅量");
		textDesc.setText(bean.getpersonal_note());
		textColumn.setText(bean.getcolumnName());
		textArticleTitle.setText(bean.getArticleTitle());
	}

}
