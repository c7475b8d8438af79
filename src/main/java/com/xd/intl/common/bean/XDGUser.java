/*
 * Gson bean for the user. Only loginType and accessToken have setters, so local code can attach
 * them after the server's JSON is parsed. GlobalUserStore saves and restores the whole object as
 * JSON.
 */
package com.xd.intl.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the server describes it, with the login type and token kept locally.
 */
public class XDGUser implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * A type number that LoginEntriesHelper.getLoginEntryTypeByType maps back to a LoginEntryType;
     * an unknown number gives DEFAULT.
     */
    @SerializedName("loginType")
    private int loginType;
    @SerializedName("boundAccounts")
    private List<String> boundAccounts;
    /**
     * Saved inside the user JSON, separately from the token that GlobalUserStore stores under its
     * own key.
     */
    @SerializedName("accessToken")
    private XDGAccessToken accessToken;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public List<String> getBoundAccounts() {
        return boundAccounts;
    }

    public XDGAccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(XDGAccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
