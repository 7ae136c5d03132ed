package com.torretor.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.utils.MD5Util;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

public class UpdatePasswordDialog extends BaseAlertDialog {
    private OnUpdatePasswordAction mAction;
    
    public UpdatePasswordDialog(Context context, OnUpdatePasswordAction action) {
    	super(context);
    	mAction = action;
    }
    
    @Override
    public int getLayoutRes() {
    	return R.layout.dialog_update_password;
    }
    
    @Override
    public void initViews(View convertView) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	// 标题
    	TextView mTitleTv = (TextView) convertView.findViewById(R.id.dialog_title);
    	mTitleTv.setText(R.string.dialog_update_password);
    	
    	// 原密码
        final EditText mOriginalPasswordView = (EditText) convertView.findViewById(R.id.dialog_input_original_password);
        View mShowOriginalPasswordView = convertView.findViewById(R.id.dialog_show_original_password);
        ViewUtils.showPassword(mShowOriginalPasswordView, mOriginalPasswordView);
        ViewUtils.updateInputColor(mOriginalPasswordView, mContext.getResources().getColor(R.color.common_dialog_intput_text_color));

    	// 新密码
        final EditText mNewPasswordView = (EditText) convertView.findViewById(R.id.dialog_input_new_password);
        ImageView mShowNewPasswordView = (ImageView) convertView.findViewById(R.id.dialog_show_new_password);
        ViewUtils.showPassword(mShowNewPasswordView, mNewPasswordView);
        ViewUtils.updateInputColor(mNewPasswordView, mContext.getResources().getColor(R.color.common_dialog_intput_text_color));

        // 确认新密码
        final EditText mSecondPasswordView = (EditText) convertView.findViewById(R.id.dialog_input_second_password);
        ImageView mShowSecondPasswordView = (ImageView) convertView.findViewById(R.id.dialog_show_second_password);
        ViewUtils.showPassword(mShowSecondPasswordView, mSecondPasswordView);
        ViewUtils.updateInputColor(mSecondPasswordView, mContext.getResources().getColor(R.color.common_dialog_intput_text_color));

        // 保存
        View mSureView = convertView.findViewById(R.id.dialog_sure);
        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String originalPassword = mOriginalPasswordView.getText().toString();
            	String newPassword = mNewPasswordView.getText().toString();
            	String secondPassword = mSecondPasswordView.getText().toString();
            	
            	if (!ViewUtils.matchingPassword(mOriginalPasswordView)) {
            		mOriginalPasswordView.setFocusable(true);
            		mOriginalPasswordView.setFocusableInTouchMode(true);
            	} else {
            		originalPassword = MD5Util.string2MD5(originalPassword);
	            	if (!ViewUtils.matchingPassword(mNewPasswordView)) {
	            		mNewPasswordView.setFocusable(true);
	            		mNewPasswordView.setFocusableInTouchMode(true);
	            	} else {
	            		newPassword = MD5Util.string2MD5(newPassword);
		            	if (!ViewUtils.matchingPassword(mSecondPasswordView)) {
		            		mSecondPasswordView.setFocusable(true);
		            		mSecondPasswordView.setFocusableInTouchMode(true);
		            	} else {
		            		secondPassword = MD5Util.string2MD5(secondPassword);
		            		if (!newPassword.equals(secondPassword)) {
				    	    	ToastUtils.showLongToast(mContext, R.string.toast_password_not_uniform);  
		            		} else {
				    	    	
				                if (null != mAction) {
				                    mAction.updatePassword(originalPassword, newPassword);
				                }
				                dismiss();
				    	    }
		            	}
	            	}
            	}
            }
        });
        
        // 关闭
        View mCloseView = convertView.findViewById(R.id.dialog_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    public interface OnUpdatePasswordAction {
    	void updatePassword(String originalPassword, String newPassword);
    }
}
