/*
 * Builds an XDGRegionInfo from device settings alone, without any network call.
 */
package com.xd.intl.common.utils;

import android.content.Context;

import com.xd.intl.common.bean.XDGRegionInfo;

import java.util.TimeZone;

public class LocationUtil {

    /**
     * The region as the device sees it: the locale's country and the default time zone. The city
     * is unknown locally, so it is "".
     */
    public static XDGRegionInfo getLocalLocationParam(Context context) {
        XDGRegionInfo regionInfo = new XDGRegionInfo();
        regionInfo.city = "";
        regionInfo.countryCode = DeviceUtils.getCountry(context);
        // The zone id, such as "America/New_York", not an offset.
        regionInfo.timeZone = TimeZone.getDefault().getID();
        // Marks the info as derived on the device.
        regionInfo.locationInfoType = "local";
        return regionInfo;
    }
}
