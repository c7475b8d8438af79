/*
 * Turns a finished NetworkCheckResult into a NetworkReportRequest and sends it, and forwards
 * location lookups to ApiRequest. The single shared instance comes from a holder class. Request
 * building reads the app id from the TGB configuration and maps the network type to a string.
 */
package com.taptap.tgb.repository.api;

import com.taptap.tgb.TGB;
import com.taptap.tgb.bean.NetworkCheckResult;
import com.taptap.tgb.network.NetworkType;
import com.taptap.tgb.repository.api.request.NetworkReportRequest;
import com.taptap.tgb.repository.okhttp.ResponseCallback;

public class TGBRepository {

    private TGBRepository() {
    }

    /**
     * The JVM initializes this nested class only on the first getInstance() call, which creates
     * the single instance at that point.
     */
    private static class TGBRepositoryHolder {
        private final static TGBRepository INSTANCE = new TGBRepository();
    }

    public static TGBRepository getInstance() {
        return TGBRepositoryHolder.INSTANCE;
    }

    public void getMyLoc(ResponseCallback callback) {
        ApiRequest.getMyLoc(callback);
    }

    /**
     * Each delay is copied only when it is above 0, so unreached probes (-1) and no-reply hops (0)
     * leave their report fields unset. The cast drops the fraction, so 12.7 becomes 12.
     */
    public void networkSuccessReport(String serverIp, NetworkCheckResult result, ResponseCallback callback) {
        NetworkReportRequest request = new NetworkReportRequest();
        request.app_id = TGB.getInstance().getConfig().getAppId();
        request.server_ip = serverIp;
        request.network_type = convertNetworkType(result.networkType);
        request.signal_level = result.signalLevel;
        if (result.wifiDelay > 0) {
            request.first_router_rtt = (int) result.wifiDelay;
        }
        if (result.broadbandDelay > 0) {
            request.second_router_rtt = (int) result.broadbandDelay;
        }
        if (result.serverDelay > 0) {
            request.server_rtt = (int) result.serverDelay;
        }
        if (result.baseStationDelay > 0) {
            request.cell_tower_rtt = (int) result.baseStationDelay;
        }
        // An empty locInfo, as set when the location lookup fails, leaves loc unset.
        if (!result.locInfo.isEmpty()) {
            request.loc = result.locInfo;
        }
        ApiRequest.networkReport(request, callback);
    }

    /**
     * NETWORK_UNKNOWN and any value not listed both map to "UNKNOWN".
     */
    private String convertNetworkType(NetworkType type) {
        switch (type) {
            case NETWORK_NO:
                return "NO";
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_ETHERNET:
                return "ETHERNET";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_5G:
                return "5G";
            case NETWORK_UNKNOWN:
            default:
                return "UNKNOWN";
        }
    }
}
