/*
 * The refund list is fetched on the io scheduler and drawn on the main thread; any fetch error
 * shows a retry toast and closes the dialog. Completion is driven by two pieces of state:
 * repayButtons holds one button per loaded order, and repaidTradeNos holds every trade number seen
 * as paid, whether from a purchase callback or from the subject, even before the list arrives.
 * Completion is checked when the list is drawn and whenever a row is newly marked. The callback
 * and subject should be set before the fetch result comes back.
 */
package com.xd.intl.payment.ui.repay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taptap.reactor.Subscription;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.taptap.reactor.subjects.PublishSubject;
import com.xd.intl.common.utils.ActivityUtils;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.widget.SafeDialogFragment;
import com.xd.intl.common.widget.TDSToastManager;
import com.xd.intl.payment.R;
import com.xd.intl.payment.callback.XDGPaymentCallback;
import com.xd.intl.payment.constant.Constants;
import com.xd.intl.payment.entities.RefundDetails;
import com.xd.intl.payment.entities.XDGOrderInfo;
import com.xd.intl.payment.impl.TDSGlobalPaymentComponent;
import com.xd.intl.payment.wallet.XDGPaymentResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Lists the user's refunded orders that must be paid again, a row per order with its price and a
 * repay button that buys the product as a refund order. A row is marked repaid when its purchase
 * succeeds or when the bound subject reports its order; once every row is repaid the complete
 * callback runs and the dialog closes. It cannot be cancelled.
 */
public class RepayProductListDialogFragment extends SafeDialogFragment {
    public static final String TAG = "RepayProductListDialogFragment";
    /**
     * Bundle key under which newInstance stores the region.
     */
    private static final String ARGUMENT_REGION = "argument_region";

    public interface RepayCompleteCallback {
        void repayComplete();
    }

    /**
     * May be null; checkComplete then only dismisses.
     */
    private RepayCompleteCallback repayCompleteCallback;
    /**
     * Held so that onDestroy can stop the subject from marking rows after the dialog is gone.
     */
    private Subscription updateRepaySubscription;
    private LinearLayout productListView;
    /**
     * Refund trade number -> the row's repay button; empty until the list has loaded.
     */
    private final Map<String, TextView> repayButtons = new HashMap<>();
    /**
     * Trade numbers known to be repaid; it can hold numbers that have no row, or numbers that
     * arrived before the rows existed, which is why showRows replays it.
     */
    private final Set<String> repaidTradeNos = new HashSet<>();

    /**
     * The config's region travels in the arguments.
     */
    public static RepayProductListDialogFragment newInstance(String region) {
        RepayProductListDialogFragment dialog = new RepayProductListDialogFragment();
        Bundle arg = new Bundle();
        arg.putString(ARGUMENT_REGION, region);
        dialog.setArguments(arg);
        return dialog;
    }

    public void setRepayCompleteCallback(RepayCompleteCallback repayCompleteCallback) {
        this.repayCompleteCallback = repayCompleteCallback;
    }

