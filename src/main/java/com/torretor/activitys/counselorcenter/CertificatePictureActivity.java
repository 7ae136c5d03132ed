/*
 * Shows one certificate image from the URL in the "certificate_pic" extra and closes when the
 * image is tapped. onCreate sets the URL and the display options before it calls initView, which
 * needs both.
 */
package com.torretor.activitys.counselorcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseActivity;
import com.torretor.utils.DisplayImageOptionsUtils;

public class CertificatePictureActivity extends BaseActivity {

	private ImageView mCertificatePic;
	private String mPicUrl;
	private DisplayImageOptions mOptions;
	private TextView mSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_picture);
		
		mPicUrl = getIntent().getStringExtra("certificate_pic");
		mOptions = DisplayImageOptionsUtils
				.getInstance(R.drawable.shape_rectangular_image);
		// initView must come after mPicUrl and mOptions are set, because it hands both to the
		// image loader.
		initView();
	}

	private void initView() {
		mCertificatePic = (ImageView) findViewById(R.id.iv_certificate);
		ImageLoader.getInstance().displayImage(mPicUrl, mCertificatePic,
				mOptions);
		mCertificatePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the image is the only close action this screen sets up.
				finish();
				
			}
		});
	}

}
