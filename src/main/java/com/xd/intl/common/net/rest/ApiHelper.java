/*
 * Static entry points that delegate to the SkynetInitiator singleton; resetRetrofit is
 * synchronized, so concurrent resets rebuild clients one at a time, while direct initSkynet calls
 * are not serialized.
 */
package com.xd.intl.common.net.rest;

import android.content.Context;

public class ApiHelper {

    public static synchronized void resetRetrofit(final Context context,
                                                  final String clientId, final String host, final String channel) {
        initSkynet(context, clientId, host, channel);
    }

    public static void initSkynet(Context context,String clientId, String apiHost, String channel) {
        SkynetInitiator.getInstance().initSkynet(context, clientId, apiHost, channel);
    }

}
