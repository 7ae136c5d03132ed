/*
 * A dialog offering three kinds of registration: personal, counselor and advisory body. onCreate
 * sets the layout and then calls init, which looks up the three text views and gives each a click
 * handler. Each handler starts the registration screen through ActivityUtils with that choice's
 * code, calling from the stored fragment when one was given and from the context cast to Activity
 * otherwise, and then dismisses the dialog.
 */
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
	/**
	 * Distinct codes passed to startSERegiestActivity so the three choices can be told apart.
	 */
	public static final int GOTO_COUNSELOR_REGIST = 9;
	public static final int GOTO_REGIEST = 10;
	public static final int GOTO_ADVISORY_BODY_REGIST = 12;
	
	/**
	 * 个人注册
	 */
	TextView tvPerson;
	/**
	 * 心理咨询师注册
	 */
	TextView tvCounselor;
	/**
	 * 心理咨询机构注册
	 */
	TextView tvAdvisoryBody;
	
	Context mContext;
	
	/**
	 * Holds at most one fragment, added only by the second constructor; an empty list means the
	 * context is used.
	 */
	private List<PersonCenterFragment> listFrag=new ArrayList<PersonCenterFragment>();
	

	public RegisterSelectorDialog(Context context) {
		super(context);
		// With this constructor the context must be an Activity, because each click casts it to
		// one.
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
	
	/**
	 * Must run after setContentView, since it looks the views up in that layout.
	 */
	public void init(){
		tvPerson = (TextView) findViewById(R.id.tv_person);
		tvCounselor = (TextView) findViewById(R.id.tv_counselor);
		tvAdvisoryBody = (TextView) findViewById(R.id.tv_advisory_body);
		tvPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When a fragment was given, the fragment overload is used instead of the context.
				if(listFrag.size() != 0 ){
					ActivityUtils.startSERegiestActivity(listFrag.get(0), GOTO_REGIEST);
				}else{
					ActivityUtils.startSERegiestActivity((Activity) mContext, GOTO_REGIEST);
				}
				dismiss();
			}
		});
		
		tvCounselor.setOnClickListener(new View.OnClickListener() {
			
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
		
		tvAdvisoryBody.setOnClickListener(new View.OnClickListener() {
			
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
