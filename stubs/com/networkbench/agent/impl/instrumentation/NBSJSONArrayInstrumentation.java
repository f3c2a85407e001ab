/*
 * Stand-in for the NetworkBench JSON instrumentation (a library no registry serves): passes
 * straight to org.json.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {

	public static JSONArray init(String json) throws JSONException {
		return new JSONArray(json);
	}
}
