/*
 * Completes an advisory-body registration: it takes the fields gathered on earlier screens from
 * intent extras, lets the user attach up to three certificate pictures, and posts everything in
 * one registration request. Pictures arrive through onActivityResult. A camera or gallery result
 * is sent on to cropping under CROP_CODE, and the crop result fills the first empty preview and
 * stores a base64 JPEG data URI in the matching mPhoto field. The complete button reads those
 * fields and the way/field inputs when it is clicked, shows a loading dialog and posts the
 * request. On success the screen returns RESULT_OK and finishes.
 */
package com.torretor.activitys.counselorcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.DlgLoading;
import com.torretor.dialog.UploadCertificatePicDialog;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolAdvisoryBodyRegister;
import com.torretor.utils.FileUtils;
import com.torretor.utils.ImageUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvisoryBodyRegisterCompleteActivity extends BaseTitleActivity {
	/**
	 * Request code for crop results, handled in the same switch as
	 * UploadCertificatePicDialog.CAMERA_CODE and PHOTO_CODE, so its value must differ from both.
	 */
	private static final int CROP_CODE = 3;
	private EditText mBusinessLicense;
	private ImageView mCertificateFirst;
	private ImageView mCertificateSecond;
	private ImageView mCertificateThird;
	private ImageView mImageAdd;
	private EditText mFirstWay;
	private EditText mFirstField;
	private EditText mSecondWay;
	private EditText mSecondField;
	private EditText mThirdWay;
	private EditText mThirdField;
	private Button mAdvisoryBodyRegisterComplete;
	/**
	 * These three lists are rebuilt on every click of the complete button, so they only hold the
	 * values read at that moment.
	 */
	private List<String> mPhotoPics;
	private List<String> mWays;
	private List<String> mFields;
	private DlgLoading mDlgLoading;
	/** 咨询机构注册接口 */
	private ProtocolAdvisoryBodyRegister mProtocolAdvisoryBodyRegister;
	/**
	 * Holds "" until a crop fills this slot; an unfilled slot is still added to the photo list as
	 * "".
	 */
	private String mPhotoFirst = "";
	private String mPhotoSecond = "";
	private String mPhotoThird = "";

	@Override
	protected void initView() {
		// The extras are read once and captured as finals by the complete-button listener; a
		// missing extra gives null, which is passed to the request unchanged.
		Intent intent = getIntent();
		final String username = intent.getStringExtra("username");
		final String nickname = intent.getStringExtra("nickname");
		final String password = intent.getStringExtra("password");
		final String checkcode = intent.getStringExtra("checkcode");
		final String email = intent.getStringExtra("email");
		final String realname = intent.getStringExtra("realname");
		final String identitycardnumber = intent
				.getStringExtra("identitycardnumber");
		final String advisorybodyname = intent.getStringExtra("advisorybodyname");
		final String area = intent.getStringExtra("area");
		final String adress = intent.getStringExtra("adress");
		final String personalnote = intent.getStringExtra("personalnote");
		mBusinessLicense = (EditText) findViewById(R.id.advisory_body_regiest_layout_business_license);
		View clearBLView = findViewById(R.id.advisory_body_regiest_layout_business_license_clear);
		ViewUtils.setShowClearViewAction(clearBLView, mBusinessLicense);
		ViewUtils.setClearInputAction(clearBLView, mBusinessLicense);
		ViewUtils.updateInputColor(mBusinessLicense,
				getResources().getColor(R.color.black));
		mCertificateFirst = (ImageView) findViewById(R.id.image_bl_first);
		mCertificateSecond = (ImageView) findViewById(R.id.image_bl_second);
		mCertificateThird = (ImageView) findViewById(R.id.image_bl_third);
		mImageAdd = (ImageView) findViewById(R.id.image_bl_add);
		mImageAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onActivityResult handles results arriving under the dialog's CAMERA_CODE and
				// PHOTO_CODE request codes.
				new UploadCertificatePicDialog(mContext).show();
			}
		});
		mFirstWay = (EditText) findViewById(R.id.et_way_first);
		mSecondWay = (EditText) findViewById(R.id.et_way_second);
		mThirdWay = (EditText) findViewById(R.id.et_way_third);
		mFirstField = (EditText) findViewById(R.id.et_field_first);
		mSecondField = (EditText) findViewById(R.id.et_field_second);
		mThirdField = (EditText) findViewById(R.id.et_field_third);
		mAdvisoryBodyRegisterComplete = (Button) findViewById(R.id.advisory_body_regiest_layout_complete);
		mAdvisoryBodyRegisterComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 资质认证照片列表
				mPhotoPics = new ArrayList<String>();
				// Every list always has three entries in slot order (first, second, third), so
				// index i in the photo, way and field lists belongs to the same slot; empty inputs
				// are sent as "".
				mPhotoPics.add(mPhotoFirst);
				mPhotoPics.add(mPhotoSecond);
				mPhotoPics.add(mPhotoThird);
				// 执业资格方向列表
				mWays = new ArrayList<String>();
				mWays.add(mFirstWay.getText().toString());
				mWays.add(mSecondWay.getText().toString());
				mWays.add(mThirdWay.getText().toString());
				// 专业领域列表
				mFields = new ArrayList<String>();
				mFields.add(mFirstField.getText().toString());
				mFields.add(mSecondField.getText().toString());
				mFields.add(mThirdField.getText().toString());

				// Kept in a field so both protocol callbacks can close the dialog.
				mDlgLoading = DlgLoading.createDlg(mContext,
						getString(R.string.dialog_regiest));
				mDlgLoading.showDlg();
				// Stored in a field because onFailure reads getMsg() from this request object.
				mProtocolAdvisoryBodyRegister = new ProtocolAdvisoryBodyRegister(
						mContext, username, password, checkcode, email,
						realname, nickname, identitycardnumber, advisorybodyname, area,
						adress, personalnote,
						mBusinessLicense.getText().toString(), mPhotoPics, mWays,
						mFields, new ProtocolBase.IProtocolListener() {

							@Override
							public void onSuccess(Object resultData) {
								mDlgLoading.closeDlg();
								ToastUtils.showLongToast(mContext,
										R.string.toast_regiest_success);
								// RESULT_OK tells the activity that started this screen that
								// registration succeeded.
								setResult(Activity.RESULT_OK);
								finish();
							}

							@Override
							public void onFailure(int state, String errMsg) {
								mDlgLoading.closeDlg();
								// A message taken from the server response wins; errMsg is shown
								// only when getMsg() is empty or null.
								if (!TextUtils.isEmpty(mProtocolAdvisoryBodyRegister
										.getMsg())) {
									ToastUtils.showLongToast(mContext,
											mProtocolAdvisoryBodyRegister
													.getMsg());
								} else {
									ToastUtils.showLongToast(mContext, errMsg);
								}
							}
						});
				mProtocolAdvisoryBodyRegister.postRequest();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored in every case, including crop results.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case UploadCertificatePicDialog.CAMERA_CODE:// 照相机取得的图片
				// Builds a file Uri named "big_avatar" in the pictures directory and asks for a
				// 200x200 crop whose result comes back under CROP_CODE.
				File targetFile = FileUtils.createFile(mContext,
						Environment.DIRECTORY_PICTURES, "big_avatar");
				Uri uri = Uri.fromFile(targetFile);
				ImageUtils.cropImage(null, mContext, uri, 200, 200, CROP_CODE,
						"avatar");
				break;
			case UploadCertificatePicDialog.PHOTO_CODE:// 本地选取的图片
				// For a gallery pick, the chosen image's Uri comes from the result intent's data
				// and is cropped the same way.
				Uri selectedImage = data.getData();
				ImageUtils.cropImage(null, mContext, selectedImage, 200, 200,
						CROP_CODE, "avatar");
				break;
			case CROP_CODE:
				// The cropped bitmap is read from the extras under the key "data"; with no extras,
				// nothing is filled.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped picture is uploaded; only the shown copy is scaled down.
					Bitmap cropped = (Bitmap) bundle.get("data");
					Bitmap bitmap = Bitmap.createScaledBitmap(cropped, 60, 60, true);// 缩放展示的图片
					String photo = "";
					if (bitmap != null) {
						// The slot is the first preview with no drawable. For example, with the
						// first two already showing pictures, the third is filled. With all three
						// filled, a toast says at most three are allowed and the picture is
						// dropped. Nothing here clears a preview, so slots only fill up.
						if (mCertificateFirst.getDrawable() == null) {
							mCertificateFirst.setImageBitmap(bitmap);
							mCertificateFirst.setVisibility(View.VISIBLE);
							//bitmap的base64编码
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// The full-size crop is encoded as JPEG at quality 100. Base64.DEFAULT
							// inserts line breaks into the output, and the result is then prefixed
							// to form a data URI.
							cropped.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							mPhotoFirst = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
							//最终base64编码
							mPhotoFirst = "data:image/jpg;base64,"+mPhotoFirst;
						} else if (mCertificateSecond.getDrawable() == null) {
							mCertificateSecond.setImageBitmap(bitmap);
							mCertificateSecond.setVisibility(View.VISIBLE);
							//bitmap的base64编码
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							cropped.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							mPhotoSecond = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
							//最终base64编码
							mPhotoSecond = "data:image/jpg;base64,"+mPhotoSecond;
						} else if (mCertificateThird.getDrawable() == null) {
							mCertificateThird.setImageBitmap(bitmap);
							mCertificateThird.setVisibility(View.VISIBLE);
							//bitmap的base64编码
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							cropped.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							mPhotoThird = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
							//最终base64编码
							mPhotoThird = "data:image/jpg;base64,"+mPhotoThird;
						} else {
							Toast.makeText(this, "最多只能放三张图片",
									Toast.LENGTH_LONG).show();
						}
					}
					if (!TextUtils.isEmpty(photo)) {
					}
				}
				break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_advisory_body_register_complete;
	}

	@Override
	protected void onBackAction() {
		// The title-bar back action behaves like the system back key.
		onBackPressed();
	}

	@Override
	protected void initActionBarData() {

	}
}
