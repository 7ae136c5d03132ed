/*
 * Bottom-anchored chooser that starts either the camera or the gallery picker for a new user icon,
 * then closes. The result comes back through onActivityResult with CAMERA_CODE or PHOTO_CODE. It
 * goes to the Activity when the dialog was built with only an Activity context, or to the fragment
 * when one was passed. The camera photo is written to a file named CAMERA_PHOTO_NAME in the
 * pictures directory, created through FileUtils.
 */
package com.torretor.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torretor.R;
import com.torretor.utils.FileUtils;

import java.io.File;

public class UpdateUserIconDialog extends BaseAlertDialog {

    /**
     * Request codes the receiving onActivityResult checks to tell a gallery pick from a camera
     * shot.
     */
    public static final int PHOTO_CODE = 2;
    public static final int CAMERA_CODE = 1;
    public static final String CAMERA_PHOTO_NAME = "big_avatar";
    public static final String CROP_NAME = "avatar";
    /**
     * When set, results go to this fragment instead of the host Activity.
     */
    private Fragment mFragment;
    public UpdateUserIconDialog(Context context) {

        super(context);
    }
    public UpdateUserIconDialog(Fragment fragment,Context context) {
    	 super(context);
         mFragment = fragment;
	}

    @Override
    public int getLayoutRes() {

        return R.layout.dialog_update_user_icon;
    }

    @SuppressLint("InlinedApi")
	@Override
    public void initViews(View convertView) {

        // Stretches the window across the screen and docks it at the bottom.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        View cameraView = convertView.findViewById(R.id.dialog_camera);
        cameraView.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If FileUtils cannot create the target file, nothing is started and the dialog
                // stays open.
                File targetFile = FileUtils.createFile(mContext, Environment.DIRECTORY_PICTURES, CAMERA_PHOTO_NAME);
                if (targetFile != null) {
                    Uri uri = Uri.fromFile(targetFile);
                    // EXTRA_OUTPUT makes the camera write the full image to this file rather than
                    // return a thumbnail in the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // The Activity is used only when no fragment was given; in every other case
                    // the fragment must be non-null.
                    if(mContext instanceof Activity&&mFragment==null){
                    	((Activity) mContext).startActivityForResult(intent, CAMERA_CODE);
                    }else{
                    	mFragment.startActivityForResult(intent,CAMERA_CODE);
                    }
                    dismiss();
                }
            }
        });

        View photoAlbumView = convertView.findViewById(R.id.dialog_photo_album);
        photoAlbumView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // Limits the picker to images in external media storage.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				if(mContext instanceof Activity&&mFragment==null){
					((Activity) mContext).startActivityForResult(intent,PHOTO_CODE);
                }else{
                	mFragment.startActivityForResult(intent,PHOTO_CODE);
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
}
