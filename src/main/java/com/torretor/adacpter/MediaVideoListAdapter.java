/*
 * Lists media items whose tap target depends on the type string given at construction. bindView
 * fills the cover image, time, a column line built from the column and video titles, the play
 * count and the user name. A row tap opens the audio detail screen when the type is "fm" and the
 * video detail screen for any other type.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.MediaListBean;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class MediaVideoListAdapter extends Adapter<MediaListBean> {

	private DisplayImageOptions mOptions;
	/**
	 * Set once in the constructor and compared with "fm" on every row tap.
	 */
	private String mType;

	public MediaVideoListAdapter(Context context, List<MediaListBean> beans, String type) {
		super(context, beans);
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
		mType = type;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,R.layout.media_video_list);
	}

	@Override
	public void bindView(final Context context, int position, View convertView) {
		final MediaListBean bean = mBeans.get(position);
		// A null entry skips binding, so a recycled view keeps everything from its earlier bind.
		if (bean != null) {
			ImageView image = (ImageView) convertView.findViewById(R.id.media_video_image);
			ImageLoader.getInstance().displayImage(bean.imageUrl, image, mOptions);
			TextView column = (TextView) convertView.findViewById(R.id.media_video_column);
			TextView playcount = (TextView) convertView.findViewById(R.id.media_video_playcount);
			TextView username = (TextView) convertView.findViewById(R.id.media_video_username);
			TextView time = (TextView) convertView.findViewById(R.id.media_video_time);
			// The time is treated as seconds. Multiplying by 1000L makes the product a long, so a
			// value such as 1500000000 does not wrap as it would in int arithmetic.
			time.setText(CommonHelper.formatTime(bean.getTime() * 1000L, true));
			// When a field is null its setText is skipped, so a recycled row keeps that field's
			// text from its earlier bind.
			if (bean.getColumnTitle() != null) {
				// The text_video format string receives the column title first and then the video
				// title.
				column.setText(context.getString(R.string.text_video, bean.getColumnTitle(), bean.getVideoTitle()));
			}
			if (bean.getPlayCount() != null) {
				playcount.setText(bean.getPlayCount());
			}
			if (bean.getUsername() != null) {
				username.setText(bean.getUsername());
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any type other than exactly "fm" opens the video detail screen, which is
					// given only the media and user ids.
					if (mType.equals("fm")) {
						ActivityUtils.startAudeoDetail(mContext, bean.getMediaId(), bean.getUserId(), bean.getImageUrl(),bean.getPlayCount(), bean.getVideoTitle());
					} else {
						ActivityUtils.startVideoDetail(mContext, bean.getMediaId(), bean.getUserId());
					}
				}
			});
		}
	}
}
