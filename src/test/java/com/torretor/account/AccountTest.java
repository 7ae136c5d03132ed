/*
 * Account tests that drive the app's real screens against the in-process backend. They cover
 * login, QQ login, registration, password recovery, mobile binding, profile edits and logout.
 * Helpers type and click, read toasts, hand activity results back by hand, and play the camera and
 * crop screens. Results are checked on screen and in the server's store, read under its lock.
 * Fresh mobile numbers keep each run clear of accounts made earlier, and a chat logout after each
 * test ends any chat session it opened.
 */
package com.torretor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.counselorcenter.AdvisoryBodyRegisterCompleteActivity;
import com.torretor.activitys.counselorcenter.AdvisoryBodyRegisterFirstActivity;
import com.torretor.activitys.counselorcenter.AdvisoryBodyRegisterSecondActivity;
import com.torretor.activitys.counselorcenter.CounselorRegisterCompleteActivity;
import com.torretor.activitys.counselorcenter.CounselorRegisterFirstActivity;
import com.torretor.activitys.counselorcenter.CounselorRegisterSecondActivity;
import com.torretor.activitys.personcenter.BindMobileActivity;
import com.torretor.activitys.personcenter.FindPasswordActivity;
import com.torretor.activitys.personcenter.LoginActivity;
import com.torretor.activitys.personcenter.ResetPasswordActivity;
import com.torretor.activitys.personcenter.SERegisterActivity;
import com.torretor.activitys.personcenter.UserInfoActivity;
import com.torretor.activitys.personcenter.UserPermissionActivity;
import com.torretor.net.ProtocolBase;
import com.torretor.net.ProtocolLogin;
import com.torretor.net.protocal.ProtocolSERegister;
import com.torretor.utils.MD5Util;
import com.torretor.utils.UserManager;
import com.torretor.widgets.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Calendar;

public class AccountTest extends AppTest {
	/**
	 * Static counter added into fresh numbers and used in test nicknames. Each fresh() call raises
	 * it.
	 */
	private static int seq;
	/**
	 * Set by newUsersProfile for later server checks.
	 */
	private String mobile;
	/**
	 * The main screen newUsersProfile logged in on. editTheProfile reopens the profile from it.
	 */
	private MainActivity main;

	@After
	public void chatLogout() {
		EMChatManager.getInstance().logout(null);
	}

