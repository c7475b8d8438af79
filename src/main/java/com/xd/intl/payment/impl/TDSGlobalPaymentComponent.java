/*
 * Runs in-app purchases through Google Play Billing from one shared instance. payWithProduct
 * connects the wallet, looks up the SKU, creates a server order and opens the purchase screen. The
 * purchase result arrives on purchaseUpdatePublishSubject, and its listener hands a successful
 * purchase to submitOrder, which uploads the receipt and then consumes the purchase. A failed
 * upload is pushed onto dealLegacyOrderPublishSubject, and submitOrderInternal retries it every
 * five seconds until the server accepts it. The active paymentCallback, the processing token map
 * and the promotion token set are shared by these flows, and progress goes to the subject given to
 * init, which must be called first.
 */
package com.xd.intl.payment.impl;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.taptap.reactor.Observable;
import com.taptap.reactor.functions.Action0;
import com.taptap.reactor.functions.Action1;
import com.taptap.reactor.functions.Func1;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.taptap.reactor.subjects.PublishSubject;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.constant.Constants;
import com.xd.intl.payment.entities.CheckPayResult;
import com.xd.intl.payment.entities.LegacyOrder;
import com.xd.intl.payment.entities.PurchaseDetails;
import com.xd.intl.payment.entities.RefundDetails;
import com.xd.intl.payment.entities.RefundDetailsWrapper;
import com.xd.intl.payment.entities.SkusWrapper;
import com.xd.intl.payment.entities.SubmitOrderResult;
import com.xd.intl.payment.entities.TDSGlobalSkuDetails;
import com.xd.intl.payment.entities.XDGOrderInfo;
import com.xd.intl.payment.entities.XDGPurchaseEventParametersBean;
import com.xd.intl.payment.models.DealLegacyOrderAction;
import com.xd.intl.payment.models.GooglePurchaseUpdateAction;
import com.xd.intl.payment.models.PaymentService;
import com.xd.intl.payment.models.TDSInternalOrderUpdateAction;
import com.xd.intl.payment.models.TDSOrderUpdateAction;
import com.xd.intl.payment.models.TDSPurchasePrepareAction;
import com.xd.intl.payment.models.TDSPurchaseUpdateAction;
import com.xd.intl.payment.wallet.WalletManager;
import com.xd.intl.payment.wallet.XDGPaymentResult;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Singleton reached through getInstance. Every flow shares these fields, so only one purchase and
 * its callback are tracked at a time; a new flow overwrites paymentCallback.
 */
public class TDSGlobalPaymentComponent {
    /**
     * Lazy holder: the JVM creates INSTANCE the first time getInstance touches Holder. Class
     * initialization makes sure it is created once, even when several threads call getInstance at
     * the same moment.
     */
    private static class Holder {
        private static final TDSGlobalPaymentComponent INSTANCE = new TDSGlobalPaymentComponent();
    }

    public static TDSGlobalPaymentComponent getInstance() {
        return TDSGlobalPaymentComponent.Holder.INSTANCE;
    }

    /**
     * Set true by the first init call even when no global config exists. In that case later calls
     * pass the initialized checks while walletManager and paymentService are still null.
     */
    public boolean initialized = false;

    /**
     * The Activity that started the latest payWithProduct, held weakly so a closed page can be
     * collected. Every progress action sent to the page subject carries this reference.
     */
    private WeakReference<Activity> currentPayActivityReference;

    /**
     * Null until init(PublishSubject) stores the subject. Each flow that reports progress calls
     * onNext on it, so those flows depend on init having run.
     */
    private PublishSubject<TDSPurchaseUpdateAction> tdsPurchaseUpdatePublishSubject = null;

    private WalletManager walletManager;
    private PaymentService paymentService;
    /**
     * The callback of the purchase now in progress. payWithProduct and submitOrder set it, and
     * each flow sets it back to null once it has delivered its final result. The Google purchase
     * listener ignores events while it is null.
     */
    private XDGPaymentCallback<Object> paymentCallback;

    // 商品promotion token
    private final Set<String> promotionTokenSet = new HashSet<>();
    // 正在请求服务器处理中的购买token
    private final Map<String, String> processingPurchaseMap = new ConcurrentHashMap<>();

    /**
     * Price in whole currency units, rounded to two decimals, taken from the SKU that submitOrder
     * looked up last. The success event parameters read it back.
     */
    private double skuDetailsPrice = 0;
    /**
     * Currency code that goes with skuDetailsPrice. It stays USD until a SKU lookup in submitOrder
     * overwrites it.
     */
    private String skuDetailsCurrency = "USD";

    /**
     * Carries Google purchase results. WalletManager.init receives this subject as its output, and
     * listenToPurchaseUpdate subscribes to it.
     */
    private final PublishSubject<GooglePurchaseUpdateAction> purchaseUpdatePublishSubject = PublishSubject.create();

    /**
     * Queue of receipt uploads to retry. listenToLegacyOrder submits each event again after a
     * delay.
     */
    private final PublishSubject<DealLegacyOrderAction> dealLegacyOrderPublishSubject = PublishSubject.create();

