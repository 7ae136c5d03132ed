/*
 * A share dialog built on BaseAlertDialog: getLayoutRes supplies its layout and initViews wires
 * the views. Each share target passes the stored URL, image, title, description and type to a
 * CommonHelper share method and then dismisses the dialog, and the close image goes through
 * onBackPressed.
 */
package com.torretor.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torretor.R;
import com.torretor.utils.CommonHelper;

public class DlgShare extends BaseAlertDialog {
	
	private ImageView mImageView;
	private LinearLayout mQQFriend;
	private LinearLayout mWeiXinFriend;
	private LinearLayout mWeiXinFriendCircle;
	
	
	private String mShareUrl;
	private String mImageUrl;
	private String mTitle;
	private Context mContext;
	private String mType;
	private String mDescription;

	public DlgShare(Context context, String shareUrl, String imageUrl, String title, String description, String type) {
		super(context);
		mContext = context;
		mShareUrl = shareUrl;
		mImageUrl = imageUrl;
		mTitle	  = title;
		mType	  = type;
		mDescription = description;
	}
	
	/**
	 * This constructor leaves title, description and type null, so the friend-circle option stays
	 * visible and the share calls receive nulls for those values.
	 */
	public DlgShare(Context context,String shareUrl, String imageUrl ) {
		super(context);
		mContext = context;
		mShareUrl = shareUrl;
		mImageUrl = imageUrl;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_share_info;
	}

	@Override
	public void initViews(View convertView) {

		mImageView = (ImageView) convertView.findViewById(R.id.dialog_screenshots_close);
		mQQFriend = (LinearLayout) convertView.findViewById(R.id.image_qq_friend);
		mWeiXinFriend = (LinearLayout) convertView.findViewById(R.id.image_weixin_friend);
		mWeiXinFriendCircle = (LinearLayout) convertView.findViewById(R.id.image_weixin_friend_circle);
		
		// The constant-first equals makes a null type safe here; type "apk" hides the WeiXin
		// friend circle option.
		if ("apk".equals(mType)) {
			mWeiXinFriendCircle.setVisibility(View.GONE);
		}

		mQQFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tencent qq sdk share
				CommonHelper.sdkShareQQFriend(mContext, mShareUrl, mImageUrl, mTitle, mDescription);
				// Each share target dismisses the dialog right after handing off to CommonHelper.
				DlgShare.this.dismiss();
			}
		});

		mWeiXinFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tencent weixin friend sdk share
				CommonHelper.sdkShareWeiXin(mContext, mShareUrl, mImageUrl, mTitle, mDescription, mType);
				DlgShare.this.dismiss();
			}
		});

		mWeiXinFriendCircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//weixin friend circle
				CommonHelper.sdkShareWeiXinFriendCircle(mContext, mShareUrl, mImageUrl, mTitle, mDescription, mType);
				DlgShare.this.dismiss();
			}
		});
		
		// The close image takes the same path as the back key.
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		// Only delegates to the base class.
		super.onBackPressed();
	
	}


}
