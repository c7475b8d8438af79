/*
 * Gson bean whose channelId comes from the "channel_id" key.
 */
package com.xd.intl.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * "line" block of XDG_info.json.
 */
public class LineConfig implements Serializable {
    @SerializedName("channel_id")
    public String channelId;
}
