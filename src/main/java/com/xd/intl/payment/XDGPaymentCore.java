/*
 * A singleton payment front end that checks it has been initialized, routes purchases to a native
 * product flow through TDSGlobalPaymentComponent or to a web payment dialog, and reports every
 * outcome through the caller's XDGPaymentCallback. init must run first: it keeps a weak reference
 * to the activity, loads local config into mGlobalInfo, and hands the shared purchase-update
 * subject to the payment component; every public entry method returns an ERROR result with null
 * data until then. Actions the component pushes into that subject drive a loading indicator on the
 * main thread, and internal order updates are forwarded to updateRepaySubject, which the repay
 * dialog in checkRefundStatusWithUI binds to. Queries run on background schedulers and deliver on
 * the main thread; the product purchase paths fill order info on the callback and attach
 * showPurchaseResult before submitting.
 */
package com.xd.intl.payment;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.taptap.reactor.Subscriber;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.taptap.reactor.subjects.PublishSubject;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.entities.XDGInfo;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalLocalConfig;
import com.xd.intl.common.tracker.XDGTrackerManager;
import com.xd.intl.common.utils.ActivityUtils;
import com.xd.intl.common.utils.HttpUtils;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.widget.AbstractAlertDialog;
import com.xd.intl.common.widget.TDSToastManager;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.constant.Constants;
import com.xd.intl.payment.entities.CheckPayResult;
import com.xd.intl.payment.entities.PurchaseDetails;
import com.xd.intl.payment.entities.RefundDetails;
import com.xd.intl.payment.entities.RefundDetailsWrapper;
import com.xd.intl.payment.entities.TDSGlobalSkuDetails;
import com.xd.intl.payment.entities.XDGOrderInfo;
import com.xd.intl.payment.entities.XDGPurchaseEventParametersBean;
import com.xd.intl.payment.entities.XDGTransactionInfo;
import com.xd.intl.payment.impl.TDSGlobalPaymentComponent;
import com.xd.intl.payment.models.TDSInternalOrderUpdateAction;
import com.xd.intl.payment.models.TDSOrderUpdateAction;
import com.xd.intl.payment.models.TDSPurchasePrepareAction;
import com.xd.intl.payment.models.TDSPurchaseUpdateAction;
import com.xd.intl.payment.ui.PromotionExchangeDialog;
import com.xd.intl.payment.ui.WebPayDialogFragment;
import com.xd.intl.payment.ui.repay.RepayProductListDialogFragment;
import com.xd.intl.payment.wallet.XDGPaymentResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Package-private singleton that extends AbsPaymentLib; all its state lives in one instance
 * obtained through getInstance.
 */
class XDGPaymentCore extends AbsPaymentLib {
  /**
   * Set once, inside the synchronized block of getInstance.
   */
  private static XDGPaymentCore instance;
  /**
   * Passed to TDSGlobalPaymentComponent on each init; the component emits purchase actions into it
   * and listenToTDSPurchaseUpdate consumes them.
   */
  private final PublishSubject<TDSPurchaseUpdateAction> tdsPurchaseUpdatePublishSubject =
      PublishSubject.create();
  /**
   * Carries order info out of TDSInternalOrderUpdateAction to whichever repay list dialog has
   * bound to it.
   */
  private final PublishSubject<XDGOrderInfo> updateRepaySubject = PublishSubject.create();

  /**
   * Becomes true only at the end of init; it gates the one-time subscription and every entry
   * method's guard.
   */
  private boolean initialized;
  /**
   * Weak so the stored activity can still be collected; each UI call reads it again with get().
   */
  private WeakReference<Activity> mWeakRefActivity;
  /**
   * Read from GlobalLocalConfig in init; its channel picks the route in payWithChannel, and a null
   * value blocks every entry method.
   */
  private XDGInfo mGlobalInfo;

  /**
   * Double-checked locking: the unsynchronized check skips the lock once the instance exists, and
   * the second check stops two racing threads from each creating one.
   */
  public static XDGPaymentCore getInstance() {
    if (instance == null) {
      synchronized (XDGPaymentCore.class) {
        if (instance == null) {
          instance = new XDGPaymentCore();
        }
      }
    }
    return instance;
  }

