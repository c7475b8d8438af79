/*
 * Checks the core SDK calls through the XDGCoreServiceImpl bridge and XDGSDK after TestSdk.init
 * has run a real init against the local BackendServer. Calls that answer later go through
 * TestSdk.await, which runs the main Looper; answers come back as JSON strings that are parsed
 * with Gson. Activities the SDK starts are read and answered through Robolectric's activity
 * shadow, and dialogs are found by fragment tag, so the tests see the same intents and arguments a
 * game would.
 */
package com.xd.intl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tds.tapdb.sdk.TapDB;
import com.xd.intl.common.base.Lang;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.bridge.XDGCoreServiceImpl;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.widget.WebViewDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * XDGSDK's calls (init, language, share, report, tracking, push switch, store review, region info
 * and versions) through XDGSDK and the bridge, after a real init against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private Activity activity;
    private final XDGCoreServiceImpl bridge = new XDGCoreServiceImpl();

    @Before
    public void setUp() throws Exception {
        // The activity and the SDK init are shared by every test in the JVM; init only clears
        // leftover dialogs on later calls.
        activity = TestSdk.init();
    }

    @Test
    public void initReportsSuccessWithTheLocalConfig() {
        // initJson is the bridge's first init answer, kept by TestSdk; client_id comes from the
        // backend's config.
        JsonObject json = JsonParser.parseString(TestSdk.initJson).getAsJsonObject();
        assertTrue(json.get("success").getAsBoolean());
        assertEquals("stub-client-id", json.getAsJsonObject("configInfo").get("client_id").getAsString());
        assertTrue(bridge.isInitialized());
    }

    @Test
    public void setLanguageSwitchesLookedUpStrings() {
        // Before any setLanguage call, lookups return the Chinese strings.
        assertEquals("客服中心", Res.getStringValue(activity, "tds_custom_service"));
        bridge.setLanguage(Lang.EN);
        assertEquals("Customer Service", Res.getStringValue(activity, "tds_custom_service"));
        // Lang.EN is held as the locale code en_US.
        assertEquals("en_US", Res.INSTANCE.getLang());
    }

    @Test
    public void shareOfALinkReachesFacebookAndItsResultTheBridge() {
        AtomicReference<String> answer = new AtomicReference<>();
        // Flavor 0 shares a link; the SDK hands it to the share activity as the "url" extra.
        bridge.share(0, "https://game.example/event", answer::set);
        TestSdk.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("https://game.example/event", shown.getStringExtra("url"));
        // A cancel with no result data is answered as {"cancel":true}.
        shadowOf(activity).receiveResult(shown, Activity.RESULT_CANCELED, null);
        TestSdk.await(() -> answer.get() != null);
        assertEquals("{\"cancel\":true}", answer.get());

        answer.set(null);
        // The four-argument form adds a quote, passed as the "quote" extra.
        bridge.share(0, "https://game.example/event", "join us", answer::set);
        TestSdk.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("join us", shown.getStringExtra("quote"));
        // An "error" extra in an OK result becomes error.error_msg in the answer.
        shadowOf(activity).receiveResult(shown, Activity.RESULT_OK, new Intent().putExtra("error", "offline"));
        TestSdk.await(() -> answer.get() != null);
        assertEquals("offline", JsonParser.parseString(answer.get()).getAsJsonObject()
                .getAsJsonObject("error").get("error_msg").getAsString());
    }

    @Test
    public void shareWithAnUnknownFlavorFails() {
        AtomicReference<String> answer = new AtomicReference<>();
        // Flavor 7 matches no share kind; the answer carries an error, and only the answer is
        // awaited since no activity is expected.
        bridge.share(7, "https://game.example/event", answer::set);
        TestSdk.await(() -> answer.get() != null);
        assertTrue(answer.get().contains("error_msg"));
    }

    @Test
    public void reportOpensTheCustomerServicePageWithTheGameParams() {
        // Arguments are server id, role id and role name; the page URL carries them as query
        // parameters, along with the client id and region.
        bridge.report("s1", "r1", "Knight");
        TestSdk.await(() -> activity.getFragmentManager().findFragmentByTag(WebViewDialogFragment.TAG) != null);
        Uri url = Uri.parse(activity.getFragmentManager().findFragmentByTag(WebViewDialogFragment.TAG)
                .getArguments().getString("argument_url"));
        assertEquals("/report", url.getPath());
        assertEquals("stub-client-id", url.getQueryParameter("client_id"));
        assertEquals("s1", url.getQueryParameter("server_id"));
        assertEquals("Knight", url.getQueryParameter("role_name"));
        assertEquals("US", url.getQueryParameter("region"));
        // No cpu parameter is added to the report URL.
        assertEquals(null, url.getQueryParameter("cpu"));
    }

    @Test
    public void trackingReachesTapDB() {
        bridge.trackRole("s1", "r1", "Knight", 3);
        assertEquals("r1", TapDB.getRole().get("roleId"));
        assertEquals("Knight", TapDB.getRole().get("roleName"));
        bridge.trackUser("u1");
        assertEquals("u1", TapDB.getUserId());
        XDGSDK.trackEvent("level_up", Collections.<String, Object>singletonMap("level", 4));
        bridge.eventCreateRole();
        // Earlier events may already be logged, so only the last two entries are checked, in call
        // order.
        int n = TapDB.getEvents().size();
        assertEquals("level_up", TapDB.getEvents().get(n - 2).get("name"));
        assertEquals("create_role", TapDB.getEvents().get(n - 1).get("name"));
    }

    @Test
    public void pushSwitchIsKeptPerLoggedInUser() {
        bridge.setCurrentUserPushServiceEnable(true);
        // With no saved user the switch is not kept, so it still reads false.
        assertFalse(bridge.isCurrentUserPushServiceEnable());
        GlobalUserStore.INSTANCE.saveXDGUser(new Gson().fromJson("{\"id\":\"42\"}", XDGUser.class));
        bridge.setCurrentUserPushServiceEnable(true);
        assertTrue(bridge.isCurrentUserPushServiceEnable());
        GlobalUserStore.INSTANCE.clearToken();
        // Once the token is cleared, the switch reads false again.
        assertFalse(bridge.isCurrentUserPushServiceEnable());
    }

    @Test
    public void storeReviewOpensThePlayStore() {
        bridge.storeReview();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The review opens the Play Store's market URI for this app's own package, pinned to the
        // Play Store app.
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void regionInfoAndVersionsReachTheBridge() {
        AtomicReference<String> answer = new AtomicReference<>();
        bridge.getRegionInfo(answer::set);
        // getRegionInfo answers before returning, so the value is read without waiting.
        JsonObject info = JsonParser.parseString(answer.get()).getAsJsonObject().getAsJsonObject("info");
        assertEquals("local", info.get("locationInfoType").getAsString());
        assertEquals(XDGSDK.getVersionName(), bridge.getSDKVersionName());
    }
}
