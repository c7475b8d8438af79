/*
 * Gson sets the private field by reflection; if the status key is absent it stays false.
 */
package com.xd.intl.account.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a bind or unbind: whether it was done.
 */
public class BindStatusBean {
    @SerializedName("status")
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
