/*
 * A client chats with a new counselor, and the counselor then reads the chat in their messages.
 * Tapping chat while logged out starts the login screen; after logging in there, a second tap
 * opens the chat screen and two messages are sent. The session is then switched to the counselor,
 * who finds the client's row in the messages screen with an unread count of 2, opens it, and sees
 * both messages. When the messages screen comes back to the front, both the row's marker and the
 * tab's marker must be hidden.
 */
package com.torretor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretor.R;
import com.torretor.activitys.MainActivity;
import com.torretor.activitys.chat.ChatActivity;
import com.torretor.activitys.counselorcenter.CounselorInfoActivity;
import com.torretor.activitys.personcenter.LoginActivity;
import com.torretor.activitys.personcenter.MyMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChatTest extends ConsultBase {

	/** Logs in on the login screen the app started, as a user types it. */
	private static void logIn(Intent loginIntent, String userId) {
		// The login screen is built from the intent the caller passes, and the account name is
		// read from the store; accounts made by newUser share the password 123456.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(userName(userId));
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		click(login.findViewById(R.id.btn_login));
		// The screen finishes only after a successful login.
		waitFor(login::isFinishing);
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		click(chat.findViewById(R.id.chat_send));
		// Waits until the message is shown, so each send completes before the next one starts.
		waitFor(() -> screen(chat).contains(text));
	}

	@Test
	public void chatWithACounselorWhoReadsItInMyMessages() throws Exception {
		// The client is copied from seed user 1 and the counselor from seed user 2.
		String me = newUser("1", "马小跳"), counselor = newCounselor("秦朗");
		CounselorInfoActivity info = profile(counselor);
		click(info.findViewById(R.id.tv_chat));
		// The first tap, made while logged out, starts the login screen; nextIntent skips any
		// other starts made before it.
		logIn(nextIntent(LoginActivity.class), me);

		click(info.findViewById(R.id.tv_chat));
		ChatActivity chat = next(info, ChatActivity.class);
		send(chat, "老师您好");
		send(chat, "想预约一次咨询");
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());
		// The input is cleared after each send, and two messages give two list entries.
		assertEquals(2, ((ListView) chat.findViewById(R.id.chat_list)).getCount());

		// Drops the client's session so the counselor's login replaces it.
		resetUser();
		logIn(new Intent(app(), LoginActivity.class), counselor);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.main_tab_me));
		click(main.findViewById(R.id.pc_message));
		Intent messages = nextIntent(MyMessageActivity.class);
		ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class, messages).setup();
		MyMessageActivity inbox = controller.get();
		waitFor(() -> screen(inbox).contains("想预约一次咨询"));
		View row = row(text(inbox, "马小跳"));
		// Both unsent-to-read messages count on the client's row and on the tab badge.
		assertEquals("2", ((TextView) row.findViewById(R.id.chat_history_unread)).getText().toString());
		assertTrue(row.findViewById(R.id.chat_history_unread).isShown());
		assertEquals("2", ((TextView) inbox.findViewById(R.id.unread_msg_number)).getText().toString());

		ListView list = (ListView) inbox.findViewById(R.id.chat_history_list);
		// The row goes in as position 0.
		list.performItemClick(row, 0, 0);
		ChatActivity reply = next(inbox, ChatActivity.class);
		// A chat opened from the inbox carries the other user's id under "userId".
		assertEquals(me, reply.getIntent().getStringExtra("userId"));
		assertTrue(screen(reply).contains("老师您好") && screen(reply).contains("想预约一次咨询"));

		// Moving the inbox through stop and restart brings it back to the front after the chat was
		// opened; its unread markers must then be hidden.
		controller.pause().stop().restart().resume();
		idle(100);
		assertFalse(row(text(inbox, "马小跳")).findViewById(R.id.chat_history_unread).isShown());
		assertFalse(inbox.findViewById(R.id.unread_msg_number).isShown());
	}
}
