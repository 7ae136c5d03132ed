/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday, area, bound mobile and
 * email) and lets the user edit each item, change the password, bind a mobile number or log out.
 * initViews binds the views and click handlers and reads the user bean from UserManager, and
 * loadData then fills the views from that bean. Each edit dialog hands its value to a callback
 * that calls updateUserInfo with only that field set, and the success callback updates the
 * matching view and the bean. Avatar changes run through the icon dialog, then onActivityResult's
 * camera or gallery, crop chain, then updateUserIcon's Base64 upload.
 */
package com.torretor.fragments.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.y;
import com.torretor.R;
import com.torretor.activitys.chat.DemoHXSDKHelper;
import com.torretor.beans.UserInfoBean;
import com.torretor.dialog.UpdateAreaDialog;
import com.torretor.dialog.UpdateGenderDialog;
import com.torretor.dialog.UpdateNickNameDialog;
import com.torretor.dialog.UpdatePasswordDialog;
import com.torretor.dialog.UpdateUserIconDialog;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolUpdateIcon;
import com.torretor.net.protocal.wrapper.ProtocolModifyUserInfoData;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.FileUtils;
import com.torretor.utils.ImageUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class UserInfoFragment extends BaseFragment {

	private View mUserIconLayout;
	private ImageView mUserIcon;
	private View mUserNameLayout;
	private TextView mUserName;
	private View mUserGenderLayout;
	private TextView mUserGender;
	private View mUserAreaLayout;
	private TextView mUserArea;
	private TextView mUserBirthday;
	private View mUserBirthdayLayout;
	private View mLayoutModifyPassword;
	private View mLayoutBindMobile;
	private TextView mUserMobile;
	private TextView mUserEmail;

	/**
	 * Read from UserManager in initViews and refreshed from it after each successful profile
	 * update; every edit callback takes the user id from it.
	 */
	private UserInfoBean mUserInfoBean;
	private UserManager mUserManager;
	private DisplayImageOptions mOptions;
	/**
	 * Today's date captured once in initViews, with month zero-based as Calendar.MONTH returns it;
	 * the birthday picker always opens on this date and these fields are not changed by a
	 * selection.
	 */
	private int year;
	private int month;
	private int day;
	private PushAgent mPushAgent;
	/**
	 * Holds the latest avatar request so its failure callback can read the request's own error
	 * text.
	 */
	private ProtocolUpdateIcon mIconData;
	/**
	 * This must differ from the icon dialog's CAMERA_CODE and PHOTO_CODE, which onActivityResult also
	 * handles.
	 */
	private static final int CROP_CODE = 3;
	/**
	 * Holds the latest profile request so its failure callback can read the error from its wrapped
	 * protocol.
	 */
	private ProtocolModifyUserInfoData mInfoData;

	@Override
	public void loadData(Context context) {
		mOptions = DisplayImageOptionsUtils
				.getInstance(R.drawable.noavatar_small);
		mPushAgent = PushAgent.getInstance(mParentActivity);

		// Reads mUserInfoBean as set by initViews, so it must run after initViews has bound the
		// views and read the bean.
		if (mUserInfoBean != null) {
			Log.e("TAG", mUserInfoBean.iconAddr + "----------------------");

			ImageLoader.getInstance().displayImage(mUserInfoBean.iconAddr,
					mUserIcon, mOptions);
			mUserName.setText(mUserInfoBean.nickName);
			mUserBirthday.setText(mUserInfoBean.birthday);
			// Only 1 and 2 set a gender label; any other value leaves the layout's default text in
			// place.
			if (mUserInfoBean.sex == 1) {
				mUserGender.setText("男");
			} else if (mUserInfoBean.sex == 2) {
				mUserGender.setText("女");
			}
			mUserArea.setText(mUserInfoBean.area);

			// A null or empty binding shows the same unbound label for mobile and for email.
			if (mUserInfoBean.bindMobile != null
					&& mUserInfoBean.bindMobile.length() != 0) {
				mUserMobile.setText(mUserInfoBean.bindMobile);
			} else {
				mUserMobile.setText("暂未绑定");
			}
			if (mUserInfoBean.bindEmail != null
					&& mUserInfoBean.bindEmail.length() != 0) {
				mUserEmail.setText(mUserInfoBean.bindEmail);
			} else {
				mUserEmail.setText("暂未绑定");
			}
		} else {
			// With no stored user info, a fixed image and name are shown and a bean is taken from
			// UserInfoBean.getInstance, so the edit handlers that check mUserInfoBean for null
			// still have one to use.
			ImageLoader
					.getInstance()
					.displayImage(
							"http://www.ln.chinanews.com/UploadFiles/2015/5/201505221339044040.jpg",
							mUserIcon, mOptions);
			mUserName.setText("11");
			mUserInfoBean = UserInfoBean.getInstance();
			mUserInfoBean.nickName = "11";
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_user_info;
	}

	@Override
	public void initViews(View convertView) {
		mUserManager = UserManager.getInst(mParentActivity);
		mUserInfoBean = mUserManager.getUserInfo();
		mUserIconLayout = convertView
				.findViewById(R.id.fragment_user_info_icon_layout);
		mUserIconLayout.setOnClickListener(new UserIconLayoutListener());
		mUserIcon = (ImageView) convertView
				.findViewById(R.id.fragment_user_info_icon);

		mUserNameLayout = convertView
				.findViewById(R.id.fragment_user_info_nickname_layout);
		mUserNameLayout.setOnClickListener(new UserNickNameLayoutListener());
		mUserName = (TextView) convertView
				.findViewById(R.id.fragment_user_info_nickname);

		mUserGenderLayout = convertView
				.findViewById(R.id.fragment_user_info_gender_layout);
		mUserGenderLayout.setOnClickListener(new UserGenderLayoutListener());
		mUserGender = (TextView) convertView
				.findViewById(R.id.fragment_user_info_gender);

		mUserBirthdayLayout = convertView
				.findViewById(R.id.fragment_user_info_birthday_layout);
		mUserBirthday = (TextView) convertView
				.findViewById(R.id.fragment_user_info_birthday);

		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);// 获取当前日期
		year = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		month = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		day = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取Calendar对象中的日

		// The picker is built with a null date listener; the result is read from
		// dpd.getDatePicker() inside the custom positive button instead.
		mUserBirthdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DatePickerDialog dpd = new DatePickerDialog(mParentActivity,
						null, year, month, day);

				dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成",
						new android.content.DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DatePicker datePicker = dpd.getDatePicker();
								// A future date keeps the dialog open with a toast; any other date
								// is sent as the new birthday.
								if (isDateAfter(datePicker)) {
									try {

										// The field is looked up on the superclass of the dialog's
										// runtime class; if the lookup or write fails, the
										// exception is only printed and the dialog closes as
										// usual.
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为false，使对话框不被关闭
										field.set(dialog, false);
									} catch (NoSuchFieldException e1) {
										e1.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									}
									ToastUtils
											.showShortToast(mParentActivity,
													R.string.toast_can_not_over_now);
								} else {

									int year = datePicker.getYear();
									int month = datePicker.getMonth();
									int day = datePicker.getDayOfMonth();

									updateDate(year, month, day);
								}
							}

							/**
							 * 判断选择的日期是否超过今天
							 */
							private boolean isDateAfter(DatePicker tempView) {
								// The chosen day is set to midnight and compared with the current
								// instant, so picking today gives midnight today, which is not
								// after now, and is accepted; picking tomorrow is rejected.
								Calendar now = Calendar.getInstance();
								Calendar tempCalendar = Calendar.getInstance();
								tempCalendar.set(tempView.getYear(),
										tempView.getMonth(),
										tempView.getDayOfMonth(), 0, 0, 0);
								return tempCalendar.after(now);
							}

							/**
							 * 更改用户生日
							 */
							private void updateDate(int year, int month, int day) {
								// DatePicker months are zero-based, so one is added and no zero
								// padding is done: year Y, month index 0, day 5 gives "Y-1-5". All
								// other fields are null and sex is 0 so updateUserInfo's success
								// branch picks birthday.
								updateUserInfo(mUserInfoBean.userId, null, null,
										year + "-" + (month + 1) + "-" + day, 0,
										null, null);
							}
						});
				dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				dpd.show();
			}
		});

		mUserAreaLayout = convertView
				.findViewById(R.id.fragment_user_info_adress_layout);
		mUserAreaLayout.setOnClickListener(new UserAreaLayoutListener());
		mUserArea = (TextView) convertView
				.findViewById(R.id.fragment_user_info_adress);

		mLayoutModifyPassword = convertView
				.findViewById(R.id.layout_modify_password);
		mLayoutModifyPassword
				.setOnClickListener(new UserUpdatePasswordLayoutListener());

		mLayoutBindMobile = convertView
				.findViewById(R.id.fragment_user_info_bindmobile_layout);
		mLayoutBindMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Binding is allowed only for QQ or Weibo logins or when the user name matches an
				// email pattern; every other login gets the unbind toast.
				if (!mUserManager.getLoginType().equals("qq")
						&& !mUserManager.getLoginType().equals("weibo")
						&& !ViewUtils.matchingEmail(mUserManager.getUserInfo().userName)) {
					ToastUtils.showShortToast(mParentActivity,
							R.string.text_user_unbind);
				} else {
					ActivityUtils.startBindMobileActivity(mParentActivity);
				}
			}
		});
		mUserMobile = (TextView) convertView
				.findViewById(R.id.fragment_user_info_bindmobile);
		mUserEmail = (TextView) convertView
				.findViewById(R.id.fragment_user_info_bindemail);

		convertView.findViewById(R.id.fragment_user_info_logout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProgressDialog pd = new ProgressDialog(
								mParentActivity);
						String st = getResources().getString(
								R.string.Are_logged_out);
						pd.setMessage(st);
						// Touches outside cannot dismiss the progress dialog; only the logout
						// callbacks close it.
						pd.setCanceledOnTouchOutside(false);
						pd.show();
						DemoHXSDKHelper.getInstance().logout(true,
								new EMCallBack() {
									@Override
									public void onError(int arg0, String arg1) {
										pd.dismiss();
										ToastUtils
												.showShortToast(mParentActivity,
														R.string.text_netfail);
									}

									@Override
									public void onProgress(int arg0,
											String arg1) {

									}

									@Override
									public void onSuccess() {
										// The UI steps are posted to the activity's UI thread.
										getActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														pd.dismiss();
														ToastUtils
																.showShortToast(
																		mParentActivity,
																		R.string.toast_logout);
														// The push alias for the user id, with alias type
														// "ID", is removed on a separate thread, and any
														// exception there is only printed, so the logout
														// continues regardless.
														Runnable removeAliasRun = new Runnable() {

															@Override
															public void run() {
																try {
																	mPushAgent
																			.removeAlias(
																					mUserInfoBean
																							.getUserId(),
																					"ID");
																} catch (y.e e) {
																	e.printStackTrace();
																} catch (JSONException e) {
																	e.printStackTrace();
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														};
														new Thread(removeAliasRun)
																.start();

														// After the account data is cleared through
														// UserManager, RESULT_OK is set before finish so the
														// calling activity receives it.
														mUserManager
																.cancel(mParentActivity);
														getActivity()
																.setResult(
																		Activity.RESULT_OK);
														getActivity().finish();
													}
												});
									}
								});
					}
				});
		// Runs after every view is bound and mUserInfoBean has been read.
		lazyLoadData(mParentActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results fall through with nothing done, leaving the current avatar
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// CAMERA_CODE ignores the returned intent and crops the file "big_avatar" in the
			// pictures directory. Both codes lead to a 200x200 crop that comes back with
			// CROP_CODE.
			case UpdateUserIconDialog.CAMERA_CODE:

				File targetFile = FileUtils.createFile(mParentActivity,
						Environment.DIRECTORY_PICTURES, "big_avatar");
				Uri uri = Uri.fromFile(targetFile);
				ImageUtils.cropImage(this, mParentActivity, uri, 200, 200,
						CROP_CODE, "avatar");
				break;
			case UpdateUserIconDialog.PHOTO_CODE:

				// PHOTO_CODE takes the image URI from the returned intent.
				Uri selectedImage = data.getData();
				ImageUtils.cropImage(this, mParentActivity, selectedImage, 200,
						200, CROP_CODE, "avatar");
				break;

			case CROP_CODE:

				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap from the "data" extra is scaled to 100x100 before
					// encoding, halving the 200x200 crop size requested above.
					Bitmap newBitmap = Bitmap.createScaledBitmap(
							(Bitmap) bundle.get("data"), 100, 100, true);

					String photo = "";
					if (newBitmap != null) {
						// The new image is previewed only when the network is available; without
						// it, updateUserIcon also refuses the upload, so the view never shows an
						// avatar that was not sent.
						if (CommonHelper.isNetworkAvailable(mParentActivity)) {
							mUserIcon.setImageBitmap(newBitmap);
						}
						ByteArrayOutputStream stream = new ByteArrayOutputStream();

						// JPEG at quality 100, then Base64 with DEFAULT flags, which inserts line
						// breaks into the output, then prefixed with a data URI header for the
						// server.
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								stream);
						photo = Base64.encodeToString(stream.toByteArray(),
								Base64.DEFAULT);
						photo = "data:image/jpg;base64," + photo;
					}
					// An empty string, left when scaling produced no bitmap, skips the upload.
					if (!TextUtils.isEmpty(photo)) {
						updateUserIcon(mUserInfoBean.userId, photo);
					}
				}
				break;
			}

		}
	}

	// 上传用户头像（Base64编码的图片数据）
	private void updateUserIcon(String userId, final String icon) {
		// Without a network only a toast is shown and no request is made.
		if (CommonHelper.isNetworkAvailable(mParentActivity)) {
			mIconData = new ProtocolUpdateIcon(mParentActivity, userId, icon,
					new ProtocolBase.IProtocolListener() {
						@Override
						public void onSuccess(Object resultData) {
							// On success the displayed address is taken from UserManager's current
							// user info, not from resultData, and copied into this fragment's bean
							// before being loaded into the image view.
							if (icon != null) {
								mUserInfoBean.iconAddr = mUserManager
										.getUserInfo().iconAddr;
								ToastUtils
										.showLongToast(
												mParentActivity,
												R.string.toast_update_user_icon_success);
								ImageLoader.getInstance().displayImage(
										mUserInfoBean.iconAddr, mUserIcon,
										mOptions);
							}
						}

						@Override
						public void onFailure(int state, String errMsg) {
							ToastUtils.showLongToast(mParentActivity,
									mIconData.getError());
						}

					});
			mIconData.postRequest();
		} else {
			ToastUtils.showShortToast(mParentActivity,
					R.string.toast_check_network);
		}
	}

	// 更改用户个人信息
	private void updateUserInfo(String userId, final String nickName,
			final String address, final String birthday, final int sex,
			final String newPwd, final String oldPwd) {
		// Callers set exactly one of nickname, address, birthday, sex or the password pair; this
		// method sends all of them and the success callback picks which one to report.
		if (CommonHelper.isNetworkAvailable(mParentActivity)) {
			mInfoData = new ProtocolModifyUserInfoData(mParentActivity, userId,
					address, birthday, sex, nickName, newPwd, oldPwd,
					new ProtocolBase.IProtocolListener() {
						@Override
						public void onSuccess(Object resultData) {
							// A login sent along may have replaced the shared bean.
							mUserInfoBean = mUserManager.getUserInfo();
							// Branches are tried in order nickname, address, birthday, sex,
							// passwords, and only the first match runs. The nickname path also
							// passes the current sex, but since nickname is checked first it still
							// reports a nickname change.
							if (!TextUtils.isEmpty(nickName)) {
								ToastUtils
										.showLongToast(
												mParentActivity,
												R.string.toast_update_nickname_success);
								mUserName.setText(nickName);
								mUserInfoBean.nickName = nickName;
							} else if (address != null) {
								ToastUtils
										.showLongToast(
												mParentActivity,
												R.string.toast_update_address_success);
								mUserArea.setText(address);
								mUserInfoBean.area = address;
							} else if (birthday != null) {
								ToastUtils
										.showLongToast(
												mParentActivity,
												R.string.toast_update_birthday_success);
								mUserInfoBean.birthday = birthday;
								mUserBirthday.setText(birthday);
							} else if (sex != 0) {
								// 1 shows the first label and any other non-zero value shows the
								// second, unlike loadData, which leaves values other than 1 and 2
								// unlabelled.
								if (sex == 1) {
									mUserGender.setText("男");
								} else {
									mUserGender.setText("女");
								}
								ToastUtils
										.showLongToast(
												mParentActivity,
												R.string.toast_update_sex_success);
								mUserInfoBean.sex = sex;
							} else if (!TextUtils.isEmpty(newPwd)
									&& !TextUtils.isEmpty(oldPwd)) {
								ToastUtils
										.showLongToast(
												mParentActivity,
												R.string.toast_update_password_success);
								// Only the new password is stored through UserManager; the old one
								// is used just for the request.
								mUserManager.updateUserPassword(newPwd,
										mParentActivity);
							}
						}

						@Override
						public void onFailure(int state, String errMsg) {
							ToastUtils
									.showLongToast(
											mParentActivity,
											mInfoData
													.getProtocolModifyUserInfo()
													.getError());
						}
					});
			mInfoData.postRequest();
		} else {
			ToastUtils.showShortToast(mParentActivity,
					R.string.toast_check_network);
		}
	}

	private class UserAreaLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new UpdateAreaDialog(mParentActivity, mUserInfoBean,
					new UpdateAreaDialog.OnUpdateAreaAction() {
						@Override
						public void updateArea(final String area) {
							// A null bean makes the area choice do nothing, with no request sent.
							if (mUserInfoBean != null) {
								updateUserInfo(mUserInfoBean.userId, null,
										area, null, 0, null, null);
							}
						}
					}).show();
		}

	}

	private class UserGenderLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new UpdateGenderDialog(mParentActivity, mUserInfoBean,
					new UpdateGenderDialog.OnUpdateGenderAction() {
						@Override
						public void updateGender(final int sex) {
							// The value from the gender dialog is sent as is; 0 would fall past
							// the sex branch in the success callback.
							if ((mUserInfoBean != null)) {
								updateUserInfo(mUserInfoBean.userId, null,
										null, null, sex, null, null);
							}
						}
					}).show();
		}

	}

	private class UserIconLayoutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The fragment itself is passed so the dialog's camera and gallery results come back
			// to this fragment's onActivityResult.
			new UpdateUserIconDialog(UserInfoFragment.this, mParentActivity)
					.show();
		}

	}

	private class UserNickNameLayoutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			new UpdateNickNameDialog(mParentActivity, mUserInfoBean,
					new UpdateNickNameDialog.OnUpdateNickNameAction() {
						@Override
						public void updateNickName(final String nickName) {
							if ((mUserInfoBean != null)) {
								// Sending the current sex unchanged keeps the server's gender as
								// it is while the nickname changes.
								updateUserInfo(mUserInfoBean.userId, nickName,
										null, null, mUserInfoBean.sex, null,
										null);
							}
						}
					}).show();
		}

	}

	private class UserUpdatePasswordLayoutListener implements
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			// QQ and Weibo logins are turned away with a toast that names the platform through the
			// same format string; only other logins get the password dialog.
			if (mUserManager.getLoginType().equals("qq")) {
				ToastUtils.showShortToast(mParentActivity,
						mParentActivity.getString(
								R.string.toast_unneed_to_change_pwd, "QQ"));
			} else if (mUserManager.getLoginType().equals("weibo")) {
				ToastUtils
						.showShortToast(
								mParentActivity,
								mParentActivity
										.getString(
												R.string.toast_unneed_to_change_pwd,
												mParentActivity
														.getString(R.string.sinaweibo)));
			} else {
				new UpdatePasswordDialog(mParentActivity,
						new UpdatePasswordDialog.OnUpdatePasswordAction() {
							@Override
							public void updatePassword(
									final String originalPassword,
									final String newPassword) {
								// The user id is read from UserManager here rather than from
								// mUserInfoBean; sex 0 and null profile fields leave only the
								// password branch to match on success.
								if (mUserManager.getUserInfo() != null) {
									updateUserInfo(
											mUserManager.getUserInfo().userId,
											null, null, null, 0, newPassword,
											originalPassword);
								}
							}
						}).show();
			}
		}
	}

}
