package com.rentezo.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The doctor's money of the current month (api_remainMoneyOfCurrentMonth): balance, income and
 * outgo.
 */
public class RemainMoney {
	private double balance = 0;
	private double in = 0;
	private double out = 0;

	/**
	 * Reads result.{balance, in, out} when "status" is "1". A missing key stops the parse and the
	 * amounts not yet read stay 0.
	 */
	public static RemainMoney parser(String content) {
		RemainMoney item = new RemainMoney();
		try {
			JSONObject response = NBSJSONObjectInstrumentation.init(content);
			if (response.getString("status").equals("1")) {
				JSONObject result = response.getJSONObject("result");
				item.balance = result.getDouble("balance");
				item.in = result.getDouble("in");
				item.out = result.getDouble("out");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	public double getBalance() {
		return balance;
	}

	public double getIn() {
		return in;
	}

	public double getOut() {
		return out;
	}
}
