/*
 * Binds circle rows: icon, name and description. For a logged-in user, each bind sends a "check"
 * request and, from the reply, shows either a follow button or a grade panel with a progress bar.
 * Tapping follow sends a "click" request and switches the row to the grade panel, and a tap
 * elsewhere on the row opens the circle. Grade results gather in the static gradeBeans list, which
 * every instance shares. The constructor registers the adapter as the grade-change listener of
 * three fragments and two activities; those callbacks call update, which re-checks one circle and
 * rewrites its entry in that list.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.community.PostDetailActivity;
import com.torretor.activitys.community.PublishedActivity;
import com.torretor.beans.CircleListBean;
import com.torretor.beans.GradeBean;
import com.torretor.fragments.community.AllFragment;
import com.torretor.fragments.community.NewestFragment;
import com.torretor.fragments.community.QuintessenceFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCareCircle;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

public class CircleListAdapter extends Adapter<CircleListBean> implements AllFragment.GradeChange{
	private DisplayImageOptions mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
	private Fragment mFragment;
	ProtocolCareCircle mProtocolCareCircle;
	boolean isAttention = false;
	/**
	 * Static, so all instances share it. Each constructor replaces it with an empty list,
	 * discarding entries gathered by an earlier adapter.
	 */
	public static List<GradeBean> gradeBeans;
	public CircleListAdapter(Context context,Fragment fragment,List<CircleListBean> beans) {
		super(context, beans);
		mBeans = beans;
		gradeBeans = new ArrayList<GradeBean>();
		AllFragment.setGradeChange(this);
		NewestFragment.setGradeChange(this);
		QuintessenceFragment.setGradeChange(this);
		mFragment = fragment;
		PublishedActivity.setGradeChange(this);
		PostDetailActivity.setGradeChange(this);
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext, R.layout.list_circle_item);
	}

	@Override
	public void bindView(final Context context, final int position, View convertView) {
		// Captured as final so the click handlers below act on the circle this bind was for.
		final CircleListBean bean = mBeans.get(position);
		Log.e("TAG", "----------bindView----------------------"+position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startCircleActivity(mFragment, bean.getCircleId(), bean.getCircleUrl(), bean.getCircleName(), bean.getCircleExplain());
			}
		});
		ImageView image = (ImageView)convertView.findViewById(R.id.list_circle_icon);
		TextView textTitle = (TextView)convertView.findViewById(R.id.text_group_title);
		final TextView textDesc = (TextView)convertView.findViewById(R.id.text_group_desc);
		final TextView ivCare = (TextView)convertView.findViewById(R.id.iv_care);
		final RelativeLayout rlCareInfo = (RelativeLayout)convertView.findViewById(R.id.rl_care_info);
		final TextView tvGrade = (TextView)convertView.findViewById(R.id.tv_grade);
		// With a maximum of 100, the experience value is treated as a value out of 100. The casts
		// below drop any fraction: 42.7 shows as 42.
		final ProgressBar pbExperience = (ProgressBar)convertView.findViewById(R.id.pb_circle_grade);
		pbExperience.setMax(100);
		ImageLoader.getInstance().displayImage(bean.getCircleUrl(), image,mOptions);
		textTitle.setText(bean.getCircleName());
		textDesc.setText(bean.getCircleExplain());
		
		//操作圈子
		ivCare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//如果登陆了
				if (UserManager.getInst(context).isLogined()) {
					// The shared field is overwritten by every request, so it only ever points to
					// the latest one.
					mProtocolCareCircle = new ProtocolCareCircle(context, UserManager.getInst(context).getUserId(), bean.getCircleId(), "click", new ProtocolBase.IProtocolListener() {
						
						@Override
						public void onSuccess(Object resultData) {
							KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
							GradeBean gb = pair.second;
							tvGrade.setText(gb.getCircleGrade());
							pbExperience.setProgress((int) gb.getGradeExperience());
							//修改list中的内容
							for (int i = gradeBeans.size() - 1; i >= 0; i--)
								if (TextUtils.equals(gradeBeans.get(i).getCircleId(), bean.getCircleId())) gradeBeans.remove(i);
							gradeBeans.add(gb);
							ivCare.setVisibility(View.GONE);
							rlCareInfo.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onFailure(int state, String errMsg) {
							ToastUtils.showShortToast(context, errMsg);
						}
					});
					mProtocolCareCircle.postRequest();
				}else {
					ActivityUtils.startLoginActivity(mFragment, 1);
				}
			}
		});
		
		//如果未登陆，隐藏查看详情布局
		if (!UserManager.getInst(context).isLogined()) {
			ivCare.setVisibility(View.VISIBLE);
			rlCareInfo.setVisibility(View.GONE);
		}else {
			//关注情况查询，就算圈子没有被关注也要添加到list中
				mProtocolCareCircle = new ProtocolCareCircle(context, UserManager.getInst(context).getUserId(), bean.getCircleId(), "check", new ProtocolBase.IProtocolListener() {
					
					@Override
					public void onSuccess(Object resultData) {
						KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
						// A followed circle stores the returned bean. Otherwise a placeholder with
						// the circle id, the row position and isAttention 0 is added. Every bind
						// appends an entry, so rebinding the same row adds another entry for that
						// circle.
						if (pair.second.getIsAttention() == 1) {
							tvGrade.setText(pair.second.getCircleGrade());
							pbExperience.setProgress((int) pair.second.getGradeExperience());
							 GradeBean gb = new  GradeBean();
							 gb = pair.second;
							 gradeBeans.add(gb);
							ivCare.setVisibility(View.GONE);
							rlCareInfo.setVisibility(View.VISIBLE);
						}else {
							GradeBean gb = new  GradeBean();
							gb.circleId = bean.getCircleId();
							gb.mPosition = position;
							gb.isAttention = 0;
							gradeBeans.add(gb);
							ivCare.setVisibility(View.VISIBLE);
							rlCareInfo.setVisibility(View.GONE);
						}
					}
					@Override
					public void onFailure(int state, String errMsg) {
						ToastUtils.showShortToast(context, errMsg);
					}
				});
				mProtocolCareCircle.postRequest();
			}
	}
	@Override
	public void update(final String circleId) {
		// Only the first entry whose circle id matches is updated (the loop breaks), and the bean
		// is changed in place.
		mProtocolCareCircle = new ProtocolCareCircle(mContext, UserManager.getInst(mContext).getUserId(), circleId, "check", new ProtocolBase.IProtocolListener() {
			
			@Override
			public void onSuccess(Object resultData) {
				KeyValuePair<Integer, GradeBean> pair = (KeyValuePair<Integer, GradeBean>) resultData;
				//修改list在修改值
				for (int i = 0; i < gradeBeans.size(); i++) {
					if (TextUtils.equals(gradeBeans.get(i).getCircleId(), circleId)) {
						gradeBeans.get(i).setCircleGrade(pair.second.circleGrade);
						gradeBeans.get(i).setGradeExperience(pair.second.gradeExperience);
						break;
					}
				} 
			}
			
			@Override
			public void onFailure(int state, String errMsg) {
				ToastUtils.showShortToast(mContext, errMsg);
			}
		});
		// notifyDataSetChanged below runs as soon as the request is posted, not when its reply
		// arrives.
		mProtocolCareCircle.postRequest();
		//刷新适配器
		notifyDataSetChanged();
	}
}