    /**
     * Runs only once, because the initialized guard turns repeat calls into no-ops. With a global
     * config it builds the wallet on the Application context, wires the wallet to
     * purchaseUpdatePublishSubject and creates PaymentService for the configured host. The two
     * subscriptions start whether or not a config was found.
     */
    private void init() {
        if (initialized) return;
        initialized = true;
        ComponentConfig config = GlobalConfigStore.INSTANCE.getGlobalConfig();
        if (config != null) {
            walletManager = WalletManager.getInstance((Application) config.context());
            walletManager.init(purchaseUpdatePublishSubject);
            paymentService = new PaymentService(config.host());
        }
        // The subscriptions start here so they exist before any purchase or legacy order can be
        // emitted. Since init body runs once, this class subscribes to each subject only once.
        this.listenToPurchaseUpdate();
        this.listenToLegacyOrder();
    }

    /**
     * 初始化
     *
     * @param publishSubject 事件订阅
     */
    public void init(PublishSubject<TDSPurchaseUpdateAction> publishSubject) {
        // The subject is stored before the guarded init. A later call therefore replaces the page
        // subject, but the wallet and the subscriptions are not rebuilt.
        tdsPurchaseUpdatePublishSubject = publishSubject;
        this.init();
    }

    /**
     * 设置google购物结果订阅
     */
    private void listenToPurchaseUpdate() {
        // Handles each Google purchase result on the main thread, using whichever paymentCallback
        // is current. An OK result for the matching SKU goes to submitOrder as a normal order.
        // ITEM_ALREADY_OWNED goes to lostOrderSupply to recover the owned purchase. A cancel or
        // any other billing code is reported and clears the callback.
        purchaseUpdatePublishSubject
                // 指定哪个线程调用 observer 来处理数据
                .observeOn(AndroidSchedulers.mainThread())
                // 订阅做具体处理
                .subscribe(new Action1<GooglePurchaseUpdateAction>() {
                    @Override
                    public void call(GooglePurchaseUpdateAction action) {
                        Purchase purchase = action.purchase;
                        TDSLogger.i("---- listenToPurchaseUpdate ----");
                        // 如果处理完成后的接口回调为空（页面关闭之后发生此现象）
                        if (paymentCallback == null) {
                            TDSLogger.i("不该出现的异常");
                            return;
                        }

                        // The callback is kept on OK because submitOrder takes it over and clears
                        // it when the upload ends. A SKU that differs from the callback's product,
                        // or a callback without order info, gets the generic error and the
                        // callback stays set.
                        if (action.billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            TDSLogger.i("listenToPurchaseUpdate BillingResponseCode.OK");
                            // 如果传入的商品ID和购买的商品ID匹配
                            if (paymentCallback.originOrderInfo != null && paymentCallback.originOrderInfo.productId.equals(purchase.getSku())) {
                                PurchaseDetails purchaseDetails = new PurchaseDetails.Builder(purchase)
                                        .build();
                                // 上传凭证
                                TDSGlobalPaymentComponent.this.submitOrder(purchaseDetails, paymentCallback, false);
                            } else {
                                // 其它错误
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "其它错误"), null);
                            }
                        } else if (action.billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            TDSLogger.i("listenToPurchaseUpdate BillingResponseCode.USER_CANCELED");
                            // 用户主动中止了交易
                            paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.USER_CANCEL, "用户取消"), null);

                            // Clearing the callback ends this purchase. Later purchase events are
                            // ignored until a new payment sets a callback.
                            paymentCallback = null;
                        } else if (action.billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // lostOrderSupply reuses the same callback. It reports through it once
                            // the owned purchase has been uploaded, or once no eligible purchase
                            // is found.
                            TDSLogger.i("listenToPurchaseUpdate BillingResponseCode.ITEM_ALREADY_OWNED");
                            // 商品已拥有，补单
                            TDSGlobalPaymentComponent.this.lostOrderSupply(paymentCallback);
                        } else {
                            // SERVICE_UNAVAILABLE becomes a network error. Every other billing
                            // code, for example DEVELOPER_ERROR, becomes the generic error.
                            if (action.billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.NETWORK_ERROR, "网络错误"), null);
                            } else {
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "其它错误"), null);
                            }
                            TDSLogger.i("listenToPurchaseUpdate BillingResponseCode Other Error");

                            paymentCallback = null;
                        }
                    }
                }, new Action1<Throwable>() { // 订阅报错处理
                    // An error on the purchase subject is dropped here, and no callback hears
                    // about it.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 订阅遗留订单的重新提交
     */
    private void listenToLegacyOrder() {
        // 在onNext之前等待一段时间
        dealLegacyOrderPublishSubject
                .delay(5, TimeUnit.SECONDS)
                // 指定哪个线程调用 observer 来处理数据
                .observeOn(AndroidSchedulers.mainThread())
                // 订阅做具体处理
                .subscribe(new Action1<DealLegacyOrderAction>() {
                    // Each delayed legacy order is resubmitted on the main thread.
                    // submitOrderInternal then runs its own chain on a new background thread.
                    @Override
                    public void call(DealLegacyOrderAction action) {
                        submitOrderInternal(action.legacyOrder);
                    }
                }, new Action1<Throwable>() { // 订阅报错处理
                    @Override
                    public void call(Throwable throwable) {
                        // An error reaching this subscriber is not handled; it is rethrown wrapped
                        // in a RuntimeException.
                        throw new RuntimeException(throwable);
                    }
                });
    }

    /**
     * 重新提交上次查询到的遗留订单
     *
     * @param legacyOrder 遗漏订单
     */
    private void submitOrderInternal(LegacyOrder legacyOrder) {
        // Retry path for a purchase whose receipt upload failed. It repeats the SKU lookup,
        // uploads the stored order data again and, on success, notifies the page with an internal
        // order update and consumes the purchase. This path has no paymentCallback, so results
        // reach only the page subject.
        final PurchaseDetails purchaseDetails = legacyOrder.purchaseDetails;
        final XDGOrderInfo orderInfo = legacyOrder.orderInfo;
        TDSLogger.i("-------begin submitOrderInternal---------");
        // With no wallet nothing is attempted and the order is not queued again, so the retry loop
        // ends here.
        if (walletManager != null) {
            // The SKU details are not used here; the lookup only has to succeed before the upload
            // starts. A failed lookup goes to the error handler and is queued again. This path
            // does not call connect() first, unlike submitOrder.
            walletManager.queryWithProduct(purchaseDetails.productId).flatMap(skuDetails -> {
                // A null checkPayResult, for example when order creation never stored one, sends
                // an empty trade number.
                CheckPayResult checkPayResult = orderInfo.checkPayResult;
                // 上传订单
                return uploadPayCertificate(orderInfo.gameOrderId, orderInfo.productId, purchaseDetails.purchaseToken,
                        checkPayResult == null ? "" : checkPayResult.tradeNo, purchaseDetails.orderId,
                        orderInfo.orderType);
            })
                    // 子线程执行
                    .subscribeOn(Schedulers.newThread())
                    // 指定哪个线程调用 observer 来处理数据
                    .observeOn(AndroidSchedulers.mainThread())
                    // 订阅做具体处理
                    .subscribe(new Action1<SubmitOrderResult>() {
                        @Override
                        public void call(SubmitOrderResult submitOrderResult) {
                            // 上报完成，消耗
                            if (submitOrderResult.isSuccess) {
                                // The update carries whichever Activity reference payWithProduct
                                // stored last. The purchase is consumed only after the server has
                                // accepted it.
                                tdsPurchaseUpdatePublishSubject.onNext(new TDSInternalOrderUpdateAction(currentPayActivityReference, legacyOrder.orderInfo));

                                // 消耗该订单
                                walletManager.consumePurchaseInBackground(purchaseDetails.originPurchase);
                            } else {
                                // A rejected upload is queued again as a fresh LegacyOrder and
                                // retried after another five-second delay, for as long as uploads
                                // keep failing.
                                dealLegacyOrderPublishSubject.onNext(new DealLegacyOrderAction(new LegacyOrder(orderInfo, purchaseDetails)));
                            }
                        }
                    }, new Action1<Throwable>() { // 订阅报错处理
                        @Override
                        public void call(Throwable throwable) {
                            // A thrown error, such as a network failure or a failed SKU lookup, is
                            // queued again exactly as a rejection is.
                            dealLegacyOrderPublishSubject.onNext(new DealLegacyOrderAction(new LegacyOrder(orderInfo, purchaseDetails)));
                        }
                    });
        }
    }

    /**
     * 查询是否有promotion并上传订单
     *
     * @param paymentCallback 查询遗漏订单回调
     */
    public void lostOrderSupply(final XDGPaymentCallback<Object> paymentCallback) {
        // 判断支付模块是否已初始化
        if (!initialized) {
            // Before init, the passed callback receives the error and the shared paymentCallback
            // is cleared too.
            TDSLogger.i("------paycomponent not inited------");
            paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "支付模块未初始化"), null);

            this.paymentCallback = null;
            return;
        }
        // 开始处理购物回调
        tdsPurchaseUpdatePublishSubject.onNext(new TDSPurchasePrepareAction(currentPayActivityReference, Constants.PurchasePrepareStage.START));

        // Recovers a purchase the store already owns. It lists INAPP purchases and picks one that
        // matches the callback's product, is PURCHASED and is not already being uploaded. It
        // records that token in processingPurchaseMap with the order id and hands the purchase to
        // submitOrder as a supply order. The START sent above is matched by an END in the map when
        // nothing qualifies, or in the success subscriber.
        final XDGOrderInfo originOrderInfo = paymentCallback.originOrderInfo;
        if (walletManager != null) {
            walletManager.queryPurchases(BillingClient.SkuType.INAPP)
                    .map(purchasesResult -> {
                        PurchaseDetails purchaseDetails = null;
                        if (purchasesResult != null) {
                            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
                            if (purchasesList != null) {
                                // The loop keeps scanning after a match. When several purchases
                                // qualify, every matching token is recorded in
                                // processingPurchaseMap, but only the last one is uploaded.
                                for (int i = 0; i < purchasesList.size(); i++) {
                                    Purchase purchase = purchasesList.get(i);
                                    TDSLogger.i("checkPromotion productId:" + originOrderInfo.productId + ",state:" + purchase.getPurchaseState() + ",orderId:" + purchase.getOrderId() + ", purchaseToken:" + purchase.getPurchaseToken());
                                    // 判断订单商品和 productId 是否匹配
                                    // 判断订单是否完成支付
                                    // 是否已经请求服务器的的订单
                                    if (purchase.getSku().equals(originOrderInfo.productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                            && !processingPurchaseMap.containsKey(purchase.getPurchaseToken())) {
                                        // 添加到正在上传中...
                                        processingPurchaseMap.put(purchase.getPurchaseToken(), String.valueOf(originOrderInfo.orderId));
                                        purchaseDetails = new PurchaseDetails.Builder(purchase).build();
                                    }
                                }
                            }
                        }
                        // With no eligible purchase, the loading END is sent from the background
                        // thread the map runs on. The chain then fails with the marker message "no
                        // purchase", which the error handler turns into result code 2.
                        if (purchaseDetails == null) {
                            // 提示不需要补单的loading结束
                            tdsPurchaseUpdatePublishSubject.onNext(new TDSPurchasePrepareAction(currentPayActivityReference, Constants.PurchasePrepareStage.END));
                            throw new RuntimeException("no purchase");
                        }
                        return purchaseDetails;
                    })
                    // 子线程执行
                    .subscribeOn(Schedulers.newThread())
                    // 指定哪个线程调用 observer 来处理数据
                    .observeOn(AndroidSchedulers.mainThread())
                    // 订阅做具体处理
                    .subscribe(new Action1<PurchaseDetails>() {
                        @Override
                        public void call(PurchaseDetails purchaseDetails) {
                            // 准备阶段结束
                            tdsPurchaseUpdatePublishSubject.onNext(new TDSPurchasePrepareAction(currentPayActivityReference, Constants.PurchasePrepareStage.END));
                            // 上传凭证
                            TDSGlobalPaymentComponent.this.submitOrder(purchaseDetails, paymentCallback, true);
                        }
                    }, new Action1<Throwable>() { // 订阅报错处理
                        @Override
                        public void call(Throwable throwable) {
                            // 没有可补的订单
                            if (throwable instanceof RuntimeException && "no purchase".equals(throwable.getMessage())) {
                                // The message check separates "nothing to recover" from real
                                // failures. Any other error, such as a failed purchase query, is
                                // reported as a failed order submission.
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(2, "票据已经使用"), null);
                            } else {
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "提交订单失败"), null);
                            }
                            // Both failures end the flow, so the shared callback is cleared. On
                            // the success path, submitOrder clears it instead.
                            TDSGlobalPaymentComponent.this.paymentCallback = null;
                        }
                    });
        }
    }

    /**
     * 链式提交
     * <p>
     * 传入一定是 SUCCESS 的 Purchase
     *
     * @param purchaseDetails 交易详情
     * @param paymentCallback 停留在商品支付页的支付回调接口
     * @param isSupplyOrder   是否是： 补单(true: 该订单为补单) false: 该订单为普通支付单
     */
    public void submitOrder(PurchaseDetails purchaseDetails, XDGPaymentCallback<Object> paymentCallback, boolean isSupplyOrder) {
        // Uploads a Google purchase receipt to the server. It rejects a second normal upload of a
        // token that is already in flight, records the token as processing and makes the callback
        // the active one. It then refreshes the SKU price and uploads. On success the purchase is
        // consumed; on failure it is queued for delayed retry. Supply orders skip the duplicate
        // check because lostOrderSupply has already recorded their token.
        TDSLogger.i("------start submitOrder------");
        TDSLogger.i("isSupplyOrder:" + isSupplyOrder);
        // 判断支付模块是否已初始化
        if (!initialized) {
            TDSLogger.i("------paycomponent not inited------");
            // This early return leaves the shared paymentCallback unchanged.
            paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "支付模块未初始化"), null);
            return;
        }
        TDSLogger.i("------paycomponent inited------");
        final XDGOrderInfo originOrderInfo = paymentCallback.originOrderInfo;
        TDSLogger.i("------ tdsPurchaseUpdatePublishSubject pre ------");
        // A purchase with an empty or null Google order id is treated as a promotion purchase. Its
        // token is remembered so that checkPromotion will not offer it again.
        if (TextUtils.isEmpty(purchaseDetails.orderId)) {
            promotionTokenSet.add(purchaseDetails.purchaseToken);
        }
        // 如果不是补单且正在处理的订单也包含该tokenId,提示用户正在上传
        if (!isSupplyOrder && processingPurchaseMap.containsKey(purchaseDetails.purchaseToken)) {
            // 正常支付完成，购物页已经开始处理购物回调，结束
            tdsPurchaseUpdatePublishSubject.onNext(new TDSPurchasePrepareAction(currentPayActivityReference, Constants.PurchasePrepareStage.END));

            // The token is already being uploaded. The flow stops without touching the shared
            // callback or the upload in flight.
            paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ORDER_ERROR, "订单处理中"), null);
            return;
        }

        // 添加到正在上传中...
        processingPurchaseMap.put(purchaseDetails.purchaseToken, "");
        // 更新状态为上传中...
        tdsPurchaseUpdatePublishSubject.onNext(new TDSOrderUpdateAction(currentPayActivityReference, purchaseDetails, Constants.OrderStatus.PROCESSING));

        // Nothing in this class removes a token from processingPurchaseMap. Once a token gets
        // here, later normal submissions of it stop at the duplicate check above.
        TDSLogger.i("------start submitOrder internal ------");

        // Stored before the async chain starts so the outcome handlers can clear it. Those
        // handlers reset the shared field but report through the captured parameter.
        this.paymentCallback = paymentCallback;
        // When walletManager is null, as after an init without a config, no upload runs and the
        // callback receives no result.
        if (walletManager != null) {
            walletManager.connect()
                    .flatMap(connected -> walletManager.queryWithProduct(purchaseDetails.productId))
                    .flatMap(skuDetails -> {
                        // Play reports prices in micros. For example, 4990000 micros divided by
                        // 1000000 at two decimals gives 4.99, and 1234567 rounds half-up to 1.23.
                        // Building the BigDecimal from String.valueOf keeps the long value exact.
                        BigDecimal priceAmountMicros = new BigDecimal(String.valueOf(skuDetails.getPriceAmountMicros()));
                        BigDecimal microsPerUnit = BigDecimal.valueOf(1000000);
                        BigDecimal priceAmount = priceAmountMicros.divide(microsPerUnit, 2, BigDecimal.ROUND_HALF_UP);
                        // These shared fields are written on the background thread. The success
                        // handler of the same chain reads them later on the main thread.
                        skuDetailsPrice = priceAmount.doubleValue();
                        skuDetailsCurrency = skuDetails.getPriceCurrencyCode();
                        // 上传订单
                        CheckPayResult checkPayResult = originOrderInfo.checkPayResult;
                        // The purchase token is sent as the receipt and the Google order id as the
                        // in-app order id. Every other value comes from the order the callback was
                        // created for.
                        return uploadPayCertificate(originOrderInfo.gameOrderId, originOrderInfo.productId, purchaseDetails.purchaseToken,
                                checkPayResult == null ? "" : checkPayResult.tradeNo, purchaseDetails.orderId,
                                originOrderInfo.orderType);
                    })
                    // 子线程执行
                    .subscribeOn(Schedulers.newThread())
                    // 指定哪个线程调用 observer 来处理数据
                    .observeOn(AndroidSchedulers.mainThread())
                    // 订阅做具体处理
                    .subscribe(new Action1<SubmitOrderResult>() {
                        @Override
                        public void call(SubmitOrderResult submitOrderResult) {
                            if (submitOrderResult.isSuccess) {
                                // 前端组合购买属性
                                XDGPurchaseEventParametersBean parametersBean = new XDGPurchaseEventParametersBean(originOrderInfo.gameOrderId, originOrderInfo.productId, skuDetailsPrice, skuDetailsCurrency, "1");
                                // The event parameters carry the price and currency found above
                                // plus the fixed string 1. The purchase is consumed only after the
                                // callback has been told, and only for an accepted receipt.
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.OK, "上传凭证成功"), parametersBean);
                                // 消耗该订单
                                walletManager.consumePurchaseInBackground(purchaseDetails.originPurchase);
                            } else {
                                // A rejected receipt is reported to the caller as failed but is
                                // still retried in the background through the legacy-order queue.
                                // A later success there reaches only the page subject.
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ORDER_ERROR, "上传凭证失败"), null);
                                dealLegacyOrderPublishSubject.onNext(new DealLegacyOrderAction(new LegacyOrder(originOrderInfo, purchaseDetails)));
                            }
                            TDSGlobalPaymentComponent.this.paymentCallback = null;
                        }
                    }, new Action1<Throwable>() { // 订阅报错处理
                        @Override
                        public void call(Throwable throwable) {
                            paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ORDER_ERROR, "上传凭证失败"), null);
                            dealLegacyOrderPublishSubject.onNext(new DealLegacyOrderAction(new LegacyOrder(originOrderInfo, purchaseDetails)));

                            TDSGlobalPaymentComponent.this.paymentCallback = null;
                            // Only this error path forgets the promotion token, so checkPromotion
                            // can return that purchase again. A rejected upload keeps its token in
                            // the set.
                            promotionTokenSet.remove(purchaseDetails.purchaseToken);
                        }
                    });
        }
    }


    /**
     * 查询最近订单，返回一个购买详情的查询结果
     *
     * @param productId 商品ID
     * @return 单个购买详情的查询结果
     */
    public Observable<PurchaseDetails> checkPromotion(final String productId) {
        // Looks for an unconsumed promotion purchase of the product: the first INAPP purchase with
        // that SKU, in state PURCHASED and with an empty order id. If none is found, or the
        // match's token is already in promotionTokenSet, the Observable ends with the error "no
        // result". There is no initialized check, and it uses walletManager directly, so it fails
        // with a NullPointerException while walletManager is null.
        return walletManager.queryPurchases(BillingClient.SkuType.INAPP)
                .map(new Func1<Purchase.PurchasesResult, PurchaseDetails>() {
                    @Override
                    public PurchaseDetails call(Purchase.PurchasesResult purchasesResult) {
                        if (purchasesResult != null) {
                            List<Purchase> purchasesList = purchasesResult.getPurchasesList();
                            // 遍历已购订单
                            if (purchasesList != null) {
                                for (int i = 0; i < purchasesList.size(); i++) {
                                    Purchase purchase = purchasesList.get(i);
                                    TDSLogger.i("checkPromotion productId:" + productId + ",state:" + purchase.getPurchaseState() + ",orderId:" + purchase.getOrderId());
                                    // 判断订单商品和 productId 是否匹配
                                    // 判断订单是否完成支付
                                    // 判断订单号是否为空
                                    if (purchase.getSku().equals(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                            && purchase.getOrderId().equals("")) {
                                        // 判断是否已经请求服务器的的订单
                                        if (promotionTokenSet.contains(purchase.getPurchaseToken())) {
                                            // A token already in the set ends the search at the
                                            // first match. No other promotion purchase of the same
                                            // SKU is looked for.
                                            throw new RuntimeException("no result");
                                        }
                                        return new PurchaseDetails.Builder(purchase).build();
                                    }
                                }
                            }
                        }
                        throw new RuntimeException("no result");
                    }
                });
    }

    /**
     * 链式调用拉起支付
     *
     * @param activity        拉起支付的页面
     * @param productId       商品ID
     * @param paymentCallback 支付回调
     */
    public void payWithProduct(final Activity activity, final String productId, final XDGPaymentCallback<Object> paymentCallback) {
        // 判断支付模块是否已初始化
        if (!initialized) {
            // Before init, the callback gets the error, and neither the Activity nor the shared
            // callback is stored.
            paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "支付模块未初始化"), null);
            return;
        }

        // 清理旧页面的弱引用
        if (currentPayActivityReference != null) {
            // Clearing only drops the old reference; the previous Activity itself is not affected.
            currentPayActivityReference.clear();
        }
        currentPayActivityReference = new WeakReference<>(activity);


        // Replaces any earlier callback. A purchase event still coming from an earlier flow would
        // be reported to this one.
        this.paymentCallback = paymentCallback;

        // Connects to billing, looks up the SKU, creates the server order in the SKU's currency,
        // stores the returned check result on the callback's order info for the later upload, and
        // opens the Google purchase screen. The final purchase outcome arrives through
        // purchaseUpdatePublishSubject, not in this chain.
        if (walletManager != null) {
            walletManager
                    .connect()
                    // 在订阅前做的操作
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // 通知页面，进入loading状态
                            tdsPurchaseUpdatePublishSubject.onNext(new TDSPurchasePrepareAction(new WeakReference<Activity>(activity), Constants.PurchasePrepareStage.START));
                        }
                    })
                    .flatMap(connected -> walletManager.queryWithProduct(productId))
                    // flatMap = map + flatten
                    .flatMap(skuDetails -> {
                        // The server order uses the caller's order info, payment type 0 and the
                        // user id from the global user store. originOrderInfo.orderId goes in the
                        // refundTradeNo slot.
                        final XDGOrderInfo originOrderInfo = paymentCallback.originOrderInfo;
                        return createInternalOrder(originOrderInfo.roleId, originOrderInfo.serverId, Constants.PayChannelType.CHANNEL_TYPE_GOOGLE_PAY,
                                skuDetails.getPriceCurrencyCode(), originOrderInfo.orderType, originOrderInfo.gameOrderId,
                                0, originOrderInfo.productId, originOrderInfo.ext,
                                GlobalUserStore.INSTANCE.getXDGUser().getId(), originOrderInfo.orderId);
                    })
                    .flatMap(checkPayResult -> {
                        // Storing checkPayResult lets submitOrder send its tradeNo when it uploads
                        // the receipt.
                        if (paymentCallback.originOrderInfo != null)
                            paymentCallback.originOrderInfo.checkPayResult = checkPayResult;
                        return walletManager.startPayWithProduct(activity, productId, "");
                    })
                    // 子线程执行
                    .subscribeOn(Schedulers.newThread())
                    // 指定哪个线程调用 observer 来处理数据
                    .observeOn(AndroidSchedulers.mainThread())
                    // 订阅做具体处理
                    .subscribe(new Action1<GooglePurchaseUpdateAction>() {
                        @Override
                        public void call(GooglePurchaseUpdateAction action) {
                            TDSLogger.i("pay with product start");
                            // OK here only means the purchase screen opened. The callback stays
                            // set so the purchase listener can use it.
                            if (action.billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // 购物成功，购物结果回调会被调用
                            } else {
                                TDSLogger.i("pay with product error");
                                // 其它错误
                                int errorCode = Constants.PaymentResponseCode.ERROR;
                                // SERVICE_UNAVAILABLE gives NETWORK_ERROR, ITEM_ALREADY_OWNED
                                // gives code 2 and any other code gives ERROR. All of them use the
                                // same message.
                                if (action.billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                                    // 网路异常
                                    errorCode = Constants.PaymentResponseCode.NETWORK_ERROR;
                                    TDSLogger.i("pay with product SERVICE_UNAVAILABLE");
                                } else if (action.billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                    // 商品已拥有
                                    errorCode = 2;
                                }
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(errorCode, "启动购买失败:未知错误"), null);
                                TDSGlobalPaymentComponent.this.paymentCallback = null;
                            }
                        }
                    }, new Action1<Throwable>() { // 订阅报错处理
                        @Override
                        public void call(Throwable throwable) {
                            // A failure anywhere in the chain ends here: connect, SKU lookup,
                            // order creation or launch. ConnectException and UnknownHostException
                            // count as network errors, and both branches build the message text
                            // the same way.
                            int errorCode = Constants.PaymentResponseCode.ERROR;
                            if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
                                errorCode = Constants.PaymentResponseCode.NETWORK_ERROR;
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(errorCode, "启动购买失败:" + throwable.getMessage()), null);
                            } else {
                                paymentCallback.onPaymentCallbackReal(new XDGPaymentResult(errorCode, "启动购买失败:" + throwable.getMessage()), null);
                            }
                            TDSGlobalPaymentComponent.this.paymentCallback = null;
                        }
                    });
        }
    }

    /**
     * 创建内部订单
     *
     * @param roleId       角色Id
     * @param serverId     服务器id
     * @param channelType  支付类型
     * @param currency     货币类型
     * @param orderType    订单类型
     * @param gameOrderId  给游戏用的透传字段
     * @param paymentType  支付附加类型
     * @param productId    商品id
     * @param ext          透传参数
     * @param userId       用户id
     * @param refundTradeNo 订单id
     * @return 商品下单的检查结果
     */
    public Observable<CheckPayResult> createInternalOrder(String roleId,
                                                           String serverId,
                                                           int channelType,
                                                           String currency,
                                                           int orderType,
                                                           String gameOrderId,
                                                           int paymentType,
                                                           String productId,
                                                           String ext,
                                                           String userId,
                                                           String refundTradeNo) {
        // Delegates to PaymentService, and the map passes each result through unchanged. It needs
        // paymentService, which only an init with a config creates.
        return paymentService.createInternalOrder(roleId, serverId, channelType, currency, orderType, gameOrderId,
                paymentType, productId, ext, userId, refundTradeNo).map(new Func1<CheckPayResult, CheckPayResult>() {
            @Override
            public CheckPayResult call(CheckPayResult checkPayResult) {
                return checkPayResult;
            }
        });
    }

    /**
     * 上传订单
     *
     * @param gameOrderId  透传字段
     * @param productId    商品id
     * @param receipt      支付凭证
     * @param tradeNo      交易号
     * @param inappOrderId Google Play 订单号
     * @param orderType    订单类型
     * @return 上传凭证的结果
     */
    private Observable<SubmitOrderResult> uploadPayCertificate(String gameOrderId,
                                                         String productId,
                                                         String receipt,
                                                         String tradeNo,
                                                         String inappOrderId,
                                                         int orderType) {
        // Sends the same channelType and paymentType 0 that payWithProduct passes when it creates
        // the order.
        return paymentService.uploadPayCertificate(Constants.PayChannelType.CHANNEL_TYPE_GOOGLE_PAY, gameOrderId,
                0, productId, receipt,
                tradeNo, inappOrderId, orderType);
    }

    /**
     * 查询所有可售商品
     *
     * @param skuIds 商品id数组
     * @return 根据商品id查询到的google商品详情
     */
    public Observable<List<TDSGlobalSkuDetails>> queryWithProducts(List<String> skuIds) {
        // 判断支付模块是否已初始化
        if (!initialized) {
            // When not initialized, the failure is delivered through the Observable instead of
            // being thrown.
            return Observable.error(new RuntimeException("支付模块未初始化"));
        }

        // Each wrapper that has a non-null list is flattened into single SKUs, each SKU is
        // converted to TDSGlobalSkuDetails, and toList collects them into one list. A null wrapper
        // or list is filtered out, so toList can emit an empty list when the source completes.
        return walletManager.queryWithProducts(skuIds)
                // 过滤空结果
                .filter(new Func1<SkusWrapper, Boolean>() {
                    @Override
                    public Boolean call(SkusWrapper skusWrapper) {
                        return skusWrapper != null && skusWrapper.skuDetailsList != null;
                    }
                })
                .map(new Func1<SkusWrapper, List<SkuDetails>>() {
                    @Override
                    public List<SkuDetails> call(SkusWrapper skusWrapper) {
                        return skusWrapper.skuDetailsList;
                    }
                })
                // call方法中的返回值代表的是一个新的被观察者Observable
                .flatMap(new Func1<List<SkuDetails>, Observable<SkuDetails>>() {
                    @Override
                    public Observable<SkuDetails> call(List<SkuDetails> skuDetails) {
                        return Observable.from(skuDetails);
                    }
                })
                .map(new Func1<SkuDetails, TDSGlobalSkuDetails>() {
                    @Override
                    public TDSGlobalSkuDetails call(SkuDetails skuDetails) {
                        return new TDSGlobalSkuDetails.Builder(skuDetails).build();
                    }
                })
                // 添加到list
                .toList();
    }

    /**
     * 查询补单信息-查询CP记录的google购买流水
     *
     * @return 退款列表
     */

    public Observable<RefundDetailsWrapper> fetchRefundList() {
        // 判断支付模块是否已初始化
        if (!initialized) {
            return Observable.error(new RuntimeException("支付模块未初始化"));
        }

        // 请求CP服务器现有的退款流水
        return paymentService.fetchRefundList()
                .flatMap(new Func1<RefundDetailsWrapper, Observable<RefundDetailsWrapper>>() {
                    @Override
                    public Observable<RefundDetailsWrapper> call(RefundDetailsWrapper refundDetailsWrapper) {
                        // The server's refund list must be non-null. Only Android entries have their
                        // product IDs looked up on Google Play.
                        final List<RefundDetails> refundDetailsList = refundDetailsWrapper.refundDetailsList;
                        // 收集Google平台的商品ID
                        final List<String> productIdList = new ArrayList<>();
                        for (int i = 0; i < refundDetailsList.size(); i++) {
                            // Entries from other platforms are not looked up. They keep the
                            // fallback price built in the final map step.
                            if (refundDetailsList.get(i).platform == Constants.PLATFORM.ANDROID) {
                                productIdList.add(refundDetailsList.get(i).productId);
                            }
                        }
                        // 查询Google平台的商品信息
                        return walletManager.queryWithProducts(productIdList)
                                .map(new Func1<SkusWrapper, RefundDetailsWrapper>() {
                                    @Override
                                    public RefundDetailsWrapper call(SkusWrapper skusWrapper) {
                                        // 添加商品价格
                                        Map<String, String> skuPriceMap = new HashMap<>();
                                        // When two SKUs share an id, the later price wins. A null
                                        // list leaves the map empty.
                                        if (skusWrapper.skuDetailsList != null) {
                                            for (SkuDetails skuDetails : skusWrapper.skuDetailsList) {
                                                skuPriceMap.put(skuDetails.getSku(), skuDetails.getPrice());
                                            }
                                        }
                                        return new RefundDetailsWrapper(refundDetailsList, skuPriceMap);
                                    }
                                })
                                // 订阅者执行过程中如果发生任何错误，取而代之的动作
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends RefundDetailsWrapper>>() {
                                    @Override
                                    public Observable<? extends RefundDetailsWrapper> call(Throwable throwable) {
                                        // A failed Google lookup still returns the server list
                                        // with an empty price map. Every entry then falls back to
                                        // the server amount.
                                        return Observable.just(new RefundDetailsWrapper(refundDetailsList, new HashMap<String, String>()));
                                    }
                                });
                    }
                })
                .map(new Func1<RefundDetailsWrapper, RefundDetailsWrapper>() {
                    @Override
                    public RefundDetailsWrapper call(RefundDetailsWrapper refundDetailsWrapper) {
                        // Changes the RefundDetails objects from the server response in place
                        // rather than copying them.
                        final List<RefundDetails> refundDetailsList = refundDetailsWrapper.refundDetailsList;
                        final Map<String, String> skuPriceMap = refundDetailsWrapper.skuPriceMap;
                        // 改动属性 RefundDetails price 真实退款价格
                        for (int i = 0; i < refundDetailsList.size(); i++) {
                            RefundDetails refundDetails = refundDetailsList.get(i);
                            if (skuPriceMap.containsKey(refundDetails.productId)) {
                                // When the product was found on Google Play, the store's formatted
                                // price string is used.
                                refundDetails.price = skuPriceMap.get(refundDetails.productId);
                            } else {
                                // Otherwise price is the currency, a dollar sign and the refund
                                // amount. For example, currency USD with amount 0.99 gives
                                // USD$0.99.
                                refundDetails.price = refundDetails.currency + "$" + refundDetails.refundAmount;
                            }
                        }
                        return new RefundDetailsWrapper(refundDetailsList, skuPriceMap);
                    }
                });
    }

    /**
     * 查询当前游戏已购买的消耗品
     *
     * @return 商品详情
     */
    public Observable<List<PurchaseDetails>> queryAllPurchase() {
        // Defaults to consumable INAPP purchases.
        return this.queryAllPurchase(BillingClient.SkuType.INAPP);
    }

    /**
     * 查询当前游戏已购物品
     *
     * @param skuType 商品类型
     *                SkuType.INAPP 查询当前游戏已购买的消耗品
     *                其它值 查询当前游戏已购买的订阅商品
     * @return 商品详情
     */
    public Observable<List<PurchaseDetails>> queryAllPurchase(String skuType) {
        // 判断支付模块是否已初始化
        if (!initialized) {
            return Observable.error(new RuntimeException("支付模块未初始化"));
        }
        // Any value other than INAPP, including an unknown string, is queried as SUBS. A null
        // skuType throws here.
        final String type = skuType.equals(BillingClient.SkuType.INAPP) ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
        return walletManager.queryPurchases(type)
                .map(new Func1<Purchase.PurchasesResult, List<PurchaseDetails>>() {
                    @Override
                    public List<PurchaseDetails> call(Purchase.PurchasesResult purchasesResult) {
                        // A non-OK billing response fails the Observable, using the billing debug
                        // message as the error text.
                        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            throw new RuntimeException(purchasesResult.getBillingResult().getDebugMessage());
                        }
                        List<PurchaseDetails> purchaseDetailsList = new ArrayList<>();
                        // Every purchase is returned regardless of its state, so pending purchases
                        // are included. A null list yields an empty result.
                        if (purchasesResult.getPurchasesList() != null) {
                            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                                PurchaseDetails purchaseDetails = new PurchaseDetails.Builder(purchase)
                                        .build();
                                purchaseDetailsList.add(purchaseDetails);
                            }
                        }
                        return purchaseDetailsList;
                    }
                });
    }

}
