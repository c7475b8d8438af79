/*
 * Gson bean with public fields read from the JSON keys of the same names. It describes a region
 * from the IP lookup or from the locale.
 */
package com.xd.intl.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where the player is: from the IP lookup ("ip") or from the device's locale ("local").
 */
public class XDGRegionInfo implements Serializable {
    @SerializedName("city")
    public String city;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("timeZone")
    public String timeZone;
    @SerializedName("locationInfoType")
    public String locationInfoType;
}
