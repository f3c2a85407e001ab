/*
 * Stand-in for the NetworkBench monitoring agent (a library no registry serves): it records
 * nothing.
 */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

	public static NBSAppAgent setLicenseKey(String key) {
		return new NBSAppAgent();
	}

	public void start(Context context) {
	}
}
