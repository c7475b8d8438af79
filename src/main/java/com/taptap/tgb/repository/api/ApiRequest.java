/*
 * Builds the HTTP calls the repository makes: a JSON POST of a network report to the stats host,
 * and a GET of the caller's location whose response goes to the given callback.
 */
package com.taptap.tgb.repository.api;

import com.taptap.tgb.repository.api.request.NetworkReportRequest;
import com.taptap.tgb.repository.okhttp.RequestMode;
import com.taptap.tgb.repository.okhttp.ResponseCallback;

public class ApiRequest {
    private final static String host = "https://stats-host.example";

    public static void networkReport(NetworkReportRequest request, ResponseCallback callback) {
        RequestMode.jsonPostRequest(host + "/ClientLagInfo", request, callback, Object.class);
    }

    public static void getMyLoc(ResponseCallback callback) {
        RequestMode.getRequest("https://geo-lookup.example/my", null, callback, null);
    }
}
