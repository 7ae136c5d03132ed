/*
 * Binds counselor article entries to list rows. newView only inflates the article row layout, and
 * bindView fills its image, title, description and time from the bean at the position. bindView
 * also makes the whole row open the article's detail screen with the entry's id, URL and
 * description. One display-options object, built in the constructor, is shared by the image loads
 * of all rows.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.CounselorArticleListBean;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class CounselorArticleListAdapter extends Adapter<CounselorArticleListBean> {
	private DisplayImageOptions mOptions;

	public CounselorArticleListAdapter(Context context,
			List<CounselorArticleListBean> beans) {
		super(context, beans);
		// Built once here and reused for every row's image load, rather than once per bind.
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,R.layout.list_counselor_article_item);
	}

	@Override
	public void bindView(final Context context, int position, View convertView) {
		// The click listener captures this bean, so a recycled row always opens the entry it was
		// most recently bound to.
		final CounselorArticleListBean bean = mBeans.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("TAG", "InfoId" + bean.getInfoId());
				ActivityUtils.startInformationDetail(mContext,
						bean.getInfoId(), bean.getInfoUrl(),
						bean.getDescription());
				
			}
		});
		
		ImageView image = (ImageView) convertView.findViewById(R.id.img_article_icon);
		TextView textTitle = (TextView) convertView.findViewById(R.id.text_article_title);
		TextView textDesc = (TextView) convertView.findViewById(R.id.text_article_desc);
		TextView texttime = (TextView) convertView.findViewById(R.id.text_article_time);
		ImageLoader.getInstance().displayImage(bean.getInfoUrl(), image, mOptions);
		textTitle.setText(bean.getInfoTitle());
		textDesc.setText(bean.getDescription());
		// The time string is parsed and multiplied by 1000, so it is read as seconds and passed on
		// as milliseconds: "1500000000" becomes 1500000000000. An empty or non-numeric time makes
		// Long.parseLong throw NumberFormatException.
		texttime.setText(CommonHelper.formatReplyTime(Long.parseLong(bean.getTime()) * 1000));
	}
	
}
