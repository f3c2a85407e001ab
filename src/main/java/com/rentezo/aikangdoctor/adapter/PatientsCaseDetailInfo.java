/*
 * Holds a patient's case details: a head picture address, a name, a boolean sex flag, an integer
 * age and a condition text. All five are set once in the constructor and read only through
 * getters.
 */
package com.rentezo.aikangdoctor.adapter;

public class PatientsCaseDetailInfo {

    private String headpicAddress;
    private String patientsname;
    private boolean sex;
    private int age;
    private String conditionInfo;

    public PatientsCaseDetailInfo(String headpicAddress, String patientsname, boolean sex, int age, String conditionInfo) {
        this.headpicAddress = headpicAddress;
        this.patientsname = patientsname;
        this.sex = sex;
        this.age = age;
        this.conditionInfo = conditionInfo;
    }

    public String getHeadpicAddress() {
        return headpicAddress;
    }

    public boolean isSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getConditionInfo() {
        return conditionInfo;
    }

    public String getPatientsname() {
        return patientsname;
    }


}
