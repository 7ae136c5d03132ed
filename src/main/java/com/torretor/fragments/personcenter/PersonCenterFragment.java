/*
 * Draws the "me" page from UserManager's state and routes each row tap to its screen. loadData
 * fills the header from the current user and is run again on every activity result, whenever the
 * fragment is shown again, and on each login event while the view exists. The fragment registers
 * as a login listener in initViews and unregisters in onDestroyView, so each created view adds one
 * registration and removes it.
 */
package com.torretor.fragments.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.UserInfoBean;
import com.torretor.dialog.RegisterSelectorDialog;
import com.torretor.fragments.information.BaseFragment;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.UserManager;

/**
 * The "me" page: the logged-in user, or login and register, and the rows that open the user's
 * screens. Rows that need a user open the login first.
 */
public class PersonCenterFragment extends BaseFragment implements
		View.OnClickListener, UserManager.IOnLogin {
	/**
	 * Request codes for the screens started for a result; onActivityResult reloads the header
	 * whatever code comes back.
	 */
	private static final int LOGIN = 1;
	private static final int USER_INFO = 2;
	private static final int MESSAGE = 3;
	private static final int RESERVATION = 4;
	private static final int SETTING = 5;
	private static final int COUNSELOR_REGISTER = 6;
	private static final int ADVISORY_BODY_REGISTER = 7;
	/**
	 * Every view id listed here gets this fragment as its click listener.
	 */
	private static final int[] ROW_IDS = { R.id.pc_header, R.id.pc_login,
			R.id.pc_register, R.id.pc_counselor_register,
			R.id.pc_advisory_body_register, R.id.pc_collect, R.id.pc_wallet,
			R.id.pc_message, R.id.pc_reservation, R.id.pc_subscription,
			R.id.pc_test, R.id.pc_news_setting, R.id.pc_setting };
	private ImageView mIcon;
	private TextView mName;
	private View mLoginLayout;

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_person_center;
	}

	@Override
	public void initViews(View convertView) {
		// Only from KitKat on is the root moved down by the status-bar height that BaseFragment
		// measured in onAttach.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			convertView.findViewById(R.id.root).setPadding(0, top, 0, 0);
		}
		mIcon = (ImageView) convertView.findViewById(R.id.pc_icon);
		mName = (TextView) convertView.findViewById(R.id.pc_name);
		mLoginLayout = convertView.findViewById(R.id.pc_login_layout);
		for (int id : ROW_IDS) {
			convertView.findViewById(id).setOnClickListener(this);
		}
		UserManager.getInst(mParentActivity).addLoginingListener(this);
	}

	@Override
	public void loadData(Context context) {
		UserManager um = UserManager.getInst(context);
		UserInfoBean user = um.getUserInfo();
		// Counts as logged in only if the flag is set and a user object exists.
		boolean logined = um.isLogined() && user != null;
		mLoginLayout.setVisibility(logined ? View.GONE : View.VISIBLE);
		if (logined) {
			// Falls back to the account name when the nickname is empty or null.
			mName.setText(TextUtils.isEmpty(user.nickName) ? user.userName : user.nickName);
			ImageLoader.getInstance().displayImage(user.iconAddr, mIcon,
					DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small));
		} else {
			mName.setText(R.string.toast_unlogin);
			mIcon.setImageResource(R.drawable.noavatar_small);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pc_login) {
			ActivityUtils.startLoginActivity(this, LOGIN);
		} else if (id == R.id.pc_register) {
			new RegisterSelectorDialog(mParentActivity, this).show();
		} else if (id == R.id.pc_counselor_register) {
			ActivityUtils.startCounselorRegiestActivity(this, COUNSELOR_REGISTER);
		} else if (id == R.id.pc_advisory_body_register) {
			ActivityUtils.startAdvisoryBodyRegiestActivity(this, ADVISORY_BODY_REGISTER);
		} else if (id == R.id.pc_test) {
			ActivityUtils.startTestInfoActivity(this);
		} else if (id == R.id.pc_news_setting) {
			ActivityUtils.startNewsSettingActivity(mParentActivity);
		} else if (id == R.id.pc_setting) {
			ActivityUtils.startSettingActivity(this, SETTING);
		} else if (!UserManager.getInst(mParentActivity).isLogined()) {
			ActivityUtils.startLoginActivity(this, LOGIN);
		} else if (id == R.id.pc_header) {
			ActivityUtils.startUserInfoActivity(this, USER_INFO);
		} else if (id == R.id.pc_collect) {
			ActivityUtils.startMyCollectActivity(this);
		} else if (id == R.id.pc_wallet) {
			ActivityUtils.startMyWalletActivity(this);
		} else if (id == R.id.pc_message) {
			ActivityUtils.startMyMessageActivity(this, MESSAGE);
		} else if (id == R.id.pc_reservation) {
			ActivityUtils.startMyReservationActivity(this, RESERVATION);
		} else if (id == R.id.pc_subscription) {
			ActivityUtils.startMySubscriptionActivity(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadData(mParentActivity);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden)
			loadData(mParentActivity);
	}

	@Override
	public void onLogining() {
	}

	@Override
	public void onLogined() {
		// A login event can arrive while no view exists, and loadData needs the views.
		if (getView() != null)
			loadData(mParentActivity);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in initViews, so each new view holds just one listener.
		UserManager.getInst(mParentActivity).removeLoginingListener(this);
		super.onDestroyView();
	}
}
