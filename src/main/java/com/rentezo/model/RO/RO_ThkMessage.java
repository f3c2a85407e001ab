/*
 * Parses message records (patient id, name, disease, content, head image) from JSON. parserList
 * expects an envelope object whose "status" is the string "1" and whose "result" array holds the
 * messages, and it hands each element to parser as a string. Any other status, or any JSON error
 * on the envelope, gives an empty list instead of an exception.
 */
package com.rentezo.model.RO;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RO_ThkMessage {
    /**
     * Unlike RO_TeamMember, these fields have no initial value, so a key that parser fails to
     * reach leaves null, not "".
     */
    private String patientid;
    private String name;
    private String disease;
    private String content;
    private String headimg;

    public static RO_ThkMessage parser(String strResponse) {
        RO_ThkMessage item = new RO_ThkMessage();
        try {
            // Keys are read in declaration order; the first missing one stops parsing and the
            // fields after it stay null.
            JSONObject jo = NBSJSONObjectInstrumentation.init(strResponse);
            item.setPatientid(jo.getString("patientid"));
            item.setName(jo.getString("name"));
            item.setDisease(jo.getString("disease"));
            item.setContent(jo.getString("content"));
            item.setHeadimg(jo.getString("headimg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public static List<RO_ThkMessage> parserList(String strResponse) {
        List<RO_ThkMessage> lists = new ArrayList<RO_ThkMessage>();
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(strResponse);
            // Only the exact string "1" lets the messages through. A missing "status" key throws
            // and is caught, which also gives an empty list.
            if (obj.getString("status").equals("1")) {
                JSONArray arr = obj.getJSONArray("result");
                for (int i = 0; i < arr.length(); i++) {
                    // A JSONException while reading the array ends the loop but keeps the items
                    // already added.
                    RO_ThkMessage item = parser(arr.getString(i));
                    lists.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lists;

    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
}
