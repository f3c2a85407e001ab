/*
 * Feeds a list view from a list of strings that it holds by reference, so changes to that list
 * show after a data-set-changed notice. Each row is a bare TextView: getView reuses the recycled
 * view only when it is a TextView and otherwise creates a new one, then sets the text for that
 * position.
 */
package com.rentezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A plain list of message texts, one line each.
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<String> messages;

	public MessageAdapter(Context context, List<String> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		textView.setText(messages.get(position));
		return textView;
	}
}
