// Stand-in for the TDS common SDK's com.tds.common.bridge.BridgeCallback (engine bridge).
package com.tds.common.bridge;

/**
 * Receives a bridge method's result as a JSON string.
 */
public interface BridgeCallback {
    void onResult(String result);
}
