/*
 * Shows a dialog-style screen for editing either a qualification certificate (number plus picture)
 * or an education/work experience entry (description plus picture), chosen by the
 * qcertificate_type extra. onCreate reads the starting values from the launching Intent, and
 * initView fills the matching layout and wires the buttons. A picture chosen through
 * UpdateCertificatePictureDialog comes back in onActivityResult, where it is shown and stored in
 * mPicBase64 as a Base64 JPEG data URI. The confirm button then sends the typed text and
 * mPicBase64 through the matching protocol class and returns RESULT_OK to the caller on success.
 */
package com.torretor.activitys.personcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseActivity;
import com.torretor.beans.UserInfoBean;
import com.torretor.dialog.UpdateCertificatePictureDialog;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolModifyEducationExperience;
import com.torretor.net.protocal.ProtocolModifyQualificationCertificate;
import com.torretor.utils.BitmapUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.FileUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

/*资格证认证对话框*/
public class CertificateDialogActivity extends BaseActivity {

	private UserInfoBean mUserInfoBean;//用户信息
	/**
	 * Defaults to 1 when the extra is missing, so a bare Intent opens the certificate form.
	 */
	private int type;//类型:1为资格证，其他为教育/工作经历
	/**
	 * -1 means a new entry with empty fields, 0 or more an existing entry, and the default -2
	 * matches neither branch in initView, so the layout's own defaults stay.
	 */
	private int index;//教育/工作经历下标
	private EditText mCertificateNum;//证书编号
	private EditText mExperienceDesc;
	private View mNumLayout,mDescLayout;//证书编号输入框和教育/工作经历描述输入框
	private ImageView mCertificatePic;//证书图片
	private TextView mClickUpload,mTitle;//点击上传
	private ProgressDialog progress;//对话框
	private DisplayImageOptions mOptions;

	private ProtocolModifyQualificationCertificate mModifyCertificate;//修改证书协议类
	private ProtocolModifyEducationExperience mModifyEducationExperience;//修改教育/工作经历协议类

