/*
 * One edit dialog serves several profile fields, selected by the type string. Types "0", "2" and
 * "4" use a text field (initName), and types "1" and "3" use a pair of radios (initSex).
 * getLayoutRes picks the layout and initViews picks the title and the wiring path, both switching
 * on mType. Either path reports the result as a single string through updateRealName and then
 * dismisses.
 */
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
		// Any type outside "0" to "4" falls back to the text-input layout. A null mType would
		// throw, because switching on a null String raises NullPointerException.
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
		TextView titleTv = (TextView) convertView.findViewById(R.id.dialog_title);

		// An unmatched type sets no title and wires no buttons, so the dialog cannot be saved or
		// closed through its own controls.
		switch (mType) {
		case "0":
			titleTv.setText(R.string.dialog_update_realname);
			initName(convertView);
			break;
		case "1":
			titleTv.setText(R.string.dialog_update_gender);
			initSex(convertView);
			break;
		case "2":
			titleTv.setText(R.string.dialog_update_age);
			initName(convertView);
			break;
		case "3":
			titleTv.setText(R.string.dialog_update_married);
			initSex(convertView);
			break;
		case "4":
			titleTv.setText(R.string.dialog_update_mobile);
			initName(convertView);
			break;
		}
	}

	/**
	 * Shared by the real-name, age and mobile types. Type-specific input settings are applied
	 * first, then the current text is loaded.
	 */
	private void initName(View convertView) {
		final EditText inputView = (EditText) convertView.findViewById(R.id.dialog_input_realname);
		View clearInputView = convertView.findViewById(R.id.dialog_input_clear);
		// Age accepts digits only and at most two characters, so values range from 0 to 99.
		if (mType.equals("2")) {
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputView.setHint(R.string.text_age);
			InputFilter[] filters = { new InputFilter.LengthFilter(2) };
			inputView.setFilters(filters);
		}

		if (mType.equals("4")) {
			inputView.setInputType(InputType.TYPE_CLASS_PHONE);
			inputView.setHint(R.string.text_mobile);
		}
		inputView.setText(mText);
		// mText must be non-null, because its length is used to put the cursor at the end of the
		// loaded text.
		Selection.setSelection(inputView.getEditableText(), mText.length());
		ViewUtils.setClearInputAction(clearInputView, inputView);
		ViewUtils.setShowClearViewAction(clearInputView, inputView);

		View sureView = convertView.findViewById(R.id.dialog_sure);
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String realName = inputView.getText().toString();
				// Only real name ("0") and mobile ("4") are validated. On failure the field is
				// made focusable and the dialog stays open. Age ("2") skips straight to the
				// callback, so even empty text is sent.
				if (mType.equals("0") && !ViewUtils.matchingRealName(inputView)) {
					inputView.setFocusable(true);
					inputView.setFocusableInTouchMode(true);
				} else if (mType.equals("4") && !ViewUtils.matchingMobil(inputView)) {
					inputView.setFocusable(true);
					inputView.setFocusableInTouchMode(true);
				} else {
					if (null != mAction) {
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

	private void initSex(View convertView) {
		// Looked up through the dialog rather than convertView. The same two radios serve gender
		// ("1") as 男/女 and the married type ("3") as 是/否.
		mMale = (RadioButton) findViewById(R.id.radioMale);
		mFemale = (RadioButton) findViewById(R.id.radioFemale);
		if (mType.equals("1")) {
			// Empty text defaults to the first option, so the first radio is checked. Text that
			// matches neither label leaves the radios as the layout set them.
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

		View sureView = convertView.findViewById(R.id.dialog_sure);
		sureView.setOnClickListener(new View.OnClickListener() {
			// Starts as "男" and is sent unchanged when neither radio is checked. Otherwise it is
			// replaced by the checked radio's label for the current type.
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

		View closeView = convertView.findViewById(R.id.dialog_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * A single callback for every type: its argument is either the typed text or the selected
	 * radio's label.
	 */
	public interface OnUpdateRealNameAction {
		void updateRealName(String realname);
	}
}
