package com.rentezo.aikangdoctor.activity;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览. Only its shared list of picked pictures is used: Activity_Diagnosis clears it when it opens.
 */
public class PhotoActivity extends Activity {

	public static List<Bitmap> bitmap = new ArrayList<Bitmap>();
}
