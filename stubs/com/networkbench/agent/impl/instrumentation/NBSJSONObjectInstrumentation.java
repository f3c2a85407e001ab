/*
 * Stand-in for the NetworkBench JSON instrumentation (a library no registry serves): passes
 * straight to org.json.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

	public static JSONObject init(String json) throws JSONException {
		return new JSONObject(json);
	}
}
