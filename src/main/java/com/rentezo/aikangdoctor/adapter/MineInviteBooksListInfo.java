/*
 * Holds one entry of the invite list: a user name, a mobile number and a head picture bitmap. All
 * three are set once in the constructor and read through getters; the adapter shows the name and
 * the picture.
 */
package com.rentezo.aikangdoctor.adapter;

import android.graphics.Bitmap;

public class MineInviteBooksListInfo {

    private String userName;
    private String mobile;
    private Bitmap headpic;

    public MineInviteBooksListInfo(String userName, String mobile, Bitmap headpic) {
        this.userName = userName;
        this.mobile = mobile;
        this.headpic = headpic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public Bitmap getHeadpic() {
        return headpic;
    }


}
