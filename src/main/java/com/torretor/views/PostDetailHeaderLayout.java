/*
 * Header of a post-detail screen: fills title, author avatar and name, publish time, body, like
 * count and a list of images from a PostDetailTopBean, and sends a like for the post when the
 * count is tapped. Child views are bound once after inflation; setmPostTopBean stores the bean and
 * post id and then calls updateView, which needs a bean to be set first. The like state is read
 * and recorded through ActivityDataUtils by post id, which decides both the icon and whether a new
 * request is sent.
 */
package com.torretor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.torretor.R;
import com.torretor.beans.PostDetailTopBean;
import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolPostClickUp;
import com.torretor.utils.ActivityDataUtils;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

public class PostDetailHeaderLayout extends LinearLayout{
	private TextView mTitle;
	private ImageView mLandlord;
	private TextView mAuName;
	private TextView mPublishTime;
	private TextView mContent;
	private TextView mUps;
	private LinearLayout mImageGroupView;
	private PostDetailTopBean mPostTopBean;
	private String postId;
	/**
	 * Avatar and post images each use their own placeholder drawable.
	 */
	private DisplayImageOptions mAvatarOptions,mImageOptions;
	private Context mContext;
	private ProtocolPostClickUp mPro;
	
	public PostDetailHeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAvatarOptions = DisplayImageOptionsUtils.getInstance(R.drawable.mine_noland);
		mImageOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initHeaderLayout(this);
	}
	
	private void initHeaderLayout(View view){
		mTitle = (TextView) view.findViewById(R.id.post_detail_title);
		mLandlord = (ImageView) view.findViewById(R.id.post_detail_person_icon);
		mAuName =(TextView) view.findViewById(R.id.post_detail_au_name);
		mPublishTime = (TextView) view.findViewById(R.id.post_detail_publish_time);
		mContent =(TextView) view.findViewById(R.id.post_detail_content);
		mUps =(TextView) view.findViewById(R.id.post_detail_ups);
		mImageGroupView =(LinearLayout) view.findViewById(R.id.post_detail_image);
	}
	public void setmPostTopBean(PostDetailTopBean postTopBean,String postId) {
		this.mPostTopBean = postTopBean;
		this.postId = postId;
		updateView();
	}
	
	public void updateView(){
		mTitle.setText(mPostTopBean.getTitle());
		ImageLoader.getInstance().displayImage(mPostTopBean.getAuIcon(), mLandlord, mAvatarOptions);
		mAuName.setText(mPostTopBean.getAuName());
		// The long literal makes the product long, so 1500000000 seconds becomes 1500000000000
		// milliseconds without int overflow.
		mPublishTime.setText(CommonHelper.formatTime(mPostTopBean.getPubTime()*1000L, true));
		mContent.setText(mPostTopBean.getContent());
		mUps.setText(mContext.getString(R.string.text_like, mPostTopBean.getUps()));
		// Clearing first keeps repeated updates from stacking image rows from earlier beans.
		mImageGroupView.removeAllViews();
        for(int i = 0; i < mPostTopBean.getImageGroup().size();i++) {
            LinearLayout view = (LinearLayout) LayoutInflaterUtils.inflateView(mContext, R.layout.post_image_item);
            // Final so the anonymous listener can capture it; each listener then sizes its own
            // row.
            final SmartImageView sImageView = (SmartImageView) view.findViewById(R.id.post_smart_image);
            ImageLoader.getInstance().displayImage(mPostTopBean.getImageGroup().get(i), sImageView,
            		mImageOptions, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();
							// Float division gives the bitmap's width-to-height ratio, for example
							// 800 by 600 yields about 1.33, so the row takes the image's shape
							// once loaded.
							sImageView.setRatio(width * 1.0f /height);
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
						}
					});
            mImageGroupView.addView(view);
        }
        // The listener is attached on every update and reads mPostTopBean when tapped.
        mUps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ups(v , mPostTopBean);
			}
		});
        if(ActivityDataUtils.isPostPraise(mContext, postId)){
     		Drawable dra = getResources().getDrawable(R.drawable.ups_before);
     		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
     		mUps.setCompoundDrawables(dra, null, null, null);
     		// This must follow setOnClickListener, which makes the view clickable again; an
     		// already-liked post shows the liked icon and ignores taps.
     		mUps.setClickable(false);
     	}
	}
	
	private void ups(View v, PostDetailTopBean bean){
		 UserManager manager = UserManager.getInst(mContext);
		 UserInfoBean userInfoBean = manager.getUserInfo();
		 // Checks run in order: not logged in and not mid-login sends the user to login, missing
		 // user info stops with a toast, an existing local like stops with a toast, and only then
		 // is a request sent.
		 if(!manager.isLogined() && !manager.isLogining()) {
			 ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
			 ActivityUtils.startLoginActivity(mContext);
		 }else if(userInfoBean == null) {
			 ToastUtils.showShortToast(mContext, R.string.toast_user_info_is_null);
		 }else if(ActivityDataUtils.isPostPraise(mContext, postId)){
		     	ToastUtils.showShortToast(mContext, R.string.toast_praise_true);
		 }else{
			 mPro = new ProtocolPostClickUp(mContext, postId, new ProtocolBase.IProtocolListener() {
				
				@Override
				public void onSuccess(Object resultData) {
					// The like is recorded locally before the UI changes, so later taps stop at
					// the like check above even though the view stays clickable.
					ActivityDataUtils.setPostPraise(mContext, postId);
					// The count of this request; mPro may already hold a later one.
					mUps.setText(mContext.getString(R.string.text_like, ((KeyValuePair<Integer, String>) resultData).second));
					Drawable dra = getResources().getDrawable(R.drawable.ups_before);
		     		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		     		mUps.setCompoundDrawables(dra, null, null, null);
				}
				
				@Override
				public void onFailure(int state, String errMsg) {
					// TextUtils.isEmpty covers both null and empty messages, which fall back to a
					// fixed failure string.
					if (TextUtils.isEmpty(errMsg)) {
                        ToastUtils.showShortToast(mContext, R.string.toast_video_praise_fail);
                    } else {
                        ToastUtils.showShortToast(mContext, errMsg);
                    }
				}
			});
			 mPro.postRequest();
		 }
	}
}
