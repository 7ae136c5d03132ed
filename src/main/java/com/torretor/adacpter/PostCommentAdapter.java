/*
 * Binds each follow-up comment row of a post detail list: avatar, name, time, floor, like count
 * and text, plus a block of child replies and a label that loads the rest. Likes and full-reply
 * loads are network requests started from row clicks. Their callbacks write back into the bean,
 * the shared replyList and the per-position map, so later binds of the same row show the new
 * state. A host must set an UpdateChild before rows bind and must supply the two click listeners,
 * which get the position and reply index from view tags.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.PostDetailCommentListBean;
import com.torretor.beans.PostReplysBean;
import com.torretor.beans.UserInfoBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCommentClickUp;
import com.torretor.net.protocal.wrapper.ProtocolMoreReplyData;
import com.torretor.utils.ActivityDataUtils;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.FaceConversionUtil;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.views.OnClickLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子详情_跟帖回复列表适配器
 */
public class PostCommentAdapter extends Adapter<PostDetailCommentListBean>{
	
	/**
	 * Set on each row's comment icon, whose tag is set to the row position before this listener is
	 * attached.
	 */
	private View.OnClickListener mReplyClick;
	/**
	 * Set on every child reply view; tag_first holds the row position and tag_second the reply's
	 * index within that row's list.
	 */
	private View.OnClickListener mReplyChildClick;
	/**
	 * One scratch list shared by all rows: each bind and each more-replies response refills it,
	 * then builds the child views from it.
	 */
	private List<PostReplysBean> replyList = new ArrayList<PostReplysBean>();
	/**
	 * Per-position cache of a row's replies, stored as copies so later refills of replyList leave
	 * it unchanged; a more-replies response overwrites the entry with the full set.
	 */
	private Map<Integer, List<PostReplysBean>> map;
	private DisplayImageOptions mUserOptions;
	private ProtocolCommentClickUp mPro;//点赞
	private ProtocolMoreReplyData mMorePro;//更多回复
	public PostCommentAdapter(Context context,List<PostDetailCommentListBean> beans
			,View.OnClickListener replyClick,View.OnClickListener replyChildClick){
		super(context,beans);
		mReplyClick = replyClick;
		mReplyChildClick = replyChildClick;
		mUserOptions = DisplayImageOptionsUtils.getInstance(R.drawable.mine_noland);
		map = new HashMap<Integer, List<PostReplysBean>>();
	}
	
	@Override
	public View newView(Context context, int position, View convertView) {
		
		// Inflated with no parent, so layout_ attributes on the item layout's root are not
		// applied.
		return LayoutInflater.from(context).inflate(R.layout.adapter_post_comment_item, null);
	}

