/*
 * Holds device, app and session values as mutable fields, each with only a setter: there is no
 * getter, constructor or logic, so a caller fills it field by field. Every field except timestamp
 * is a String and stays null until its setter runs.
 */
package com.common.login.http.bean;

/**
 * The device and session fields sent, encrypted, with every request as the "header" header.
 */
public class Headers {
    private String uid;
    private String app_name;
    private String package_name;
    private String app_channel;
    private String app_version;
    private String os_imei;
    private String os_version;
    private String os_model;
    private String os_brand;
    private String os_mac;
    private String os_android_id;
    private String os_rom;
    private String token;
    /**
     * The only numeric field; it stays 0 until setTimestamp is called, because nothing here fills
     * it in.
     */
    private long timestamp;
    /**
     * Camel case, unlike the underscored fields around it, and a String, so a numeric network type
     * must be converted by the caller.
     */
    private String netType;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setOs_imei(String os_imei) {
        this.os_imei = os_imei;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setOs_model(String os_model) {
        this.os_model = os_model;
    }

    public void setOs_brand(String os_brand) {
        this.os_brand = os_brand;
    }

    public void setOs_mac(String os_mac) {
        this.os_mac = os_mac;
    }

    public void setOs_android_id(String os_android_id) {
        this.os_android_id = os_android_id;
    }

    public void setOs_rom(String os_rom) {
        this.os_rom = os_rom;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
