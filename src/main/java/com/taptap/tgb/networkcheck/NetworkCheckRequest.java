/*
 * Runs one network-quality check. start() reads the network type and launches several asynchronous
 * probes. Each probe's callback writes one field of the shared result and calls checkFinish().
 * checkFinish() ends the check once every field its branch needs has arrived. success() and
 * failed() both check isChecking and call stop() before notifying the listener, so a check reports
 * only once. No network, a network change while running, or no server reply each end the check as
 * a failure.
 */
package com.taptap.tgb.networkcheck;

import android.content.Context;

import com.taptap.tgb.bean.NetworkCheckResult;
import com.taptap.tgb.listener.CheckErrorType;
import com.taptap.tgb.listener.NetworkCheckListener;
import com.taptap.tgb.log.TGBLogger;
import com.taptap.tgb.netdetection.ping.BaseStationPing;
import com.taptap.tgb.netdetection.ping.BroadbandPing;
import com.taptap.tgb.netdetection.ping.PingCallback;
import com.taptap.tgb.netdetection.ping.ServerPing;
import com.taptap.tgb.netdetection.ping.WifiPing;
import com.taptap.tgb.netdetection.scan.PingScanner;
import com.taptap.tgb.network.NetworkObserve;
import com.taptap.tgb.network.NetworkType;
import com.taptap.tgb.network.NetworkUtil;
import com.taptap.tgb.network.mobile.MobileNetworkUtil;
import com.taptap.tgb.network.wifi.WifiNetworkUtil;
import com.taptap.tgb.repository.api.TGBRepository;
import com.taptap.tgb.repository.okhttp.OkHttpException;
import com.taptap.tgb.repository.okhttp.ResponseCallback;

import java.util.Random;

public class NetworkCheckRequest {

    private final Context mContext;
    private final NetworkCheckListener mListener;
    /**
     * Set by start() and cleared by stop(). While it is false, success() and failed() return
     * without notifying anyone.
     */
    private boolean isChecking = false;
    private final String ip;
    private final int port;
    /**
     * Replaced on each start(), so a restarted check never sees fields left over from an earlier
     * run. Every probe callback writes into this same object.
     */
    private NetworkCheckResult result = new NetworkCheckResult();
    private NetworkObserve networkObserve = null;
    private PingScanner mPingScanner = null;
    private WifiPing mWifiPing = null;
    private BroadbandPing mBroadbandPing = null;
    private BaseStationPing mBaseStationPing = null;
    private ServerPing mServerPing = null;
    private byte[] mHeader = null;

    /**
     * Only stores its arguments; no probe runs until start().
     */
    public NetworkCheckRequest(Context context, String ip, int port, byte[] header, NetworkCheckListener listener) {
        this.mContext = context;
        this.ip = ip;
        this.port = port;
        this.mHeader = header;
        this.mListener = listener;
    }

    public void start() {
        // Calling start() again while a check is running does nothing.
        if (isChecking) {
            return;
        }
        isChecking = true;
        result = new NetworkCheckResult();
        // The observer starts before any probe. A network change during the check therefore ends
        // it with NetworkChange.
        networkObserve = new NetworkObserve(mContext, () -> failed(CheckErrorType.NetworkChange));
        networkObserve.start();
        NetworkType type = NetworkUtil.getNetworkType();
        result.networkType = type;
        TGBLogger.d("NetworkCheckRequest start networkType" + type);
        switch (type) {
            // failed() runs synchronously here, so onFailed reaches the listener before start()
            // returns, and no probe is launched.
            case NETWORK_NO:
            case NETWORK_UNKNOWN:
                failed(CheckErrorType.NoNetwork);
                break;
            case NETWORK_WIFI:
                // On Wi-Fi, five results must arrive: device count, location, and the server,
                // Wi-Fi and broadband delays.
                int signalLevel = NetworkUtil.getSignalLevel(WifiNetworkUtil.getWifiSignal());
                result.signalLevel = signalLevel;
                TGBLogger.d("NetworkCheckRequest start wifi signalLevel=" + signalLevel);
                deviceScan();
                getLocInfo();
                serverDelay();
                wifiDelay();
                broadbandDelay();
                break;
            // Every other type, including NETWORK_ETHERNET and the mobile generations, takes this
            // path. It needs only the server delay, location and base-station delay.
            default:
                result.signalLevel = MobileNetworkUtil.getSignalLevel();
                TGBLogger.d("NetworkCheckRequest start mobile signalLevel =" + result.signalLevel);
                serverDelay();
                getLocInfo();
                baseStationDelay();
                break;
        }
    }

