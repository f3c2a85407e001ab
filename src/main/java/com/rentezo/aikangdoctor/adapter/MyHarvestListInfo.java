/*
 * Holds one day's income summary: the date, the completed income and count, the pending income and
 * count, and an order count. The class also parses a list of these summaries from a server reply.
 * parser accepts the reply only when status is "1". It reads the result field as a string, parses
 * that string again, and fills one record per myIncome4MonthList element through the setters.
 */
package com.rentezo.aikangdoctor.adapter;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHarvestListInfo {

    private String day;
    private double harvest;
    private String orderNum;
    private double unservice_harvest;
    private int preCount;
    private int inCount;

    /**
     * The defaults give an empty day and order count and zero amounts and counts, so no getter of
     * a fresh record returns null.
     */
    public MyHarvestListInfo() {
        day = "";
        harvest = 0;
        orderNum = "";
        unservice_harvest = 0;
        preCount = 0;
        inCount = 0;
    }

    public int getPreCount() {
        return preCount;
    }

    public void setPreCount(int preCount) {
        this.preCount = preCount;
    }

    public int getInCount() {
        return inCount;
    }

    public void setInCount(int inCount) {
        this.inCount = inCount;
    }

    public String getDay() {
        return day;
    }

    public double getHarvest() {
        return harvest;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public double getUnservice_harvest() {
        return unservice_harvest;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHarvest(double harvest) {
        this.harvest = harvest;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setUnservice_harvest(double unservice_harvest) {
        this.unservice_harvest = unservice_harvest;
    }


    /**
     * Returns an empty list when status is not "1". On a JSONException the records already built
     * are kept; a bad fourth element leaves three records, because the failing item is never
     * added.
     */
    public static ArrayList<MyHarvestListInfo> parser(String content) {
        ArrayList<MyHarvestListInfo> lists = new ArrayList<MyHarvestListInfo>();
        try {
            JSONObject result = NBSJSONObjectInstrumentation.init(content);
            if (result.getString("status").equals("1")) {
                // result is read as a string and parsed again. This works when the server sends
                // JSON text inside a string, and also when it sends an object, since getString
                // then returns the object's JSON form.
                JSONArray jsonArray = NBSJSONObjectInstrumentation.init(result.getString("result")).getJSONArray("myIncome4MonthList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject resultJson = jsonArray.getJSONObject(i);
                    MyHarvestListInfo item = new MyHarvestListInfo();
                    item.setDay(resultJson.getString("ondate"));
                    // income and prerevenue become the completed and pending amounts. incount and
                    // precount are the matching order counts, which the adapter shows beside those
                    // amounts.
                    item.setHarvest(resultJson.getDouble("income"));
                    item.setOrderNum(resultJson.getString("ordercount"));
                    item.setUnservice_harvest(resultJson.getDouble("prerevenue"));
                    item.setPreCount(resultJson.getInt("precount"));
                    item.setInCount(resultJson.getInt("incount"));
                    lists.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lists;
    }
}