    /**
     * Orders the subject reports (refund orders accepted in the background) mark their rows.
     */
    public void bindUpdateRepaySubject(PublishSubject<XDGOrderInfo> updateRepaySubject) {
        // The error handler is empty, so a subject error ends the subscription without any
        // message; the orderId is matched against the refund trade numbers used as row keys.
        updateRepaySubscription = updateRepaySubject.subscribe(orderInfo -> markRepaid(orderInfo.orderId), e -> {
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do not close it; the dialog closes only through dismiss(), either
        // on completion or on a fetch failure.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xdg_dialog_repay_product_list, container, false);
        ((TextView) rootView.findViewById(R.id.tv_repay_title))
                .setText(Res.getStringValue(getActivity(), "tds_repay_title"));
        // Kept so that showRows can add rows; it is null before onCreateView, which showRows
        // checks.
        productListView = (LinearLayout) rootView.findViewById(R.id.ll_repay_product_list);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TDSGlobalPaymentComponent.getInstance()
                .fetchRefundList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wrapper -> showRows(wrapper.refundDetailsList), e -> {
                    // The fragment may already be detached when the error arrives; in that case no
                    // toast is shown and dismiss is skipped.
                    Activity activity = getActivity();
                    if (ActivityUtils.isActivityNotAlive(activity)) {
                        return;
                    }
                    TDSToastManager.instance().showShortMessage(activity,
                            Res.getStringValue(activity, "tds_network_error_safe_retry"));
                    dismiss();
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateRepaySubscription != null) {
            updateRepaySubscription.unsubscribe();
        }
    }

    private void showRows(List<RefundDetails> refundDetailsList) {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity) || productListView == null) {
            return;
        }
        // Example: three refunds give three rows; if the subject already reported the second, its
        // row is drawn as repaid and checkComplete still waits for the other two.
        for (RefundDetails refundDetails : refundDetailsList) {
            View row = LayoutInflater.from(activity).inflate(R.layout.xdg_item_repay_product, productListView, false);
            ((TextView) row.findViewById(R.id.tv_repay_product_name)).setText(refundDetails.productId);
            ((TextView) row.findViewById(R.id.tv_repay_product_price)).setText(refundDetails.price);
            TextView repayButton = (TextView) row.findViewById(R.id.tv_repay_button);
            repayButton.setText(Res.getStringValue(activity, "tds_repay"));
            repayButton.setOnClickListener(v -> repay(refundDetails));
            // Keyed by tradeNo, so a second refund with the same tradeNo replaces the first row's
            // button in the map and only the last one is tracked.
            repayButtons.put(refundDetails.tradeNo, repayButton);
            productListView.addView(row);
            if (repaidTradeNos.contains(refundDetails.tradeNo)) {
                showRepaid(refundDetails.tradeNo);
            }
        }
        // Runs even for an empty list: with no buttons, containsAll on an empty key set is true,
        // so the callback fires and the dialog closes at once.
        checkComplete();
    }

    /**
     * Buys the product as a refund order against the refunded trade number.
     */
    private void repay(RefundDetails refundDetails) {
        final XDGPaymentCallback<Object> callback = new XDGPaymentCallback<Object>() {
            @Override
            public void onPaymentCallback(XDGPaymentResult result, Object data) {
                // Clears whatever toast is showing before reporting the outcome.
                TDSToastManager.instance().dismiss();
                if (result.code == Constants.PaymentResponseCode.OK) {
                    // Marked even when the activity is no longer alive, so the repaid state is not
                    // lost.
                    markRepaid(refundDetails.tradeNo);
                } else if (ActivityUtils.isActivityAlive(getActivity())) {
                    TDSToastManager.instance().showShortMessage(getActivity(), Res.getStringValue(getActivity(),
                            result.code == Constants.PaymentResponseCode.USER_CANCEL ? "tds_pay_cancel" : "tds_pay_fail"));
                }
            }
        };
        // The order info carries the refunded tradeNo and TYPE_REFUND so the purchase is made
        // against that refund; each tap generates a new random UUID, so each tap builds a distinct
        // order info.
        callback.fillOrderInfo(new XDGOrderInfo(refundDetails.tradeNo, refundDetails.productId, "", "", "",
                Constants.OrderType.TYPE_REFUND, Constants.OrderType.SUB_TYPE_NORMAL,
                UUID.randomUUID().toString(), false));
        TDSGlobalPaymentComponent.getInstance().payWithProduct(getActivity(), refundDetails.productId, callback);
    }

    private void markRepaid(String tradeNo) {
        // Recorded first so that a row loaded later still shows as repaid; checkComplete only
        // follows a newly marked row, so a duplicate or unknown tradeNo has no further effect.
        repaidTradeNos.add(tradeNo);
        if (showRepaid(tradeNo)) {
            checkComplete();
        }
    }

    /**
     * Marks the row repaid; false when there is no such row or it was marked already.
     */
    private boolean showRepaid(String tradeNo) {
        TextView repayButton = repayButtons.get(tradeNo);
        // A disabled button means the row was already marked; this is what makes repeated marks
        // return false.
        if (repayButton == null || !repayButton.isEnabled()) {
            return false;
        }
        repayButton.setText(Res.getStringValue(repayButton.getContext(), "tds_repay_done"));
        repayButton.setEnabled(false);
        return true;
    }

    /**
     * Runs the complete callback and closes once every row is repaid.
     */
    private void checkComplete() {
        // Example: with rows A and B and repaid set {A, C}, B is missing, so it keeps waiting;
        // once B arrives every key is present and the extra C is ignored.
        if (!repaidTradeNos.containsAll(repayButtons.keySet())) {
            return;
        }
        if (repayCompleteCallback != null) {
            repayCompleteCallback.repayComplete();
        }
        // Dismissed after the callback has run.
        dismiss();
    }
}
