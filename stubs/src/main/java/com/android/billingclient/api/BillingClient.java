// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers as a Play account that has paid for nothing: no products are on sale, no purchases are
 * held, and a launched purchase flow ends USER_CANCELED through the PurchasesUpdatedListener.
 * A paid purchase a test added is delivered (OK with that purchase) by the next flow launched for
 * its product; while a delivered purchase is still held, a flow for that product ends
 * ITEM_ALREADY_OWNED, as Play does. queryPurchases lists the held purchases; consumeAsync removes
 * one.
 * <p>
 * Test-facing calls, the only way products and paid purchases come into being:
 * {@link #addProductForTest}, {@link #addPaidPurchaseForTest}, {@link #resetForTest}.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The Play account shared by every client: products on sale and purchases held (INAPP). */
    private static final Map<String, SkuDetails> PRODUCTS = new LinkedHashMap<>();
    private static final List<Purchase> PURCHASES = new ArrayList<>();
    /** Tokens of the held purchases a flow has delivered. */
    private static final Set<String> DELIVERED = new HashSet<>();

    /** Test-facing: puts a product on sale. */
    public static synchronized void addProductForTest(String sku, String title, String price,
                                                      long priceAmountMicros, String currencyCode) {
        PRODUCTS.put(sku, new SkuDetails(sku, title, price, priceAmountMicros, currencyCode));
    }

    /**
     * Test-facing: the account now holds a paid purchase of the product. An empty orderId makes it
     * a promotion code redemption. Returns the purchase token.
     */
    public static synchronized String addPaidPurchaseForTest(String sku, String orderId) {
        String token = UUID.randomUUID().toString();
        PURCHASES.add(new Purchase(sku, orderId, token, System.currentTimeMillis()));
        return token;
    }

    /** Test-facing: back to no products and no purchases. */
    public static synchronized void resetForTest() {
        PRODUCTS.clear();
        PURCHASES.clear();
        DELIVERED.clear();
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers setup at once on the caller's thread and never reports a disconnect. Play Billing
     * answers asynchronously and may call onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    /**
     * Answers on the caller's thread before returning, where Play Billing answers later. A SUBS
     * query always comes back empty here.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                if (SkuType.INAPP.equals(params.getSkuType()) && PRODUCTS.containsKey(sku)) {
                    list.add(PRODUCTS.get(sku));
                }
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (SkuType.INAPP.equals(skuType)) {
                list.addAll(PURCHASES);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * The flow is shown (OK); its outcome reaches the PurchasesUpdatedListener on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown and the activity is ignored: the outcome comes from the held
        // purchases alone. With Play Billing the user completes the flow.
        int outcome = BillingResponseCode.USER_CANCELED;
        Purchase paid = null;
        synchronized (BillingClient.class) {
            for (Purchase purchase : PURCHASES) {
                if (!purchase.getSku().equals(params.getSkuDetails().getSku())) {
                    continue;
                }
                if (DELIVERED.contains(purchase.getPurchaseToken())) {
                    outcome = BillingResponseCode.ITEM_ALREADY_OWNED;
                } else if (paid == null) {
                    paid = purchase;
                }
            }
            if (outcome != BillingResponseCode.ITEM_ALREADY_OWNED && paid != null) {
                DELIVERED.add(paid.getPurchaseToken());
                outcome = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(outcome, "");
        final List<Purchase> purchases = outcome == BillingResponseCode.OK ? Collections.singletonList(paid) : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Answers on the caller's thread before returning, unlike Play Billing's asynchronous
     * callback.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed;
        synchronized (BillingClient.class) {
            removed = PURCHASES.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
            DELIVERED.remove(params.getPurchaseToken());
        }
        responseListener.onConsumeResponse(new BillingResult(
                removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.getPurchaseToken());
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing: a null context, no listener or no enablePendingPurchases call still
         * builds a client. Play Billing's builder throws in those cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
