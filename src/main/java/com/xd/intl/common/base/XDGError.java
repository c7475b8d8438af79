/*
 * Unchecked exception carrying a numeric code and a message, with Gson names mapping the JSON
 * fields "code" and "error_msg" onto them.
 */
package com.xd.intl.common.base;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XDGError extends RuntimeException implements Serializable {

    @SerializedName("code") private int code;
    @SerializedName("error_msg") private String msg;

    public XDGError() {
        code = -1;
        msg = "";
    }

    /**
     * Leaves msg null, so getMessage still returns "" but toString prints msg='null'.
     */
    public XDGError(int code) {
        this.code = code;
    }

    public XDGError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }

        return "";
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return "TdsServerError{" +
            "resultCode=" + code +
            ", msg='" + msg + '\'' +
            '}';
    }
}