	/**
	 * Every part of the row is set on each bind, since convertView may still carry the state of
	 * another position.
	 */
	@Override
	public void bindView(Context context, final int position, View convertView) {
		ImageView auIcon = (ImageView)convertView.findViewById(R.id.post_comment_person_icon);
		TextView auName = (TextView)convertView.findViewById(R.id.post_comment_au_name);
		TextView commentTime = (TextView)convertView.findViewById(R.id.post_comment_publish_time);
		TextView floor = (TextView)convertView.findViewById(R.id.post_comment_floor);
		TextView ups = (TextView)convertView.findViewById(R.id.post_comment_ups);
		ImageView comment = (ImageView)convertView.findViewById(R.id.post_comment_icon);
		TextView content = (TextView)convertView.findViewById(R.id.post_comment_content);
		
		final PostDetailCommentListBean bean=mBeans.get(position);
		if (null != bean) {
			
			if(!replyList.isEmpty() && map.get(position) != null){
				replyList.clear();
				replyList.addAll(map.get(position));
			}
			
			ups.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ups(v,bean,position);
						
					}
				});
			// Tag read back by the like callback; it is set on every bind, not only when the view
			// is created, because the view moves between positions.
			ups.setTag(position);
			comment.setTag(position);
			comment.setOnClickListener(mReplyClick);
			// Comments that ActivityDataUtils records as liked get the used icon and a
			// non-clickable count, so no second like request can start from the row.
			if(ActivityDataUtils.isCommentPraise(mContext, bean.getCommentId())){
				Drawable drawable=mContext.getResources().getDrawable(R.drawable.comment_ups_before);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				ups.setCompoundDrawables(drawable, null, null, null);
				ups.setClickable(false);
			}else{
				Drawable drawable=mContext.getResources().getDrawable(R.drawable.comment_ups);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				ups.setCompoundDrawables(drawable, null, null, null);
				ups.setClickable(true);
			}
			ImageLoader.getInstance().displayImage(bean.getCommentUserIcon() , auIcon, mUserOptions);
			auName.setText(bean.getCommentUserName());
			// The comment time is in seconds; multiplying by 1000 gives milliseconds, e.g.
			// 1500000000 becomes 1500000000000.
			commentTime.setText(CommonHelper.formatReplyTime(bean.getCommentTime().longValue()*1000));
			floor.setText(mContext.getString(R.string.text_floor, bean.getFloor()));
			ups.setText(bean.getSupport());
			
			SpannableString spannableString = FaceConversionUtil.getInstace().
					getExpressionString(context, bean.commentContent);
			content.setText(spannableString);
			
			final LinearLayout dottedLine = (LinearLayout) convertView.findViewById(R.id.post_comment_dotted_line);
			final LinearLayout childComment = (LinearLayout) convertView.findViewById(R.id.post_child_comment);
			final TextView childSize = (TextView) convertView.findViewById(R.id.post_child_size);
			// Called on every bind, so updateChild must be set through setUpdateChild before the
			// list shows any row.
			updateChild.update(childComment, childSize, position);
			
			childSize.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Requests the full reply list for this comment; childComment is redrawn only
					// when the response arrives.
					moreChild(childComment, bean.getCommentId(), childSize, position);
					updateChild.setReplyBean(bean.getCommentId(), position);
				}
			});
			
			// Reset to visible because a reused view may have had these hidden by a row without
			// replies.
			dottedLine.setVisibility(View.VISIBLE);
			childComment.setVisibility(View.VISIBLE);
			childSize.setVisibility(View.VISIBLE);
			
			if(bean.getReplys().size() != 0){
				
				// Only the first bind of a position seeds replyList and the cache from the bean;
				// later binds skip this and draw whatever replyList holds.
				if(map.get(position) == null){
					replyList.clear();
					replyList.addAll(bean.getReplys());
					List<PostReplysBean> replyListChild = new ArrayList<PostReplysBean>();
					replyListChild.addAll(replyList);
					map.put(position, replyListChild);
				}
				
				// Old child views are dropped first; otherwise a reused row would keep the replies
				// of its previous position and append new ones.
				childComment.removeAllViews();
				for(int i = 0;i < replyList.size();i++){
					OnClickLinearLayout view = (OnClickLinearLayout) LayoutInflaterUtils.
							inflateView(mContext, R.layout.post_child_comment_item);
					view.setTag(R.id.tag_first, position);
					view.setTag(R.id.tag_second, i);
					view.setOnClickListener(mReplyChildClick);
					// Shows "name:回复target: text"; the second argument is the length of "name:",
					// e.g. 4 for the name "abc".
					view.setFloor(replyList.get(i).getReplyUserName()+
							":回复"+ replyList.get(i).getReplyBack()+": "+
							replyList.get(i).getReplyContent(),
							(replyList.get(i).getReplyUserName()+":").length());
					childComment.addView(view);
				}
				// The load-more label stays only while the server reports children and at most two
				// replies are drawn; e.g. childCount "5" with two shown keeps it, and once
				// moreChild has loaded all five it is hidden.
				if( !bean.childCount.equals("0") && replyList.size() <= 2){
					childSize.setText(mContext.getString(R.string.text_size,bean.childCount));
				}else{
					childSize.setVisibility(View.GONE);
				}
					
			}else{
				// No replies: the dotted line, reply block and label are all hidden.
				dottedLine.setVisibility(View.GONE);
				childComment.setVisibility(View.GONE);
				childSize.setVisibility(View.GONE);
			}
			
			
		}
		
	}
	
	/**
	 * 点赞
	 * @param v
	 */
	private void ups(final View v,final PostDetailCommentListBean bean,final int position){
		// Likes one comment. A user who is neither logged in nor logging in is sent to the login
		// screen, and a missing user profile only shows a toast; otherwise a like request is
		// posted for the comment id.
		UserManager userManager = UserManager.getInst(mContext);
		UserInfoBean userInfoBean= userManager.getUserInfo();
		if (!userManager.isLogined() && !userManager.isLogining()) {
			ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
			ActivityUtils.startLoginActivity(mContext);
			return;
		}
		if(userInfoBean == null){
			ToastUtils.showShortToast(mContext, R.string.toast_user_info_is_null);
			return;
		}
		
		mPro = new ProtocolCommentClickUp(mContext, bean.getCommentId(), new ProtocolBase.IProtocolListener() {
			
			@Override
			public void onSuccess(Object resultData) {
				// Recorded before the view is touched, so the next bind of this comment shows it
				// as liked even if this view now belongs to another row.
				ActivityDataUtils.setCommentPraise(mContext, bean.getCommentId());
				// The count of this request; mPro may already hold a later one.
				String ups = ((KeyValuePair<Integer, String>) resultData).second;
				// The bean keeps the new count so later binds show it.
				bean.setSupport(ups);
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.comment_ups_before);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				// By the time the response arrives the view may have been rebound to another row.
				// The count and icon only change if the tag still matches.
				if(position == Integer.parseInt(v.getTag().toString())){
					((TextView)v).setText(ups);
					((TextView)v).setCompoundDrawables(drawable, null, null, null);
					((TextView)v).setClickable(false);
				}
			}
			
			@Override
			public void onFailure(int state, String errMsg) {
				// Falls back to a generic failure string when the server message is empty.
				if(TextUtils.isEmpty(errMsg)){
					ToastUtils.showShortToast(mContext, R.string.toast_video_praise_fail);
				}else{
					ToastUtils.showShortToast(mContext, errMsg);
				}
			}
		});
		mPro.postRequest();
	}
	
	public void moreChild(final LinearLayout layout, String commentId
			,final TextView childSize, final int position){
		
		// Same login and profile checks as ups, run before the more-replies request is posted.
		UserManager userManager = UserManager.getInst(mContext);
		UserInfoBean userInfoBean= userManager.getUserInfo();
		if (!userManager.isLogined() && !userManager.isLogining()) {
			ToastUtils.showShortToast(mContext, R.string.toast_unlogin);
			ActivityUtils.startLoginActivity(mContext);
			return;
		}
		if(userInfoBean == null){
			ToastUtils.showShortToast(mContext, R.string.toast_user_info_is_null);
			return;
		}
		
		mMorePro = new ProtocolMoreReplyData(mContext, commentId, new ProtocolBase.IProtocolListener() {
			
			@Override
			public void onSuccess(Object resultData) {
				
				// Replace the shared list with this request's full reply set (mMorePro may already
				// hold a later one) and cache a copy under this position, so later binds of the row
				// keep all replies.
				replyList.clear();
				// The result is a list whose first element is a pair holding the reply list as its
				// second value.
				replyList.addAll(((KeyValuePair<Integer, List<PostReplysBean>>) ((List<Object>) resultData).get(0)).second);
				List<PostReplysBean> replyListChild = new ArrayList<PostReplysBean>();
				replyListChild.addAll(replyList);
				map.put(position, replyListChild);
				// The container is cleared and rebuilt from the full list, with the same tags and
				// text format as bindView.
				layout.removeAllViews();
				for(int i = 0;i < replyList.size();i++){
					
					OnClickLinearLayout view = (OnClickLinearLayout) LayoutInflaterUtils.
							inflateView(mContext, R.layout.post_child_comment_item);
					view.setTag(R.id.tag_first, position);
					view.setTag(R.id.tag_second, i);
					view.setOnClickListener(mReplyChildClick);
					view.setFloor(replyList.get(i).getReplyUserName()+
							":回复"+replyList.get(i).getReplyBack()+": "+replyList.get(i).getReplyContent(),
							(replyList.get(i).getReplyUserName()+":").length());
					layout.addView(view);
				}
				layout.setVisibility(View.VISIBLE);
				// All replies are now shown, so the load-more label is hidden.
				childSize.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(int state, String errMsg) {
				ToastUtils.showShortToast(mContext, errMsg);
			}
		});
		
		mMorePro.postRequest();
	}
	
	/**
	 * Host callback: bindView calls update on every bind, and the load-more click calls
	 * setReplyBean.
	 */
	private UpdateChild updateChild;
	
	/**
	 * 更新子回复
	 */
	public void setUpdateChild(UpdateChild updateChild) {
		this.updateChild = updateChild;
	}

	/**
	 * update receives the row's reply container, its label and its position; setReplyBean receives
	 * the comment id and position right after a more-replies request is posted.
	 */
	public interface UpdateChild{
		public void update(LinearLayout layout
				,TextView childSize,int position);
		public void setReplyBean(String id,int position);
	}

}
