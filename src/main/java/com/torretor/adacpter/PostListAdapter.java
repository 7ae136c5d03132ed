/*
 * Binds one row of a post list: three flag icons, title, author, time and comment count. Tapping
 * the row opens the post with its id and the cid given at construction.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.PostListBean;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class PostListAdapter extends Adapter<PostListBean>{

	/**
	 * Scratch copies of the bound row's flags; each bind overwrites them before use.
	 */
	private int mIsElite;
	private int mIsRecommend;
	private int mIsPic;
	private String mCircleId;
	
	public PostListAdapter(Context context,List<PostListBean> beans, String cid){
		super(context,beans);
		mBeans = beans;
		mCircleId = cid;
	}
	
	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,R.layout.list_post_item);
	}

	@Override
	public void bindView(Context context, int position, View convertView) {
		final PostListBean bean = mBeans.get(position);
		
		// The listener is replaced on every bind, so a reused view always opens the post of its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startPostActivity(mContext, bean.getPostId(), mCircleId);
			}
		});
		
		ImageView ivElite=(ImageView)convertView.findViewById(R.id.iv_is_elite);
		ImageView ivHot=(ImageView)convertView.findViewById(R.id.iv_is_hot);
		ImageView ivPic=(ImageView)convertView.findViewById(R.id.iv_have_pic);
		TextView textTitle=(TextView)convertView.findViewById(R.id.tv_post_title);
		TextView textUserName=(TextView)convertView.findViewById(R.id.tv_post_username);
		TextView textAddTime=(TextView)convertView.findViewById(R.id.tv_post_addtime);
		TextView textReply=(TextView)convertView.findViewById(R.id.tv_post_reply);
		
		mIsElite = bean.getIsElite();
		mIsRecommend = bean.getIsRecommend();
		mIsPic = bean.getIsPic();
		
		// A flag of 0 hides its icon and any other value shows it; both branches set visibility
		// because the view may be reused.
		if(mIsElite == 0){
			ivElite.setVisibility(View.GONE);
		}else{
			ivElite.setVisibility(View.VISIBLE);
		}
		
		if(mIsRecommend == 0){
			ivHot.setVisibility(View.GONE);
		}else{
			ivHot.setVisibility(View.VISIBLE);
		}
		
		if(mIsPic == 0){
			ivPic.setVisibility(View.GONE);
		}else{
			ivPic.setVisibility(View.VISIBLE);
		}
		
		textTitle.setText(bean.getPostTitle());
		textUserName.setText(bean.getUserName());
		// addTime is a string of seconds: parseLong throws NumberFormatException on non-numeric
		// text, and multiplying by 1000 gives milliseconds for formatReplyTime.
		textAddTime.setText(CommonHelper.formatReplyTime(Long
				.parseLong(bean.getAddTime()) * 1000));
		textReply.setText(String.valueOf(bean.getCommentNum()));
	
	}

	
}
