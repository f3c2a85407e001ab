/*
 * Holds one row of the plus list as three strings: a time, a count and an operation value. All
 * three can be changed through the setters after construction. The adapter reads the time both for
 * display and to build its request for that row.
 */
package com.rentezo.aikangdoctor.adapter;

public class MineClinicServiceSetPlusListInfo {

    private String plus_tm;
    private String plus_num;
    private String plus_operation;

    public MineClinicServiceSetPlusListInfo(String plus_tm, String plus_num, String plus_operation) {
        this.plus_tm = plus_tm;
        this.plus_num = plus_num;
        this.plus_operation = plus_operation;
    }

    public String getPlus_tm() {
        return plus_tm;
    }

    public String getPlus_num() {
        return plus_num;
    }

    public String getPlus_operation() {
        return plus_operation;
    }

    public void setPlus_num(String plus_num) {
        this.plus_num = plus_num;
    }

    public void setPlus_tm(String plus_tm) {
        this.plus_tm = plus_tm;
    }

    public void setPlus_operation(String plus_operation) {
        this.plus_operation = plus_operation;
    }
}
