/*
 * Gson- and Java-serializable model of the local configuration file. It maps snake_case JSON keys
 * such as base_url and client_id onto fields, with nested objects for per-service settings and a
 * list of logo strings. GlobalLocalConfig fills it from the assets JSON.
 */
package com.xd.intl.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class XDGInfo implements Serializable {
    @SerializedName("channel")
    public String channel;

    @SerializedName("base_url")
    public String baseUrl;

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("line")
    public LineConfig lineConfig;

    @SerializedName("twitter")
    public TwitterConfig twitterConfig;

    @SerializedName("tapsdk")
    public TapSdkConfig tapSdkConfig;

    @SerializedName("adjust")
    public AdjustConfig adjustConfig;

    @SerializedName("appsflyer")
    public AppsFlyerConfig appsFlyerConfig;

    @SerializedName("game_logos")
    public List<String> gameLogos;
}
