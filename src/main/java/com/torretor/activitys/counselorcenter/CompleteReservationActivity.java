/*
 * Shows a reservation summary from intent extras and collects a review made of three star ratings
 * and a written comment. As with the refund screen, nothing is loaded: initView fills every field
 * and hides the loading layout. Submit posts a ProtocolCompleteReservation. On success the
 * comment, the three ratings and the completion time taken from the protocol object go back to the
 * caller as RESULT_OK extras; on failure only a toast is shown.
 */
package com.torretor.activitys.counselorcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.BaseLoadingActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCompleteReservation;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.ToastUtils;

public class CompleteReservationActivity extends BaseLoadingActivity {

	private TextView mTextBName;
	private TextView mTextBSpecialty;
	private TextView mTextBAddress;
	private TextView mTextBOrg;
	private TextView mTextYybh;
	private TextView mTextState;

	private ImageView mImageBIcon;
	private RatingBar mRatingZxtd;
	private RatingBar mRatingZyjs;
	private RatingBar mRatingZxxg;
	private EditText mAdviceText;
	private TextView mSubmitButton;

	private String mReservationId;
	private String mBName, mBSpecialty, mBAddress, mBOrg, mBIcon;
	private String mReservationState;
	private ProtocolCompleteReservation mProCR;

	private DisplayImageOptions mOptions;

	@Override
	public int getLoadingViewParentId() {
		return R.id.order_loading;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_complete_reservation;
	}

	@Override
	protected void initView() {

		hideLoadingLayout();

		// getExtras() is dereferenced directly, so a start with no extras throws here.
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

		mRatingZxtd = (RatingBar) findViewById(R.id.ratingBarZxtd);
		mRatingZyjs = (RatingBar) findViewById(R.id.ratingBarZyjs);
		mRatingZxxg = (RatingBar) findViewById(R.id.ratingBarZxxg);

		mAdviceText = (EditText) findViewById(R.id.advice);

		mOptions = DisplayImageOptionsUtils
				.getInstance(R.drawable.noavatar_small);

		// The counselor icon is loaded from the bIcon extra, with the small no-avatar drawable
		// options.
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
		setTitle(R.string.text_appoint_counselor);
	}

	@Override
	protected void onBackAction() {
		super.onBackAction();
		onBackPressed();
	}
	private class SubmitOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The ratings are read before the comment check and held as finals, so the success
			// callback returns exactly the values that were sent.
			final float zxtd = mRatingZxtd.getRating();
			final float zyjs = mRatingZyjs.getRating();
			final float zxxg = mRatingZxxg.getRating();
			// Only the comment is required; a rating of zero on any bar is accepted and sent.
			if(TextUtils.isEmpty(mAdviceText.getText())){
				ToastUtils.showShortToast(mContext,"请填写评语");
			}else{
				final String advice = mAdviceText.getText().toString();
				// mProCR must be assigned before postRequest, because onSuccess reads the
				// completion time back through this field.
				mProCR = new ProtocolCompleteReservation(mContext,mReservationId,advice,zxtd,zyjs,zxxg,new ProtocolBase.IProtocolListener(){

					@Override
					public void onSuccess(Object resultData) {
						// The result extras hold advice as a String and zxtd, zyjs and zxxg as
						// floats, so the caller must read the ratings with getFloatExtra; for
						// example, four stars comes back as 4.0f.
						Intent intent = new Intent();
						intent.putExtra("advice", advice);
						intent.putExtra("zxtd", zxtd);
						intent.putExtra("zyjs", zyjs);
						intent.putExtra("zxxg", zxxg);
						intent.putExtra("time", mProCR.getmCompleteTime());
						setResult(RESULT_OK,intent);
						finish();
					}

					@Override
					public void onFailure(final int state,final String errMsg) {
						// The screen stays open so the rating can be sent again.
						ToastUtils.showShortToast(mContext, "评价失败");
					}
					
				});
				mProCR.postRequest();
			}
		}
	}
}
