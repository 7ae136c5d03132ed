/*
 * Shows counselor rows and keeps polling the online state of each counselor on screen. bindView
 * wires the row tap to the counselor info screen and fills name, specialty, up to three skilled
 * problems and the personal note. It also schedules a TimerTask on the adapter's single Timer, and
 * that task posts a message to a Handler made in the same bind. The Handler then calls
 * initIsOnline, which sends a ProtocolIsOnline request and shows or hides the online label. The
 * row view keeps its current task under the tv_online_state tag key, and the label keeps its bound
 * position, so that stale tasks are cancelled and stale replies are ignored.
 */
package com.torretor.adacpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.CounselorListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolIsOnline;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter for counselor rows. Each bind also schedules a task on the adapter's timer that keeps
 * checking whether that counselor is online; it replaces the task of the row view's last bind.
 */
public class CounselorListAdapter extends Adapter<CounselorListBean> {
	private DisplayImageOptions mOptions;
	/**
	 * Holds only the most recent request, because each initIsOnline call overwrites it.
	 */
	ProtocolIsOnline protocolOnline;
	/**
	 * One timer thread runs the tasks of all rows. After cancelTimer, Timer.schedule throws
	 * IllegalStateException, so binding must not happen after that.
	 */
	private Timer mTimer = new Timer();

	public CounselorListAdapter(Context context,List<CounselorListBean> beans) {
		super(context, beans);
		mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
		mBeans = beans;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext,R.layout.list_counselor_item);
	}

	@Override
	public void bindView(final Context context, final int position,final View convertView) {
		final CounselorListBean bean = mBeans.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.startCounselorInfoActivity(mContext,
						bean.getCounselorId());
			}
		});
		final TextView tvOnline = (TextView) convertView.findViewById(R.id.tv_online_state);
		// initIsOnline compares this position with the one it was asked about, so a late reply
		// cannot change a label that now shows another row.
		tvOnline.setTag(position);
		// The label stays hidden until a reply of "1" arrives. A reply of "0" sets INVISIBLE,
		// which keeps the label's space, unlike GONE here.
		tvOnline.setVisibility(View.GONE);
		//此处用timerTask是实时的在后台检查当前是否为在线状态
		TimerTask last = (TimerTask) convertView.getTag(R.id.tv_online_state);
		// Cancelling the previous bind's task stops a recycled view from polling for the counselor
		// it showed before.
		if (last != null) last.cancel();
		// The TimerTask runs on the timer's thread, and this Handler, created on the binding
		// thread, moves each initIsOnline call onto that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					 initIsOnline(bean.getCounselorId(),tvOnline,position);
			}
		};
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		convertView.setTag(R.id.tv_online_state, task);
		// The first check runs at once (delay 0), then one runs every 300000 ms, which is every
		// five minutes, until the task or the timer is cancelled.
		mTimer.schedule(task, 0, 300000);
		ImageView image = (ImageView) convertView.findViewById(R.id.counselor_icon);
		TextView name = (TextView) convertView.findViewById(R.id.text_counselor_name);
		TextView specialty = (TextView) convertView.findViewById(R.id.text_counselor_specialty);
		TextView skilledProblem = (TextView) convertView.findViewById(R.id.counselor_skilled_problem);
		TextView introduce = (TextView) convertView.findViewById(R.id.counselor_introduce);
		ImageLoader.getInstance().displayImage(bean.getCounselorUrl(), image, mOptions);
		
		name.setText(bean.getCounselorName());
		specialty.setText(bean.getSpecialty());
		//最多显示三个擅长问题,多出的用"..."表示
		List<String>problems = bean.getSkilledProblem();
		// Each problem is followed by two spaces, and a fourth problem is replaced by "...".
		// Problems [a, b, c, d, e] give "a  b  c  ...", two problems give "a  b  ", and an empty
		// list gives "".
		String problemText = "";
		for(int i=0;i<problems.size();i++){
			if(i == 3){
				problemText =problemText +"...";
				break;
			}
			problemText = problemText + problems.get(i);
			problemText = problemText + "  ";
		}
		skilledProblem.setText(problemText);
		introduce.setText(bean.getPersonalNote());
	}
	/**
	 * 是否为在线状态
	 */
	private void initIsOnline(String bUserId,final TextView tv,final int position){
		protocolOnline = new ProtocolIsOnline(mContext, bUserId, new ProtocolBase.IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
				// Only the second value of the pair is read. "1" shows the label, "0" hides it,
				// and any other value leaves it as it is.
				KeyValuePair<Integer, String> kp = (KeyValuePair<Integer, String>) resultData;
					// For example, a reply asked for position 4 that arrives after the label was
					// rebound to position 9 matches neither branch, so the newer row's state is
					// kept.
					if(kp.second.equals("1")&&position== Integer.parseInt(tv.getTag().toString())){
						tv.setVisibility(View.VISIBLE);
					}else if(kp.second.equals("0")&&position== Integer.parseInt(tv.getTag().toString())){
						tv.setVisibility(View.INVISIBLE);
					}
			}
			@Override
			public void onFailure(int state, String errMsg) {
			}
		});
		protocolOnline.postRequest();
	}

	/** Stops the online checks of all rows, when the list's screen is destroyed. */
	public void cancelTimer() {
		mTimer.cancel();
	}
}
