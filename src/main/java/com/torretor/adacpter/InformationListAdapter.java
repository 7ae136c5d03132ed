/*
 * Binds information entries to list rows and lets the user praise an entry. bindView fills the
 * image, title, description, praise count and read count. It makes the row open the detail screen
 * and makes the praise-count label call ups. ups checks a praise flag stored for the entry: if the
 * flag is set, it only shows a toast. Otherwise it sends a ProtocolClickUp request. On success
 * that request stores the flag, raises the shown count by one and toasts the server's text; on
 * failure it toasts the error or a default message.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.InformationListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolClickUp;
import com.torretor.utils.ActivityDataUtils;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;

import java.util.List;

public class InformationListAdapter extends Adapter<InformationListBean> {

	private DisplayImageOptions mOptions;
	/**
	 * Holds only the latest praise request, because each ups call replaces it.
	 */
	private ProtocolClickUp mClickUpData;

	public InformationListAdapter(Context context,
			List<InformationListBean> beans) {
		super(context, beans);
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,R.layout.list_information_item);
	}

	@Override
	public void bindView(final Context context, int position, View convertView) {
		final InformationListBean bean = mBeans.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("TAG", "InfoId" + bean.getInfoId());
				ActivityUtils.startInformationDetail(mContext,
						bean.getInfoId(), bean.getInfoUrl(),
						bean.getDescription());
				
				
			}
		});
		
		ImageView image = (ImageView) convertView.findViewById(R.id.img_infor_desc);
		TextView textTitle = (TextView) convertView.findViewById(R.id.text_infor_title);
		TextView textDesc = (TextView) convertView.findViewById(R.id.text_infor_desc);
		TextView textUps = (TextView) convertView.findViewById(R.id.text_ups);
		TextView textReadCount = (TextView) convertView.findViewById(R.id.text_read_count);
		
		// The view handed to ups is this textUps label, which ups casts back to TextView to show
		// the new count.
		textUps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ups(v, bean);
			}
		});
		
		ImageLoader.getInstance().displayImage(bean.getInfoUrl(), image, mOptions);
		textTitle.setText(bean.getInfoTitle());
		textDesc.setText(bean.getDescription());
		textUps.setText(bean.getUps());
		textReadCount.setText(bean.getReadCount());
	}
	
	/**
	 * 点赞功能
	 * 
	 * @param v
	 * @param bean
	 */
	private void ups(final View v, final InformationListBean bean) {
		// The stored per-entry flag means a second tap on an already praised entry sends no
		// request and only shows the toast.
		if (ActivityDataUtils.isInfoPraise(mContext, bean.getInfoId())) {
			ToastUtils.showShortToast(mContext, R.string.toast_praise_true);
		} else {
			mClickUpData = new ProtocolClickUp(mContext, bean.getInfoId(),
					new ProtocolBase.IProtocolListener() {
						
						@Override
						public void onSuccess(Object resultData) {
							ActivityDataUtils.setInfoPraise(mContext,bean.getInfoId());
							// The new count comes from the bean, not from the label, and the bean
							// is not changed here. An entry with ups "12" shows "13", and a later
							// rebind sets the label back from the bean's "12".
							int ups = Integer.parseInt(bean.getUps());
							((TextView)v).setText(String.valueOf(ups + 1));
							ToastUtils.showShortToast(mContext, ((KeyValuePair<Integer, String>) resultData).second);
						}
						
						@Override
						public void onFailure(int state, String errMsg) {
							// A null or empty errMsg falls back to the default praise-failed
							// string.
							if (TextUtils.isEmpty(errMsg)) {
								ToastUtils.showShortToast(mContext, R.string.toast_video_praise_fail);
							} else {
								ToastUtils.showShortToast(mContext, errMsg);
							}
						}
					});
			mClickUpData.postRequest();
		}
	}
	
}
