/*
 * Stand-in for AndBase's AbActivity (a library no registry serves): a support FragmentActivity with
 * setAbContentView, the one member its callers use beyond the Activity API.
 */
package com.ab.activity;

import android.support.v4.app.FragmentActivity;

public class AbActivity extends FragmentActivity {

	public void setAbContentView(int layoutResID) {
		setContentView(layoutResID);
	}
}
