package com.rentezo.util;

import android.os.Environment;

public class FileUtils {
	/** 图片存放目录 on the SD card, ending in "/". */
	public static final String SDPATH1 = Environment.getExternalStorageDirectory().getPath() + "/kangai/photo/";
}
