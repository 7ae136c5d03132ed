/*
 * Shows a user's reservations as list rows. Each ReservationBean fills an icon, text fields,
 * buttons and time labels, and which of these are visible depends on the bean's role and
 * reservation state. newView inflates the row layout and bindView fills it from mBeans at the
 * given position. Tapping a row passes the bean's fields to ActivityUtils.startOrderCounselor. The
 * single cancel button goes through CancelOnClickListener, which posts a cancel request and
 * removes the bean from the shared mBeans list when the request succeeds.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.ReservationBean;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCancelReservation;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;

public class MyReservationListAdapter extends Adapter<ReservationBean> {
	/**
	 * Built once per adapter and reused for every row, with the small no-avatar drawable as the
	 * image fallback.
	 */
	private DisplayImageOptions mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small);

	public MyReservationListAdapter(Context context,
			List<ReservationBean> beans) {
		super(context, beans);
		// Stores the caller's list reference in mBeans, the list that every bind reads and the
		// cancel listener changes, so a removal there also changes the caller's list.
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,
				R.layout.my_reservation_list);
	}

	@Override
	public void bindView(Context context, final int position, View convertView) {
		// A null entry skips the whole bind, leaving the row's views exactly as an earlier bind
		// left them.
		final ReservationBean bean = mBeans.get(position);
		if (bean != null) {
			ImageView img_icon = (ImageView) convertView
					.findViewById(R.id.icon);
			ImageLoader.getInstance().displayImage(
					bean.getIcon(),
					img_icon, mOptions);
			TextView tv_yybh = (TextView) convertView
					.findViewById(R.id.re_id);
			TextView tv_state = (TextView) convertView
					.findViewById(R.id.reservation_state);
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.name);
			TextView tv_specialty = (TextView) convertView
					.findViewById(R.id.specialty);
			TextView tv_address = (TextView) convertView
					.findViewById(R.id.address);
			TextView tv_org = (TextView) convertView
					.findViewById(R.id.org);
			TextView tv_button = (TextView) convertView
					.findViewById(R.id.button);
			
			TextView tv_begin_time = (TextView) convertView.findViewById(R.id.begin_time);
			TextView tv_end_time = (TextView) convertView.findViewById(R.id.end_time);
			TextView tv_etime = (TextView) convertView.findViewById(R.id.etime);
			TextView tv_time = (TextView) convertView.findViewById(R.id.time);
			
			TextView tv_yyzxs = (TextView) convertView.findViewById(R.id.reservation_yyzxs);
			TextView button1 = (TextView) convertView.findViewById(R.id.button1);
			TextView button2 = (TextView) convertView.findViewById(R.id.button2);
			// Both two-button backgrounds are set on every bind, so they never carry over from a
			// row bound earlier.
			button1.setBackgroundResource(R.drawable.selector_qrzf);
			button2.setBackgroundResource(R.drawable.selector_qrzf);
			
			// The listener captures this bean, so a tap opens the counselor screen with the data
			// this row was last bound with.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityUtils.startOrderCounselor(mContext, bean.getbId(), 
							bean.getIcon(), bean.getName(), bean.getSpecialty(), 
							bean.getAddress(), bean.getOrg(), bean.getListName(), 
							bean.getListPay(), bean.getListTime(), bean.getyName(), 
							bean.getySex(), bean.getyAge(), bean.getyMarried(), 
							bean.getyTel(), bean.getyProblem(), bean.getReservationId(), 
							bean.getReservationState(), bean.getRole(), bean.getPosition(),
							bean.startTime, bean.endTime, bean.getEvaluate(), bean.getConsultAttitude(),
							bean.getProfessionalSkill(), bean.getAdvisoryEffert(), bean.getDountDown());
				}
			});
			
			
			View view = convertView.findViewById(R.id.view);
			RelativeLayout buttonLayout1 = (RelativeLayout) convertView.findViewById(R.id.layout_button);
			LinearLayout buttonLayout2 = (LinearLayout) convertView.findViewById(R.id.layout_button2);
			RelativeLayout timeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_time);
			// The position goes into the tag because CancelOnClickListener has no fields and reads
			// it back from the clicked view. The listener is cleared first so that only the role
			// "0" "待确认" block below attaches one; attaching a listener makes the view clickable
			// again.
			tv_button.setTag(position);
			tv_button.setOnClickListener(null);
			tv_button.setClickable(false);
			tv_yybh.setText(bean.getReservationId());
			tv_state.setText(bean.getReservationState());
			tv_name.setText(bean.getName());
			tv_specialty.setText(bean.getSpecialty());
			tv_address.setText(bean.getAddress());
			tv_org.setText(bean.getOrg());
			// Role "1" labels the other party as the reserving user; any other role gets the
			// appointed-counselor label.
			if(bean.getRole().equals("1")){
				tv_yyzxs.setText(mContext.getString(R.string.text_yyyh));
			}else {
				tv_yyzxs.setText(mContext.getString(R.string.text_appoint_counselor));
			}
			// Each role "0" block below matches one state string, so at most one of them runs.
			// Each one sets either the single-button layout or the time layout for its state.
			if(bean.getRole().equals("0") && bean.getReservationState().equals("待付款")){
				tv_button.setText("确认付款");
				timeLayout.setVisibility(View.GONE);
				buttonLayout1.setVisibility(View.VISIBLE);
				tv_button.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.GONE);
			}
			/*取消咨询*/
			if(bean.getRole().equals("0") && bean.getReservationState().equals("待确认")){
				tv_button.setText("取消咨询");
				tv_button.setOnClickListener(new CancelOnClickListener());
				timeLayout.setVisibility(View.GONE);
				buttonLayout1.setVisibility(View.VISIBLE);
				tv_button.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.GONE);
			}
			/*开始咨询*/
			if(bean.getRole().equals("0") && bean.getReservationState().equals("待咨询")){
				tv_button.setText("开始咨询");
				timeLayout.setVisibility(View.GONE);
				buttonLayout1.setVisibility(View.VISIBLE);
				tv_button.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.GONE);
			}
			// While the consultation is running, only the start time is shown, formatted by
			// CommonHelper.formatYYYYMMDDHHMM, and both button layouts are hidden.
			if(bean.getRole().equals("0") && bean.getReservationState().equals("咨询中")){
				timeLayout.setVisibility(View.VISIBLE);
				tv_button.setVisibility(View.GONE);
				tv_begin_time.setVisibility(View.VISIBLE);
				tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(bean.startTime));
				view.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.VISIBLE);
				buttonLayout1.setVisibility(View.GONE);
				buttonLayout2.setVisibility(View.GONE);
			}
			/*完成咨询*/
			if(bean.getRole().equals("0") && bean.getReservationState().equals("待完成")){
				// This state shows both the start and end times and labels the single button as
				// confirm-complete.
				timeLayout.setVisibility(View.VISIBLE);
				tv_begin_time.setVisibility(View.VISIBLE);
				tv_end_time.setVisibility(View.VISIBLE);
				tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(bean.startTime));
				tv_etime.setText(CommonHelper.formatYYYYMMDDHHMM(bean.endTime));
				tv_time.setVisibility(View.VISIBLE);
				tv_etime.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				tv_button.setText("确认完成");
				buttonLayout1.setVisibility(View.VISIBLE);
				buttonLayout2.setVisibility(View.GONE);
			}
			// Role "1" settings run after the role "0" blocks, and each one sets views only for
			// its own state.
			if(bean.getRole().equals("1")){
				//下面的内容不是心理咨询师的内容，不显示了
				tv_specialty.setVisibility(View.GONE);
				tv_org.setVisibility(View.GONE);
				
				//待付款的话不显示按钮
				if(bean.getReservationState().equals("待付款")){
					buttonLayout1.setVisibility(View.GONE);
					buttonLayout2.setVisibility(View.GONE);
					timeLayout.setVisibility(View.GONE);
				}
				// Role "1" gets the two-button layout here, showing accept and cancel. The two
				// buttons receive text but no click listeners.
				if(bean.getReservationState().equals("待确认")){
					buttonLayout1.setVisibility(View.GONE);
					buttonLayout2.setVisibility(View.VISIBLE);
					timeLayout.setVisibility(View.GONE);
					button1.setText("接受咨询");
					button2.setText("取消咨询");
				}
				
				if(bean.getReservationState().equals("待咨询")){
					timeLayout.setVisibility(View.GONE);
					buttonLayout1.setVisibility(View.GONE);
					buttonLayout2.setVisibility(View.GONE);
				}
				if(bean.getReservationState().equals("咨询中")){
					buttonLayout1.setVisibility(View.VISIBLE);
					buttonLayout2.setVisibility(View.GONE);
					timeLayout.setVisibility(View.VISIBLE);
					tv_begin_time.setVisibility(View.VISIBLE);
					tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(bean.startTime));
					view.setVisibility(View.VISIBLE);
					tv_time.setVisibility(View.VISIBLE);
					// tv_button has no listener in this state because the listener was cleared
					// above; only its text changes.
					tv_button.setText(mContext.getString(R.string.text_end_zx));
				}
				if(bean.getReservationState().equals("待完成")){
					timeLayout.setVisibility(View.VISIBLE);
					buttonLayout1.setVisibility(View.GONE);
					buttonLayout2.setVisibility(View.GONE);
					tv_begin_time.setVisibility(View.VISIBLE);
					tv_end_time.setVisibility(View.VISIBLE);
					tv_time.setText(CommonHelper.formatYYYYMMDDHHMM(bean.startTime));
					tv_etime.setText(CommonHelper.formatYYYYMMDDHHMM(bean.endTime));
					tv_time.setVisibility(View.VISIBLE);
					tv_etime.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
				}
			}
			// Runs last for any role, so in these two states all three layouts end up hidden,
			// whatever the earlier blocks set.
			if(bean.getReservationState().equals("已完成") || bean.getReservationState().equals("退款受理中")){
				buttonLayout1.setVisibility(View.GONE);
				buttonLayout2.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Cancels the reservation at the position tagged on the clicked button. Example: a tap on the
	 * button tagged 3 sends mBeans.get(3)'s reservation id; on success it removes index 3 and
	 * notifies the adapter, so every later row moves up by one.
	 */
	private class CancelOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			final int position = (Integer) view.getTag();
			// The dialog stays up until one of the two callbacks closes it. On failure the list is
			// left unchanged and no message is shown.
			final DlgLoading dlg = DlgLoading.createDlg(mContext, "正在取消咨询。。。");
			dlg.showDlg();
			ProtocolCancelReservation protocol = new ProtocolCancelReservation(mContext, mBeans.get(position).getReservationId(), new ProtocolBase.IProtocolListener(){
				@Override
				public void onSuccess(Object resultData) {
					dlg.closeDlg();
					// Removes the index captured at tap time, which assumes mBeans has not changed
					// between the request and its reply.
					mBeans.remove(position);
					notifyDataSetChanged();
				}

				@Override
				public void onFailure(int state, String errMsg) {
					dlg.closeDlg();
				}
			});
			protocol.postRequest();
		}
	}



}
