/*
 * Lists a counselor's posts. Each row shows the post message and a formatted time, and a tap opens
 * the post screen for the post's id, with an empty string as the second argument.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.CounselorPostListBean;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

/**
 * 咨询师帖子的adapter
 */
public class CounselorPostListAdapter extends Adapter<CounselorPostListBean> {

	public CounselorPostListAdapter(Context context, List<CounselorPostListBean> beans) {
		super(context, beans);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,R.layout.list_counselor_post_item);
	}

	@Override
	public void bindView(final Context context, int position, View convertView) {
		final CounselorPostListBean bean = mBeans.get(position);
		// The listener captures this bean, so a recycled row opens the post it was most recently
		// bound to.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("TAG", "InfoId" + bean.getPostId());
				ActivityUtils.startPostActivity(mContext,
						bean.getPostId(),"");
			}
		});
		
		TextView textMessage = (TextView) convertView.findViewById(R.id.tv_post_message);
		TextView texttime = (TextView) convertView.findViewById(R.id.tv_time);
		textMessage.setText(bean.getPostMessage());
		// The time string is read as seconds and turned into milliseconds, so "60" becomes 60000.
		// A non-numeric time makes Long.parseLong throw NumberFormatException.
		texttime.setText(CommonHelper.formatReplyTime(Long.parseLong(bean.getTime()) * 1000));
	}
	
}