	/** A mobile number no account has yet. */
	static String fresh() {
		// Centiseconds plus seq, modulo 10^8, padded to eight digits after "135", give an 11-digit
		// number. For example, 1234567 becomes 13501234567. Two calls in the same centisecond
		// still differ through seq.
		return String.format("135%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity me() {
		// Tab 4 is the "me" page.
		Intent intent = new Intent(app(), MainActivity.class).putExtra("tab", 4);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Sets the EditText directly; no key events are sent.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks, after forgetting earlier toasts so that waitToast sees only what the click brings. */
	static void click(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// Lets the main looper run what the click posted.
		idle(50);
	}

	static Dialog dialog() {
		// The latest dialog shown anywhere, so callers read it right after the click that opens
		// it.
		return ShadowDialog.getLatestDialog();
	}

	static void clickIn(Dialog d, int id) {
		ShadowToast.reset();
		d.findViewById(id).performClick();
		idle(50);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void waitToast(String text) {
		// Matches the exact text and fails after waitFor's 10 s default.
		waitFor(() -> text.equals(toast()));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands a finished screen's result back to the screen that started it, as the system would. */
	static void back(Activity child, Activity parent) {
		// Fails after 10 s if the child never finishes. The child's intent tells which of the
		// parent's for-result requests is being answered, and the parent's onActivityResult gets
		// the child's code and data.
		waitFor(child::isFinishing);
		ShadowActivity s = Shadows.shadowOf(child);
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
		idle(50);
	}

	static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// A 200×200 solid picture; uploadedWidth later checks that 200 px arrived.
		b.eraseColor(0xff3388cc);
		return b;
	}

	/** Plays the camera, and the crop screen when the app asks for one, for the picture request the host made. */
	static void takePhoto(Activity host) throws Exception {
		ShadowActivity s = Shadows.shadowOf(host);
		// Takes the capture request off the host's queue and checks it really is one.
		Intent camera = s.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a JPEG at the EXTRA_OUTPUT path, as a camera would, before reporting RESULT_OK.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		s.receiveResult(camera, Activity.RESULT_OK, null);
		idle(50);
		// Peeks instead of popping, so a request that is not a crop stays queued. A crop is
		// answered with the picture as its "data" extra.
		ShadowActivity.IntentForResult crop = s.peekNextStartedActivityForResult();
		if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
			s.getNextStartedActivityForResult();
			s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
			idle(50);
		}
	}

	static JSONObject account(String userName) {
		// The server's threads write the store, so reads hold its lock. This is a linear scan by
		// user_name, returning null when no account has that name.
		synchronized (server.store) {
			for (JSONObject u : server.store.users.values())
				if (userName.equals(u.optString("user_name")))
					return u;
		}
		return null;
	}

	static String code(String mobile, String type) {
		synchronized (server.store) {
			// Keyed by mobile and type, for example 13501234567|bind_mobile. Null until the server
			// has issued that code.
			JSONObject c = server.store.codes.get(mobile + "|" + type);
			return c == null ? null : c.optString("code");
		}
	}

	/**
	 * Failures are ignored, so a caller waiting on the flag times out instead.
	 */
	static ProtocolBase.IProtocolListener onSuccess(Runnable r) {
		return new ProtocolBase.IProtocolListener() {
			@Override
			public void onSuccess(Object resultData) {
				r.run();
			}

			@Override
			public void onFailure(int statusCode, String chMsg) {
			}
		};
	}

	/** A new account (password 123456) made by the app's own request. */
	static void newAccount(String account, int userType) throws Exception {
		// A one-element array lets the callback lambda set the flag that waitFor polls.
		boolean[] done = { false };
		new ProtocolSERegister(app(), account, "imei", MD5Util.string2MD5("123456"), userType, onSuccess(() -> done[0] = true))
				.postRequest();
		waitFor(() -> done[0]);
	}

	static LoginActivity loginScreen(MainActivity main, String user, String password) {
		// next asserts that LoginActivity was the screen started, then builds it with that intent.
		click(main, R.id.pc_login);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.et_account, user);
		type(login, R.id.et_password, password);
		return login;
	}

	/** Logs in from the "me" page through the login screen. */
	static void logIn(MainActivity main, String user, String password) {
		LoginActivity login = loginScreen(main, user, password);
		click(login, R.id.btn_login);
		// Waits for the login screen to finish, which it does only after a successful login.
		back(login, main);
	}

	static void logInWithQq(MainActivity main) {
		// Empty fields, since the QQ button does not read them.
		LoginActivity login = loginScreen(main, "", "");
		click(login, R.id.activity_login_layout_2_qq_login);
		back(login, main);
	}

	/** A new account, logged in through the login screen, on its profile screen. */
	UserInfoActivity newUsersProfile() throws Exception {
		mobile = fresh();
		newAccount(mobile, 10);
		// Drops the UserManager instance left from the registration request, so the login below
		// starts from a new one.
		resetUser();
		logIn(main = me(), mobile, "123456");
		return openProfile(main);
	}

	static void changePassword(UserInfoActivity info, String old, String password) {
		click(info, R.id.layout_modify_password);
		// The dialog holds three fields: original password, new password and the repeat.
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.dialog_input_original_password)).setText(old);
		((EditText) d.findViewById(R.id.dialog_input_new_password)).setText(password);
		((EditText) d.findViewById(R.id.dialog_input_second_password)).setText(password);
		clickIn(d, R.id.dialog_sure);
	}

	static void pickBirthday(UserInfoActivity info, int year, int month, int day) {
		click(info, R.id.fragment_user_info_birthday_layout);
		DatePickerDialog date = (DatePickerDialog) dialog();
		// Months are 0-based as in Calendar, so 4 is May; editTheProfile expects 1990-5-6.
		date.getDatePicker().updateDate(year, month, day);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle(50);
	}

	static UserInfoActivity openProfile(MainActivity main) {
		click(main, R.id.pc_header);
		UserInfoActivity info = next(main, UserInfoActivity.class);
		// Gives the profile time to fill its fields.
		idle(100);
		return info;
	}

	@Test
	public void logInFromTheMePageAndTheFieldsAreRemembered() {
		MainActivity main = me();
		LoginActivity login = loginScreen(main, "13800000001", "123456");
		// Ticks "remember password". A fresh LoginActivity, built without an intent, must come up
		// prefilled with both fields.
		click(login, R.id.remember_password);
		click(login, R.id.btn_login);
		back(login, main);
		assertTrue(screen(main), screen(main).contains("小明"));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", text(again, R.id.et_account));
		assertEquals("123456", text(again, R.id.et_password));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		// One character too many. The server's message must appear as a toast, the screen must
		// stay open and nobody is logged in.
		LoginActivity login = loginScreen(me(), "13800000001", "1234567");
		click(login, R.id.btn_login);
		waitToast("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(UserManager.getInst(login).isLogined());
	}

	@Test
	public void oneLoginRunsItsSuccessOnce() {
		int[] calls = { 0 };
		new ProtocolLogin(app(), "normal", "13800000001", MD5Util.string2MD5("123456"), onSuccess(() -> calls[0]++))
				.postRequest();
		waitFor(() -> calls[0] > 0);
		// Extra time lets a second, late success call show up before the count is checked.
		idle(300);
		assertEquals(1, calls[0]);
	}

	@Test
	public void theStoredLoginLogsTheUserInOnTheNextStart() throws Exception {
		logIn(me(), "13800000001", "123456");
		// Clears only the in-memory user. The new MainActivity must log in again from what was
		// stored.
		resetUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> UserManager.getInst(main).isLogined());
		click(main, R.id.main_tab_me);
		assertTrue(screen(main), screen(main).contains("小明"));
	}

	@Test
	public void logInWithQqFromTheMePage() {
		MainActivity main = me();
		logInWithQq(main);
		assertTrue(screen(main), screen(main).contains("QQ用户"));
		assertEquals("qq", UserManager.getInst(main).getLoginType());
	}

	@Test
	public void registerAsACounselorFromTheRegisterDialog() {
		MainActivity main = me();
		click(main, R.id.pc_register);
		// In the register dialog, the counselor choice leads to the register screen.
		clickIn(dialog(), R.id.tv_counselor);
		SERegisterActivity register = next(main, SERegisterActivity.class);
		click(register, R.id.activity_regiest_layout_user_permission);
		// Checks that the user agreement opens, then goes back to the register screen to fill it.
		UserPermissionActivity permission = next(register, UserPermissionActivity.class);
		assertTrue(screen(permission).contains("用户协议"));
		String mobile = fresh();
		type(register, R.id.activity_regiest_layout_account, mobile);
		type(register, R.id.activity_regiest_layout_password, "123456");
		click(register, R.id.activity_regiest_layout_regiest);
		back(register, main);
		assertEquals("注册成功", toast());
		// The header shows a default name made from the new account's user_id, and the local user
		// type is 9.
		assertTrue(screen(main), screen(main).contains("用户" + account(mobile).optString("user_id")));
		assertEquals(9, UserManager.getInst(main).getUserInfo().userType);
	}

	@Test
	public void anAccountThatExistsIsRefused() {
		// Built directly with user type 10. An existing account gets the server's refusal and the
		// screen stays open.
		SERegisterActivity register = Robolectric
				.buildActivity(SERegisterActivity.class, new Intent().putExtra("user_type", 10)).setup().get();
		type(register, R.id.activity_regiest_layout_account, "13800000001");
		type(register, R.id.activity_regiest_layout_password, "123456");
		click(register, R.id.activity_regiest_layout_regiest);
		waitToast("该账号已注册");
		assertFalse(register.isFinishing());
	}

	/** Step 1 of both three-step registrations: mobile, code shown by the app, password, nickname, e-mail. */
	static void firstStep(Activity first, String mobile, String nick, int... ids) {
		type(first, ids[0], mobile);
		click(first, ids[1]);
		waitFor(() -> toast() != null && toast().matches("\\d{4}"));
		type(first, ids[2], toast());
		type(first, ids[3], "123456");
		type(first, ids[4], "123456");
		type(first, ids[5], nick);
		type(first, ids[6], nick + "@example.com");
		click(first, ids[7]);
	}

	@Test
	public void registerAsACounselorInThreeSteps() throws Exception {
		MainActivity main = me();
		click(main, R.id.pc_counselor_register);
		CounselorRegisterFirstActivity first = next(main, CounselorRegisterFirstActivity.class);
		String mobile = fresh();
		firstStep(first, mobile, "Coun" + seq, R.id.counselor_regiest_layout_account, R.id.counselor_regiest_layout_get_code,
				R.id.counselor_regiest_layout_code, R.id.counselor_register_layout_password,
				R.id.counselor_register_layout_password_again, R.id.counselor_regiest_layout_nickname,
				R.id.counselor_regiest_layout_email, R.id.counselor_regiest_layout_next);
		CounselorRegisterSecondActivity second = next(first, CounselorRegisterSecondActivity.class);
		type(second, R.id.counselor_regiest_layout_name, "王测试");
		type(second, R.id.counselor_regiest_layout_identity_card_number, "110101199001011234");
		click(second, R.id.female);
		// Confirms the address dialog with whatever it offers first.
		click(second, R.id.activity_counselor_register_adress_layout);
		clickIn(dialog(), R.id.dialog_sure);
		click(second, R.id.counselor_regiest_layout_next_again);
		CounselorRegisterCompleteActivity complete = next(second, CounselorRegisterCompleteActivity.class);
		type(complete, R.id.counselor_register_layout_certificate_number, "PSY-TEST-1");
		click(complete, R.id.image_certificate_add);
		clickIn(dialog(), R.id.dialog_camera);
		takePhoto(complete);
		// The photo must appear in the first certificate slot.
		assertNotNull(((android.widget.ImageView) complete.findViewById(R.id.image_certificate_first)).getDrawable());
		type(complete, R.id.et_way_first, "认知行为疗法");
		type(complete, R.id.et_field_first, "焦虑");
		click(complete, R.id.counselor_register_layout_complete);
		// Results travel back one screen at a time: complete to second, second to first, first to
		// main. Each screen must close after its child returns.
		back(complete, second);
		assertEquals("注册成功", toast());
		back(second, first);
		back(first, main);
		assertTrue(screen(main), screen(main).contains("Coun"));
		JSONObject u = account(mobile);
		// On the server, type 9, sex 2 for the female choice, the certificate number, an uploaded
		// picture 200 px wide, and one entry each for method and problem.
		assertEquals(9, u.optInt("user_type"));
		assertEquals(2, u.optInt("sex"));
		assertEquals("PSY-TEST-1", u.optString("certificate_number"));
		assertTrue(u.optString("certificate_pic"), u.optString("certificate_pic").startsWith("http"));
		assertEquals(200, uploadedWidth(u.optString("certificate_pic")));
		assertEquals("[\"认知行为疗法\"]", u.optJSONArray("skilled_method").toString());
		assertEquals("[\"焦虑\"]", u.optJSONArray("skilled_problem").toString());
	}

	@Test
	public void registerAsAnAdvisoryBodyInThreeSteps() throws Exception {
		MainActivity main = me();
		click(main, R.id.pc_advisory_body_register);
		AdvisoryBodyRegisterFirstActivity first = next(main, AdvisoryBodyRegisterFirstActivity.class);
		String mobile = fresh();
		firstStep(first, mobile, "Body" + seq, R.id.advisory_body_register_layout_account,
				R.id.advisory_body_register_layout_get_code, R.id.advisory_body_register_layout_code,
				R.id.advisory_body_register_layout_password, R.id.advisory_body_register_layout_password_again,
				R.id.advisory_body_register_layout_nickname, R.id.advisory_body_register_layout_email,
				R.id.advisory_body_register_layout_next);
		AdvisoryBodyRegisterSecondActivity second = next(first, AdvisoryBodyRegisterSecondActivity.class);
		type(second, R.id.advisory_body_register_layout_name, "赵测试");
		type(second, R.id.advisory_body_regiest_layout_identity_card_number, "110101199001011234");
		type(second, R.id.advisory_body_regiest_layout_advisory_body_name, "测试心理中心");
		click(second, R.id.advisory_body_register_adress_layout);
		clickIn(dialog(), R.id.dialog_sure);
		click(second, R.id.advisory_body_regiest_layout_next_again);
		AdvisoryBodyRegisterCompleteActivity complete = next(second, AdvisoryBodyRegisterCompleteActivity.class);
		type(complete, R.id.advisory_body_regiest_layout_business_license, "BL-TEST-1");
		click(complete, R.id.image_bl_add);
		clickIn(dialog(), R.id.dialog_camera);
		takePhoto(complete);
		// The comma stays inside one entry; the text is not split.
		type(complete, R.id.et_way_first, "面谈, 电话");
		// Only the second field is filled, and the check below expects the empty first one to be
		// left out.
		type(complete, R.id.et_field_second, "青少年");
		click(complete, R.id.advisory_body_regiest_layout_complete);
		back(complete, second);
		assertEquals("注册成功", toast());
		back(second, first);
		back(first, main);
		assertTrue(screen(main), screen(main).contains("Body"));
		JSONObject u = account(mobile);
		// Type 12 marks the body account, and the organization name is stored as typed.
		assertEquals(12, u.optInt("user_type"));
		assertEquals("测试心理中心", u.optString("organization"));
		assertTrue(u.optString("certificate_pic"), u.optString("certificate_pic").startsWith("http"));
		assertEquals(200, uploadedWidth(u.optString("certificate_pic")));
		assertEquals("[\"面谈, 电话\"]", u.optJSONArray("skilled_method").toString());
		assertEquals("[\"青少年\"]", u.optJSONArray("skilled_problem").toString());
	}

	/** The width of the picture the app uploaded, kept by the server under the given URL. */
	static int uploadedWidth(String url) {
		byte[] b;
		synchronized (server.store) {
			// The stored file name is the text after the last '/', so .../files/abc.jpg is looked
			// up as abc.jpg.
			b = server.store.files.get(url.substring(url.lastIndexOf('/') + 1));
		}
		assertNotNull(url, b);
		return BitmapFactory.decodeByteArray(b, 0, b.length).getWidth();
	}

	/** From the login screen to a new password, with the code the server sent or a wrong one. */
	Activity[] findPassword(String mobile, boolean rightCode) throws Exception {
		// Makes a fresh account with password 123456 and sends a logged-out user to the
		// find-password screen.
		newAccount(mobile, 10);
		resetUser();
		LoginActivity login = loginScreen(me(), "", "");
		click(login, R.id.tv_findpassword);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.et_Mobile, mobile);
		click(find, R.id.find_password_layout_get_code);
		waitFor(() -> code(mobile, "get_back_password") != null);
		String code = code(mobile, "get_back_password");
		// The code comes from the server store. A wrong one is the code plus one, wrapped and
		// padded, so 0420 becomes 0421 and 9999 becomes 0000.
		type(find, R.id.et_VerificationCode, rightCode ? code : String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		click(find, R.id.btn_next);
		ResetPasswordActivity reset = next(find, ResetPasswordActivity.class);
		type(reset, R.id.et_password, "abcdef");
		type(reset, R.id.et_confirm_password, "abcdef");
		click(reset, R.id.btn_resetpassword_commit);
		// Returns the find screen and the reset screen for the tests' checks.
		return new Activity[] { find, reset };
	}

	@Test
	public void findAForgottenPasswordAndSetANewOne() throws Exception {
		String mobile = fresh();
		Activity[] screens = findPassword(mobile, true);
		waitToast("密码重置成功");
		// The reset screen's result must also close the find screen. The server then holds the MD5
		// of the new password.
		back(screens[1], screens[0]);
		assertTrue(screens[0].isFinishing());
		assertEquals(MD5Util.string2MD5("abcdef"), account(mobile).optString("pwd"));
	}

	@Test
	public void aWrongCodeDoesNotResetThePassword() throws Exception {
		String mobile = fresh();
		Activity reset = findPassword(mobile, false)[1];
		// With a wrong code, the reset screen stays open and the stored password is unchanged.
		waitToast("验证码错误");
		assertFalse(reset.isFinishing());
		assertEquals(MD5Util.string2MD5("123456"), account(mobile).optString("pwd"));
	}

	@Test
	public void bindAMobileToAnEmailAccount() throws Exception {
		// An e-mail login name, so the account has no mobile yet.
		String email = "acct" + fresh() + "@example.com";
		newAccount(email, 10);
		resetUser();
		MainActivity main = me();
		logIn(main, email, "123456");
		UserInfoActivity info = openProfile(main);
		click(info, R.id.fragment_user_info_bindmobile_layout);
		BindMobileActivity bind = next(info, BindMobileActivity.class);
		String mobile = fresh();
		type(bind, R.id.activity_bindmobile_mobile, mobile);
		click(bind, R.id.activity_bindmobile_getcode);
		waitToast("验证码已发送");
		// The code the server stored for binding this mobile.
		type(bind, R.id.et_VerificationCode, code(mobile, "bind_mobile"));
		click(bind, R.id.btn_bind_mobile);
		// Accepts the confirmation alert that binding opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("手机绑定成功");
		assertTrue(bind.isFinishing());
		assertEquals(mobile, account(email).optString("bind_mobile"));
	}

	@Test
	public void editTheProfile() throws Exception {
		UserInfoActivity info = newUsersProfile();

		// Changes the picture via the camera, then the password, nickname, gender, birthday and
		// address. Each change must end in its success toast.
		click(info, R.id.fragment_user_info_icon_layout);
		clickIn(dialog(), R.id.dialog_camera);
		takePhoto(info);
		waitToast("头像修改成功");

		changePassword(info, "123456", "654321");
		waitToast("密码修改成功");

		click(info, R.id.fragment_user_info_nickname_layout);
		((EditText) dialog().findViewById(R.id.dialog_input_nickname)).setText("Nick" + seq);
		clickIn(dialog(), R.id.dialog_sure);
		waitToast("昵称修改成功");
		assertEquals("Nick" + seq, text(info, R.id.fragment_user_info_nickname));

		click(info, R.id.fragment_user_info_gender_layout);
		clickIn(dialog(), R.id.radioFemale);
		clickIn(dialog(), R.id.dialog_sure);
		waitToast("性别修改成功");

		pickBirthday(info, 1990, 4, 6);
		waitToast("生日修改成功");

		click(info, R.id.fragment_user_info_adress_layout);
		((WheelView) dialog().findViewById(R.id.area_province)).setCurrentItem(2);
		((WheelView) dialog().findViewById(R.id.area_city)).setCurrentItem(1);
		clickIn(dialog(), R.id.dialog_sure);
		waitToast("地址修改成功");
		assertEquals("河北 唐山", text(info, R.id.fragment_user_info_adress));

		// A new profile screen opened from the same main screen must show the saved values.
		info.finish();
		UserInfoActivity reload = openProfile(main);
		assertEquals("Nick" + seq, text(reload, R.id.fragment_user_info_nickname));
		assertEquals("女", text(reload, R.id.fragment_user_info_gender));
		// The month picked as 4 is shown as 5.
		assertEquals("1990-5-6", text(reload, R.id.fragment_user_info_birthday));
		assertEquals("河北 唐山", text(reload, R.id.fragment_user_info_adress));
		JSONObject u = account(mobile);
		assertEquals(MD5Util.string2MD5("654321"), u.optString("pwd"));
		// The avatar URL must point to an uploaded file rather than the default picture, and the
		// local user must hold the same URL.
		assertTrue(u.optString("icon"), u.optString("icon").contains("/files/") && !u.optString("icon").endsWith("gray.png"));
		assertEquals(u.optString("icon"), UserManager.getInst(main).getUserInfo().iconAddr);
	}

	@Test
	public void refusedProfileEdits() throws Exception {
		UserInfoActivity info = newUsersProfile();

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// A future birthday is refused with no waiting: the toast is read right after the click,
		// and the server's birthday stays empty.
		pickBirthday(info, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		assertEquals("不能晚于今天", toast());
		assertEquals("", account(mobile).optString("birthday"));

		changePassword(info, "1234567", "654321");
		waitToast("原密码错误");
		assertEquals(MD5Util.string2MD5("123456"), account(mobile).optString("pwd"));

		click(info, R.id.fragment_user_info_bindmobile_layout);
		// An account whose login name is a mobile cannot bind another; only a toast appears and no
		// screen starts.
		assertEquals("该账号已绑定手机号", toast());
		assertEquals(null, Shadows.shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void aQqUserCannotChangeThePassword() {
		MainActivity main = me();
		logInWithQq(main);
		UserInfoActivity info = openProfile(main);
		click(info, R.id.layout_modify_password);
		// A QQ login gets a toast instead of the password dialog.
		assertEquals("QQ账号登录，无需修改密码", toast());
	}

	@Test
	public void logOut() throws Exception {
		MainActivity main = me();
		logIn(main, "13800000001", "123456");
		UserInfoActivity info = openProfile(main);
		click(info, R.id.fragment_user_info_logout);
		back(info, main);
		assertEquals("已退出登录", toast());
		// After logout the me page offers login again. The app, the chat session and the push
		// alias prefs all drop the user.
		assertTrue(screen(main), screen(main).contains("登录") && !screen(main).contains("小明"));
		assertFalse(UserManager.getInst(main).isLogined());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
		idle(200);
		String aliases = app().getSharedPreferences("umeng_push", 0).getString("aliases", "{}");
		assertFalse(aliases, new JSONObject(aliases).has("ID"));
		// A new UserManager must read the auto-login flag as off, so logout has stored it.
		resetUser();
		assertFalse(UserManager.getInst(main).isAutoLogin());
	}
}
