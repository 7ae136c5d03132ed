package com.torretor.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.utils.ViewUtils;

public class UpdateCommonDialog extends BaseAlertDialog {
	private OnUpdateRealNameAction mAction;
	private String mType;
	private String mText;

	private RadioButton mMale;
	private RadioButton mFemale;

	public UpdateCommonDialog(Context context, String type, String text, OnUpdateRealNameAction action) {
		super(context);
		mAction = action;
		mText = text;
		mType = type;
	}

	@Override
	public int getLayoutRes() {
		int layout = R.layout.dialog_update_realname;
		switch (mType) {
		case "0":
			layout = R.layout.dialog_update_realname;
			break;
		case "1":
			layout = R.layout.dialog_update_gender;
			break;
		case "2":
			layout = R.layout.dialog_update_realname;
			break;
		case "3":
			layout = R.layout.dialog_update_married;
			break;
		case "4":
			layout = R.layout.dialog_update_realname;
			break;
		}
		return layout;
	}

	@Override
	public void initViews(View convertView) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView mTitleTv = (TextView) convertView.findViewById(R.id.dialog_title);

		switch (mType) {
		case "0":
			mTitleTv.setText(R.string.dialog_update_realname);
			initName(convertView);
			break;
		case "1":
			mTitleTv.setText(R.string.dialog_update_gender);
			initSex(convertView);
			break;
		case "2":
			mTitleTv.setText(R.string.dialog_update_age);
			initName(convertView);
			break;
		case "3":
			mTitleTv.setText(R.string.dialog_update_married);
			initSex(convertView);
			break;
		case "4":
			mTitleTv.setText(R.string.dialog_update_mobile);
			initName(convertView);
			break;
		}
	}

	private void initName(View convertView) {
		final EditText mInputView = (EditText) convertView.findViewById(R.id.dialog_input_realname);
		View mClearInputView = convertView.findViewById(R.id.dialog_input_clear);
		if (mType.equals("2")) {
			mInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			mInputView.setHint(R.string.text_age);
			InputFilter[] filters = { new InputFilter.LengthFilter(2) };
			mInputView.setFilters(filters);
		}

		if (mType.equals("4")) {
			mInputView.setInputType(InputType.TYPE_CLASS_PHONE);
			mInputView.setHint(R.string.text_mobile);
		}
		mInputView.setText(mText);
		Selection.setSelection(mInputView.getEditableText(), mText.length());
		ViewUtils.setClearInputAction(mClearInputView, mInputView);
		ViewUtils.setShowClearViewAction(mClearInputView, mInputView);

		View mSureView = convertView.findViewById(R.id.dialog_sure);
		mSureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String realName = mInputView.getText().toString();
				if (mType.equals("0") && !ViewUtils.matchingRealName(mInputView)) {
					mInputView.setFocusable(true);
					mInputView.setFocusableInTouchMode(true);
				} else if (mType.equals("4") && !ViewUtils.matchingMobil(mInputView)) {
					mInputView.setFocusable(true);
					mInputView.setFocusableInTouchMode(true);
				} else {
					if (null != mAction) {
						mAction.updateRealName(realName);
					}
					dismiss();
				}
			}
		});

		View mCloseView = convertView.findViewById(R.id.dialog_close);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initSex(View convertView) {
		mMale = (RadioButton) findViewById(R.id.radioMale);
		mFemale = (RadioButton) findViewById(R.id.radioFemale);
		if (mType.equals("1")) {
			if (TextUtils.isEmpty(mText)) {
				mText = "男";
			}
			if (mText.equals("男")) {
				mMale.setChecked(true);
				mFemale.setChecked(false);
			}
			if (mText.equals("女")) {
				mMale.setChecked(false);
				mFemale.setChecked(true);
			}
		}

		if (mType.equals("3")) {
			if (TextUtils.isEmpty(mText)) {
				mText = "是";
			}
			if (mText.equals("是")) {
				mMale.setChecked(true);
				mFemale.setChecked(false);
			}
			if (mText.equals("否")) {
				mMale.setChecked(false);
				mFemale.setChecked(true);
			}
		}

		View mSureView = convertView.findViewById(R.id.dialog_sure);
		mSureView.setOnClickListener(new View.OnClickListener() {
			String sexs = "男";

			@Override
			public void onClick(View v) {
				if (mMale.isChecked()) {
					if (mType.equals("1")) {
						sexs = "男";
					}
					if (mType.equals("3")) {
						sexs = "是";
					}
				} else if (mFemale.isChecked()) {
					if (mType.equals("1")) {
						sexs = "女";
					}
					if (mType.equals("3")) {
						sexs = "否";
					}
				}
				if (null != mAction) {
					mAction.updateRealName(sexs);
				}
				dismiss();
			}
		});

		View mCloseView = convertView.findViewById(R.id.dialog_close);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface OnUpdateRealNameAction {
		void updateRealName(String realname);
	}
}
