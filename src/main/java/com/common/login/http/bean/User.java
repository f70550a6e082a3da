/*
 * Read-only view of the user fields, filled from outside because there are no setters or
 * constructor. vip is an int flag that isVip treats as true only when it equals 1.
 */
package com.common.login.http.bean;

/**
 * The logged-in user as the account server gives it.
 */
public class User {
    private long id;
    private String token;
    private String phonenum;
    private int vip;
    private String vip_date;

    public long getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public boolean isVip() {
        return vip == 1;
    }

    public String getVipDate() {
        return vip_date;
    }

    @Override
    public String toString() {
        // token is left out of this text.
        return "User{id=" + id + ", phonenum='" + phonenum + "', vip=" + vip + ", vip_date='" + vip_date + "'}";
    }
}
