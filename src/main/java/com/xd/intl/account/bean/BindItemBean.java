/*
 * Gson fills loginName from the JSON key of the same name.
 */
package com.xd.intl.account.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One platform bound to the signed-in user, as the server lists it.
 */
public class BindItemBean {
    @SerializedName("loginName")
    public String loginName;
}
