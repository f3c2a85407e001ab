/*
 * Shows and sends plain text messages in one chat-library conversation, chosen by the IM name from
 * the intent. refresh copies every message of the conversation into the messages list and scrolls
 * to the newest; it runs on start and after each successful send. The adapter draws a message as
 * received when its sender is the other user and as sent otherwise, each kind with its own row
 * layout.
 */
package com.rentezo.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.rentezo.aikkangdoctor.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面: the text conversation with one user. The callers pass the user's IM name as
 * "toUserMobile", the name shown as "toUserName", and "isQuery" (true: the chat is only read, the
 * input is hidden).
 */
public class ChatActivity extends AbActivity {
	private ListView chat_list;
	private EditText et_sendmessage;
	/**
	 * Also the conversation key, the target of every sent message and the sender the adapter
	 * compares against.
	 */
	private String toChatUsername;	//对方的环信号
	private String toUserName;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("toUserMobile");
		toUserName = getIntent().getStringExtra("toUserName");
		boolean isQuery = getIntent().getBooleanExtra("isQuery", false);

		((TextView) findViewById(R.id.title)).setText(toUserName);
		((ImageView) findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chat_list = (ListView) findViewById(R.id.chat_list);
		adapter = new MessageAdapter(this);
		chat_list.setAdapter(adapter);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		((Button) findViewById(R.id.btn_send)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(et_sendmessage.getText().toString());
			}
		});
		// 只查看聊天记录时隐藏输入栏
		if (isQuery) {
			findViewById(R.id.bar_bottom).setVisibility(View.GONE);
		}

		// The conversation is fetched once here and reused by each refresh.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		refresh();
	}

	/**
	 * 发送文本消息
	 */
	private void sendText(String content) {
		// Blank or whitespace-only text is dropped without sending, and the input keeps it.
		if (content.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refresh();
			}

			@Override
			public void onError(int code, String error) {
				Toast.makeText(ChatActivity.this, "发送失败" + error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The input is cleared as soon as the send is handed off, before its result is known, so a
		// failed message's text is not kept for a retry.
		et_sendmessage.setText("");
	}

	private void refresh() {
		messages.clear();
		// Replaces the whole list each time instead of appending, so rows follow the
		// conversation's own order.
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			// Scrolls to the last row, which holds the newest message, whenever there is one.
			chat_list.setSelection(messages.size() - 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library sees the time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class MessageAdapter extends BaseAdapter {
		private static final int TYPE_RECEIVED = 0;
		private static final int TYPE_SENT = 1;
		private LayoutInflater inflater;
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// With two view types, the list recycles a row only for a message of the same kind, so
			// the layout inflated for a null convertView stays right when the row is reused.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// A null toChatUsername makes every row count as sent.
			return toChatUsername != null && toChatUsername.equals(getItem(position).getFrom()) ? TYPE_RECEIVED : TYPE_SENT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = getItem(position);
			boolean received = getItemViewType(position) == TYPE_RECEIVED;
			if (convertView == null) {
				convertView = inflater.inflate(received ? R.layout.row_received_message : R.layout.row_sent_message, parent, false);
			}
			((TextView) convertView.findViewById(R.id.timestamp)).setText(format.format(new Date(message.getMsgTime())));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(message.getText());
			// Only received rows get the other user's name.
			if (received) {
				((TextView) convertView.findViewById(R.id.tv_userid)).setText(toUserName);
			}
			return convertView;
		}
	}
}
