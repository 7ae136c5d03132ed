/*
 * Edits the nickname in a text field prefilled from UserInfoBean.nickName, with a clear button
 * that ViewUtils shows and hides as the text changes. On save, the text must pass
 * ViewUtils.matchingNickName. Only then is it sent to OnUpdateNickNameAction and the dialog
 * dismissed. The close button dismisses without calling back.
 */
package com.torretor.dialog;

import android.content.Context;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.UserInfoBean;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

public class UpdateNickNameDialog extends BaseAlertDialog {
    private OnUpdateNickNameAction mAction;
    private UserInfoBean mUserInfoBean;
    
    public UpdateNickNameDialog(Context context, UserInfoBean userInfoBean, OnUpdateNickNameAction action) {
    	super(context);
    	mAction = action;
    	mUserInfoBean = userInfoBean;
    }
    
    @Override
    public int getLayoutRes() {
    	return R.layout.dialog_update_nickname;
    }
    
    @Override
    public void initViews(View convertView) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    	// 标题
    	TextView titleTv = (TextView) convertView.findViewById(R.id.dialog_title);
    	titleTv.setText(R.string.dialog_update_nickname);
    	
    	// 昵称
        final EditText inputView = (EditText) convertView.findViewById(R.id.dialog_input_nickname);
        View clearInputView = convertView.findViewById(R.id.dialog_input_clear);
        inputView.setText(mUserInfoBean.nickName);
	    // nickName must be non-null; its length places the cursor after the existing text.
	    Selection.setSelection(inputView.getEditableText(), mUserInfoBean.nickName.length()); 
        // The first call makes the clear view empty the field. The second ties the clear view's
        // visibility to the field's content.
        ViewUtils.setClearInputAction(clearInputView, inputView);
        ViewUtils.setShowClearViewAction(clearInputView, inputView);

        // 保存
        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String nickName = inputView.getText().toString();
            	
            	// An empty name only shows a toast and does not return. Control still reaches
            	// matchingNickName, which alone decides whether the dialog closes.
            	if (TextUtils.isEmpty(nickName)) {
        	    	ToastUtils.showLongToast(mContext, R.string.toast_nickname_is_null);  
            	}
				// On failure the field is made focusable, including in touch mode, so the user can
				// correct it while the dialog stays open.
				if (!ViewUtils.matchingNickName(inputView)) {
					inputView.setFocusable(true);
					inputView.setFocusableInTouchMode(true);
				} else {
            	
	                if (null != mAction) {
	                    mAction.updateNickName(nickName);
	                }
	                
	                dismiss();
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
    
    public interface OnUpdateNickNameAction {
    	void updateNickName(String nickName);
    }
}
