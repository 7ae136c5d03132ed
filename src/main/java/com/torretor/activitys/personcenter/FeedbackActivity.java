/*
 * Collects user feedback: a required content field and a contact field are sent through
 * ProtocolPostFeedback. The commit button first runs checkValid, then shows a loading dialog that
 * both the success and failure callbacks close. Success shows a toast and closes the screen;
 * failure shows a toast and leaves the input in place for another try.
 */
package com.torretor.activitys.personcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.message.PushAgent;
import com.torretor.R;
import com.torretor.dialog.DlgLoading;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolPostFeedback;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.ToastUtils;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends Activity {

	private ImageView mImgBack;
	private EditText mEditConnect, mEditContent;
	private Button mBtnFeedback;
	private Context mContext;
	private DlgLoading mDlgLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PushAgent pushAgent = PushAgent.getInstance(this);
		pushAgent.onAppStart();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);

		// From API 19 the root view is padded by the status bar height so content starts below the
		// status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			View v = findViewById(R.id.root);
			v.setPadding(0, CommonHelper.getStatusHeight(this), 0, 0);
		}

		mContext = this;
		// The final true argument is passed to DlgLoading.createDlg together with the feedback
		// commit message.
		mDlgLoading = DlgLoading
				.createDlg(this, getString(R.string.dialog_commit_feedback), true);
		
		mImgBack = (ImageView)findViewById(R.id.img_feedback_back);
		mEditConnect = (EditText) findViewById(R.id.edit_connect);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mBtnFeedback = (Button)findViewById(R.id.btn_commit);

		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		mBtnFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Returns before the loading dialog appears, so an invalid input never leaves a
				// spinner showing.
				if (!checkValid())
					return;

				mDlgLoading.showDlg();

				// Content is passed before the contact text; the contact field is sent as typed,
				// even when empty.
				ProtocolPostFeedback protocol = new ProtocolPostFeedback(
						mContext,
						mEditContent.getText().toString(),
						mEditConnect.getText().toString(),
						new ProtocolBase.IProtocolListener() {
							@Override
							public void onSuccess(Object resultData) {
								mDlgLoading.closeDlg();
								ToastUtils.showShortToast(mContext, R.string.toast_commit_feedback_success);
								finish();
							}

							@Override
							public void onFailure(int state, String errMsg) {
								mDlgLoading.closeDlg();
								ToastUtils.showShortToast(mContext, R.string.toast_commit_feedback_fail);
							}
						});
				protocol.postRequest();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	private boolean checkValid() {
		
		String content = mEditContent.getText().toString();
		// Trimming first means input made only of spaces or newlines is rejected like an empty
		// field.
		if(content.trim().length() <= 0 ) {
			
			ToastUtils.showLongToast(mContext, R.string.toast_input_feedback);
			return false;
		}
		
		return true;
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
