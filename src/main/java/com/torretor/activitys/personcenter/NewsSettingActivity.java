/*
 * Lets the user turn push messages on or off and set a quiet period, saving each choice in
 * preferences and passing it to the Umeng PushAgent. The two switches read their saved state at
 * start: "new_push" defaults to on and "new_push_trouble_free" to off. The quiet period's start
 * and end are kept as hour and minute strings, both in fields and in preferences. Each edit
 * through UpdateTimeDialog updates the field, the preference, the label and the agent's no-disturb
 * window together. While quiet mode is off, the time labels are greyed and cannot be clicked.
 */
package com.torretor.activitys.personcenter;

import android.view.View;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.UpdateTimeDialog;
import com.torretor.utils.PreferencesWrapper;
import com.torretor.widgets.SwitchButton;

/**
 * 消息推送设置
 */
public class NewsSettingActivity extends BaseTitleActivity {

	private SwitchButton mNewsPush;
	private SwitchButton mNewsTroubleFree;
	private PreferencesWrapper mPreferencesWrapper;
	private PushAgent mPushAgent;
	/**
	 * Start and end times are held as strings and parsed with Integer.parseInt each time they go
	 * to the agent; a non-numeric value would throw NumberFormatException.
	 */
	private String mHourFrom;
	private String mMinuteFrom;
	private String mHourTo;
	private String mMinuteTo;
	private TextView timeFrom;
	private TextView timeTo;
	private TextView mFrom;
	private TextView mTo;
	
