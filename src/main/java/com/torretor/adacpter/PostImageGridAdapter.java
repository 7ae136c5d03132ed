/*
 * Shows each image URL of a post in a grid cell through ImageLoader. Once a bitmap loads, it sets
 * the cell's SmartImageView ratio from that bitmap, so each cell follows its own image's shape;
 * the other loading callbacks do nothing.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.torretor.R;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.views.SmartImageView;

import java.util.List;

/**
 * 帖子详情_图片显示列表适配器
 */
public class PostImageGridAdapter extends Adapter<String> {

	private DisplayImageOptions mOptions;

	public PostImageGridAdapter(Context context, List<String> beans) {
		super(context, beans);
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,
				R.layout.post_image_item);
	}
	
	@Override
	public void bindView(Context context, int position, View convertView) {
		// Declared final so the anonymous load listener can set the ratio on this same view.
		final SmartImageView imageView = (SmartImageView) convertView.findViewById(R.id.post_smart_image);
		ImageLoader.getInstance().displayImage(mBeans.get(position), imageView,mOptions,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// 按图片实际宽高比调整显示比例
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
					// Float division keeps the fraction: an 800 x 600 bitmap gives 1.333, where
					// integer division would give 1.
					imageView.setRatio((float) width / height);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	
	}
	
}
