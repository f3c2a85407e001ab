/*
 * Checks the storage state at each call; a read-only mount counts as absent.
 */
package com.rentezo.util;

import android.os.Environment;

public class CommonUtils {
	/** 判断sdcard是否存在 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
