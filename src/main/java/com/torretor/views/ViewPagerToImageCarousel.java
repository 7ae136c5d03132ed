/*
 * ViewPager that auto-advances one page every 3000 ms through a self-rescheduling Handler message,
 * pauses while touched and keeps a height of five ninths of its width when the width is exact.
 * Touch down removes the pending message and touch up or cancel queues a new one; startCarousel
 * and stopCarousel do the same for callers.
 */
package com.torretor.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class ViewPagerToImageCarousel extends ViewPager{

	private static final int IMAGECAROUSEL = 0;
	private static final long TIME = 3000;	
	
	private ImageCarouselHandler handler = new ImageCarouselHandler(this);
	private static class ImageCarouselHandler extends Handler{
		/**
		 * A weak reference lets the pager be collected while messages are still queued; a cleared
		 * reference ends the loop.
		 */
		private WeakReference<ViewPagerToImageCarousel> reference;
		public ImageCarouselHandler(ViewPagerToImageCarousel pager){
			super();
			reference = new WeakReference<ViewPagerToImageCarousel>(pager);
		}
		
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case IMAGECAROUSEL:
				// Clearing queued copies first merges duplicate chains, such as one from
				// startCarousel plus one from a touch release, into a single tick.
				removeMessages(IMAGECAROUSEL);
				if(reference.get() == null ){
					return;
				}
				// With fewer than two attached children no next message is queued, so the loop
				// stops until restarted.
				if(reference.get().getChildCount() > 1){
					reference.get().setCurrentItem(reference.get().getCurrentItem() + 1,true);
					sendEmptyMessageDelayed(IMAGECAROUSEL, TIME);
				}
				break;
			}
		}
	}
	
	public ViewPagerToImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler.sendEmptyMessageDelayed(IMAGECAROUSEL, TIME);
	}
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch(action){
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(IMAGECAROUSEL);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.sendEmptyMessageDelayed(IMAGECAROUSEL, TIME);
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	public boolean onTouchEvent(MotionEvent ev) {
		// Stops parent containers from intercepting the rest of this gesture.
		getParent().requestDisallowInterceptTouchEvent(true); 
		int action = ev.getAction();
		switch(action){
			case MotionEvent.ACTION_DOWN:
				handler.removeMessages(IMAGECAROUSEL);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.sendEmptyMessageDelayed(IMAGECAROUSEL, TIME);
				break;
		}
		return super.onTouchEvent(ev);
	}
	public void startCarousel(){
		handler.sendEmptyMessageDelayed(IMAGECAROUSEL, TIME);
	}
	public void stopCarousel(){
		handler.removeMessages(IMAGECAROUSEL);
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int wSpecModel = MeasureSpec.getMode(widthMeasureSpec);
		
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (wSpecModel == MeasureSpec.EXACTLY/*一般是设置了明确的值或者是FILL_PARENT*/) {  
		    // For a width of 900 the height is fixed at 500.
		    heightMeasureSpec = MeasureSpec.makeMeasureSpec(wSpecSize*5/9, MeasureSpec.EXACTLY);
		}  
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
