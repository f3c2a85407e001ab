/*
 * Builds a form of test targets, one row each: type 0 takes a number checked against a minimum and
 * maximum, type 1 picks from a three-entry spinner, and type 2 takes free text. Entered values
 * live in one map keyed by target ID, read back through getdata. Each binding fills its row from
 * that map, so values survive scrolling and row reuse. Each row's text watcher is kept in its
 * holder and removed before the row is rebound, so edits land under the right ID. The last touched
 * row number is kept so focus returns to that row when rows are redrawn.
 */
package com.rentezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.rentezo.aikkangdoctor.activity.R;
import com.rentezo.model.TargetInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TargerListAdapter extends BaseAdapter {
	private Context context;
	private List<TargetInfo> lists;
	/**
	 * Maps a target ID to its entered text or chosen spinner label; a missing key means no value.
	 * getdata returns this same map, so callers see edits as they happen.
	 */
	public HashMap<String, String> hashMap = new HashMap<String, String>();

	public TargerListAdapter(Context context, List<TargetInfo> lists) {
		this.context = context;
		this.lists = lists;
	}

	public HashMap<String, String> getdata() {
		return hashMap;

	}

	@Override
	public int getCount() {

		// The list must be non-null, or this throws.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {

		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_child_layout, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.imageView_lifetarge);
			holder.tv_child_text = (TextView) convertView
					.findViewById(R.id.tv_child_text);
			holder.tv_unit = (TextView) convertView
					.findViewById(R.id.tv_targetunit);
			holder.tv_targetnum = (TextView) convertView
					.findViewById(R.id.tv_targetnum);
			holder.et_target = (EditText) convertView
					.findViewById(R.id.et_target);

			holder.spinner_target = (Spinner) convertView
					.findViewById(R.id.spinner_target);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The arrow icon starts hidden; only the numeric watcher shows it, so a recycled row does
		// not keep another target's arrow.
		holder.img.setVisibility(View.INVISIBLE);
		// The old watcher must go before setText below; otherwise setting this row's stored text
		// would run the previous target's watcher and write that text under the previous ID.
		if (holder.watcher != null) {
			holder.et_target.removeTextChangedListener(holder.watcher);
			holder.watcher = null;
		}
		final TargetInfo targetinfo = lists.get(position);
		holder.tv_child_text.setText(targetinfo.getTargetName());
		holder.tv_unit.setText(targetinfo.getUnit());
		// The type text must parse as an int. A value other than 0, 1 or 2 matches no branch and
		// leaves the row's views as the last binding set them.
		int type = Integer.valueOf(targetinfo.getType());
		// Returning false lets the EditText handle the touch as usual; the listener only records
		// which row was touched.
		holder.et_target.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				touchedPosition = position;
				return false;
			}
		});
		// touchedPosition starts at 0, so before any touch the first row is the one that asks for
		// focus.
		if (touchedPosition == position) {
			holder.et_target.requestFocus();
		} else {
			holder.et_target.clearFocus();
		}

		if (type == 0) {

			holder.et_target.setText(hashMap.get(targetinfo.getTargetID()));
			// The bounds are parsed while binding; text that is not a number throws
			// NumberFormatException here.
			final Double max = Double.valueOf(targetinfo.getMaxnumber());
			final Double min = Double.valueOf(targetinfo.getMinnumber());
			holder.tv_unit.setVisibility(View.VISIBLE);
			holder.et_target.setVisibility(View.VISIBLE);
			holder.et_target.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The key listener lets digits, comma, point and minus through; a value with a comma
			// is stored but does not parse as a double, so its colors are reset.
			holder.et_target.setKeyListener(DigitsKeyListener
					.getInstance("1234567890,.-"));
			holder.et_target.setHint("请输入数值");
			holder.spinner_target.setVisibility(View.GONE);
			holder.tv_targetnum.setText("正常值" + targetinfo.getReferencevalue());
			seteditext(holder, max, min, targetinfo);

		}

		if (type == 1) {
			final String[] strs = { "  ", "阴性", "阳性" };
			holder.tv_unit.setVisibility(View.GONE);
			holder.et_target.setVisibility(View.GONE);

			holder.spinner_target.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, strs);
			holder.spinner_target.setAdapter(adapter);
			// indexOf gives -1 when nothing is stored or the stored text is not one of strs;
			// Math.max turns that into 0, the blank entry.
			holder.spinner_target.setSelection(Math.max(0, Arrays.asList(strs).indexOf(hashMap.get(targetinfo.getTargetID()))));
			holder.spinner_target
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Choosing the blank entry removes the key, so blank means the same as
							// never chosen; choosing index 2 stores strs[2] under the target ID.
							if (position == 0) {

								hashMap.remove(targetinfo.getTargetID());
							} else {
								hashMap.put(targetinfo.getTargetID(),
										strs[position]);

							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			holder.tv_targetnum.setText(targetinfo.getReferencevalue() + "为正常");
		}

		if (type == 2) {
			holder.et_target.setText(hashMap.get(targetinfo.getTargetID()));
			holder.tv_unit.setVisibility(View.VISIBLE);
			holder.et_target.setVisibility(View.VISIBLE);
			holder.et_target.setHint("请输入内容");
			holder.et_target.setKeyListener(new DigitsKeyListener());
			holder.et_target.setInputType(InputType.TYPE_CLASS_TEXT);
			holder.spinner_target.setVisibility(View.GONE);
			holder.tv_targetnum.setText(targetinfo.getReferencevalue());

			// Free text is stored without range checks, and empty text removes the key instead of
			// storing an empty string.
			holder.et_target.addTextChangedListener(holder.watcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() == 0) {

						Log.i("num0", "0");
						hashMap.remove(targetinfo.getTargetID());
					}
					Log.i("num", s.toString() + "");

					if (s.length() != 0) {
						hashMap.put(targetinfo.getTargetID(), s.toString());
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

		return convertView;
	}

	/**
	 * Attaches the numeric row's watcher and records it in the holder so the next binding can
	 * detach it. Each change first stores the raw text, or drops the key when empty, then parses
	 * it and colors the row by range. The stored value does not depend on whether the text parses.
	 */
	private void seteditext(final ViewHolder holder, final Double max,
			final Double min, final TargetInfo targetinfo) {
		holder.et_target.addTextChangedListener(holder.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0) {

					Log.i("num0", "0");
					hashMap.remove(targetinfo.getTargetID());
				}
				Log.i("num", s.toString() + "");

				if (s.length() != 0) {
					hashMap.put(targetinfo.getTargetID(), s.toString());
				}
				Double num;
				try {
					
					num = Double.parseDouble(s.toString());
					// With min 3.9 and max 6.1: "2" shows the down arrow in blue, "7" the up arrow
					// in red, and "5" hides the arrow and uses the default dark color. Each branch
					// sets all three text views, so a color left from an earlier value is always
					// replaced.
					if (num < min) {
						holder.img.setVisibility(View.VISIBLE);
						holder.img.setImageResource(R.drawable.icon_life_down);
						holder.et_target.setTextColor(Color.BLUE);
						holder.tv_child_text.setTextColor(Color.BLUE);
						holder.tv_unit.setTextColor(Color.BLUE);
					}
					if (num > max) {
						holder.img.setVisibility(View.VISIBLE);
						holder.img.setImageResource(R.drawable.icon_life_up);
						holder.et_target.setTextColor(Color.RED);
						holder.tv_child_text.setTextColor(Color.RED);
						holder.tv_unit.setTextColor(Color.RED);
					}
					if (min <= num && num <= max) {
						holder.img.setVisibility(View.INVISIBLE);
						holder.et_target
								.setTextColor(Color.parseColor("#2b2b2b"));
						holder.tv_child_text
								.setTextColor(Color.parseColor("#2b2b2b"));
						holder.tv_unit
								.setTextColor(Color.parseColor("#2b2b2b"));
					}
				} catch (NumberFormatException e) {
					
					// Text that does not parse, such as a lone "-" or "1,5", hides the arrow and
					// restores the default color, while the map still keeps the text.
					holder.img.setVisibility(View.INVISIBLE);
					holder.et_target.setTextColor(Color.parseColor("#2b2b2b"));
					holder.tv_child_text.setTextColor(Color.parseColor("#2b2b2b"));
					holder.tv_unit.setTextColor(Color.parseColor("#2b2b2b"));
				}
				

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	// row whose EditText was last touched; it keeps the focus when rows are rebound
	protected int touchedPosition;

	static class ViewHolder {
		TextView tv_child_text;
		TextView tv_unit;
		ImageView img;
		TextView tv_targetnum;
		EditText et_target;
		Spinner spinner_target;
		TextWatcher watcher;
	}
}
