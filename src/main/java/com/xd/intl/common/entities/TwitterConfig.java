/*
 * Gson bean for the two Twitter consumer credentials.
 */
package com.xd.intl.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * "twitter" block of XDG_info.json.
 */
public class TwitterConfig implements Serializable {
    @SerializedName("consumer_key")
    public String consumerKey;

    @SerializedName("consumer_secret")
    public String consumerSecret;
}
