/*
 * Holds one row of the add-friend list: an id, mobile number, name, head picture, request status
 * and an optional note, read through getters by whatever renders NewFriendListItem rows.
 */
package com.rentezo.aikangdoctor.adapter;

/**
 * 添加好友界面好友列表实体类
 */
public class ContactPersonNewFriendListInfo implements NewFriendListItem {
    private String id;
    private String name;
    private String headPic;
    private String mobile;
    private String status;
    private String reason;

    /**
     * Arguments come in the order id, mobile, name, head picture, status, which differs from the
     * field order; reason is not taken here and stays null until setReason is called.
     */
    public ContactPersonNewFriendListInfo(String id, String mobile, String name, String headpic, String status) {
        this.id = id;
        this.name = name;
        this.headPic = headpic;
        this.mobile = mobile;
        this.status = status;

    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getHeadpic() {
        return headPic;
    }


    public String getStatus() {
        return status;
    }

    /**
     * Status is the only constructor field that can change afterwards, so a row's status can be
     * updated in place without rebuilding the item.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The request's note. Null when the row has none, and the adapter shows its default line.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
