/*
 * Collects the second registration step for an advisory body: the real name, identity card number,
 * body name, area, address detail and personal note. The credentials from the previous screen
 * arrive as intent extras and are passed on unchanged, together with these trimmed inputs, to
 * AdvisoryBodyRegisterCompleteActivity under request code 1. When that screen returns RESULT_OK,
 * this one also returns RESULT_OK and closes, so a success result travels back down the chain of
 * screens. The area is not typed; it is picked in UpdateAreaDialog, whose callback writes it into
 * mAreaText.
 */
package com.torretor.activitys.counselorcenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.UpdateAreaDialog;
import com.torretor.utils.ViewUtils;

/**
 * The previous screen must pass the username, nickname, password, checkcode and email extras; any
 * missing extra is read as null and forwarded as null.
 */
public class AdvisoryBodyRegisterSecondActivity extends BaseTitleActivity{
	private Button mButtonNext;
	private View mAreaLayout;
	private TextView mAreaText;
	private EditText mAdvisoryBodyName,mAdressInfo,mRealName,mIdentityCardNumber,mPersonalNote;

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// These are captured once as final locals so the Next listener below can forward them;
		// they are not read again when the button is clicked.
		final String userName = intent.getStringExtra("username");
		final String nickName = intent.getStringExtra("nickname");
		final String password = intent.getStringExtra("password");
		final String checkCode = intent.getStringExtra("checkcode");
		final String email = intent.getStringExtra("email");
		
		mRealName = (EditText)findViewById(R.id.advisory_body_register_layout_name);
		// Every text input uses the same pattern with its paired clear view: the two ViewUtils
		// clear calls, then black input color. A new field should be wired the same way so that it
		// behaves like the others.
		View clearNameView = findViewById(R.id.advisory_body_register_layout_name_clear);
		ViewUtils.setShowClearViewAction(clearNameView ,mRealName);
		ViewUtils.setClearInputAction(clearNameView, mRealName);
		ViewUtils.updateInputColor(mRealName, getResources().getColor(R.color.black));
		
		mIdentityCardNumber = (EditText)findViewById(R.id.advisory_body_regiest_layout_identity_card_number);
		View clearIdentityCardView = findViewById(R.id.advisory_body_regiest_layout_identity_card_number_clear);
		ViewUtils.setShowClearViewAction(clearIdentityCardView ,mIdentityCardNumber);
		ViewUtils.setClearInputAction(clearIdentityCardView, mIdentityCardNumber);
		ViewUtils.updateInputColor(mIdentityCardNumber, getResources().getColor(R.color.black));
		
		mAdvisoryBodyName = (EditText)findViewById(R.id.advisory_body_regiest_layout_advisory_body_name);
		View clearABNameView = findViewById(R.id.advisory_body_regiest_layout_advisory_body_name_clear);
		ViewUtils.setShowClearViewAction(clearABNameView ,mAdvisoryBodyName);
		ViewUtils.setClearInputAction(clearABNameView, mAdvisoryBodyName);
		ViewUtils.updateInputColor(mAdvisoryBodyName, getResources().getColor(R.color.black));
		
		mAreaLayout = findViewById(R.id.advisory_body_register_adress_layout);
		mAreaLayout.setOnClickListener(new UserAreaLayoutListener());
		// The text of this view is what Next sends as "area". If the user never picks an area, it
		// sends whatever text the layout first gives this view.
		mAreaText = (TextView)findViewById(R.id.advisory_body_register_adress);
		
		mAdressInfo = (EditText)findViewById(R.id.advisory_body_regiest_layout_adress_info);
		View clearAdressView = findViewById(R.id.advisory_body_regiest_layout_adress_info_clear);
		ViewUtils.setShowClearViewAction(clearAdressView ,mAdressInfo);
		ViewUtils.setClearInputAction(clearAdressView, mAdressInfo);
		ViewUtils.updateInputColor(mAdressInfo, getResources().getColor(R.color.black));
		
		mPersonalNote = (EditText)findViewById(R.id.advisory_body_regiest_layout_personal_note);
		View clearPNView = findViewById(R.id.advisory_body_regiest_layout_personal_note_clear);
		ViewUtils.setShowClearViewAction(clearPNView ,mPersonalNote);
		ViewUtils.setClearInputAction(clearPNView, mPersonalNote);
		ViewUtils.updateInputColor(mPersonalNote, getResources().getColor(R.color.black));
		
		mButtonNext = (Button)findViewById(R.id.advisory_body_regiest_layout_next_again);
		mButtonNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each value is trimmed but not validated, so an empty field is forwarded as an
				// empty string.
				String realName = mRealName.getText().toString().trim();
				String identityCardNumber = mIdentityCardNumber.getText().toString().trim();
				String advisoryBodyName = mAdvisoryBodyName.getText().toString().trim();
				String area = mAreaText.getText().toString().trim();
				String adress = mAdressInfo.getText().toString().trim();
				String personalNote = mPersonalNote.getText().toString().trim();
				Intent intentRegistComplete = new Intent();
				intentRegistComplete.setClass(mContext,AdvisoryBodyRegisterCompleteActivity.class);
				intentRegistComplete.putExtra("username", userName);
				intentRegistComplete.putExtra("nickname", nickName);
				intentRegistComplete.putExtra("password", password);
				intentRegistComplete.putExtra("checkcode", checkCode);
				intentRegistComplete.putExtra("email", email);
				intentRegistComplete.putExtra("realname", realName);
				intentRegistComplete.putExtra("identitycardnumber", identityCardNumber);
				intentRegistComplete.putExtra("advisorybodyname", advisoryBodyName);
				intentRegistComplete.putExtra("area", area);
				intentRegistComplete.putExtra("adress", adress);
				intentRegistComplete.putExtra("personalnote", personalNote);
				// Request code 1 must match the case in onActivityResult; with any other code, a
				// successful completion would not close this screen.
				startActivityForResult(intentRegistComplete, 1);
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode , int resultCode ,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// This screen closes only on RESULT_OK for request 1. A cancel from the next screen leaves
		// the user here, with the inputs still filled.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 1:
				setResult(RESULT_OK);
				finish();
				break;
				default:
					break;
			}
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_advisory_body_register_second;
	}


	@Override
	protected void onBackAction() {
		onBackPressed();
	}




	@Override
	protected void initActionBarData() {
		
	}
	
	private class UserAreaLayoutListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each tap builds a new dialog, and its callback overwrites the area text with the
			// chosen value.
			UpdateAreaDialog areaDialog = new UpdateAreaDialog(mContext,null,new UpdateAreaDialog.OnUpdateAreaAction() {
				
				@Override
				public void updateArea(final String area) {
					mAreaText.setText(area);
				}
			});
			areaDialog.show();
		}
		
	}

}
