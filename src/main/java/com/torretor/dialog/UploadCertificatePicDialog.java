/*
 * Camera-or-gallery chooser for a certificate picture, built on the same layout as the user icon
 * dialog, with results always delivered to the hosting Activity. Both choices act only when the
 * context is an Activity. Otherwise the tap does nothing and the dialog stays open. After either
 * launch the dialog dismisses itself.
 */
package com.torretor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

public class UploadCertificatePicDialog extends BaseAlertDialog {

    /**
     * Request codes for onActivityResult; the numbers equal those in UpdateUserIconDialog.
     */
    public static final int PHOTO_CODE = 2;
    public static final int CAMERA_CODE = 1;
    public static final String CAMERA_PHOTO_NAME = "big_avatar";
    public static final String CROP_NAME = "avatar";
    public UploadCertificatePicDialog(Context context) {

        super(context);
    }

    @Override
    public int getLayoutRes() {

        // Reuses the user icon layout, so that layout must contain dialog_camera,
        // dialog_photo_album and dialog_close.
        return R.layout.dialog_update_user_icon;
    }

    @SuppressLint("InlinedApi")
	@Override
    public void initViews(View convertView) {

        // Full-width window anchored at the bottom of the screen.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        View cameraView = convertView.findViewById(R.id.dialog_camera);
        cameraView.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
				if(mContext instanceof Activity){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                File targetFile = FileUtils.createFile(mContext, Environment.DIRECTORY_PICTURES, CAMERA_PHOTO_NAME);
	                // Without a file there is no camera launch, and the dialog remains shown.
	                if (targetFile != null) {
	                    Uri uri = Uri.fromFile(targetFile);
	                    // The camera saves the full image to this file, so the caller reads the
	                    // picture from the file rather than from the result.
	                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	                   ((Activity)mContext).startActivityForResult(intent, CAMERA_CODE);
	                   dismiss();
	                }
				}
            }
        });

        View photoAlbumView = convertView.findViewById(R.id.dialog_photo_album);
        photoAlbumView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				if(mContext instanceof Activity){
	                Intent intent = new Intent(Intent.ACTION_PICK, null);
	                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	                ((Activity)mContext).startActivityForResult(intent, PHOTO_CODE);
	                // Dismissed only after the picker has been started.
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
}
