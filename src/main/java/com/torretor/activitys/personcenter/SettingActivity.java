/*
 * Settings screen with a no-Wi-Fi download switch, cache cleanup, update check, feedback, about
 * and share entries. initView looks up the views and shows the cache size; onCreate then restores
 * the switch from preferences and wires each entry's click handler. Cache clearing and update
 * checks ask for confirmation first. The update check and the share entry each post a network
 * request and react in its listener. The cache size label is refreshed after clearing and on every
 * onResume.
 */
package com.torretor.activitys.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.beans.CheckUpdateBean;
import com.torretor.dialog.DlgCheckUpdate;
import com.torretor.dialog.DlgShare;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolCheckUpdate;
import com.torretor.net.protocal.ProtocolGetAPK;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.CommonHelper;
import com.torretor.utils.DataCleanManager;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.PreferencesWrapper;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;
import com.torretor.widgets.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SettingActivity
 * @Description: 设置页面 清除缓存与版本更新
 */
public class SettingActivity extends BaseTitleActivity {

	private SwitchButton mNoWifiNoDownload;
	private PreferencesWrapper mPreferencesWrapper;
	private static final int GOTO_LOGIN = 1;
	private View mLayoutCleanCache;
	private View mLayoutUpdateVersion;
	private View mLayoutFeedback;
	private View mLayoutAbout;
	private View mLayoutShareToFriends;

	private TextView mTvCacheData;

	private String mCacheData = null;
	private CheckUpdateBean mCheckUpdateBean;
	private ProtocolCheckUpdate mProtocol;
	private UserManager mUserManager;
	private ProtocolGetAPK mProtocolGetAPK;
	DlgShare alert;
	// 分享时显示的app图标
	public static final String SHAREICON = "http://app.example/statics/images/logo12.png";

	/**
	 * Static and mutable: it starts as a plain literal and is replaced by the link from each
	 * successful share request, so the last fetched link persists across instances of this screen.
	 */
	public static String SHAREAPK = "share_apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferencesWrapper = new PreferencesWrapper(this);
		mUserManager = UserManager.getInst(mContext);
		// Needs initView to have run already, since the switch and layout views are assigned only
		// there; the stored flag under "no_wifi_no_download" defaults to false.
		mNoWifiNoDownload.setOnAndOff(mPreferencesWrapper.getBooleanValue("no_wifi_no_download", false));
		mNoWifiNoDownload.setOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the switch state after each tap, keeping the preference in step with what
				// is shown.
				mPreferencesWrapper.setBooleanValueAndCommit("no_wifi_no_download", mNoWifiNoDownload.isOn());
			}
		});

		mLayoutCleanCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("确定清除缓存？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clears the cache, then recomputes the size so the label reflects
								// the emptied cache at once.
								DataCleanManager.clearAllCache(mContext);
								showCacheData();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});

		mLayoutUpdateVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("确定检查更新版本？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Without a network, no request is made and a toast asks the user
								// to check the connection.
								if (CommonHelper.isNetworkAvailable(SettingActivity.this)) {
									// Sends the installed version code as a string; a non-null
									// bean in the reply opens the update dialog, otherwise the
									// protocol's message is shown.
									mProtocol = new ProtocolCheckUpdate(SettingActivity.this,
											CommonHelper.getVersionCode(SettingActivity.this) + "",
											new ProtocolBase.IProtocolListener() {
												@Override
												public void onSuccess(Object resultData) {
													mCheckUpdateBean = mProtocol.getCheckUpdateBean();
													if (mCheckUpdateBean != null) {
														DlgCheckUpdate.createDlg(SettingActivity.this, mCheckUpdateBean)
																.show();
													} else {
														ToastUtils.showShortToast(mContext, mProtocol.getMsg());
													}
												}

												@Override
												public void onFailure(int state, String errMsg) {
													ToastUtils.showShortToast(mContext, errMsg);
												}
											});
									mProtocol.postRequest();
								} else {
									ToastUtils.showShortToast(mContext, R.string.toast_check_network);
								}

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		mLayoutFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		mLayoutAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.startAboutUsActivity(SettingActivity.this);
			}
		});

		mLayoutShareToFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mProtocolGetAPK = new ProtocolGetAPK(mContext, new ProtocolBase.IProtocolListener() {

					@Override
					public void onSuccess(Object resultData) {
						// The reply is expected as a KeyValuePair holding a JSON object; if it
						// lacks "share_apk", the exception is only logged and the previous link is
						// shared.
						KeyValuePair<Integer, JSONObject> kv = (KeyValuePair<Integer, JSONObject>) resultData;
						try {
							SHAREAPK = kv.second.getString("share_apk");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						alert = new DlgShare(mContext, SHAREAPK, SHAREICON, "示例应用", "示例应用的安装包下载地址", "apk");
						alert.show();

					}

					@Override
					public void onFailure(int state, String errMsg) {
						// The share-failure string is appended to the server's error message.
						ToastUtils.showShortToast(mContext, errMsg + getString(R.string.toast_no_share));
					}
				});
				mProtocolGetAPK.postRequest();

			}
		});
	}

	@Override
	protected void initView() {
		mLayoutCleanCache = findViewById(R.id.layout_clear_cache);
		mTvCacheData = (TextView) findViewById(R.id.cache_data);
		mLayoutUpdateVersion = findViewById(R.id.layout_update_version);
		mLayoutFeedback = findViewById(R.id.layout_feedback);
		mLayoutAbout = findViewById(R.id.layout_about);
		mLayoutShareToFriends = findViewById(R.id.layout_share_to_friends);
		mNoWifiNoDownload = (SwitchButton) findViewById(R.id.switch_nowifi_not_download_picture);
		showCacheData();
	}

	/**
	 * Reads the total cache size as text into the label; any exception is logged and leaves the
	 * old text in place.
	 */
	private void showCacheData() {
		try {
			mCacheData = DataCleanManager.getTotalCacheSize(mContext);
			mTvCacheData.setText(mCacheData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initActionBarData() {
		setTitle(R.string.text_user_setting);
	}

	@Override
	public void onBackAction() {
		onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes the size each time the screen resumes, so the label matches the cache after
		// returning from other screens.
		showCacheData();
	}

}
