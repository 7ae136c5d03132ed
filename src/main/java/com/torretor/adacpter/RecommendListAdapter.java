/*
 * Binds recommended media rows with a thumbnail, a title and a line built from the formatted
 * duration and the play count. Tapping a row passes its media id to the Play callback set through
 * setPlayer.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.RecommendListBean;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class RecommendListAdapter extends Adapter<RecommendListBean> {
	private DisplayImageOptions mOptions;// 图片显示选项设置
	/**
	 * Stays null until setPlayer is called; row taps are ignored while it is null.
	 */
	private Play mPlay;// 播放回调
	
	public RecommendListAdapter(Context context,List<RecommendListBean> beans) {
		super(context, beans);
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
	}
	
	@Override
	public View newView(Context context, int position, View convertView) {
		
		return LayoutInflaterUtils.inflateView(mContext,R.layout.list_recommend_item);
	}

	@Override
	public void bindView(Context context, int position, View convertView) {
		final RecommendListBean bean = mBeans.get(position);
		
		// mPlay is read at click time, so a player set after binding still receives taps.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPlay != null){
					mPlay.play(bean.getMediaId());
				}
			}
		});
		
		ImageView image = (ImageView) convertView.findViewById(R.id.img_infor_desc);
		TextView textTitle = (TextView) convertView.findViewById(R.id.re_title);
		TextView textCount = (TextView) convertView.findViewById(R.id.re_count);
		
		ImageLoader.getInstance().displayImage(bean.getThumb(), image, mOptions);
		textTitle.setText(bean.getTitle());
		// text_recommend_count takes two arguments: the duration formatted by formatPlayTime and
		// the play count.
		textCount.setText(mContext.getString(R.string.text_recommend_count,
				CommonHelper.formatPlayTime(bean.getDuration()),bean.getPlayCount()));
	}
	
	public void setPlayer(Play play){
		mPlay = play;
	}

	/**
	 * Receives the media id of the tapped row.
	 */
	public interface Play{
		
		public void play(String mediaId);
	}
	
}
