/*
 * A process-wide singleton that gates every tracking call on a flag set by init, then hands the
 * call to TapDB's static API. init records only the channel from the XDGInfo. The achievement,
 * tutorial and role-creation helpers all go through trackEvent with a fixed event name, and
 * purchases go through onCharge tagged with that channel. Nothing is queued, so a call made before
 * init has no effect.
 */
package com.xd.intl.common.tracker;

import android.app.Activity;
import android.app.Application;

import com.tds.tapdb.sdk.TapDB;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.entities.XDGInfo;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Forwards the game's tracking calls to TapDB once the SDK has initialised it; earlier calls are
 * dropped. Purchases are charged in cents under the app's channel.
 */
public class XDGTrackerManager {
    private static final XDGTrackerManager INSTANCE = new XDGTrackerManager();

    /**
     * Set by init and never cleared; every public method checks it before touching TapDB.
     */
    private boolean initialized = false;
    private String channel = "";

    public static XDGTrackerManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, TDSConfig config, Application application, XDGInfo xdgInfo) {
        channel = xdgInfo.channel;
        initialized = true;
    }

    public void trackUser(String userId) {
        if (initialized) {
            TapDB.setUser(userId);
        }
    }

    public void trackRole(String serverId, String roleId, String roleName, int level) {
        if (initialized) {
            TapDB.setRole(serverId, roleId, roleName, level);
        }
    }

    public void trackEvent(String eventName) {
        trackEvent(eventName, null);
    }

    public void trackEvent(String eventName, Map<String, Object> properties) {
        if (initialized) {
            // A null map is passed on as null rather than as an empty object.
            TapDB.trackEvent(eventName, properties == null ? null : new JSONObject(properties));
        }
    }

    public void trackAchievement() {
        trackEvent("achievement");
    }

    public void eventCompletedTutorial() {
        trackEvent("completed_tutorial");
    }

    public void eventCreateRole() {
        trackEvent("create_role");
    }

    public void trackPurchaseEvent(String orderId, String productId, String revenue, String currency,
                                   String quantity) {
        if (initialized) {
            // revenue and quantity are decimal strings: "4.99" and "2" give 4.99 × 100 × 2 = 998
            // cents. longValue drops any fraction of a cent, and a string BigDecimal cannot parse
            // throws NumberFormatException to the caller.
            long cents = new BigDecimal(revenue).multiply(BigDecimal.valueOf(100))
                    .multiply(new BigDecimal(quantity)).longValue();
            TapDB.onCharge(orderId, productId, cents, currency, channel);
        }
    }
}
