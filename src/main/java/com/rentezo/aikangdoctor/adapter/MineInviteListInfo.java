/*
 * Holds one invite record as four strings: user name, mobile number, status and login time. They
 * are set in the constructor and exposed only through getters, so an instance does not change
 * after it is built.
 */
package com.rentezo.aikangdoctor.adapter;

public class MineInviteListInfo {

    private String userName;
    private String mobile;
    private String status;
    private String login_time;

    public MineInviteListInfo(String userName, String mobile, String status, String login_time) {
        this.userName = userName;
        this.mobile = mobile;
        this.status = status;
        this.login_time = login_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStatus() {
        return status;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getUserName() {
        return userName;
    }


}
