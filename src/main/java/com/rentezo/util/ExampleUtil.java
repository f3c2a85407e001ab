package com.rentezo.util;

/**
 * Helpers for the push messages.
 */
public class ExampleUtil {
	/** true for null or a text of blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
