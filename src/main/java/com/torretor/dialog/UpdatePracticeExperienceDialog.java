/*
 * Shows a form for four practice-experience hour values plus a free-text note, prefilled from the
 * user's bean, and hands the entered strings to a callback when the confirm view is tapped. The
 * constructor stores the bean and the callback. initViews receives the layout named by
 * getLayoutRes and reads the bean's practiceExperience list by position, in the order case,
 * experience, supervision, accepted supervision, other. It also wires the confirm and close views.
 * The four hour fields must be non-empty before the callback runs, but the note may be blank.
 */
package com.torretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.beans.UserInfoBean;
import com.torretor.utils.ToastUtils;

public class UpdatePracticeExperienceDialog extends BaseAlertDialog {

    /**
     * Receives the five field strings on confirm; when it is null, confirming only closes the
     * dialog.
     */
    private OnUpdatePracticeExperienceAction mAction;
    private UserInfoBean mUserInfoBean;

    public UpdatePracticeExperienceDialog(Context context, UserInfoBean userInfoBean, OnUpdatePracticeExperienceAction action) {
        super(context);
        mAction = action;
        mUserInfoBean = userInfoBean;
    }

    @Override
    public int getLayoutRes() {

        return R.layout.dialog_update_practice_experience;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void initViews(View convertView) {

        // Clearing this flag lets the soft keyboard appear for the EditText fields inside the
        // dialog window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView title = (TextView) convertView.findViewById(R.id.dialog_title);
        title.setText(R.string.dialog_update_practice_experience);

        final EditText caseHourE = (EditText) convertView.findViewById(R.id.case_hour);
        final EditText experienceHourE = (EditText) convertView.findViewById(R.id.experience_hour);
        final EditText supervisionHourE = (EditText) convertView.findViewById(R.id.supervision_hour);
        final EditText acceptSupervisionHourE = (EditText) convertView.findViewById(R.id.accept_supervision_hour);
        final EditText otherE = (EditText) convertView.findViewById(R.id.other);
      	   // Together with turning off horizontal scrolling, this lets the note wrap over several
      	   // lines instead of staying on one scrolling line.
      	   otherE.setSingleLine(false);
      	   otherE.setHorizontallyScrolling(false);
      	   
   	   // An empty list means nothing is recorded yet, so every field starts blank. Any non-empty
   	   // list is read at indexes 0 to 4, so it needs at least five entries in that fixed order.
   	   if (   mUserInfoBean.practiceExperience.size() == 0) {
	   		   caseHourE.setText("");
	   		   experienceHourE.setText("");
	   		   supervisionHourE.setText("");
	   		   acceptSupervisionHourE.setText("");
	   		   otherE.setText("");
       }else{
    	   
    		caseHourE.setText(mUserInfoBean.practiceExperience.get(0));
    		experienceHourE.setText(mUserInfoBean.practiceExperience.get(1));
    		supervisionHourE.setText(mUserInfoBean.practiceExperience.get(2));
    		acceptSupervisionHourE.setText(mUserInfoBean.practiceExperience.get(3));
    		otherE.setText(mUserInfoBean.practiceExperience.get(4));
    		// Puts the cursor after the existing text, so a stored "120" places it at index 3 and
    		// typing appends.
    		caseHourE.setSelection(mUserInfoBean.practiceExperience.get(0).length());
    		experienceHourE.setSelection(mUserInfoBean.practiceExperience.get(1).length());
    		supervisionHourE.setSelection(mUserInfoBean.practiceExperience.get(2).length());
    		acceptSupervisionHourE.setSelection(mUserInfoBean.practiceExperience.get(3).length());
    		otherE.setSelection(mUserInfoBean.practiceExperience.get(4).length());
       }
       
        View sureView = convertView.findViewById(R.id.dialog_sure);
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String caseHour = caseHourE.getText().toString();
                String  experienceHour = experienceHourE.getText().toString();
                String supervisionHour = supervisionHourE.getText().toString();
                String acceptSupervisionHour = acceptSupervisionHourE.getText().toString();
                String other = otherE.getText().toString();
                // The note is left out of this check. An empty hour field shows a toast and keeps
                // the dialog open, while an empty note is accepted.
                if (TextUtils.isEmpty(caseHour) || TextUtils.isEmpty(experienceHour) || TextUtils.isEmpty(supervisionHour) || TextUtils.isEmpty(acceptSupervisionHour)) {
                    ToastUtils.showLongToast(mContext, R.string.toast_pe_is_null);
                    return;
                }
                
                if (mAction != null) {
                    mAction.updatePracticeExperience(caseHour, experienceHour, supervisionHour, acceptSupervisionHour, other);
                }

                // Runs after the callback, so the caller receives the values before the dialog
                // closes.
                dismiss();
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

    public interface OnUpdatePracticeExperienceAction {

        public void updatePracticeExperience(String caseHour, String experienceHour, String supervisionHour, String acceptSupervisionHour,String other);
    }
}
