/*
 * Gives the app one shared entry point for running network checks. check() stops any request this
 * manager holds, then builds a NetworkCheckRequest on the application context and starts it.
 * stop() cancels that request and drops it. Results go straight from the request to the caller's
 * listener, so this class keeps no result of its own.
 */
package com.taptap.tgb.networkcheck;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.taptap.tgb.listener.NetworkCheckListener;
import com.taptap.tgb.log.TGBLogger;

public class NetworkCheckManager {

    private static NetworkCheckManager instance;

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static NetworkCheckManager getInstance() {
        if (instance == null) {
            instance = new NetworkCheckManager();
        }
        return instance;
    }

    private NetworkCheckManager() {

    }

    /**
     * Holds only the request this manager last started. stop() sets it back to null, so a second
     * stop() does nothing.
     */
    private NetworkCheckRequest networkCheckRequest = null;

    public void check(Activity activity, String ip, int port,
                      byte[] header, NetworkCheckListener listener) {
        // A check still running is stopped first, so only the newest one reports.
        stop();
        // The request gets the application context rather than the Activity, so it keeps no
        // reference to the screen that started it.
        networkCheckRequest = new NetworkCheckRequest(activity.getApplicationContext(), ip, port, header, listener);
        networkCheckRequest.start();
    }

    public void stop() {
        if (networkCheckRequest != null) {
            networkCheckRequest.stop();
        }
        networkCheckRequest = null;
    }

    private final String[] permissions = new String[]{
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private void checkPermission(Activity activity, PermissionCheckCallback callback) {
        boolean success = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                int permissionRes = activity.checkSelfPermission(permission);
                if (permissionRes != PackageManager.PERMISSION_GRANTED) {
                    TGBLogger.e("NetworkCheckManager checkPermission " + permission + "=" + permissionRes, null);
                    activity.requestPermissions(permissions, 1);
                    success = false;
                }
            }
        }

        callback.onResult(success);
    }

    public interface PermissionCheckCallback {
        void onResult(boolean success);
    }
}