	private static final int CROP_CODE = 3;
	/**
	 * mNum holds the certificate number or, for experience entries, the description text;
	 * mPicBase64 stays null until a picture is picked, so a submit without a new picture passes
	 * null to the protocol.
	 */
	private String mNum,mPicture, mPicBase64;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_certificate);
		mOptions = DisplayImageOptionsUtils
				.getInstance(R.drawable.shape_rectangular_image);
		Intent intent = getIntent();
		type = intent.getIntExtra("qcertificate_type", 1);
		mNum = intent.getStringExtra("qcertificate_num");
		mPicture = intent.getStringExtra("qcertificate_picture");
		index = intent.getIntExtra("qcertificate_index", -2);
		mUserInfoBean = UserManager.getInst(mContext).getUserInfo();

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
        mTitle=(TextView)findViewById(R.id.tv_title);
		mCertificateNum = (EditText) findViewById(R.id.et_certificate_number_dialog);
		mClickUpload = (TextView) findViewById(R.id.tv_click_upload_dialog);
		mNumLayout=findViewById(R.id.num_layout);
		mDescLayout=findViewById(R.id.desc_layout);
		mExperienceDesc=(EditText)findViewById(R.id.et_certificate_desc_dialog);
		mExperienceDesc.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mExperienceDesc.setSingleLine(false);
		mExperienceDesc.setHorizontallyScrolling(false);
		mClickUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picture dialog starts the camera or picker, whose result returns to
				// onActivityResult below.
				new UpdateCertificatePictureDialog(CertificateDialogActivity.this).show();
			}
		});

		mCertificatePic = (ImageView) findViewById(R.id.iv_certificate_picture_dialog);
		mCertificatePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new UpdateCertificatePictureDialog(CertificateDialogActivity.this).show();
			}
		});
		// 判断类型
		if (type == 1) {
			mNumLayout.setVisibility(View.VISIBLE);
			mDescLayout.setVisibility(View.GONE);
			if (mNum != null) {
				mCertificateNum.setText(mNum);
				mCertificateNum.setSelection(mNum.length());
			} else {
				mCertificateNum.setText("");
			}
			// No picture, or one shorter than 7 characters, counts as no picture, and the upload
			// prompt is shown instead of the image.
			if (mPicture == null || mPicture.length() < 7) {
				mCertificatePic.setVisibility(View.GONE);
				mClickUpload.setVisibility(View.VISIBLE);
			} else {
				mCertificatePic.setVisibility(View.VISIBLE);
				mClickUpload.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(mPicture,
						mCertificatePic, mOptions);
			}
		} else {
			mTitle.setText(R.string.text_education_experience);
			mNumLayout.setVisibility(View.GONE);
			mDescLayout.setVisibility(View.VISIBLE);
			// New entry: clear the description and prompt for an upload.
			if (index == -1) {
				mExperienceDesc.setText("");
				mCertificatePic.setVisibility(View.GONE);
				mClickUpload.setVisibility(View.VISIBLE);
			} else if (index >= 0) {
				mExperienceDesc.setText(mNum);
				mExperienceDesc.setSelection(mNum.length());
				if (mPicture != null && mPicture.length()>0) {
					mCertificatePic.setVisibility(View.VISIBLE);
					mClickUpload.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(mPicture, mCertificatePic, mOptions);
				} else {
					mCertificatePic.setVisibility(View.GONE);
					mClickUpload.setVisibility(View.VISIBLE);
				}

			}
		}

		// Created once here and reused by both submit paths; it is shown before each request and
		// dismissed in the callbacks.
		progress = new ProgressDialog(mContext);
		progress.setMessage("上传数据中...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		View sureView = findViewById(R.id.dialog_sure);
		sureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String number = mCertificateNum.getText().toString();
				String desc=mExperienceDesc.getText().toString();
				// Only the field for the current type is checked: an empty certificate number or
				// an empty description stops with a toast before any request is sent.
				if (type == 1) {
					if (TextUtils.isEmpty(number)) {
						ToastUtils.showLongToast(mContext, R.string.toast_certificate_num_is_null);
					} else {
						progress.show();
						mModifyCertificate = new ProtocolModifyQualificationCertificate(
								mContext, mUserInfoBean.userId,
								number, mPicBase64,
								new ProtocolBase.IProtocolListener() {
									@Override
									public void onSuccess(Object resultData) {
										mUserInfoBean = UserManager.getInst(mContext)
												.getUserInfo();
										ToastUtils.showLongToast(
												mContext,
												R.string.toast_update_certificate_success);
										// Writes the new number into the cached user info so later
										// reads of UserManager see it without another fetch.
										UserManager.getInst(mContext)
												.getUserInfo().certificateNumber = number;
										setResult(RESULT_OK);
										progress.dismiss();
										finish();
									}

									@Override
									public void onFailure(int state,
											String errMsg) {
										ToastUtils.showShortToast(
												mContext,
												mModifyCertificate.getError());
										// The spinner stays up another 2000 ms after the error
										// toast, posted through mHandler.
										mHandler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												progress.dismiss();
											}
										}, 2000);
									}
								});
						mModifyCertificate.postRequest();

					}
				} else {
					if(TextUtils.isEmpty(desc)){
						ToastUtils.showLongToast(mContext, R.string.toast_experience_desc_is_null);
					}else{
						progress.show();
						// index is passed so the server call can tell a new entry (-1) from an
						// edit of an existing one.
						mModifyEducationExperience=new ProtocolModifyEducationExperience(mContext, mUserInfoBean.userId, desc, mPicBase64, 
								index, new ProtocolBase.IProtocolListener() {
									
									@Override
									public void onSuccess(Object resultData) {
										mUserInfoBean = UserManager.getInst(mContext)
												.getUserInfo();
										ToastUtils.showLongToast(
												mContext,
												R.string.toast_update_certificate_success);
										progress.dismiss();
										setResult(RESULT_OK);
										finish();
									}
									
									@Override
									public void onFailure(int state, String errMsg) {
										ToastUtils.showShortToast(mContext, mModifyEducationExperience.getError());
										mHandler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												progress.dismiss();
												
											}
										}, 2000);
									}
								});
						mModifyEducationExperience.postRequest();
					}
				}
			}
		});

		View closeView = findViewById(R.id.dialog_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Reads the image back from the file FileUtils.createFile gives for big_avatar in the
			// pictures directory.
			case UpdateCertificatePictureDialog.CAMERA_CODE:
				File cropFile = FileUtils.createFile(mContext,
						Environment.DIRECTORY_PICTURES, "big_avatar");
				String photoString = "";
				String cropPath = cropFile.getAbsolutePath();
				Bitmap cropBit = BitmapFactory.decodeByteArray(
						BitmapUtils.decodeBitmap(cropPath), 0,
						BitmapUtils.decodeBitmap(cropPath).length);
				// A failed decode leaves photoString empty, so mPicBase64 keeps its previous
				// value.
				if (cropBit != null) {
					// Only the preview depends on the network check; the image is encoded either
					// way.
					if (CommonHelper.isNetworkAvailable(mContext)) {
						mCertificatePic.setImageBitmap(cropBit);
						mCertificatePic.setVisibility(View.VISIBLE);
						mClickUpload.setVisibility(View.GONE);
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality 100 with JPEG, then the "data:image/jpg;base64," prefix turns the
					// Base64 text into a data URI string.
					cropBit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					photoString = Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);
					photoString = "data:image/jpg;base64," + photoString;
				}
				if (!TextUtils.isEmpty(photoString)) {
					mPicBase64 = photoString;
				}
				break;
			case CROP_CODE:
				// The picked image's content Uri is turned into a file path through getPath before
				// decoding.
				Uri uri = data.getData();
				String imgPath = getPath(uri);
				Bitmap bit = BitmapFactory.decodeByteArray(
						BitmapUtils.decodeBitmap(imgPath), 0, BitmapUtils
								.decodeBitmap(imgPath).length);
				String photoBase64 = "";
				if (bit != null) {
					if (CommonHelper.isNetworkAvailable(mContext)) {
						mCertificatePic.setImageBitmap(bit);
						mCertificatePic.setVisibility(View.VISIBLE);
						mClickUpload.setVisibility(View.GONE);
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					photoBase64 = Base64.encodeToString(baos.toByteArray(),
							Base64.DEFAULT);
					photoBase64 = "data:image/jpg;base64," + photoBase64;
				}
				if (!TextUtils.isEmpty(photoBase64)) {
					mPicBase64 = photoBase64;
				}
			default:
				break;

			}
		}
	}

	/**
	 * Queries the MediaStore DATA column for the Uri, moves to the first row and returns that
	 * row's file path; managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
