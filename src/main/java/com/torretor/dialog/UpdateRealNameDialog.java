/*
 * Lets the user edit their real name, starting from the bean's current value, and passes the new
 * name to a callback once ViewUtils accepts it. initViews prefills the input, places the cursor at
 * the end and hooks up the clear button. ViewUtils both wires that button and shows or hides it as
 * the text changes.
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

public class UpdateRealNameDialog extends BaseAlertDialog {

    private OnUpdateRealNameAction mAction;
    private UserInfoBean mUserInfoBean;

    public UpdateRealNameDialog(Context context, UserInfoBean userInfoBean, OnUpdateRealNameAction action) {
        super(context);
        mAction = action;
        mUserInfoBean = userInfoBean;
    }

    @Override
    public int getLayoutRes() {

        return R.layout.dialog_update_realname;
    }

    @Override
    public void initViews(View convertView) {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 允许弹出软键盘
        TextView title = (TextView) convertView.findViewById(R.id.dialog_title);
        title.setText(R.string.dialog_update_realname);

        final EditText inputView = (EditText) convertView.findViewById(R.id.dialog_input_realname);
        final View clearInputView = convertView.findViewById(R.id.dialog_input_clear);
        inputView.setText(mUserInfoBean.realName);
        // The cursor goes after the last character, so for a five-character name it sits at index
        // 5; realName must be non-null here.
        Selection.setSelection(inputView.getEditableText(), mUserInfoBean.realName.length());
        // The clear view empties the input, and the next call ties its visibility to whether the
        // input has content.
        ViewUtils.setClearInputAction(clearInputView, inputView);
        ViewUtils.setShowClearViewAction(clearInputView, inputView);

        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String realName = inputView.getText().toString();
                // An empty name shows a toast but does not return, so the matching check below
                // still runs.
                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showLongToast(mContext, R.string.toast_realname_is_null);
                }
                // Only a name accepted by ViewUtils.matchingRealName reaches the callback and
                // closes the dialog. Otherwise the input is made focusable again and the dialog
                // stays open for correction.
                if (!ViewUtils.matchingRealName(inputView)) {
                    inputView.setFocusable(true);
                    inputView.setFocusableInTouchMode(true);
                } else {

                    if (mAction != null) {
                        mAction.updateRealName(realName);
                    }
                    dismiss();

                }

            }
        });

        View closeView = convertView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    public interface OnUpdateRealNameAction {

        public void updateRealName(String realName);
    }
}
