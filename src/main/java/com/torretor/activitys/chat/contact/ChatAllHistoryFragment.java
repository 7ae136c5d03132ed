/*
 * Lists every chat conversation that has at least one message, newest first. Each row shows the
 * name, last text, time, unread count and avatar. The list is rebuilt from the chat manager on
 * each onResume, which also brings the unread counts up to date after returning from a chat. A
 * click marks the conversation read and opens ChatActivity through createIntent, which takes the
 * peer's profile data from the last message.
 */
package com.torretor.activitys.chat.contact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.activitys.chat.ChatActivity;
import com.torretor.adacpter.Adapter;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.LayoutInflaterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表：当前聊天用户的全部会话（最新在前）及未读数，点击进入聊天并标为已读
 */
public class ChatAllHistoryFragment extends Fragment {
	/**
	 * The backing list is shared with the adapter; refresh rewrites it in place instead of
	 * replacing it.
	 */
	private final List<EMConversation> mConversations = new ArrayList<EMConversation>();
	private HistoryAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_all_history, container, false);
		ListView listView = (ListView) view.findViewById(R.id.chat_history_list);
		// The empty view shows when no conversation has any messages.
		listView.setEmptyView(view.findViewById(R.id.chat_history_empty));
		mAdapter = new HistoryAdapter(getActivity(), mConversations);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position maps straight into mConversations, because the list has no header
				// views.
				EMConversation conversation = mConversations.get(position);
				// The conversation is marked read before ChatActivity opens, so its badge is
				// already zero when the list refreshes on return.
				conversation.markAllMessagesAsRead();
				startActivity(ChatActivity.createIntent(getActivity(), conversation));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	public void refresh() {
		// refresh can be called before onCreateView; with no adapter yet it does nothing, and
		// onResume fills the list later.
		if (mAdapter == null) {
			return;
		}
		mConversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no messages are dropped, which also keeps the comparator and
			// bindView from meeting a null last message.
			if (conversation.getLastMessage() != null) {
				mConversations.add(conversation);
			}
		}
		Collections.sort(mConversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// The arguments are reversed to sort in descending order of time: a last message
				// at time 200 sorts ahead of one at time 100.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		mAdapter.notifyDataSetChanged();
	}

	private static class HistoryAdapter extends Adapter<EMConversation> {
		private final DisplayImageOptions mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.noavatar_small);

		HistoryAdapter(Context context, List<EMConversation> beans) {
			super(context, beans);
		}

		@Override
		public View newView(Context context, int position, View convertView) {
			return LayoutInflaterUtils.inflateView(context, R.layout.chat_history_item);
		}

		@Override
		public void bindView(Context context, int position, View convertView) {
			EMConversation conversation = getItem(position);
			String peer = conversation.getUserName();
			EMMessage last = conversation.getLastMessage();
			// With ofPeer true this reads the peer's name whichever side sent the last message; an
			// empty name falls back to the user id.
			String name = ChatActivity.peerAttribute(last, peer, "Name", true);
			((TextView) convertView.findViewById(R.id.chat_history_name)).setText(TextUtils.isEmpty(name) ? peer : name);
			((TextView) convertView.findViewById(R.id.chat_history_message)).setText(last.getText());
			((TextView) convertView.findViewById(R.id.chat_history_time)).setText(DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
			TextView unread = (TextView) convertView.findViewById(R.id.chat_history_unread);
			int count = conversation.getUnreadMsgCount();
			unread.setText(String.valueOf(count));
			// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
			// they have unread messages.
			unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
			// The avatar URL also comes from the last message's attributes, so it is empty when
			// that attribute is missing.
			ImageLoader.getInstance().displayImage(ChatActivity.peerAttribute(last, peer, "Icon", true),
					(ImageView) convertView.findViewById(R.id.chat_history_icon), mOptions);
		}
	}
}
