/*
 * Shared constants grouped into nested classes used only as namespaces. They cover two network
 * client names, region codes, service base URLs, the default TapDB host, action codes and intent
 * extra keys, and HTTP header and query parameter names. They also hold status codes for payment,
 * share and user results.
 */
package com.xd.intl.common.constants;

public class Constants {


    public static final String RETROFIT_NAME = "tds";
    public static final String AUTO_RECOGNIZE_IP_ADDRESS_RETROFIT_NAME = "xdg_auto_ip";

    public static class REGION {
        public static final String US = "US";
        public static final String ZH = "ZH";
        public static final String KR = "KR";
        public static final String JP = "JP";
    }

    public static class API {
        /**
         * HostManager puts TEST_BASE_URL in every slot when init gets a non-empty baseUrl, and
         * uses the three MAJOR plus two BACKUP URLs otherwise; CheckNetworkManager probes MAJOR1
         * and both BACKUP hosts.
         */
        public static final String TEST_BASE_URL = "http://staging.service.example";

        /**
         * HostManager marks the MAJOR hosts as primary, so at equal weight they rank ahead of the
         * BACKUP hosts.
         */
        public static final String MAJOR1_BASE_URL = "https://service.example";
        public static final String MAJOR2_BASE_URL = "https://service.example";
        public static final String MAJOR3_BASE_URL = "https://service.example";
        //备用域名
        public static final String BACKUP1_BASE_URL = "https://service.example";
        public static final String BACKUP2_BASE_URL = "https://service.example";

        public static final String CHECK_IP_BASE_URL = "https://address-check.example";
    }

    public static class TapDBDefaultConfig {
        public static final String DEFAULT_HOST = "https://e-sg.tapdb.net/";
    }

    public static class TDSCoreAction {
        /**
         * Action code for sharing, distinct from the share result codes 151 to 153 below.
         */
        public static final int SHARE = 5;
    }

    public static class TDSCoreExtras {
        public static final String TDS_CONFIG = "tds_config";
        public static final String TDS_USER = "tds_user";
        public static final String TDS_PAY_RESULT = "tds_pay_result";
        public static final String TDS_XDG_ERROR = "tds_xdg_error";
    }

    public static class TDSPaymentAction {
        /**
         * Four consecutive codes, paired as start and end for the prepare phase and for the order
         * phase.
         */
        public static final int PAYMENT_PREPARE_START = 0x200001;
        public static final int PAYMENT_PREPARE_END = 0x200002;
        public static final int PAYMENT_ORDER_START = 0x200003;
        public static final int PAYMENT_ORDER_END = 0x200004;
    }

    public static class TDSShareAction {
        public static final int SHARE_ERROR = 151;
        public static final int SHARE_SUCCESS = 152;
        public static final int SHARE_CANCEL = 153;
        public static final String SHARE_ERROR_KEY = "SHARE_ERROR";
    }

    public static class HTTP_COMMON_HEADERS {
        public static final String HEAD_AUTHORIZATION = "Authorization";
    }

    public static class COMMON_BUSINESS_ERROR_CODE {
        public static final int OVERDRAFT = 412;
    }

    public static class HTTP_COMMON_QUERIES {
        /**
         * Despite the HEAD_ prefix these belong to the query group; the trailing notes say what
         * value each key carries.
         */
        public static final String HEAD_ANDROIDID = "anid";//android_id
        public static final String HEAD_OS_VERSION = "os";//android 版本
        public static final String HEAD_APP_VERSION_NAME = "appVer";//app版本 e.g. 1.0.1
        public static final String HEAD_APP_VERSION_CODE = "appVerCode";//app版本 e.g. 2
        public static final String HEAD_PACKAGE_NAME = "pkgName";
        public static final String HEAD_SDK_VERSION = "sdkVer";//sdk版本
        public static final String HEAD_CPU = "cpu";
        public static final String HEAD_LOCATION = "loc";
        public static final String HEAD_MEMORY = "mem";
        public static final String HEAD_BRAND = "brand";
        public static final String HEAD_MODEL = "mod";
        public static final String HEAD_LANGUAGE = "lang";
        public static final String HEAD_GOODADSID = "adid";
        public static final String HEAD_CHANNEL = "chn";
        public static final String HEAD_RESOLUTION = "res";
        public static final String HEAD_PLATFORM = "pt";
        public static final String HEAD_PKG_SIGNATURE = "pkgSignature";
        public static final String HEAD_TIME ="time";
        public static final String HEAD_DID ="did";
        public static final String HEAD_CLIENT_ID ="clientId";
    }

    public static class USER_STATUS_RESULT {
        /**
         * Login results use 1 to 3, bind changes 0x1001 and 0x1002, and logout and delete 0x9001
         * and 0x9002, so the three groups never collide.
         */
        public static final int LOGIN_RESULT_SUCCESS_CODE = 1;
        public static final int LOGIN_RESULT_FAILED_CODE = 2;
        public static final int LOGIN_RESULT_CANCEL_CODE = 3;
        public static final int BIND_CHANGE_CODE = 0x1001;
        public static final int UNBIND_CHANGE_CODE = 0x1002;
        public static final int LOGOUT_CODE = 0x9001;
        public static final int DELETE_CODE = 0x9002;
    }
}
