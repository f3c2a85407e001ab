/*
 * Static string helpers: a blank-for-null normaliser, a display width that counts fullwidth
 * characters as two, a substring cut by that width, and a watcher that caps a numeric EditText at
 * a maximum. getLength and subString both use isFullwidthCharacter as their width rule.
 */
package com.rentezo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class StringUtil {
	/**
	 * @Function getString
	 * @Description null 转换空值
	 * @param @param
	 *            string
	 * @return String
	 */
	public static String getString(String string) {
		// Null, empty and the literal text "null" are all treated alike, so a stored "null"
		// displays as blank.
		if (string == null || "".equals(string) || "null".equals(string)) {
			return "";
		}
		return string;
	}

	/**
	 * 
	 * @Function isEmpty
	 * @param @param value
	 * @return boolean
	 */
	public static boolean isEmpty(String value) {
		return value == null || "".equals(value) || "null".equals(value);
	}

	/**
	 * 
	 * @Function isNull
	 * @param @param str
	 * @return boolean
	 */
	public static boolean isNull(String str) {
		// Unlike isEmpty, the literal text "null" counts as present here.
		return str == null || "".equals(str);
	}

	/**
	 * @function 取字符串长度
	 * @param String
	 *            类型， 长度
	 * @return
	 */
	public static int getLength(String str) {
		int len = 0;
		if (isNull(str)) {
			return len;
		} else {
			// Starts from the char count and adds one for each fullwidth char, so "ab中" gives 3 +
			// 1 = 4.
			len = str.length();
			for (int i = 0; i < str.length(); i++) {
				if (isFullwidthCharacter(str.charAt(i))) {
					len++;
				}
			}
			return len;
		}
	}

	/**
	 * @Function:截取一段字符的长度,不区分中英文,如果数字不正好，则少取一个字符位
	 * @Input:string:String;
	 *             startIdx:int;endIdx:int
	 * @Output:String
	 */
	public static String subString(String string, int startIdx, int endIdx) {
		String sRet = "";
		// position is one past the width used through the current char, and string must be
		// non-null. A char is kept while position is at least startIdx and no more than endIdx.
		// With "ab中c", 1 and 4: a gives 2 and b gives 3, so both are kept. 中 gives 5, which
		// exceeds 4, so "ab" is returned and the wide char that would overflow is dropped.
		int position = 1;

		if (startIdx < 1)
			startIdx = 1;
		for (int i = 0; i < string.length(); i++) {
			if (isFullwidthCharacter(string.charAt(i)))
				position += 2;
			else
				position++;
			if (position >= startIdx) {
				if (position > endIdx)
					return sRet;
				sRet += string.charAt(i);
			}
		}
		return sRet;
	}

	/**
	 * @function 判断是否为全角
	 * @param char 类型
	 * @return boolean
	 */
	public static boolean isFullwidthCharacter(char c) {
		// Anything outside printable ASCII 0x20–0x7f and the halfwidth range 0xff61–0xff9f counts
		// as wide, and that includes control characters below 0x20.
		return !((c >= 0x20 && c <= 0x7f) || (c >= 0xff61 && c <= 0xff9f));
	}

	@SuppressLint("DefaultLocale")
	public static void setRegion(final Context context, final EditText et,
			final double min, final double max, final String name) {
		// A bound of -1 on either side turns the check off. Bounds are written back through
		// "%.0f", so they show without decimals.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only edits that start past the second character are checked here. With max 100,
				// typing the final 0 of "150" (start 2) replaces the text with "100".
				if (start > 1)
					if (min != -1 && max != -1) {
						double num = Double.parseDouble(s.toString());
						if (num > max) {
							String s1 = String.format("%.0f", max);
							et.setText(s1);
						} else {
							if (num < min) {
								String.format("%.0f", min);
							}
						}
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.equals(""))
					if (min != -1 && max != -1) {
						double num = 0.0;
						try {
							// Unparseable text leaves num at 0.0, so it is never reported as over
							// the maximum.
							num = Double.parseDouble(s.toString());
						} catch (NumberFormatException e) {
						}
						if (num > max) {
							Toast.makeText(context,
									name + "不能超过" + String.format("%.0f", max),
									Toast.LENGTH_SHORT).show();
							// Replacing the text runs this watcher again. With max 100, "150"
							// becomes "100", which is no longer above max, so the second pass
							// stops.
							et.setText(String.format("%.0f", max));
						} 
					}
			}
		});
	}
}
