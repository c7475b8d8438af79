// Stand-in for the TDS common SDK's com.tds.common.bridge.IBridgeService (engine bridge).
package com.tds.common.bridge;

/**
 * Marks an interface whose @BridgeMethods the engine bridge may call.
 */
public interface IBridgeService {
}
