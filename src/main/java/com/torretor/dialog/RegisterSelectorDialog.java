package com.torretor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.fragments.personcenter.PersonCenterFragment;
import com.torretor.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterSelectorDialog extends Dialog {
	public static final int GOTO_COUNSELOR_REGIST = 9;
	public static final int GOTO_REGIEST = 10;
	public static final int GOTO_ADVISORY_BODY_REGIST = 12;
	
	/**
	 * 个人注册
	 */
	TextView tv1;
	/**
	 * 心理咨询师注册
	 */
	TextView tv2;
	/**
	 * 心理咨询机构注册
	 */
	TextView tv3;
	
	Context mContext;
	
	private List<PersonCenterFragment> listFrag=new ArrayList<PersonCenterFragment>();
	

	public RegisterSelectorDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public RegisterSelectorDialog(Context context, PersonCenterFragment fragment) {
		super(context);
		listFrag.add(fragment);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_register_alert);
		init();
	}
	
	public void init(){
		tv1 = (TextView) findViewById(R.id.tv_person);
		tv2 = (TextView) findViewById(R.id.tv_counselor);
		tv3 = (TextView) findViewById(R.id.tv_advisory_body);
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listFrag.size() != 0 ){
					ActivityUtils.startSERegiestActivity(listFrag.get(0), GOTO_REGIEST);
				}else{
					ActivityUtils.startSERegiestActivity((Activity) mContext, GOTO_REGIEST);
				}
				dismiss();
			}
		});
		
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listFrag.size() != 0 ){
					ActivityUtils.startSERegiestActivity(listFrag.get(0), GOTO_COUNSELOR_REGIST);
				}else{
					ActivityUtils.startSERegiestActivity((Activity) mContext, GOTO_COUNSELOR_REGIST);
				}
				dismiss();
			}
		});
		
		tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listFrag.size() !=0 ){
					ActivityUtils.startSERegiestActivity(listFrag.get(0), GOTO_ADVISORY_BODY_REGIST);
				}else{
					ActivityUtils.startSERegiestActivity((Activity)mContext, GOTO_ADVISORY_BODY_REGIST);
				}
				dismiss();
			}
		});
	}
	

}
