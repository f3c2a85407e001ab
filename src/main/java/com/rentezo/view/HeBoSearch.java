/*
 * Search bar that mirrors SearchView's query callbacks. Every text change goes to
 * onQueryTextChange, the search icon sends the current text to onQueryTextSubmit, and the clear
 * button or clearSearch hides the keyboard and empties the field. The listener is dereferenced on
 * each of these paths, so setOnQueryTextListener must be called before the user can type or tap.
 */
package com.rentezo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;

public class HeBoSearch extends LinearLayout {
	private LayoutInflater layoutInflater = null;
	private EditText edSearch = null;
	private ImageButton btnCancel = null;
	private ImageView btnSubmit = null;
	private SearchView.OnQueryTextListener mListener = null;
	private Context mContext;

	/**
	 * Builds the same layout as the constructor that takes attributes.
	 */
	public HeBoSearch(Context context) {
		this(context, null);
	}

	public HeBoSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as root, so the layout's views become children of the bar.
		View view = layoutInflater.inflate(R.layout.hebo_search, this);
		this.edSearch = (EditText) view.findViewById(R.id.ed_text);
		this.btnCancel = (ImageButton) view.findViewById(R.id.img_clear);
		this.btnSubmit = (ImageView) view.findViewById(R.id.img_search);
		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!edSearch.getText().toString().equals("")) {
					btnCancel.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the clear button's space, so the field width stays the same
					// as text appears and disappears.
					btnCancel.setVisibility(View.INVISIBLE);
				}
				mListener.onQueryTextChange(s.toString());
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				mListener.onQueryTextSubmit(edSearch.getText().toString());
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				hideSoftKeyboard();
				// setText("") runs the watcher, which already reports "", so the listener receives
				// the empty query twice.
				edSearch.setText("");
				mListener.onQueryTextChange("");
			}
		});
	}

	public void setOnQueryTextListener(
			SearchView.OnQueryTextListener mListener) {
		this.mListener = mListener;
	}

	public void clearSearch() {
		hideSoftKeyboard();
		this.edSearch.setText("");
		this.mListener.onQueryTextChange("");
	}

	void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
		inputMethodManager.hideSoftInputFromWindow(edSearch.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