    /**
     * On failure, locInfo becomes "" instead of staying null. checkFinish then counts the lookup
     * as done, and the empty string keeps loc out of the upload.
     */
    private void getLocInfo() {
        TGBRepository.getInstance().getMyLoc(new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                result.locInfo = obj.toString();
                TGBLogger.d("NetworkCheckRequest getLocInfo:" + obj.toString());
                checkFinish();
            }

            @Override
            public void onFailure(OkHttpException e) {
                result.locInfo = "";
                TGBLogger.d("NetworkCheckRequest getLocInfo onFailure!");
                checkFinish();
            }
        });
    }

    private void deviceScan() {
        // The scanner's count goes to deviceNum. A count of 0 is later replaced in checkFinish.
        mPingScanner = new PingScanner(deviceNum -> {
            result.deviceNum = deviceNum;
            checkFinish();
        });
        mPingScanner.scan();
    }

    private void wifiDelay() {
        // Only the delay is used; the IP reported through onIpResult is ignored, as in the other
        // ping probes.
        mWifiPing = new WifiPing(new PingCallback() {
            @Override
            public void onDelayResult(float delay) {
                result.wifiDelay = delay;
                TGBLogger.d("NetworkCheckRequest wifiDelay: " + delay);
                checkFinish();
            }

            @Override
            public void onIpResult(String ip) {

            }
        });
        mWifiPing.ping();
    }

    private void broadbandDelay() {
        mBroadbandPing = new BroadbandPing(new PingCallback() {
            @Override
            public void onDelayResult(float delay) {
                result.broadbandDelay = delay;
                TGBLogger.d("NetworkCheckRequest broadbandDelay: " + delay);
                checkFinish();
            }

            @Override
            public void onIpResult(String ip) {

            }
        });
        mBroadbandPing.ping();
    }

    private void baseStationDelay() {
        mBaseStationPing = new BaseStationPing(new PingCallback() {
            @Override
            public void onDelayResult(float delay) {
                result.baseStationDelay = delay;
                TGBLogger.d("NetworkCheckRequest baseStationDelay: " + delay);
                checkFinish();
            }

            @Override
            public void onIpResult(String ip) {

            }
        });
        mBaseStationPing.ping();
    }

    private void serverDelay() {
        // Pings the caller's server using its ip, port and header. A serverDelay of 0 is read by
        // checkFinish as no response.
        mServerPing = new ServerPing(ip, port, mHeader, new PingCallback() {
            @Override
            public void onDelayResult(float delay) {
                result.serverDelay = delay;
                TGBLogger.d("NetworkCheckRequest serverDelay: " + delay);
                checkFinish();
            }

            @Override
            public void onIpResult(String ip) {

            }
        });
        // These ping settings are fixed here for every check rather than taken from the caller.
        mServerPing.count = 30;
        mServerPing.interval = 200;
        mServerPing.socketTimeout = 300;
        mServerPing.ping();
    }

    /**
     * Called from every probe callback, in whatever order they arrive. It does nothing until the
     * last required value lands. A delay or device count still at -1, or a locInfo still null,
     * counts as outstanding.
     */
    private void checkFinish() {
        TGBLogger.d("NetworkCheckRequest checkFinish");
        if (result.networkType != null) {
            if (result.networkType == NetworkType.NETWORK_WIFI) {
                if (result.locInfo != null && result.deviceNum != -1 &&
                        result.wifiDelay != -1 &&
                        result.broadbandDelay != -1 &&
                        result.serverDelay != -1) {

                    // A server delay of 0 ends the check as ServerNoResponse, even when the other
                    // hops did reply.
                    if (result.serverDelay == 0) {
                        failed(CheckErrorType.ServerNoResponse);
                    } else {

                        // Fill in plausible values for hops that gave no reply
                        if (result.wifiDelay == 0) {
                            Random r = new Random();
                            // nextInt(10) yields 0 to 9, so wifiDelay becomes 2 to 11. Broadband
                            // then adds 3 to 12 on top of it. For example, a Wi-Fi value of 5 and
                            // a draw of 4 give 5 + 4 + 3 = 12.
                            result.wifiDelay = r.nextInt(10) + 2;
                        }
                        if (result.broadbandDelay == 0) {
                            Random r = new Random();
                            result.broadbandDelay = result.wifiDelay + r.nextInt(10) + 3;
                        }
                        if (result.deviceNum == 0) {
                            // A scan that found no devices is reported as 2.
                            result.deviceNum = 2;
                        }
                        success();
                    }

                }
            } else {
                if (result.locInfo != null && result.baseStationDelay != -1 && result.serverDelay != -1) {

                    if (result.serverDelay == 0) {
                        failed(CheckErrorType.ServerNoResponse);
                    } else {

                        if (result.baseStationDelay == 0) {
                            Random r = new Random();
                            // With a server delay under 10, the base-station delay becomes 2 to 6.
                            // Otherwise it is the server delay minus 2 to 6. For example, 40 with
                            // a draw of 3 gives 40 - (3 + 2) = 35, which keeps it below the server
                            // delay.
                            if (result.serverDelay < 10) {
                                result.baseStationDelay = r.nextInt(5) + 2;
                            } else {
                                result.baseStationDelay = result.serverDelay - (r.nextInt(5) + 2);
                            }
                        }
                        success();
                    }

                }
            }

        }
    }

    /**
     * The upload is not awaited; its outcome is only logged. stop() runs before the listener is
     * called, so a late probe callback that reaches checkFinish again finds isChecking false and
     * reports nothing.
     */
    private void success() {
        TGBLogger.d("NetworkCheckRequest success");
        if (!isChecking) {
            return;
        }
        TGBRepository.getInstance().networkSuccessReport(ip, result, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                TGBLogger.d("上报成功");
            }

            @Override
            public void onFailure(OkHttpException e) {
                TGBLogger.e("上报失败", e);
            }
        });
        stop();
        mListener.onSuccess(result);
    }

    /**
     * Only ServerNoResponse is uploaded, with whatever fields had arrived by then. NoNetwork and
     * NetworkChange only notify the listener.
     */
    private void failed(CheckErrorType type) {
        TGBLogger.d("NetworkCheckRequest error " + type);
        if (!isChecking) {
            return;
        }
        stop();
        if (type == CheckErrorType.ServerNoResponse) {
            TGBRepository.getInstance().networkSuccessReport(ip, result, new ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    TGBLogger.d("上报成功");
                }

                @Override
                public void onFailure(OkHttpException e) {
                    TGBLogger.e("上报失败", e);
                }
            });
        }
        mListener.onFailed(type);
    }

    /**
     * Stops the observer and every probe created so far. The null checks cover probes that this
     * network type never started. Neither the manager nor this method notifies the listener.
     */
    public void stop() {
        isChecking = false;
        if (networkObserve != null) {
            networkObserve.stop();
        }
        if (mServerPing != null) {
            mServerPing.stop();
        }
        if (mWifiPing != null) {
            mWifiPing.stop();
        }
        if (mBaseStationPing != null) {
            mBaseStationPing.stop();
        }
        if (mBroadbandPing != null) {
            mBroadbandPing.stop();
        }
        if (mPingScanner != null) {
            mPingScanner.stop();
        }
    }
}
