/*
 * Configures and drives Universal Image Loader for image views: getInstance builds display
 * options, loadImage fetches a bitmap at a target size and shows it in an ImageView, and recycle
 * frees the loader's memory cache.
 */
package com.torretor.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collection;

/**
 * Silences lint's new-API warnings across the class, such as for Bitmap.getByteCount in
 * showBitmapSize.
 */
@SuppressLint("NewApi")
public class DisplayImageOptionsUtils {

	/**
	 * Builds a new options object on each call with one placeholder for loading, empty and failed
	 * images; RGB_565 uses 2 bytes per pixel, so a 100x100 bitmap takes 20,000 bytes.
	 */
	public static DisplayImageOptions getInstance(int holderImageId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(holderImageId) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(holderImageId) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(holderImageId) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(
						ImageScaleType.IN_SAMPLE_INT)// 压缩比例使用采样率
				.build();
		return options;
	}

	public static void loadImage(final String uri, int width, int height,
			final DisplayImageOptions options, final ImageView imageView) {
		Log.i("TAG", "width:"+width+",height:"+height);
		// Tagging the view with the uri lets the callback drop a late bitmap when the view was
		// reused for another uri in the meantime.
		imageView.setTag(uri);
		ImageSize targetImageSize = new ImageSize(width, height);
		ImageLoader.getInstance().loadImage(uri, targetImageSize, options,
				new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// An empty uri completes at once with no bitmap: show the options' empty-uri image.
						if (loadedImage == null) {
							imageView.setImageResource(options.getImageForEmptyUri());
							return;
						}
						showBitmapSize(loadedImage);
						if (uri.equals(imageView.getTag())) {
							imageView.setImageBitmap(loadedImage);
						}
					};
				});
	}

	/**
	 * Recycles each cached bitmap that is not null or already recycled, then empties the cache, so
	 * none of those bitmaps can be drawn again.
	 */
	public static void recycle() {
		MemoryCacheAware<String, Bitmap> memoryCache = ImageLoader
				.getInstance().getMemoryCache();
		Collection<String> keys = memoryCache.keys();
		for (String key : keys) {
			Bitmap bitmap = memoryCache.get(key);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public static void showBitmapSize(Bitmap bitmap){
		Log.i("TAG2", "bitmap:"+bitmap.getWidth() +"---" +bitmap.getHeight());
		Log.i("TAG2", "bitmap:"+ bitmap.getByteCount());
	}
}
