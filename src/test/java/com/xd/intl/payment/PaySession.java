/*
 * Sets up every payment test and holds the helpers they share. start() initialises the SDK and
 * signs a guest in only when no user is stored yet, claiming privacy consent for USER_ID first and
 * then waiting for the login callback. Only after that does it empty the shared Play account and
 * put "gem" on sale, so each test begins with no purchases. Answer collects one SDK callback for a
 * test to await. dialog and close find and dismiss the SDK's dialogs, and watch wraps a backend
 * route so a test can read or replace what the SDK sends and gets back.
 */
package com.xd.intl.payment;

import android.app.Activity;
import android.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.common.TestSdk;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.utils.PrivacyUtils;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.wallet.XDGPaymentResult;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import stubs.backend.BackendServer;

/**
 * Payment tests' host: the SDK started by TestSdk with a guest signed in (the first guest of a
 * fresh backend, its privacy consent given beforehand), and a Play account selling "gem" at $4.99.
 */
final class PaySession {
    static final String USER_ID = "100001";
    static final String CREATE_ORDER = "/trade/v1/client/createOrder";
    static final String NOTIFY = "/callback/v1/client/pay/notify";

    /**
     * Holds the first route seen for each path, read by reflection from the backend's private
     * "routes" map. Because computeIfAbsent keeps that first route, a second watch on the same
     * path wraps it, not the wrapper an earlier watch installed.
     */
    private static final Map<String, BackendServer.Route> ORIGINAL_ROUTES = new HashMap<>();

    /** A payment callback that keeps the last result. */
    static final class Answer<T> extends XDGPaymentCallback<T> {
        XDGPaymentResult result;
        T data;

        @Override
        public void onPaymentCallback(XDGPaymentResult result, T data) {
            this.result = result;
            this.data = data;
        }

        /**
         * Polls through TestSdk.await until the first callback lands. result is never reset, so
         * one Answer serves one call only: a second await would return at once.
         */
        Answer<T> await() {
            TestSdk.await(() -> result != null);
            return this;
        }
    }

    private PaySession() {
    }

    static Activity start() throws Exception {
        Activity activity = TestSdk.init();
        if (GlobalUserStore.INSTANCE.getXDGUser() == null) {
            TDSConfig config = GlobalConfigStore.INSTANCE.getGlobalConfig().config();
            PrivacyUtils.claimPrivacy(USER_ID, config.region, config.serviceTermsUrl,
                    config.serviceAgreementUrl, config.californiaPrivacyUrl);
            AtomicBoolean signedIn = new AtomicBoolean();
            XDGAccount.loginByType(LoginEntryType.GUEST, (user, error) -> signedIn.set(user != null));
            TestSdk.await(signedIn::get);
        }
        BillingClient.resetForTest();
        BillingClient.addProductForTest("gem", "Gem", "$4.99", 4_990_000, "USD");
        return activity;
    }

    /** The purchases the Play account holds. */
    static List<Purchase> held() {
        // A fresh client sees the same purchases as the SDK's own client, because the account is
        // static state shared by every client.
        return BillingClient.newBuilder(null).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // Gives null both when no fragment has the tag and when it has not yet created its view.
        // Waiting for non-null therefore waits until the dialog's buttons can be found.
        return fragment == null || fragment.getView() == null ? null : fragment;
    }

    /** Closes the dialog now: a commit left pending past a test's end would hold back later ones. */
    static void close(DialogFragment dialog) {
        dialog.dismiss();
        TestSdk.await(() -> true);
    }

    /**
     * From now on the stand-in's route records each request and reply body; a hook answering
     * non-null replies in its place.
     */
    @SuppressWarnings("unchecked")
    static List<JsonObject[]> watch(String path, Function<BackendServer.Request, BackendServer.Reply> hook) {
        BackendServer.Route route = ORIGINAL_ROUTES.computeIfAbsent(path, p ->
                ((Map<String, BackendServer.Route>) ReflectionHelpers.getField(TestSdk.backend, "routes")).get(p));
        List<JsonObject[]> seen = new CopyOnWriteArrayList<>();
        TestSdk.backend.route(path, request -> {
            // With no hook, or a hook that returns null, the request goes to the original route. A
            // non-null reply replaces that route's answer and is recorded the same way.
            BackendServer.Reply reply = hook == null ? null : hook.apply(request);
            reply = reply == null ? route.handle(request) : reply;
            // Each entry is {request body, reply body}. The reply body must be a JSON object, or
            // getAsJsonObject throws inside the route.
            seen.add(new JsonObject[]{request.json(), JsonParser.parseString(reply.body).getAsJsonObject()});
            return reply;
        });
        return seen;
    }
}
