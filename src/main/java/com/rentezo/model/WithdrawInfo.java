/*
 * Turns a JSON response whose result is an array into a list of withdrawal records. Each record
 * carries record id, creation time, cash amount, status and pay time as strings. The static parser
 * builds the records; it reads no status key and never returns null.
 */
package com.rentezo.model;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInfo {
    private String recordid;
    private String crtTime;
    private String cashAmount;
    private String status;
    private String payTime;
    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }
    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }
    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getRecordid() {
        return recordid;
    }
    public String getCrtTime() {
        return crtTime;
    }
    public String getCashAmount() {
        return cashAmount;
    }
    public String getStatus() {
        return status;
    }
    public String getPayTime() {
        return payTime;
    }

    /**
     * An element is added only after all five of its keys are read, so a failure stops the loop
     * and the list keeps only the earlier elements. With three elements where the second lacks
     * paytime, one record is returned. A missing or non-array result gives an empty list.
     */
    public static List<WithdrawInfo> parser(String content){
        List<WithdrawInfo> lists = new ArrayList<WithdrawInfo>();
        try {
            JSONObject json_Content = NBSJSONObjectInstrumentation.init(content);
            JSONArray jResult = json_Content.getJSONArray("result");
            for (int i = 0; i < jResult.length(); i++) {
                JSONObject rechargeInfo = jResult.getJSONObject(i);
                WithdrawInfo item = new WithdrawInfo();
                item.setRecordid(rechargeInfo.getString("recordid"));
                // The JSON keys are lower case and differ from the field names: createdtime fills
                // crtTime, cashamount fills cashAmount and paytime fills payTime.
                item.setCrtTime(rechargeInfo.getString("createdtime"));
                // The amount stays a string, and no numeric conversion happens here.
                String amout = rechargeInfo.getString("cashamount");
                item.setCashAmount(amout);
                item.setStatus(rechargeInfo.getString("status"));
                item.setPayTime(rechargeInfo.getString("paytime"));
                lists.add(item);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return lists;
    }
}
