/*
 * Collects a title, content and up to MAX gallery images, then posts them with the circle id from
 * the circle_id extra and the current user id. Each picked image is decoded, compressed to JPEG at
 * quality 100 and kept as a base64 data URI string in mPictures, while a thumbnail is added to the
 * image row. A loading dialog shows while the post runs. On success the static GradeChange
 * callback, if one is set, gets the circle id before the result is set and the screen closes.
 */
package com.torretor.activitys.community;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.dialog.DlgLoading;
import com.torretor.fragments.community.AllFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.wrapper.ProtocolPublishedData;
import com.torretor.utils.IMMUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表帖子：标题、内容和可选的相册图片（与其他上传一样编码为 data URI）。
 * 发表成功后刷新圈子等级，返回 RESULT_OK。
 */
public class PublishedActivity extends BaseTitleActivity {
	/**
	 * The request code that onActivityResult checks to recognise the result of the gallery pick.
	 */
	private static final int PHOTO_CODE = 1;
	/**
	 * The most pictures a post can carry; it is checked before the picker opens.
	 */
	private static final int MAX = 9;
	/**
	 * Static, so a callback set through setGradeChange stays for every later instance until it is
	 * replaced.
	 */
	private static AllFragment.GradeChange mGradeChange;
	private EditText mTitle, mContent;
	private LinearLayout mImages;
	private final List<String> mPictures = new ArrayList<String>();
	private String mCircleId;
	private ProtocolPublishedData mPro;
	private DlgLoading mLoading;

	public static void setGradeChange(AllFragment.GradeChange gradeChange) {
		mGradeChange = gradeChange;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_published;
	}

	@Override
	protected void initActionBarData() {
		setTitle("发表帖子");
	}

	@Override
	protected void initView() {
		mTitle = (EditText) findViewById(R.id.published_title);
		mContent = (EditText) findViewById(R.id.published_content);
		mImages = (LinearLayout) findViewById(R.id.published_images);
		findViewById(R.id.published_add_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once nine pictures are held, the picker does not open and a toast explains the
				// limit.
				if (mPictures.size() >= MAX) {
					ToastUtils.showShortToast(mContext, "最多添加" + MAX + "张图片");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_CODE);
			}
		});
		findViewById(R.id.published_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void initData() {
		mCircleId = getIntent().getStringExtra("circle_id");
	}

	private void publish() {
		String title = mTitle.getText().toString().trim();
		String content = mContent.getText().toString().trim();
		// Title and content must both be non-empty after trimming; pictures are optional.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			ToastUtils.showShortToast(mContext, "标题和内容不能为空");
			return;
		}
		IMMUtils.hideSoftInput(this);
		mLoading = DlgLoading.createDlg(mContext, "正在发表，请稍候...", true);
		mLoading.showDlg();
		// mPro is kept in a field so that onSuccess can read the server's message through getMsg.
		mPro = new ProtocolPublishedData(mContext, UserManager.getInst(mContext).getUserId(),
				title, content, mCircleId, mPictures.toArray(new String[mPictures.size()]),
				new ProtocolBase.IProtocolListener() {
					@Override
					public void onSuccess(Object resultData) {
						mLoading.closeDlg();
						ToastUtils.showShortToast(mContext, mPro.getMsg());
						// Tells the registered callback which circle changed; this step is skipped
						// when no callback has been set.
						if (mGradeChange != null)
							mGradeChange.update(mCircleId);
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(int state, String errMsg) {
						mLoading.closeDlg();
						ToastUtils.showShortToast(mContext, "发表失败");
					}
				});
		mPro.postRequest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, cancelled picks and results that have no content URI.
		if (requestCode != PHOTO_CODE || resultCode != RESULT_OK || data == null
				|| data.getData() == null)
			return;
		Bitmap bit = null;
		// Any read error leaves bit null, which the check below reports as a failed read.
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			bit = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
		}
		if (bit == null) {
			ToastUtils.showShortToast(mContext, "图片读取失败");
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The picture is compressed to JPEG at quality 100, and the base64 text gets the data URI
		// prefix before it is stored.
		bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		mPictures.add("data:image/jpg;base64,"
				+ Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(bit);
		// Thumbnails are square and as tall as the row's layout height, with a right margin of a
		// tenth of that; for example, a height of 200 px gives 200 by 200 images with 20 px
		// between them. The row therefore needs an exact pixel height in its layout params.
		int size = mImages.getLayoutParams().height;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = size / 10;
		mImages.addView(image, lp);
	}

	@Override
	protected void onBackAction() {
		onBackPressed();
	}
}
