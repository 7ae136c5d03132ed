/*
 * Presents a full-width sheet pinned to the bottom of the screen that offers two image sources,
 * the camera and the gallery. Each choice is passed to the host activity through
 * startActivityForResult, so the activity's onActivityResult receives the outcome under this
 * class's request codes. The camera path first asks FileUtils for a target file and passes its Uri
 * as the capture output. The gallery path launches a pick over external images. Both paths dismiss
 * the sheet once the request is sent.
 */
package com.torretor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torretor.R;
import com.torretor.utils.FileUtils;

import java.io.File;

public class UpdateCertificatePictureDialog extends BaseAlertDialog {

	/**
	 * The host activity must match these codes in onActivityResult: the camera request is sent
	 * with CAMERA_CODE and the gallery pick with CROP_CODE.
	 */
	public static final int CAMERA_CODE = 1;
	public static final int PHOTO_CODE = 2;
	public static final int CROP_CODE = 3;
	public static final String CAMERA_PHOTO_NAME = "big_avatar";
	public static final String CROP_NAME = "avatar";
	/**
	 * Kept as an Activity rather than a plain Context because startActivityForResult exists only
	 * on Activity, and the result must come back to it.
	 */
	private Activity mActivity;

	public UpdateCertificatePictureDialog(Activity context) {
		super(context);
		mActivity = context;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_update_user_icon;
	}

	@Override
	public void initViews(View convertView) {
		// Stretches the window to the screen width and anchors it to the bottom, so the dialog
		// reads as an action sheet.
		ViewGroup.LayoutParams p = getWindow().getAttributes();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().gravity = Gravity.BOTTOM;

		View cameraView = convertView.findViewById(R.id.dialog_camera);
		cameraView.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				File pictureFile = FileUtils.createFile(mContext,
						Environment.DIRECTORY_PICTURES, CAMERA_PHOTO_NAME);
				// If FileUtils cannot create the file, the tap does nothing and the sheet stays
				// open.
				if (pictureFile != null) {
					Uri avatarUri = Uri.fromFile(pictureFile);
					// With EXTRA_OUTPUT set, the camera writes the image to this file, so the
					// activity reads it back from the same path built from CAMERA_PHOTO_NAME.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
					mActivity.startActivityForResult(intent, CAMERA_CODE);
					dismiss();
				}
			}
		});

		View photoAlbumView = convertView.findViewById(R.id.dialog_photo_album);
		photoAlbumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				mActivity.startActivityForResult(intent, CROP_CODE);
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

}
