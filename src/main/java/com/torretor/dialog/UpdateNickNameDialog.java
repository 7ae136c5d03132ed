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
    	TextView mTitleTv = (TextView) convertView.findViewById(R.id.dialog_title);
    	mTitleTv.setText(R.string.dialog_update_nickname);
    	
    	// 昵称
        final EditText mInputView = (EditText) convertView.findViewById(R.id.dialog_input_nickname);
        View mClearInputView = convertView.findViewById(R.id.dialog_input_clear);
        mInputView.setText(mUserInfoBean.nickName);
	    Selection.setSelection(mInputView.getEditableText(), mUserInfoBean.nickName.length()); 
        ViewUtils.setClearInputAction(mClearInputView, mInputView);
        ViewUtils.setShowClearViewAction(mClearInputView, mInputView);

        // 保存
        View mSureView = convertView.findViewById(R.id.dialog_sure);
        mSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String nickName = mInputView.getText().toString();
            	
            	if (TextUtils.isEmpty(nickName)) {
        	    	ToastUtils.showLongToast(mContext, R.string.toast_nickname_is_null);  
            	}
				if (!ViewUtils.matchingNickName(mInputView)) {
					mInputView.setFocusable(true);
					mInputView.setFocusableInTouchMode(true);
				} else {
            	
	                if (null != mAction) {
	                    mAction.updateNickName(nickName);
	                }
	                
	                dismiss();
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
    
    public interface OnUpdateNickNameAction {
    	void updateNickName(String nickName);
    }
}
