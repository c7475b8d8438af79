// Stand-in for the TapDB analytics SDK's com.tds.tapdb.sdk.TapDB (records calls in memory).
package com.tds.tapdb.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the current user, the current role and every tracked event and charge in memory, in
 * call order, for reading back.
 */
public final class TapDB {
    private static String userId;
    private static Map<String, Object> role;
    private static final List<Map<String, Object>> EVENTS = new ArrayList<>();
    private static final List<Map<String, Object>> CHARGES = new ArrayList<>();

    private TapDB() {
    }

    public static synchronized void setUser(String userId) {
        TapDB.userId = userId;
    }

    /**
     * Replaces the current role: keys serverId, roleId, roleName, level.
     */
    public static synchronized void setRole(String serverId, String roleId, String roleName, int level) {
        Map<String, Object> newRole = new HashMap<>();
        newRole.put("serverId", serverId);
        newRole.put("roleId", roleId);
        newRole.put("roleName", roleName);
        newRole.put("level", level);
        role = newRole;
    }

    /**
     * Records keys name and properties (may be null).
     */
    public static synchronized void trackEvent(String eventName, JSONObject properties) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", eventName);
        event.put("properties", properties);
        EVENTS.add(event);
    }

    /**
     * Records a purchase: keys orderId, product, amount, currencyType, payment.
     */
    public static synchronized void onCharge(String orderId, String product, long amount,
                                             String currencyType, String payment) {
        Map<String, Object> charge = new HashMap<>();
        charge.put("orderId", orderId);
        charge.put("product", product);
        charge.put("amount", amount);
        charge.put("currencyType", currencyType);
        charge.put("payment", payment);
        CHARGES.add(charge);
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized Map<String, Object> getRole() {
        return role;
    }

    public static synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized List<Map<String, Object>> getCharges() {
        return new ArrayList<>(CHARGES);
    }
}
