/*
 * Lets the user choose gender with two radios seeded from UserInfoBean.getSex(). A value of 1
 * checks the first radio and 2 checks the second. On save, the choice goes back to
 * OnUpdateGenderAction as an int code and the dialog closes. The close button dismisses without
 * calling back.
 */
package com.torretor.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.UserInfoBean;

public class UpdateGenderDialog extends BaseAlertDialog {
    private OnUpdateGenderAction mAction;
    private UserInfoBean mUserInfoBean;
    
    
    private RadioButton mMale;
    private RadioButton mFemale;

    public UpdateGenderDialog(Context context, UserInfoBean userInfoBean, OnUpdateGenderAction action) {
    	super(context);
        mAction = action;
        mUserInfoBean = userInfoBean;
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_update_gender;
    }
    
    @Override
    public void initViews(View convertView) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	// 标题
    	TextView titleTv = (TextView) convertView.findViewById(R.id.dialog_title);
    	titleTv.setText(R.string.dialog_update_gender);
    	
    	// 性别
    	mMale = (RadioButton) findViewById(R.id.radioMale);  
        mFemale = (RadioButton) findViewById(R.id.radioFemale); 
        // Any sex value other than 1 or 2 leaves both radios in their layout default.
        if (mUserInfoBean.getSex() == 1) {
        	mMale.setChecked(true);
        	mFemale.setChecked(false);
        } 
        if (mUserInfoBean.getSex() == 2) {
        	mMale.setChecked(false);
        	mFemale.setChecked(true);
        }

        // 保存
        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
        	// Stays 0 when neither radio is checked, so the callback then receives 0. Otherwise it
        	// receives 1 for the first radio or 2 for the second.
        	int sexs = 0;
            @Override
            public void onClick(View v) {
            if (mMale.isChecked()) {  
                sexs = 1;
            } 
            else if (mFemale.isChecked()) {  
                sexs = 2;
            } 
                if (null != mAction) {
                    mAction.updateGender(sexs);
                }
                dismiss();
            }
        });
        
        // 关闭
        View closeView = convertView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    public interface OnUpdateGenderAction {
    	void updateGender(int sex);
    }
}
