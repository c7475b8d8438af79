/*
 * Makes the first config request fail, then checks that the SDK stays uninitialised, that
 * setLanguage is ignored (the language stays zh_CN), and that a later init succeeds once the route
 * answers. The route has to be in place before TestSdk.init, because init runs only once per JVM;
 * the second init therefore goes straight through a new bridge with its own callback.
 */
package com.xd.intl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xd.intl.common.base.Lang;
import com.xd.intl.common.bridge.XDGCoreServiceImpl;
import com.xd.intl.common.utils.Res;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;

/**
 * A failing config request fails init; the SDK then stays uninitialised and ignores setLanguage.
 * Init called again, once the server answers, reports to its own callback.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
    @Test
    public void configErrorFailsInit() throws Exception {
        // backend() is called on its own to start the server, so the failing route is set before
        // the first config request.
        TestSdk.backend().route("/api/v1/client/config", request -> BackendServer.error(500, 500, "down"));
        TestSdk.init();
        assertFalse(JsonParser.parseString(TestSdk.initJson).getAsJsonObject().get("success").getAsBoolean());
        assertFalse(XDGSDK.isInitialized());
        XDGSDK.setLanguage(Lang.EN);
        // zh_CN is the starting language; it stays unchanged because setLanguage is ignored before
        // init succeeds.
        assertEquals("zh_CN", Res.INSTANCE.getLang());

        TestSdk.backend.route("/api/v1/client/config", request -> {
            JsonObject data = new JsonObject();
            // Answers with the backend's own config for the clientId query parameter, the shape a
            // successful init expects.
            data.add("configs", TestSdk.backend.config(request.query.get("clientId")));
            return BackendServer.ok(data);
        });
        AtomicReference<String> again = new AtomicReference<>();
        // TestSdk.init would skip init now that the activity exists, so the bridge is called
        // directly.
        new XDGCoreServiceImpl().initSDK(TestSdk.activity, again::set);
        TestSdk.await(() -> again.get() != null);
        assertTrue(JsonParser.parseString(again.get()).getAsJsonObject().get("success").getAsBoolean());
    }
}
