package com.rentezo.util;

import android.text.InputFilter;

/**
 * 限制输入长度: keeps a text field to at most max characters.
 */
public class CustomLengthFilter extends InputFilter.LengthFilter {
	public CustomLengthFilter(int max) {
		super(max);
	}
}
