/*
 * Shows the text messages of one conversation, with the user named by the userId extra, and sends
 * new ones. Profile fields for both sides travel as extras named user plus key plus To or From.
 * createIntent fills these from a conversation's last message, send copies them into the
 * attributes of each outgoing message, and peerAttribute reads them back. The list is reloaded
 * from the conversation in onResume, after a successful send, and on new-message events while the
 * listener is registered, which is from onResume until onPause.
 */
package com.torretor.activitys.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.torretor.R;
import com.torretor.activitys.BaseTitleActivity;
import com.torretor.adacpter.Adapter;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：与一个用户（extra "userId"）的会话，可发送文字消息。
 * 双方资料（userNameTo/From、userIconTo/From 等）随每条消息保存为属性。
 */
public class ChatActivity extends BaseTitleActivity implements EMEventListener {
	/**
	 * Each key gives two names, user<Key>To and user<Key>From; for example, Name gives userNameTo
	 * and userNameFrom.
	 */
	private static final String[] KEYS = { "Name", "Specialty", "Organization", "Address", "Icon" };

	private String mToId;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private MessageAdapter mAdapter;
	private ListView mListView;
	private EditText mInput;

	/**
	 * 打开某个会话：对方资料取自最后一条消息
	 */
	public static Intent createIntent(Context context, EMConversation conversation) {
		String peer = conversation.getUserName();
		// The conversation must have a last message; the history list only offers conversations
		// that have one.
		EMMessage last = conversation.getLastMessage();
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", peer);
		for (String key : KEYS) {
			intent.putExtra("user" + key + "To", peerAttribute(last, peer, key, true));
			intent.putExtra("user" + key + "From", peerAttribute(last, peer, key, false));
		}
		return intent;
	}

	/**
	 * 消息中对方（peer=true）或自己的资料
	 */
	public static String peerAttribute(EMMessage msg, String peer, String key, boolean ofPeer) {
		boolean peerSent = peer.equals(msg.getFrom());
		return msg.getStringAttribute("user" + key + (peerSent == ofPeer ? "From" : "To"), "");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_activity;
	}

	@Override
	protected void initActionBarData() {
		String name = getIntent().getStringExtra("userNameTo");
		// Falls back to the raw user id when no peer name came with the intent.
		setTitle(TextUtils.isEmpty(name) ? getIntent().getStringExtra("userId") : name);
	}

	@Override
	protected void initView() {
		mToId = getIntent().getStringExtra("userId");
		StringBuilder info = new StringBuilder();
		// Joins the peer fields that are not empty with a middle dot; for example, a specialty and
		// an address with no organization give "specialty · address". The line is hidden when none
		// of them is set.
		for (String key : new String[] { "Specialty", "Organization", "Address" }) {
			String value = getIntent().getStringExtra("user" + key + "To");
			if (!TextUtils.isEmpty(value)) {
				info.append(info.length() > 0 ? " · " : "").append(value);
			}
		}
		TextView infoView = (TextView) findViewById(R.id.chat_peer_info);
		infoView.setText(info);
		infoView.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
		mListView = (ListView) findViewById(R.id.chat_list);
		// The adapter shares mMessages, so refresh only has to refill that list and notify the
		// adapter.
		mAdapter = new MessageAdapter(this, mMessages);
		mListView.setAdapter(mAdapter);
		mInput = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String text = mInput.getText().toString().trim();
		// Input that is blank or only whitespace sends nothing.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		EMMessage msg = new EMMessage(mToId, text);
		// Copies all ten profile extras onto the message, To and From for each of the five keys,
		// so the other side can read both profiles through peerAttribute.
		for (String key : KEYS) {
			for (String side : new String[] { "To", "From" }) {
				msg.setAttribute("user" + key + side, getIntent().getStringExtra("user" + key + side));
			}
		}
		// The box is cleared before the send result is known, so the text of a failed message is
		// not kept in the box.
		mInput.setText("");
		// Both outcomes move to the UI thread before touching views: success through refreshOnUi,
		// and failure through runOnUiThread to show the error toast.
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshOnUi();
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showShortToast(mContext, "发送失败：" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		// Marks the whole conversation read and replaces the list with all of its messages; this
		// touches the adapter and the list, so it must run on the UI thread.
		EMConversation conversation = EMChatManager.getInstance().getConversation(mToId);
		conversation.markAllMessagesAsRead();
		mMessages.clear();
		mMessages.addAll(conversation.getAllMessages());
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in the list.
		mListView.setSelection(mMessages.size() - 1);
	}

	private void refreshOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// The listener is registered only for new-message events, and any such event reloads this
		// conversation, whoever sent the message.
		refreshOnUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes before registering, so the list is current when the screen shows;
		// unregistering in onPause stops updates while the screen is not resumed.
		refresh();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	protected void onBackAction() {
		finish();
	}

	private class MessageAdapter extends Adapter<EMMessage> {
		MessageAdapter(Context context, List<EMMessage> beans) {
			super(context, beans);
		}

		@Override
		public View newView(Context context, int position, View convertView) {
			return LayoutInflaterUtils.inflateView(context, R.layout.chat_item);
		}

		@Override
		public void bindView(Context context, int position, View convertView) {
			EMMessage msg = getItem(position);
			// A message counts as mine when the peer did not send it; mine are aligned to the end
			// with a tinted background, and the peer's are aligned to the start on white.
			boolean mine = !mToId.equals(msg.getFrom());
			((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
			((TextView) convertView.findViewById(R.id.chat_item_time)).setText(DateFormat.format("MM-dd HH:mm", msg.getMsgTime()));
			TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
			text.setText(msg.getText());
			text.setBackgroundColor(mine ? 0xffc8e6a0 : 0xffffffff);
		}
	}
}
