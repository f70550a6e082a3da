/*
 * Immutable holder of a WeChat user's profile, with all fields set once by the constructor; only
 * unionid has a getter, so the other six fields are stored but cannot be read through this class.
 */
package com.common.vip.order.bean;

/**
 * The WeChat user that WeChat's userinfo API gives.
 */
public class WXUser {
    private final String unionid;
    private final String nickname;
    private final String sex;
    private final String province;
    private final String city;
    private final String country;
    private final String headimgurl;

    public WXUser(String unionid, String nickname, String sex, String province, String city, String country, String headimgurl) {
        this.unionid = unionid;
        this.nickname = nickname;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.country = country;
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
