/*
 * Edits one entry of either the skilled-problems list or the skilled-methods list and passes the
 * typed text to a callback on confirm. Both lists are static on CounselorInfoFragment. mType picks
 * the list, with 1 for problems and any other value for methods, and mPosition picks the entry. A
 * position equal to the list's size means a new entry, so the input starts empty. This dialog only
 * reads the lists; the callback decides what to do with the text.
 */
package com.torretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.torretor.R;
import com.torretor.beans.UserInfoBean;
import com.torretor.fragments.personcenter.CounselorInfoFragment;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

public class UpdateSkilledProblemDialog extends BaseAlertDialog {

    private OnUpdateSkilledProblemAction mAction;
    /**
     * 1:修改擅长问题；2：添加咨询方法
     */
    private int mType;
    /**
     * Index into the chosen static list, from 0 up to the list size, where the size itself means
     * adding a new entry.
     */
    private int mPosition;
    private UserInfoBean mUserInfoBean;

    public UpdateSkilledProblemDialog(Context context, int type, int position, OnUpdateSkilledProblemAction action) {
        super(context);

        mAction = action;
        mType = type;
        mPosition = position;
    }

    @Override
    public int getLayoutRes() {

        return R.layout.dialog_update_skilled_problem;
    }

    @Override
    public void initViews(View convertView) {

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 允许弹出软键盘

        final EditText inputView = (EditText) convertView.findViewById(R.id.dialog_input_skilled_problem);
        final View clearInputView = convertView.findViewById(R.id.dialog_input_clear);
        if (mType == 1) {
            // With three stored problems, positions 0 to 2 prefill that entry's text and position
            // 3 opens blank.
            if (mPosition != CounselorInfoFragment.skilledProblems.size()) {
                String str = CounselorInfoFragment.skilledProblems.get(mPosition);
                inputView.setText(str);
                inputView.setSelection(str.length());
            }
        } else {
            // Both method branches set the method hint; only an existing entry is also prefilled,
            // with the cursor at the end of its text.
            if (mPosition == CounselorInfoFragment.skilledMethods.size()) {
                inputView.setHint(R.string.dialog_skilled_method);
            } else {
                String str = CounselorInfoFragment.skilledMethods.get(mPosition);
                inputView.setHint(R.string.dialog_skilled_method);
                inputView.setText(str);
                inputView.setSelection(str.length());
            }
        }
        ViewUtils.setClearInputAction(clearInputView, inputView);
        ViewUtils.setShowClearViewAction(clearInputView, inputView);

        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String skilled = inputView.getText().toString();
                // Empty input shows the toast that matches mType and keeps the dialog open. Any
                // non-empty text, including text made only of spaces, goes to the callback.
                if (TextUtils.isEmpty(skilled)) {
                    if (mType == 1) {
                        ToastUtils.showLongToast(mContext, R.string.toast_skilled_problem_is_null);
                    } else {
                        ToastUtils.showLongToast(mContext, R.string.toast_skilled_method_is_null);
                    }
                } else {

                    if (mAction != null) {
                        mAction.updateSkilledProblem(skilled);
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

    public interface OnUpdateSkilledProblemAction {

        public void updateSkilledProblem(String skilledProblem);
    }
}
