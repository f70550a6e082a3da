/*
 * A plain data bean holding a single string code with its getter and setter.
 */
package com.taotao.utils.http.bean;

public class Common {

    private String commonCode;

    public String getCommonCode() {
        return commonCode;
    }

    public void setCommonCode(String commonCode) {
        this.commonCode = commonCode;
    }
}
