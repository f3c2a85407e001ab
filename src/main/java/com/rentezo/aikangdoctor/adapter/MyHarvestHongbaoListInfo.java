/*
 * Holds one hongbao earning record, made of a time string, an amount and a raw type string. The
 * class also builds a list of these records from a JSON reply. parser reads the array at
 * result.BonusListItem and turns each element into one record, keeping the array's order.
 */
package com.rentezo.aikangdoctor.adapter;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHarvestHongbaoListInfo {

    private String tm;
    private double harvest = 0;
    private String hongbaoType;

    public MyHarvestHongbaoListInfo(String tm, double harvest, String hongbaoType) {
        this.tm = tm;
        this.harvest = harvest;
        this.hongbaoType = hongbaoType;
    }

    public String getTm() {
        return tm;
    }

    public double getHarvest() {
        return harvest;
    }

    public String getHongbaoType() {
        return hongbaoType;
    }


    /**
     * Never returns null. A parse error at any point stops the loop, and the records parsed before
     * the error are kept. For example, if the third element lacks "amounts", the first two records
     * are returned.
     */
    public static ArrayList<MyHarvestHongbaoListInfo> parser(String content) {
        ArrayList<MyHarvestHongbaoListInfo> lists = new ArrayList<>();
        try {
            JSONObject result = NBSJSONObjectInstrumentation.init(content);
            JSONArray jsonArray = result.getJSONObject("result").getJSONArray("BonusListItem");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject resultJson = jsonArray.getJSONObject(i);
                String date = resultJson.getString("date");
                String type = resultJson.getString("type");
                // getDouble accepts a number or a numeric string; type keeps the raw string, which
                // the adapter compares against "0" and "1".
                double amounts = resultJson.getDouble("amounts");

                lists.add(new MyHarvestHongbaoListInfo(date, amounts, type));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }
}
