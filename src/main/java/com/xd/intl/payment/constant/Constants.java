/*
 * Groups the integer and string codes the payment module passes around: platform ids, order and
 * preparation states, channel names and types, payment result codes, repayment statuses, order
 * types and subtypes, and product kinds. Each nested class only serves as a namespace of static
 * fields, so callers compare their own values against these directly.
 */
package com.xd.intl.payment.constant;

public class Constants {
    public static class PLATFORM {
        public static final int IOS = 1;
        public static final int ANDROID = 2;
        public static final int WEB = 3;
    }

    public static class OrderStatus {
        public static int PROCESSING = 0;
        public static int FINISH = 1;
        public static int SUCCESS = 2;
    }

    public static class PurchasePrepareStage {
        public static int START = 0;
        public static int END = 1;
    }
    public static class PayChannel {
        public static final String CHANNEL_GOOGLE_PLAY = "Google Play";
        public static final String CHANNEL_OFFICIAL = "Official";
    }

    public static class PayChannelType {
        public static final int CHANNEL_TYPE_GOOGLE_PAY = 2;
    }

    public static class PaymentResponseCode {
        /**
         * Zero is success and every negative code is a failure; 1, 2 and 3 report a user cancel, a
         * purchase still processing and a lost purchase.
         */
        public static final int OK = 0;
        public static final int USER_CANCEL = 1;
        public static final int NETWORK_ERROR = -2;
        public static final int ERROR = -1;
        public static final int ORDER_ERROR = -3;
        public static final int PURCHASE_PROCESSING = 2;
        public static final int PURCHASE_LOST = 3;
        //不可恢复的错误
        public static final int PURCHASE_FATAL_ERROR = -4;
    }

    public static class RepaymentStatus {
        public static final int REFUND = 1;
        public static final int SUPPLYING = 5;
    }

    public static class OrderType {
        /**
         * Type and subtype values overlap (TYPE_NORMAL and SUB_TYPE_NORMAL are both 0), so a value
         * only has meaning together with the field it is read from, such as orderType versus
         * subOrderType.
         */
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_REFUND = 1;
        public static final int SUB_TYPE_NORMAL = 0;
        public static final int SUB_TYPE_LOST = 1;
        public static final int TYPE_REPLENISHMENT_ORDER = 3;
    }

    public static class SkuType {
        /**
         * These strings match the product type names used by the Google Play Billing Library.
         */
        public static final String TYPE_INAPP = "inapp";
        public static final String TYPE_SUBS = "subs";
    }
}
