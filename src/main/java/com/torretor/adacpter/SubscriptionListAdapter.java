/*
 * Fills subscription list rows. newView inflates the list_subscription_item layout, and bindView
 * takes the bean at the given position in mBeans and writes its icon, name, subscription count and
 * personal note into the row's views. Icon loading goes to the shared ImageLoader, with one
 * options object kept for each adapter.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.SubscriptionListBean;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class SubscriptionListAdapter extends Adapter<SubscriptionListBean>{
	/**
	 * Built once when the adapter is created and reused for every row's icon load.
	 */
	private DisplayImageOptions mOptions  = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
	
	public SubscriptionListAdapter(Context context, List<SubscriptionListBean> beans) {
		super(context, beans);
		
		this.mBeans = beans;
	}


	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext, R.layout.list_subscription_item);
	}
	
	@Override
	public void bindView(Context context, int position, View convertView) {
		// position indexes mBeans directly, so it must be below the list's current size.
		final SubscriptionListBean bean = mBeans.get(position);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		ImageView image = (ImageView) convertView.findViewById(R.id.img_b_icon);
		TextView textName = (TextView) convertView.findViewById(R.id.text_b_name);
		TextView textNumber = (TextView) convertView.findViewById(R.id.text_b_subscription_number);
		TextView textDesc = (TextView) convertView.findViewById(R.id.text_b_desc);
		
		ImageLoader.getInstance().displayImage(bean.geticonUrl(), image,mOptions);
		textName.setText(bean.getrealName());
		// The count is followed by a fixed label, so a count of 120 shows as 120订阅量.
		textNumber.setText(bean.getSubscriptionNumber() + "订阅量");
		textDesc.setText(bean.getpersonal_note());
	}

}