  /**
   * Subscribes on the main thread because the handlers show and dismiss UI; the error handler has
   * an empty body, and action types not listed are ignored.
   */
  private void listenToTDSPurchaseUpdate() {
    tdsPurchaseUpdatePublishSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(action -> {
          if (action instanceof TDSOrderUpdateAction) {
            final TDSOrderUpdateAction updateAction = (TDSOrderUpdateAction) action;
            // Only PROCESSING shows loading; every other order status dismisses it.
            if (updateAction.orderStatus == Constants.OrderStatus.PROCESSING) {
              TDSToastManager.instance().showLoading(mWeakRefActivity.get());
            } else {
              TDSToastManager.instance().dismiss();
            }
          } else if (action instanceof TDSPurchasePrepareAction) {
            final TDSPurchasePrepareAction prepareAction = (TDSPurchasePrepareAction) action;
            // START shows loading; any other stage dismisses it.
            if (prepareAction.stage == Constants.PurchasePrepareStage.START) {
              TDSToastManager.instance().showLoading(mWeakRefActivity.get());
            } else {
              TDSToastManager.instance().dismiss();
            }
          } else if (action instanceof TDSInternalOrderUpdateAction) {
            // Only the order info is forwarded, so a bound repay dialog sees each internal order
            // change.
            updateRepaySubject.onNext(((TDSInternalOrderUpdateAction) action).orderInfo);
          }
        }, e -> {
        });
  }

