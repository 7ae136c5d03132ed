/*
 * Shows a reservation summary passed in through intent extras and lets the user ask for a refund
 * with a written reason. initView fills the summary fields and the counselor icon once and fetches
 * nothing, so initData and loadData are empty. Submit builds a ProtocolApplyRufund with the
 * reservation id and the reason, then posts it. On success the screen returns RESULT_OK and
 * closes; on failure it shows a toast and stays open.
 */
package com.torretor.activitys.counselorcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolApplyRufund;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.ToastUtils;

public class ApplyRufundActivity extends BaseLoadingActivity {

	private TextView mTextBName;
	private TextView mTextBSpecialty;
	private TextView mTextBAddress;
	private TextView mTextBOrg;
	private TextView mTextYybh;
	private TextView mTextState;

	private ImageView mImageBIcon;
	private EditText mAdviceText;
	private TextView mSubmitButton;

	private String mReservationId;
	private String mBName, mBSpecialty, mBAddress, mBOrg, mBIcon;
	private String mReservationState;
	private ProtocolApplyRufund mProCR;

	private DisplayImageOptions mOptions;

	@Override
	public int getLoadingViewParentId() {
		return R.id.order_loading;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_refund;
	}

	@Override
	protected void initView() {

		// The loading layout is hidden at once because loadData fetches nothing; all content comes
		// from the extras.
		hideLoadingLayout();

		// getExtras() is dereferenced directly, so starting this screen with no extras at all
		// throws here.
		mReservationId = getIntent().getExtras()
				.getString("reservationId");
		mReservationState = getIntent().getExtras().getString("reservationState");
		mBName = getIntent().getExtras().getString("bName");
		mBSpecialty = getIntent().getExtras().getString("bSpecialty");
		mBAddress = getIntent().getExtras().getString("bAddress");
		mBOrg = getIntent().getExtras().getString("bOrg");
		mBIcon = getIntent().getExtras().getString("bIcon");

		mTextBName = (TextView) findViewById(R.id.order_b_name);
		mTextBSpecialty = (TextView) findViewById(R.id.order_b_specialty);
		mTextBAddress = (TextView) findViewById(R.id.order_b_address);
		mTextBOrg = (TextView) findViewById(R.id.order_b_org);
		mTextYybh = (TextView) findViewById(R.id.re_id);
		mTextState = (TextView) findViewById(R.id.order_state);

		mImageBIcon = (ImageView) findViewById(R.id.counselor_icon);
		mSubmitButton = (TextView) findViewById(R.id.submit_button);

		mAdviceText = (EditText) findViewById(R.id.advice);

		mOptions = DisplayImageOptionsUtils
				.getInstance(R.drawable.noavatar_small);

		// mBIcon goes straight to the image loader as the image address, with options built on the
		// small no-avatar drawable.
		ImageLoader.getInstance().displayImage(mBIcon, mImageBIcon, mOptions);

		mTextYybh.setText(mReservationId);
		mTextState.setText(mReservationState);
		mTextBName.setText(mBName);
		mTextBSpecialty.setText(mBSpecialty);
		mTextBAddress.setText(mBAddress);
		mTextBOrg.setText(mBOrg);
		
		mSubmitButton.setOnClickListener(new SubmitOnClickListener());
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void loadData(final Context context) {
	}

	@Override
	public void onLoadingFail() {
		super.onLoadingFail();
	}
	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_qxyy);
	}

	@Override
	protected void onBackAction() {
		super.onBackAction();
		// The base back action runs first, and then the normal back press.
		onBackPressed();
	}
	private class SubmitOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// TextUtils.isEmpty tests the raw text, so a reason made only of spaces passes and is
			// sent untrimmed.
			if(TextUtils.isEmpty(mAdviceText.getText())){
				ToastUtils.showShortToast(mContext,"请填写退款原因");
			}else{
				final String advice = mAdviceText.getText().toString();
				// Each valid tap creates a new protocol object and stores it in mProCR, replacing
				// the previous one.
				mProCR = new ProtocolApplyRufund(mContext,mReservationId,advice,new ProtocolBase.IProtocolListener(){

					@Override
					public void onSuccess(Object resultData) {
						// RESULT_OK carries no data; it only tells the caller that the refund
						// request succeeded.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(final int state,final String errMsg) {
						ToastUtils.showShortToast(mContext, "退款失败");
					}
					
				});
				mProCR.postRequest();
			}
		}
	}
}
