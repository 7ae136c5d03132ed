/*
 * Changes the password using three fields (current, new, confirmation), each with a toggle that
 * shows or hides its text. On save, the fields are validated in that order and each is hashed with
 * MD5Util once it passes. The two new hashes must match before the callback receives the current
 * and new hashes. The close button dismisses without calling back.
 */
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
    	TextView titleTv = (TextView) convertView.findViewById(R.id.dialog_title);
    	titleTv.setText(R.string.dialog_update_password);
    	
    	// 原密码
        final EditText originalPasswordView = (EditText) convertView.findViewById(R.id.dialog_input_original_password);
        View showOriginalPasswordView = convertView.findViewById(R.id.dialog_show_original_password);
        // Ties each toggle view to its field so tapping it switches between hidden and visible
        // text. The next line recolors the field's input text.
        ViewUtils.showPassword(showOriginalPasswordView, originalPasswordView);
        ViewUtils.updateInputColor(originalPasswordView, mContext.getResources().getColor(R.color.common_dialog_intput_text_color));

    	// 新密码
        final EditText newPasswordView = (EditText) convertView.findViewById(R.id.dialog_input_new_password);
        ImageView showNewPasswordView = (ImageView) convertView.findViewById(R.id.dialog_show_new_password);
        ViewUtils.showPassword(showNewPasswordView, newPasswordView);
        ViewUtils.updateInputColor(newPasswordView, mContext.getResources().getColor(R.color.common_dialog_intput_text_color));

        // 确认新密码
        final EditText secondPasswordView = (EditText) convertView.findViewById(R.id.dialog_input_second_password);
        ImageView showSecondPasswordView = (ImageView) convertView.findViewById(R.id.dialog_show_second_password);
        ViewUtils.showPassword(showSecondPasswordView, secondPasswordView);
        ViewUtils.updateInputColor(secondPasswordView, mContext.getResources().getColor(R.color.common_dialog_intput_text_color));

        // 保存
        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String originalPassword = originalPasswordView.getText().toString();
            	String newPassword = newPasswordView.getText().toString();
            	String secondPassword = secondPasswordView.getText().toString();
            	
            	// The nested checks stop at the first field that fails ViewUtils.matchingPassword.
            	// That field is made focusable and the dialog stays open; later fields are not
            	// checked until earlier ones pass.
            	if (!ViewUtils.matchingPassword(originalPasswordView)) {
            		originalPasswordView.setFocusable(true);
            		originalPasswordView.setFocusableInTouchMode(true);
            	} else {
            		// Hashing happens only after the field validates, so the callback receives
            		// hashed values rather than the typed text.
            		originalPassword = MD5Util.string2MD5(originalPassword);
	            	if (!ViewUtils.matchingPassword(newPasswordView)) {
	            		newPasswordView.setFocusable(true);
	            		newPasswordView.setFocusableInTouchMode(true);
	            	} else {
	            		newPassword = MD5Util.string2MD5(newPassword);
		            	if (!ViewUtils.matchingPassword(secondPasswordView)) {
		            		secondPasswordView.setFocusable(true);
		            		secondPasswordView.setFocusableInTouchMode(true);
		            	} else {
		            		secondPassword = MD5Util.string2MD5(secondPassword);
		            		// Compares the hashed new password with the hashed confirmation. A
		            		// mismatch shows a toast and keeps the dialog open with all three
		            		// fields intact.
		            		if (!newPassword.equals(secondPassword)) {
				    	    	ToastUtils.showLongToast(mContext, R.string.toast_password_not_uniform);  
		            		} else {
				    	    	
				                if (null != mAction) {
				                    // The argument order matches the interface: the current
				                    // password's hash first, then the new password's hash.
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
        View closeView = convertView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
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