  /**
   * Inner result handler set on each payment callback. It returns early if the activity is gone,
   * so no toast is shown on a finished screen. Code 0 toasts success and tracks a purchase only
   * when data is an XDGPurchaseEventParametersBean.
   */
  final void showPurchaseResult(XDGPaymentResult result, Object data) {
    //防止提前finish
    if (ActivityUtils.isActivityNotAlive(mWeakRefActivity.get())) {
      return;
    }
    if (result.code == Constants.PaymentResponseCode.OK) {
      TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(), Res.getStringValue(mWeakRefActivity.get(), "tds_pay_success"));

      // Tracking needs the bean's fields; any other data still gets the success toast but no
      // tracking, and revenue is passed as a string.
      if (data instanceof XDGPurchaseEventParametersBean) {
        final XDGPurchaseEventParametersBean event = (XDGPurchaseEventParametersBean) data;
        XDGTrackerManager.getInstance().trackPurchaseEvent(
            event.getOrderID(),
            event.getProductID(),
            String.valueOf(event.getRevenue()),
            event.getCurrency(),
            event.getQuantity());
      }
    } else {
      // Any code not listed below shows the raw debugMessage in the toast.
      final int code = result.code;
      String msg = result.debugMessage;
      if (code == Constants.PaymentResponseCode.USER_CANCEL) {
        msg = Res.getStringValue(mWeakRefActivity.get(), "tds_pay_cancel");
      } else if (code == Constants.PaymentResponseCode.ERROR) {
        msg = Res.getStringValue(mWeakRefActivity.get(), "tds_pay_fail");
      } else if (code == Constants.PaymentResponseCode.NETWORK_ERROR) {
        msg = Res.getStringValue(mWeakRefActivity.get(), "tds_pay_net_fail");
      } else if (code == Constants.PaymentResponseCode.PURCHASE_PROCESSING) {
        msg = Res.getStringValue(mWeakRefActivity.get(), "tds_purchase_processing");
      } else if (code == Constants.PaymentResponseCode.ORDER_ERROR) {
        msg = Res.getStringValue(mWeakRefActivity.get(), "tds_network_error_safe_retry");
      } else if (code == Constants.PaymentResponseCode.PURCHASE_FATAL_ERROR) {
        msg = Res.getStringValue(mWeakRefActivity.get(), "tds_payment_fatal_error");
      }
      TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(), msg);
    }
  }

  @Override
  public void init(Activity activity) {
    // A new reference is made only when none exists or the activity differs, so repeated init with
    // the same activity keeps the existing one.
    if (mWeakRefActivity == null || mWeakRefActivity.get() != activity) {
      mWeakRefActivity = new WeakReference<>(activity);
    }
    // 监听全球版购买动作, once: the subject is the same on every call.
    if (!initialized) {
      // A PublishSubject delivers to every subscriber, so subscribing on each init would run every
      // toast handler once per call.
      listenToTDSPurchaseUpdate();
    }


    // Read again on every init, so a later init picks up changed local config.
    mGlobalInfo = GlobalLocalConfig.INSTANCE.getGlobalLocalConfigInfo();

    TDSGlobalPaymentComponent.getInstance().init(tdsPurchaseUpdatePublishSubject);

    // Set last, so the guards in the other methods pass only after config and the component are
    // both in place.
    initialized = true;
  }

  @Override
  public void payWithChannel(String orderId,
                             String productId,
                             String roleId,
                             String serverId,
                             String ext,
                             XDGPaymentCallback<Object> paymentCallback) {

    // Same guard as every entry method: the callback gets ERROR with null data and nothing else
    // happens.
    if (!initialized || mGlobalInfo == null) {
      paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    // Any channel other than CHANNEL_GOOGLE_PLAY takes the web route, which uses only serverId,
    // roleId and the callback.
    if (Constants.PayChannel.CHANNEL_GOOGLE_PLAY.equals(mGlobalInfo.channel)) {
      payWithProduct(orderId, productId, roleId, serverId, ext, paymentCallback);
    } else {
      payWithWeb(serverId, roleId, paymentCallback);
    }
  }

  @Override
  public void payWithProduct(String orderId,
                             String productId,
                             String roleId,
                             String serverId,
                             String ext,
                             XDGPaymentCallback<Object> paymentCallback) {

    if (!initialized || mGlobalInfo == null) {
      paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    // show loading dialog
    TDSToastManager.instance().showLoading(mWeakRefActivity.get(), Integer.MAX_VALUE);

    String tempOrderId;
    // TextUtils.isEmpty is true for null or "", so either becomes a random 36-character UUID
    // string; any other value is used unchanged.
    if (TextUtils.isEmpty(orderId)) {
      tempOrderId = UUID.randomUUID().toString();
    } else {
      tempOrderId = orderId;
    }

    final String finalTempOrderId = tempOrderId;
    // A value from checkPromotion leads to the exchange dialog; any error, whatever its cause,
    // falls back to the normal product purchase in the error handler.
    TDSGlobalPaymentComponent
        .getInstance()
        .checkPromotion(productId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(details -> {
          TDSToastManager.instance().dismiss();

          // 当前SKU在promotion列表中
          // show dialog 询问用户是否兑换礼包
          try {
            // The title, description and button texts all come from string resources; onLeftClick
            // has an empty body.
            PromotionExchangeDialog.newInstance(
                Res.getStringValue(mWeakRefActivity.get(), "tds_promotion_exchange_title"),
                Res.getStringValue(mWeakRefActivity.get(), "tds_promotion_exchange_desc"),
                Res.getStringValue(mWeakRefActivity.get(), "tds_cancel_claim"),
                Res.getStringValue(mWeakRefActivity.get(), "tds_button_confirm"),
                Res.getStringValue(mWeakRefActivity.get(), "tds_button_confirm"),
                new AbstractAlertDialog.AlertClickCallback() {
                  @Override
                  public void onRightClick() {
                    //直接兑换礼包
                    XDGOrderInfo originOrderInfo = new XDGOrderInfo(
                        "", productId, roleId, serverId,
                        ext, Constants.OrderType.TYPE_NORMAL,
                        Constants.OrderType.SUB_TYPE_NORMAL, finalTempOrderId, true);

                    // Order info, built with the final flag true, and the result handler are put
                    // on the callback before submitOrder receives it with the promotion details.
                    paymentCallback.fillOrderInfo(originOrderInfo);
                    paymentCallback.setInnerCallBack(XDGPaymentCore.this::showPurchaseResult);
                    TDSGlobalPaymentComponent.getInstance().submitOrder(details, paymentCallback, false);
                  }

                  @Override
                  public void onLeftClick() {
                  }
                })
                .show(mWeakRefActivity.get().getFragmentManager(), PromotionExchangeDialog.TAG);
          } catch (Exception e) {
            // dismiss.
            TDSToastManager.instance().dismiss();
            // Covers failures building or showing the dialog, such as a null activity reaching
            // getFragmentManager; loading is dismissed and the message is logged.
            TDSLogger.e(e.getMessage());
          }
        }, e -> {
          // 当前SKU不在promotion item列表中.
          TDSToastManager.instance().dismiss();
          // build xdgOrderInfo
          XDGOrderInfo originOrderInfo = new XDGOrderInfo(
              "", productId, roleId, serverId, ext, Constants.OrderType.TYPE_NORMAL,
              Constants.OrderType.SUB_TYPE_NORMAL, finalTempOrderId, false);

          // Same preparation as the promotion path but with the final flag false, then the
          // purchase goes through the component's payWithProduct with the current activity.
          paymentCallback.fillOrderInfo(originOrderInfo);
          paymentCallback.setInnerCallBack(XDGPaymentCore.this::showPurchaseResult);
          TDSGlobalPaymentComponent.getInstance().payWithProduct(mWeakRefActivity.get(), productId, paymentCallback);
        });
  }

  @Override
  public void payWithWeb(String serverId,
                         String roleId,
                         XDGPaymentCallback<Object> paymentCallback) {

    if (!initialized || mGlobalInfo == null) {
      paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    // Missing serverId or roleId throws instead of reporting through the callback, unlike the init
    // guard above.
    if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)) {
      throw new RuntimeException("payWithWeb params exception");
    }

    Uri webUri = null;
    // A failure reading the config or parsing its URL is logged and leaves webUri null, so the
    // method returns without showing anything or calling the callback.
    try {
      webUri = Uri.parse(GlobalConfigStore.INSTANCE.getGlobalConfig().config().webPayUrl);
    } catch (Exception e) {
      TDSLogger.e(e.getMessage());
    }
    if (webUri == null) {
      return;
    }

    // serverId, roleId and lang are always sent; region and appId are added only when both the
    // global config and its TDSConfig are present.
    final Map<String, String> params = new HashMap<>();
    params.put("serverId", serverId);
    params.put("roleId", roleId);

    final ComponentConfig globalConfig = GlobalConfigStore.INSTANCE.getGlobalConfig();
    if (globalConfig != null) {
      final TDSConfig tdsConfig = globalConfig.config();
      if (tdsConfig != null) {
        params.put("region", tdsConfig.region);
        // appId is converted with String.valueOf before going into the string map.
        params.put("appId", String.valueOf(tdsConfig.appId));
      }
    }

    params.put("lang", Res.INSTANCE.getLang());

    webUri = HttpUtils.buildUri(webUri, params);

    // The dialog is titled from a string resource and loads the URL with the query parameters
    // added.
    final WebPayDialogFragment dialogFragment = WebPayDialogFragment.newInstance(
        Res.getStringValue(mWeakRefActivity.get(), "tds_payment_center"), webUri.toString());
    dialogFragment.setWebPayCallback(new WebPayDialogFragment.WebPayCallback() {
      @Override
      public void paySuccess() {

      }
    });
    dialogFragment
        .show(mWeakRefActivity.get().getFragmentManager(), WebPayDialogFragment.TAG);
  }

  @Override
  public void queryWithProductIds(List<String> productIds,
                                  XDGPaymentCallback<List<TDSGlobalSkuDetails>> paymentCallback) {
    if (!initialized || mGlobalInfo == null) {
      paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    // Runs on a new thread and delivers on the main thread; success passes the SKU list with OK,
    // and any error is logged and reported as ERROR with null data.
    TDSGlobalPaymentComponent.getInstance()
        .queryWithProducts(productIds)
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(tdsGlobalSkuDetails -> paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.OK, "获取商品列表成功"), tdsGlobalSkuDetails)
            , e -> {
              TDSLogger.i("error:" + e.toString());
              paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "获取商品列表失败"), null);
            }
        );
  }

  @Override
  public void queryRestoredPurchases(XDGPaymentCallback<List<XDGTransactionInfo>> paymentCallback) {
    if (!initialized || mGlobalInfo == null) {
      paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    TDSGlobalPaymentComponent.getInstance()
        .queryAllPurchase()
        .map(tdsPurchaseDetailsList -> {
          // A null result from the component becomes an empty list rather than an error; each
          // purchase is wrapped through XDGTransactionInfo.Builder in order.
          final List<XDGTransactionInfo> list = new ArrayList<>();
          if (tdsPurchaseDetailsList != null) {
            for (int i = 0; i < tdsPurchaseDetailsList.size(); i++) {
              list.add(new XDGTransactionInfo.Builder(tdsPurchaseDetailsList.get(i)).build());
            }
          }
          return list;
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(list -> paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.OK, "获取购买列表成功"), list), e -> paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "获取购买列表失败"), null));

  }

  @Override
  public void restorePurchase(
      XDGTransactionInfo transactionInfo,
      String orderId,
      String productId,
      String roleId,
      String serverId,
      String ext,
      XDGPaymentCallback<Object> callback) {

    if (!initialized || mGlobalInfo == null) {
      callback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    // Built as a replenishment order with SUB_TYPE_LOST, and the caller's orderId goes in the
    // position where payWithProduct puts its generated id.
    XDGOrderInfo originOrderInfo = new XDGOrderInfo("", productId,
        roleId, serverId, ext, Constants.OrderType.TYPE_REPLENISHMENT_ORDER,
        Constants.OrderType.SUB_TYPE_LOST, orderId, false);

    CheckPayResult checkPayResult = new CheckPayResult();
    checkPayResult.tradeNo = "0";
    // The result with tradeNo "0" is attached before fillOrderInfo, so the callback receives order
    // info that already carries it.
    originOrderInfo.checkPayResult = checkPayResult;

    callback.fillOrderInfo(originOrderInfo);

    // The original purchase details take precedence; replenishment details are used only when
    // those are null, and if both are null the caller gets ERROR.
    PurchaseDetails purchaseDetails = transactionInfo.getOriginPurchaseDetails();
    if (purchaseDetails == null) {
      purchaseDetails = transactionInfo.replenishmentOrderPurchaseDetails;
    }
    if (purchaseDetails == null) {
      callback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "your transactionInfo is error, please check!"), null);
      return;
    }
    // No inner result handler is set here, so showPurchaseResult is not attached by this path.
    TDSGlobalPaymentComponent.getInstance().submitOrder(purchaseDetails, callback, false);
  }

  @Override
  public void checkRefundStatus(XDGPaymentCallback<Object> paymentCallback) {
    if (!initialized || mGlobalInfo == null) {
      paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    // Fetched on the io scheduler and handled on the main thread; errors report ERROR with the
    // exception message.
    TDSGlobalPaymentComponent.getInstance()
        .fetchRefundList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<RefundDetailsWrapper>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, e.getMessage()), null);
          }

          @Override
          public void onNext(RefundDetailsWrapper repayGoodsWrapper) {

            final List<RefundDetails> refundDetailsList = repayGoodsWrapper.refundDetailsList;
            // An empty list is reported as OK with null data, and a non-empty list as OK with the
            // list, so callers tell the two apart by the data.
            if (refundDetailsList.isEmpty()) {
              paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.OK, "no repay list"), null);
              return;
            }

            paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.OK, "repay list"), refundDetailsList);
          }
        });
  }

  @Override
  public void checkRefundStatusWithUI(XDGPaymentCallback<Object> paymentCallback) {
    if (!initialized || mGlobalInfo == null) {
      paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, "you must init sdk first!"), null);
      return;
    }

    // Same fetch as checkRefundStatus, but a non-empty list opens the repay dialog instead of
    // returning the list.
    TDSGlobalPaymentComponent.getInstance()
        .fetchRefundList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<RefundDetailsWrapper>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.ERROR, e.getMessage()), null);
          }

          @Override
          public void onNext(RefundDetailsWrapper repayGoodsWrapper) {

            final List<RefundDetails> refundDetailsList = repayGoodsWrapper.refundDetailsList;
            if (refundDetailsList.isEmpty()) {
              paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.OK, "no repay list"), null);
              return;
            }

            final ComponentConfig config = GlobalConfigStore.INSTANCE.getGlobalConfig();

            // The dialog gets the configured region, or an empty string when the config or its
            // TDSConfig is null.
            final RepayProductListDialogFragment repayProductListDialogFragment =
                RepayProductListDialogFragment.newInstance((config != null && config.config() != null) ? config.config().region : "");
            repayProductListDialogFragment
                .show(mWeakRefActivity.get().getFragmentManager(), RepayProductListDialogFragment.TAG);
            // Binding shares the subject fed by listenToTDSPurchaseUpdate, so internal order
            // updates reach this dialog; when repayment completes, the callback gets OK with null
            // data.
            repayProductListDialogFragment.bindUpdateRepaySubject(updateRepaySubject);
            repayProductListDialogFragment
                .setRepayCompleteCallback(() -> paymentCallback.onPaymentCallback(new XDGPaymentResult(Constants.PaymentResponseCode.OK, "repay complete"), null));
          }
        });
  }
}
