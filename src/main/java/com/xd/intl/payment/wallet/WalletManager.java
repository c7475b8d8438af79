/*
 * Keeps one process-wide BillingClient, built by init and reused by every call; init must run
 * before any other method. Queries chain on connect(), which emits at once when the client is
 * ready and otherwise starts a connection and waits for setup. Product lookups turn a failed store
 * answer into a null list, and the single-product lookup turns that, or a missing product, into an
 * error. Launching a purchase only reports the launch; the bought Purchase arrives through the
 * subject given to init.
 */
package com.xd.intl.payment.wallet;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.taptap.reactor.Observable;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.subjects.PublishSubject;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.payment.entities.SkusWrapper;
import com.xd.intl.payment.models.GooglePurchaseUpdateAction;

import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing as Observables. Purchase updates from the billing client go into the subject
 * given to init. Each query connects first when the client is not connected.
 */
public class WalletManager {
    /**
     * volatile so that the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile WalletManager instance;

    private final Application application;
    /**
     * Null until init runs; connect and every query dereference it.
     */
    private BillingClient billingClient;

    private WalletManager(Application application) {
        this.application = application;
    }

    /**
     * Only the first call's Application is kept; once the instance exists, later arguments are
     * ignored.
     */
    public static WalletManager getInstance(Application application) {
        if (instance == null) {
            synchronized (WalletManager.class) {
                if (instance == null) {
                    instance = new WalletManager(application);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the billing client. Every purchase update becomes a GooglePurchaseUpdateAction, one
     * per purchase, or one without a purchase when the update carries none (cancel, error).
     */
    public void init(PublishSubject<GooglePurchaseUpdateAction> purchaseUpdateSubject) {
        billingClient = BillingClient.newBuilder(application)
                .setListener((billingResult, purchases) -> {
                    // Example: a user cancel arrives with a null purchase list and emits one
                    // action with a null purchase; an update holding two purchases emits two
                    // actions that share the same billingResult.
                    if (purchases == null || purchases.isEmpty()) {
                        purchaseUpdateSubject.onNext(new GooglePurchaseUpdateAction(billingResult, null));
                        return;
                    }
                    for (Purchase purchase : purchases) {
                        purchaseUpdateSubject.onNext(new GooglePurchaseUpdateAction(billingResult, purchase));
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    /**
     * Emits true once the billing client is connected; a failed setup is an error.
     */
    public Observable<Boolean> connect() {
        // The body runs once per subscription: each subscriber checks readiness again, and several
        // subscribers that arrive before setup finishes each call startConnection.
        return Observable.create(subscriber -> {
            if (billingClient.isReady()) {
                subscriber.onNext(true);
                subscriber.onCompleted();
                return;
            }
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Any non-OK setup code becomes an error carrying the debug message, so
                    // nothing downstream of connect ever receives false.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new RuntimeException("billing setup failed: " + billingResult.getDebugMessage()));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // isReady() is false again, so the next connect() reconnects.
                }
            });
        });
    }

    /**
     * The store's details of the in-app products; the wrapper's list is null when the query fails.
     */
    public Observable<SkusWrapper> queryWithProducts(List<String> productIds) {
        return connect().flatMap(connected -> Observable.<SkusWrapper>create(subscriber -> {
            // Only in-app products are queried; subscription SKUs are not returned here.
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(productIds)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // A non-OK answer still emits and completes, with a null list, so the failure
                // reaches the caller as a value rather than through onError.
                subscriber.onNext(new SkusWrapper(ok ? skuDetailsList : null));
                subscriber.onCompleted();
            });
        }));
    }

    /**
     * The store's details of one product; an error when the store does not sell it.
     */
    public Observable<SkuDetails> queryWithProduct(String productId) {
        // Example: asking for a product id the store does not return, or one whose query failed,
        // throws here and the Observable errors with "product not found".
        return queryWithProducts(Collections.singletonList(productId)).map(skusWrapper -> {
            if (skusWrapper.skuDetailsList != null) {
                for (SkuDetails skuDetails : skusWrapper.skuDetailsList) {
                    // Matched by exact, case-sensitive SKU equality.
                    if (skuDetails.getSku().equals(productId)) {
                        return skuDetails;
                    }
                }
            }
            throw new RuntimeException("product not found: " + productId);
        });
    }

    /**
     * The purchases the Play account holds of the type (BillingClient.SkuType).
     */
    public Observable<Purchase.PurchasesResult> queryPurchases(String skuType) {
        // The synchronous queryPurchases runs on whatever thread connect emits on.
        return connect().map(connected -> billingClient.queryPurchases(skuType));
    }

    /**
     * Launches the Play purchase screen for the product on the main thread and emits the launch
     * result. The purchase itself arrives later through the purchase update subject.
     */
    public Observable<GooglePurchaseUpdateAction> startPayWithProduct(Activity activity, String productId,
                                                                      String obfuscatedAccountId) {
        // Errors from connect or from the product lookup pass straight through, so the caller sees
        // them before any billing screen opens.
        return queryWithProduct(productId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(skuDetails -> {
                    // The observeOn above moves this step onto the main thread, where
                    // launchBillingFlow is called with the activity.
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
                    // A null or empty id leaves the account id unset.
                    if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                        builder.setObfuscatedAccountId(obfuscatedAccountId);
                    }
                    BillingResult billingResult = billingClient.launchBillingFlow(activity, builder.build());
                    // Holds only the launch's BillingResult; the null purchase means nothing has
                    // been bought yet.
                    return new GooglePurchaseUpdateAction(billingResult, null);
                });
    }

    /**
     * Consumes the purchase so the product can be bought again; the outcome is only logged.
     */
    public void consumePurchaseInBackground(Purchase purchase) {
        final ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Subscribed here rather than returned, so the caller cannot wait on the result;
        // connection errors are only logged as well.
        connect().subscribe(connected -> billingClient.consumeAsync(params, (billingResult, purchaseToken) ->
                        TDSLogger.i("consume " + purchaseToken + " result:" + billingResult.getResponseCode())),
                e -> TDSLogger.e("consume failed: " + e.getMessage()));
    }
}
