/*
 * Row layout whose user-name TextView starts with a floor-label span built by ReplyFloorDrawable;
 * setFloor swaps that prefix on later calls while keeping the text after it, and touch handling is
 * passed to LinearLayout unchanged.
 */
package com.torretor.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.widgets.ReplyFloorDrawable;

public class OnClickLinearLayout extends LinearLayout{
	private Context mContext;
	private TextView mtv;
	/**
	 * ss is the last span put at the start of mtv; it is null until the first setFloor call.
	 */
	private SpannableString ss;
	public OnClickLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView(this);
	}
	private void initView(View view){
		mtv = (TextView)view.findViewById(R.id.post_child_user_name);
	}
	public void setFloor(String str, int floor) {
		//先判断ss的名字规则与 前面的名字规则是否是一致的
		if(ss != null){
			String conStr = mtv.getText().toString();
			// Only if the text still begins with the previous span is the prefix replaced in
			// place: with a 4-character old span and text of that span plus " wrote", characters 0
			// to 4 become the new span and " wrote" stays. mtv's text must be Editable here, as
			// getEditableText returns null otherwise.
			if(conStr.startsWith(ss.toString())){
				SpannableString tmp = ReplyFloorDrawable.getImageSpan(mContext, str, Color.rgb(86, 192, 205), floor);
				mtv.getEditableText().replace(0, ss.length(), tmp);
				ss = tmp;
				return;
			} 
		}
		// Otherwise the whole text becomes just the new span.
		ss = ReplyFloorDrawable.getImageSpan(mContext, str, Color.rgb(86, 192, 205), floor);
		mtv.setText(ss);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	
	
}
