/*
 * Stand-in for the NetworkBench bitmap instrumentation (a library no registry serves): passes
 * straight to BitmapFactory.
 */
package com.networkbench.agent.impl.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class NBSBitmapFactoryInstrumentation {

	public static Bitmap decodeStream(InputStream stream) {
		return BitmapFactory.decodeStream(stream);
	}

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}
}