	@Override
	protected void initView() {
		mPreferencesWrapper = new PreferencesWrapper(this);
		mPushAgent = PushAgent.getInstance(this);
		mNewsPush = (SwitchButton) findViewById(R.id.switch_push);
		mNewsTroubleFree = (SwitchButton) findViewById(R.id.switch_push_trouble_free);
		mNewsPush.setOnAndOff(mPreferencesWrapper.getBooleanValue("new_push", true));
		mNewsPush.setOnClickListener2(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored value decides the branch: if push was saved as on, the agent is
				// disabled, otherwise enabled; then the switch's new state is saved.
				if(mPreferencesWrapper.getBooleanValue("new_push", true)){
					mPushAgent.disable();
				}else{
					mPushAgent.enable();
				}
				mPreferencesWrapper.setBooleanValueAndCommit("new_push", mNewsPush.isOn());
			}
		});
		
		timeFrom = (TextView) findViewById(R.id.news_time_from);
		timeTo = (TextView) findViewById(R.id.news_time_to);
		
		mFrom = (TextView) findViewById(R.id.news_from);
		mTo = (TextView) findViewById(R.id.news_to);
		mNewsTroubleFree.setOnAndOff(mPreferencesWrapper.getBooleanValue("new_push_trouble_free", false));
		mNewsTroubleFree.setOnClickListener2(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both labels are made clickable first and made unclickable again below when the
				// switch is now off.
				timeFrom.setClickable(true);
				timeTo.setClickable(true);
				mPreferencesWrapper.setBooleanValueAndCommit("new_push_trouble_free", mNewsTroubleFree.isOn());
				if(!mNewsTroubleFree.isOn()){
					mTo.setTextColor(getResources().getColor(R.color.dark_grey));
					mFrom.setTextColor(getResources().getColor(R.color.dark_grey));
					timeTo.setTextColor(getResources().getColor(R.color.dark_grey));
					timeFrom.setTextColor(getResources().getColor(R.color.dark_grey));
					timeFrom.setClickable(false);
					timeTo.setClickable(false);
					// All zeros are passed to the agent when quiet mode is turned off.
					mPushAgent.setNoDisturbMode(0, 0, 0, 0);
				}else{
					// This reads the time fields only at click time, by which point initView has
					// already loaded them below.
					mPushAgent.setNoDisturbMode(Integer.parseInt(mHourFrom), Integer.parseInt(mMinuteFrom), Integer.parseInt(mHourTo), Integer.parseInt(mMinuteTo));
					mTo.setTextColor(getResources().getColor(R.color.black));
					mFrom.setTextColor(getResources().getColor(R.color.black));
					timeTo.setTextColor(getResources().getColor(R.color.black));
					timeFrom.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
		
		// Without saved values the quiet period runs from 23:00 to 8:00; the labels then show
		// "23:00" and "8:00".
		mHourFrom = mPreferencesWrapper.getStringValue("time_from_hour", "23");
		mMinuteFrom = mPreferencesWrapper.getStringValue("time_from_minute", "00");
		
		mHourTo = mPreferencesWrapper.getStringValue("time_to_hour", "8");
		mMinuteTo = mPreferencesWrapper.getStringValue("time_to_minute", "00");
		timeFrom.setText(mHourFrom+":"+mMinuteFrom);
		timeTo.setText(mHourTo+":"+mMinuteTo);
		
		timeFrom.setOnClickListener(new OnTimeClick1());
		timeTo.setOnClickListener(new OnTimeClick2());
		
		// Applies the same greyed, unclickable state at start as the switch handler sets when
		// quiet mode is turned off.
		if(!mNewsTroubleFree.isOn()){
			mTo.setTextColor(getResources().getColor(R.color.dark_grey));
			mFrom.setTextColor(getResources().getColor(R.color.dark_grey));
			timeTo.setTextColor(getResources().getColor(R.color.dark_grey));
			timeFrom.setTextColor(getResources().getColor(R.color.dark_grey));
			timeFrom.setClickable(false);
			timeTo.setClickable(false);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_setting;
	}

	@Override
	protected void initActionBarData() {
		/* 设置标题 */
		this.setTitle(R.string.text_news_push);
	}

	@Override
	public void onBackAction() {
		this.onBackPressed();
	}

	/**
	 * Edits the start of the quiet period; the dialog opens at the current start hour and minute.
	 */
	private class OnTimeClick1 implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			new UpdateTimeDialog(mContext, mHourFrom, mMinuteFrom, new UpdateTimeDialog.OnUpdateTimeAction() {
				
				@Override
				public void updateHourAndMinute(String hour, String minute) {
					mHourFrom = hour;
					mMinuteFrom = minute;
					mPreferencesWrapper.setStringValueAndCommit("time_from_hour", hour);
					mPreferencesWrapper.setStringValueAndCommit("time_from_minute", minute);
					timeFrom.setText(hour+":"+minute);
					// Sends the new start with the current end, e.g. a start of 22:30 with an end
					// of 8:00 gives setNoDisturbMode(22, 30, 8, 0). This happens whether or not
					// the quiet switch is on.
					mPushAgent.setNoDisturbMode(Integer.parseInt(mHourFrom), Integer.parseInt(mMinuteFrom), Integer.parseInt(mHourTo), Integer.parseInt(mMinuteTo));
				}
			}).show();
		}
		
	}
	
	/**
	 * Edits the end of the quiet period; the dialog opens at the current end hour and minute.
	 */
	private class OnTimeClick2 implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			new UpdateTimeDialog(mContext, mHourTo, mMinuteTo, new UpdateTimeDialog.OnUpdateTimeAction() {
				
				@Override
				public void updateHourAndMinute(String hour, String minute) {
					mHourTo = hour;
					mMinuteTo = minute;
					mPreferencesWrapper.setStringValueAndCommit("time_to_hour", hour);
					mPreferencesWrapper.setStringValueAndCommit("time_to_minute", minute);
					timeTo.setText(hour+":"+minute);
					// Sends the current start with the new end, e.g. 23:00 to 7:15 gives
					// setNoDisturbMode(23, 0, 7, 15).
					mPushAgent.setNoDisturbMode(Integer.parseInt(mHourFrom), Integer.parseInt(mMinuteFrom), Integer.parseInt(mHourTo), Integer.parseInt(mMinuteTo));
				}
			}).show();
		}
		
	}
	
}
