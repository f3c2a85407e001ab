/*
 * Holds one row of the stop-service list as a time string and an operation string, both fixed at
 * construction because only getters exist.
 */
package com.rentezo.aikangdoctor.adapter;

public class MineClinicServiceStopServiceListInfo {

    private String plus_tm;
    private String plus_operation;

    public MineClinicServiceStopServiceListInfo(String plus_tm, String plus_operation) {
        this.plus_tm = plus_tm;
        this.plus_operation = plus_operation;
    }

    public String getPlus_tm() {
        return plus_tm;
    }


    public String getPlus_operation() {
        return plus_operation;
    }


}
