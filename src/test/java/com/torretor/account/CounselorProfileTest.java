/*
 * Robolectric tests drive the counselor tab of the profile screen against the in-process test
 * server and check each edit in three places: on screen, in the cached user info, and in the
 * server's stored user record. counselorTab sets up the account, opens the profile and switches to
 * the counselor tab. Most tests then wait for the communication-way list to reach four rows before
 * touching any dialog. Edits go through dialog helpers that confirm and wait for a toast, and the
 * stored record is read through user. Tests that change data use fresh accounts; the read-only
 * ones use seeded phone numbers.
 */
package com.torretor.account;

import static com.torretor.account.AccountTest.click;
import static com.torretor.account.AccountTest.clickIn;
import static com.torretor.account.AccountTest.dialog;
import static com.torretor.account.AccountTest.fresh;
import static com.torretor.account.AccountTest.me;
import static com.torretor.account.AccountTest.newAccount;
import static com.torretor.account.AccountTest.openProfile;
import static com.torretor.account.AccountTest.takePhoto;
import static com.torretor.account.AccountTest.text;
import static com.torretor.account.AccountTest.toast;
import static com.torretor.account.AccountTest.type;
import static com.torretor.account.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.torretor.AppTest;
import com.torretor.R;
import com.torretor.activitys.personcenter.CertificateDialogActivity;
import com.torretor.activitys.personcenter.UserInfoActivity;
import com.torretor.beans.UserInfoBean;
import com.torretor.utils.PreferencesWrapper;
import com.torretor.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CounselorProfileTest extends AppTest {

	/** A new counselor's (or the given user's) profile, on its counselor tab. */
	static UserInfoActivity counselorTab(String user) throws Exception {
		// A null user means a newly created account. Any other value is logged in as given, so the
		// seeded counselor and non-counselor numbers can be reused.
		if (user == null)
			newAccount(fresh(), 9);
		else
			loginAs(user);
		UserInfoActivity info = openProfile(me());
		click(info, R.id.tv_counselor_info);
		// Gives the tab switch time to run before callers look for the tab's views.
		idle(300);
		return info;
	}

	/**
	 * Reads the record under the store's lock and rebuilds it from its JSON text. The caller gets
	 * its own object, which later server writes don't reach.
	 */
	static JSONObject user(String id) throws Exception {
		synchronized (server.store) {
			return new JSONObject(server.store.users.get(id).toString());
		}
	}

	/** How many shown texts are exactly the given one. */
	static long count(String screen, String text) {
		// Splits the screen text on newlines and counts only whole-line matches, so "80" does not
		// count a line reading "180". For example, the screen "a\nab\na" with text "a" gives 2.
		return Arrays.stream(screen.split("\n")).filter(text::equals).count();
	}

	/**
	 * The item click gets the child at position from getChildAt, so position counts visible cells.
	 * The short idle lets the cell's dialog open before the caller reads it.
	 */
	static void tapCell(UserInfoActivity info, int grid, int position) {
		GridView g = (GridView) info.findViewById(grid);
		g.performItemClick(g.getChildAt(position), position, 0);
		idle(50);
	}

	/**
	 * Ends only after the given toast appears, so each call waits for the save to report back
	 * before the next step runs. The input is typed into whichever dialog is newest.
	 */
	static void addSkill(UserInfoActivity info, int grid, int position, String skill, String toast) {
		tapCell(info, grid, position);
		((EditText) dialog().findViewById(R.id.dialog_input_skilled_problem)).setText(skill);
		clickIn(dialog(), R.id.dialog_sure);
		waitToast(toast);
	}

	@Test
	public void theCounselorTabShowsTheProfile() throws Exception {
		// Each value only has to appear somewhere in the screen text. The full text goes into the
		// failure message to show where it was missing.
		UserInfoActivity info = counselorTab("13800000002");
		waitFor(() -> screen(info).contains("李心怡"));
		String shown = screen(info);
		for (String s : new String[] { "心晴心理咨询中心", "文字咨询", "150", "/50分钟", "1200", "沙盘治疗专项培训", "婚恋情感", "焦虑抑郁",
				"认知行为疗法", "家庭治疗", "PSY-2016-0321", "北京师范大学 心理学硕士" })
			assertTrue(s + " in\n" + shown, shown.contains(s));
	}

	@Test
	public void onlyCounselorsHaveTheCounselorTab() throws Exception {
		// A seeded non-counselor account: the tab label is hidden and the pager's adapter holds a
		// single page.
		loginAs("13800000001");
		UserInfoActivity info = openProfile(me());
		assertFalse(info.findViewById(R.id.tv_counselor_info).isShown());
		assertEquals(1, ((android.support.v4.view.ViewPager) info.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void editTheCounselorProfile() throws Exception {
		UserInfoActivity info = counselorTab(null);
		// Waits for the list's four rows; the edit below taps row 0 and the reload check reads
		// that row again.
		waitFor(() -> ((ListView) info.findViewById(R.id.lv_communicative_way)).getCount() == 4);

		click(info, R.id.fragment_counselor_name_layout);
		((EditText) dialog().findViewById(R.id.dialog_input_realname)).setText("陈测试");
		clickIn(dialog(), R.id.dialog_sure);
		waitToast("真实姓名修改成功");

		click(info, R.id.fragment_counselor_belong_orgnization_layout);
		((Spinner) dialog().findViewById(R.id.organization_spinner)).setSelection(1);
		clickIn(dialog(), R.id.dialog_sure);
		waitToast("所属机构修改成功");

		ListView ways = (ListView) info.findViewById(R.id.lv_communicative_way);
		// The first way gets price 80 and its checkbox ticked; both are checked again after the
		// reload.
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		idle(100);
		View row = ((ListView) dialog().findViewById(R.id.lv_com_way_edit)).getChildAt(0);
		((EditText) row.findViewById(R.id.et_money_first)).setText("80");
		((CheckBox) row.findViewById(R.id.cb_first)).setChecked(true);
		clickIn(dialog(), R.id.dialog_sure);
		waitToast("咨询方式修改成功");

		click(info, R.id.click_add);
		Dialog d = dialog();
		// Fills the fields with 101 to 104 in this order, so the cached list must start with those
		// four, followed by the text from the other field.
		int[] hours = { R.id.case_hour, R.id.experience_hour, R.id.supervision_hour, R.id.accept_supervision_hour };
		for (int i = 0; i < hours.length; i++)
			((EditText) d.findViewById(hours[i])).setText(String.valueOf(101 + i));
		((EditText) d.findViewById(R.id.other)).setText("团体辅导");
		clickIn(d, R.id.dialog_sure);
		waitToast("从业经历修改成功");

		// Trace: cell 0 gets one problem and cell 1 another; tapping cell 0 again replaces its
		// text; the long-press below deletes cell 1. One problem is left, which is what the cached
		// list asserts.
		addSkill(info, R.id.gv_skilled_problem, 0, "焦虑", "擅长问题修改成功");
		addSkill(info, R.id.gv_skilled_problem, 1, "失眠", "擅长问题修改成功");
		addSkill(info, R.id.gv_skilled_problem, 0, "焦虑症", "擅长问题修改成功");
		GridView problems = (GridView) info.findViewById(R.id.gv_skilled_problem);
		// Clears earlier toasts, so the wait below can only match the toast from the delete.
		ShadowToast.reset();
		// Calls the grid's long-click listener directly, then confirms the alert it opens with the
		// positive button.
		problems.getOnItemLongClickListener().onItemLongClick(problems, problems.getChildAt(1), 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("擅长问题修改成功");
		addSkill(info, R.id.gv_skilled_method, 0, "正念", "擅长方法修改成功");
		UserInfoBean cached = UserManager.getInst(info).getUserInfo();
		assertEquals(Arrays.asList("101", "102", "103", "104", "团体辅导"), cached.practiceExperience);
		assertEquals(Arrays.asList("焦虑症"), cached.skilledProblem);

		// Closes the profile and opens it again. Each edited value must then show exactly once,
		// and the deleted problem must not show at all.
		info.finish();
		UserInfoActivity reload = openProfile(me());
		click(reload, R.id.tv_counselor_info);
		waitFor(() -> screen(reload).contains("陈测试"));
		String shown = screen(reload);
		for (String s : new String[] { "阳光心理工作室", "80", "101", "104", "团体辅导", "焦虑症", "正念" })
			assertEquals(s + " in\n" + shown, 1L, count(shown, s));
		assertFalse(shown, shown.contains("失眠"));
		assertTrue(((CheckBox) ((ListView) reload.findViewById(R.id.lv_communicative_way)).getChildAt(0)
				.findViewById(R.id.cb_first)).isChecked());
	}

	@Test
	public void practiceHoursNeedAllFourAndSkillsStopAtEight() throws Exception {
		UserInfoActivity info = counselorTab(null);
		String userId = UserManager.getInst(info).getUserId();
		waitFor(() -> ((ListView) info.findViewById(R.id.lv_communicative_way)).getCount() == 4);

		click(info, R.id.click_add);
		// Only three of the four hour fields are filled. Saving must warn, keep the dialog open
		// and leave the stored practice list empty.
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.case_hour)).setText("100");
		((EditText) d.findViewById(R.id.experience_hour)).setText("100");
		((EditText) d.findViewById(R.id.supervision_hour)).setText("100");
		clickIn(d, R.id.dialog_sure);
		assertEquals("请填写各项时长", toast());
		assertTrue(d.isShowing());
		assertEquals(0, user(userId).getJSONArray("practice_experience").length());
		d.dismiss();

		// Seven problems fill cells 0 to 6. Cell 7 is still the add cell and shows its marker.
		for (int i = 1; i <= 7; i++)
			addSkill(info, R.id.gv_skilled_problem, i - 1, "问题" + i, "擅长问题修改成功");
		GridView problems = (GridView) info.findViewById(R.id.gv_skilled_problem);
		idle(100);
		assertEquals(View.VISIBLE, problems.getChildAt(7).findViewById(R.id.tv_skilled_pm).getVisibility());
		// The eighth problem reaches the limit. The grid still has a ninth cell, but its marker is
		// gone, and the server stores exactly 8 problems.
		addSkill(info, R.id.gv_skilled_problem, 7, "问题8", "擅长问题修改成功");
		idle(100);
		assertEquals(9, problems.getCount());
		assertEquals(View.GONE, problems.getChildAt(8).findViewById(R.id.tv_skilled_pm).getVisibility());
		assertEquals(8, user(userId).getJSONArray("skilled_problem").length());
	}

	/** A skill deleted offline is not saved: the grid keeps it, and the next change sends it along. */
	@Test
	public void skillChangedOfflineStays() throws Exception {
		UserInfoActivity info = counselorTab(null);
		String userId = UserManager.getInst(info).getUserId();
		waitFor(() -> ((ListView) info.findViewById(R.id.lv_communicative_way)).getCount() == 4);
		addSkill(info, R.id.gv_skilled_problem, 0, "焦虑", "擅长问题修改成功");
		GridView problems = (GridView) info.findViewById(R.id.gv_skilled_problem);
		// Keeps the current network info and then sets none, so the delete below meets the
		// no-network path. The finally block restores it, so the later add and other tests run
		// online.
		ShadowConnectivityManager net = Shadows.shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo online = ((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		try {
			ShadowToast.reset();
			problems.getOnItemLongClickListener().onItemLongClick(problems, problems.getChildAt(0), 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitToast("请检查网络连接");
		} finally {
			net.setActiveNetworkInfo(online);
		}
		idle(100);
		// Two cells remain: the kept problem plus the add cell. The next add at cell 1 must send
		// both, in grid order.
		assertEquals(2, problems.getCount());
		addSkill(info, R.id.gv_skilled_problem, 1, "失眠", "擅长问题修改成功");
		assertEquals("[\"焦虑\",\"失眠\"]", user(userId).getJSONArray("skilled_problem").toString());
	}

	/** With no organization to pick, saving warns and keeps the dialog; nothing is sent. */
	@Test
	public void anOrganizationMustBePicked() throws Exception {
		UserInfoActivity info = counselorTab(null);
		String userId = UserManager.getInst(info).getUserId();
		waitFor(() -> ((ListView) info.findViewById(R.id.lv_communicative_way)).getCount() == 4);
		// Records the stored organization first. The empty list saved under "all_organization"
		// leaves the dialog's spinner with nothing to pick.
		String before = user(userId).optString("organization");
		new PreferencesWrapper(info).setStringValueAndCommit("all_organization", "[]");
		click(info, R.id.fragment_counselor_belong_orgnization_layout);
		Dialog d = dialog();
		clickIn(d, R.id.dialog_sure);
		idle(300);
		assertEquals("请选择所属机构", toast());
		assertTrue(d.isShowing());
		assertEquals(before, user(userId).optString("organization"));
	}

	@Test
	public void setTheCertificateAndEducation() throws Exception {
		UserInfoActivity info = counselorTab(null);
		String userId = UserManager.getInst(info).getUserId();
		waitFor(() -> info.findViewById(R.id.qualification_certificate_add).isShown());

		click(info, R.id.qualification_certificate_add);
		// The certificate screen is started from the profile. A number is typed and a photo taken,
		// and the preview must show before confirming.
		CertificateDialogActivity cert = next(info, CertificateDialogActivity.class);
		type(cert, R.id.et_certificate_number_dialog, "PSY-NEW-1");
		click(cert, R.id.tv_click_upload_dialog);
		clickIn(dialog(), R.id.dialog_camera);
		takePhoto(cert);
		assertTrue(cert.findViewById(R.id.iv_certificate_picture_dialog).isShown());
		click(cert, R.id.dialog_sure);
		// Returns the dialog screen's result to the profile, which then shows the toast and the
		// number. The server's picture path must point under /files/.
		AccountTest.back(cert, info);
		assertEquals("提交成功", toast());
		assertEquals("PSY-NEW-1", text(info, R.id.tv_certificate_number));
		assertTrue(info.findViewById(R.id.qualification_certificate_layout).isShown());
		assertTrue(user(userId).optString("certificate_pic").contains("/files/"));

		// Tapping the filled certificate row reopens the dialog with the saved number, and a new
		// number replaces the old one.
		click(info, R.id.qualification_certificate_layout);
		CertificateDialogActivity change = next(info, CertificateDialogActivity.class);
		assertEquals("PSY-NEW-1", text(change, R.id.et_certificate_number_dialog));
		type(change, R.id.et_certificate_number_dialog, "PSY-NEW-2");
		click(change, R.id.dialog_sure);
		AccountTest.back(change, info);
		assertEquals("PSY-NEW-2", text(info, R.id.tv_certificate_number));

		click(info, R.id.education_experience_add);
		CertificateDialogActivity edu = next(info, CertificateDialogActivity.class);
		type(edu, R.id.et_certificate_desc_dialog, "华东师大 心理学学士");
		click(edu, R.id.tv_click_upload_dialog);
		clickIn(dialog(), R.id.dialog_camera);
		takePhoto(edu);
		click(edu, R.id.dialog_sure);
		AccountTest.back(edu, info);
		LinearLayout rows = (LinearLayout) info.findViewById(R.id.education_experience_layout);
		assertEquals(1, rows.getChildCount());

		// Tapping an existing education row edits it in place, so the layout keeps one row and the
		// server keeps one entry, with its picture stored under /files/.
		rows.getChildAt(0).performClick();
		CertificateDialogActivity edit = next(info, CertificateDialogActivity.class);
		assertEquals("华东师大 心理学学士", text(edit, R.id.et_certificate_desc_dialog));
		type(edit, R.id.et_certificate_desc_dialog, "华东师大 心理学硕士");
		click(edit, R.id.dialog_sure);
		AccountTest.back(edit, info);
		assertEquals(1, rows.getChildCount());
		assertEquals("华东师大 心理学硕士", text(info, R.id.tv_education_desc));
		JSONArray list = user(userId).getJSONArray("education_experience");
		assertEquals(1, list.length());
		assertTrue(list.getJSONObject(0).optString("picture").contains("/files/"));
	}

	@Test
	public void submitTheProfileForReview() throws Exception {
		// Uses the seeded counselor, whose profile is already filled in, and only checks the toast
		// that reports the submission.
		UserInfoActivity info = counselorTab("13800000002");
		click(info, R.id.btn_submit);
		waitToast("资料已提交，请等待审核");
	}
}
