/*
 * Implements the SDK entry points, with init running as an asynchronous chain. It reads
 * XDG_info.json from assets, sets up storage, networking and a region derived on the device, then
 * asks an IP service for the region. Two publish subjects, wired once in initListenAction, link
 * the steps: a failed first IP lookup is retried after a random delay, and any outcome of the
 * lookup triggers the server config fetch. A successful fetch builds the ComponentConfig,
 * initialises TapSDK, trackers, the optional account and payment modules and sharing, marks the
 * SDK initialised and reports to the latest init callback. The remaining methods rely on that
 * shared state, mostly the weakly held activity and componentConfig.
 */
package com.xd.intl.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.tapsdk.bootstrap.TapBootstrap;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.taptap.reactor.subjects.PublishSubject;
import com.taptap.skynet.Skynet;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapDBConfig;
import com.tds.common.isc.IscException;
import com.tds.common.isc.IscServiceManager;
import com.tds.common.tracker.TdsTrackerConfig;
import com.tds.common.tracker.TdsTrackerManager;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.base.Lang;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGAccessToken;
import com.xd.intl.common.bean.XDGRegionInfo;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.callback.XDGInitCallback;
import com.xd.intl.common.component.share.TDSGlobalShareComponent;
import com.xd.intl.common.component.share.XDGShareCallback;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.config.XDGServerConfig;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.entities.XDGInfo;
import com.xd.intl.common.firebase.FirebaseConfig;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalLocalConfig;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.model.FetchServerConfigRequestAction;
import com.xd.intl.common.model.RetryIPRequestAction;
import com.xd.intl.common.net.HostManager;
import com.xd.intl.common.net.rest.ApiHelper;
import com.xd.intl.common.net.rest.SkynetInitiator;
import com.xd.intl.common.net.service.IpApiService;
import com.xd.intl.common.net.service.TDSGlobalCoreService;
import com.xd.intl.common.tracker.XDGTrackerManager;
import com.xd.intl.common.utils.ActivityUtils;
import com.xd.intl.common.utils.DeviceUtils;
import com.xd.intl.common.utils.FileUtils;
import com.xd.intl.common.utils.GUIDHelper;
import com.xd.intl.common.utils.HttpUtils;
import com.xd.intl.common.utils.LocationUtil;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.SP;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.utils.TapInitHelper;
import com.xd.intl.common.widget.ReportDialogFragment;
import com.xd.intl.common.widget.TDSToastManager;
import com.xd.intl.common.widget.WebViewDialogFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

class XDGCore extends AbstractTDS {
    /**
     * These are the loader names isModuleLoaded accepts; any other value counts as not loaded.
     */
    private static final String MODULE_ACCOUNT = "xdg_module_account";
    private static final String MODULE_PAYMENT = "xdg_module_payment";

    /**
     * Parsed from XDG_info.json again on every init call, so the anonymous ComponentConfig getters
     * that read it see the most recent parse.
     */
    private XDGInfo xdgInfo;
    /**
     * Held weakly, so get() returns null once the activity has been collected; share, report and
     * storeReview all read it at call time.
     */
    private WeakReference<Activity> mWeakRefActivity;
    /**
     * Set only on the first init call; while it is null, init still runs its one-time setup block.
     */
    private Application app;
    /**
     * Assigned only after a successful server config fetch, and report dereferences it, so report
     * needs a completed init.
     */
    private ComponentConfig componentConfig;
    private String clientId;
    /** The latest init call's callback; the config result goes to it. */
    private XDGInitCallback mInitCallback;

    /**
     * Feeds the delayed second IP lookup; releaseSubject completes it after a successful init.
     */
    private final PublishSubject<RetryIPRequestAction> retryRegionInfoRequestPS = PublishSubject.create();
    /**
     * Each event starts a server config fetch on the main thread, using the current activity and
     * mInitCallback.
     */
    private final PublishSubject<FetchServerConfigRequestAction> serverConfigRequestPS =
            PublishSubject.create();
    /**
     * Volatile because it is written in the main-thread config callback and may be read from any
     * thread through isInitialized.
     */
    private volatile boolean initialized = false;

    public XDGCore() {
    }

    /**
     * Maps a loader name to a manifest meta-data key and reads that boolean from the application's
     * meta-data. An absent key reads as false. Any exception, including a NullPointerException
     * when the manifest has no meta-data at all, is logged and treated as not loaded.
     */
    private boolean isModuleLoaded(Activity activity, String loader) {
        String metaDataKey;
        if (MODULE_ACCOUNT.equals(loader)) {
            metaDataKey = "com.xd.intl.account.loader";
        } else if (MODULE_PAYMENT.equals(loader)) {
            metaDataKey = "com.xd.intl.payment.loader";
        } else {
            return false;
        }
        
        try {
            ApplicationInfo ai = activity.getApplication().getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return ai.metaData.getBoolean(metaDataKey);
        } catch (Exception e) {
            TDSLogger.e("isModuleLoaded error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void setLanguage(int lang) {
        // The locale is applied to Res before the check below, so when init has not produced a
        // global config the language has already changed by the time the exception is thrown.
        Res.INSTANCE.init(app, Lang.langDefToLocale(lang));

        if (GlobalConfigStore.INSTANCE.getGlobalConfig() == null) {
            throw new IllegalArgumentException("you need be init before set language!");
        }

    }

    /**
     * Runs once per successful config fetch, on the main thread. The TapSDK block and the two
     * module blocks each catch and log their own failures, so one of them failing does not stop
     * the steps after it.
     */
    private void initOtherComponent(TDSConfig config, ComponentConfig componentConfig,
                                    Activity activity) {
        try {
            // TapSDK is set up only when XDG_info.json carries a tapSdkConfig section.
            if (xdgInfo.tapSdkConfig != null) {
                String tapDBChannel = xdgInfo.tapSdkConfig.tapDBChannel;
                String channel = xdgInfo.channel;
                // An empty tapDBChannel falls back to the top-level channel, and to the empty
                // string if both are empty; for example, tapDBChannel "" with channel "A" yields
                // "A".
                if (TextUtils.isEmpty(tapDBChannel)) {
                    tapDBChannel = !TextUtils.isEmpty(channel) ? channel : "";
                }
                final TapDBConfig tapDBConfig = new TapDBConfig();
                tapDBConfig.setEnable(xdgInfo.tapSdkConfig.enableTapDB);
                tapDBConfig.setChannel(tapDBChannel);

                final TapConfig tapConfig = new TapConfig.Builder()
                        .withAppContext(componentConfig.context())
                        .withRegionType(2)
                        .withClientId(xdgInfo.tapSdkConfig.clientId)
                        .withClientToken(xdgInfo.tapSdkConfig.clientToken)
                        .withServerUrl(xdgInfo.tapSdkConfig.serverUrl)
                        .withTapDBConfig(tapDBConfig).build();

                try {
                    // If the bootstrap class is absent at runtime, the NoClassDefFoundError routes
                    // setup to TapInitHelper with the same config.
                    TapBootstrap.init(activity, tapConfig);
                } catch (NoClassDefFoundError e) {
                    TapInitHelper.initTapSDKOther(activity, tapConfig);
                }
            }

        } catch (Throwable e) {
            TDSLogger.e(e.getMessage());
        }


        // init tracker manager
        XDGTrackerManager.getInstance().init(activity, config,
                (Application) componentConfig.context().getApplicationContext(), xdgInfo);

        // init account module if loaded
        if (isModuleLoaded(activity, MODULE_ACCOUNT)) {
            // The account service is registered by class name through Isc, so the core does not
            // link against that module; a missing class or a failed call is logged and init
            // continues.
            try {
                IscServiceManager.register(Class.forName("com.xd.intl.account.IscXDGAccountService"));
                IscServiceManager.service("XDGAccount").method("init").call(activity);
                TDSLogger.i("XDGCore init account module success");
            } catch (ClassNotFoundException | IscException e) {
                TDSLogger.e("XDGCore init account module failed: " + e.getMessage());
            }
        }

        // Reads facebookClientId from the server config that was just wrapped in componentConfig.
        TDSGlobalShareComponent.INSTANCE.init(activity, componentConfig.config().facebookClientId);

        // init payment module if loaded
        if (isModuleLoaded(activity, MODULE_PAYMENT)) {
            try {
                // Follows the same register-then-init pattern as the account module, under the
                // service name XDGPayment.
                IscServiceManager.register(Class.forName("com.xd.intl.payment.IscXDGPaymentService"));
                IscServiceManager.service("XDGPayment").method("init").call(activity);
                TDSLogger.i("XDGCore init payment module success");
            } catch (ClassNotFoundException | IscException e) {
                TDSLogger.e("XDGCore init payment module failed: " + e.getMessage());
            }
        }

        // Runs last, after the TapSDK and module steps.
        initTrackerManager(activity);
    }

    /**
     * Called from initOtherComponent; SP is initialised here if init has not done it yet.
     */
    private void initTrackerManager(Activity activity) {
        if (!SP.inited()) {
            SP.initialize(activity);
        }

        // A missing tapSdkConfig makes the builder arguments throw a NullPointerException, which
        // this catch logs, so in that case no tracker is registered.
        try {
            TdsTrackerConfig trackerConfig = new TdsTrackerConfig.Builder()
                    .withTrackerType(2)
                    .withAccessKeyId(xdgInfo.tapSdkConfig.clientId)
                    .withAccessKeySecret(xdgInfo.tapSdkConfig.clientToken)
                    .withEndPoint("openlog.tap.io")
                    .withProjectName("tds")
                    .withLogStore("sdk-network")
                    .withSdkVersion(SkynetInitiator.SDK_VERSION_CODE)
                    .withSdkVersionName(SkynetInitiator.SDK_VERSION_NAME)
                    .build(app.getApplicationContext());
            TdsTrackerManager.registerTracker(trackerConfig);
        } catch (Exception e) {
            TDSLogger.e(e.getMessage());
        }
    }

    /**
     * Calling again after success only reports false. After a failure it starts the region and
     * config requests again, and the result goes to this call's activity and callback.
     */
    @Override
    public void init(Activity activity, XDGInitCallback xdgInitCallback) {
        if (initialized) {
            TDSLogger.i("you have initialized");
            xdgInitCallback.initCallback(false);
            return;
        }

        // The weak reference is replaced only when a different activity is passed in, so repeated
        // calls with the same activity keep the existing reference.
        if (mWeakRefActivity == null || mWeakRefActivity.get() != activity) {
            mWeakRefActivity = new WeakReference<>(activity);
        }

        HostManager.app = activity.getApplication();
        // The JSON is reparsed on each call, and the result supplies the client id, base URL,
        // channel and third-party config used below and later.
        xdgInfo = new GsonBuilder().create().fromJson(FileUtils.getJsonFromAssetsFile(activity, "XDG_info.json"), XDGInfo.class);

        mInitCallback = xdgInitCallback;
        // This one-time setup is guarded by app. After a failed init, calling again skips this
        // block, so the subscriptions from initListenAction are not duplicated.
        if (null == app) {
            app = activity.getApplication();
            // warm loading
            Res.INSTANCE.init(activity, Lang.langDefToLocale(Lang.ZH_CN));

            // init sp
            if (!SP.inited()) {
                SP.initialize(activity);
            }

            // Must run before fetchRegionInfo below, so the subjects already have subscribers when
            // the lookup emits its first event.
            initListenAction();
        }

        clientId = xdgInfo.clientId;
        // The GUID helper and Skynet are initialised on every call with the freshly parsed client
        // id and base URL, and both network steps later get their services from Skynet.
        GUIDHelper.INSTANCE.init(activity.getApplicationContext(), clientId);
        ApiHelper.initSkynet(activity.getApplicationContext(), clientId, xdgInfo.baseUrl,
                xdgInfo.channel);
        // A region derived on the device is stored first. This gives getRegionInfo a value while
        // the IP lookup is pending, and keeps one if the lookup fails or returns unparsable JSON.
        GlobalConfigStore.INSTANCE.setXdgRegionInfo(LocationUtil.getLocalLocationParam(activity));
        // true marks the first attempt, whose failure schedules one retry instead of going
        // straight to the config fetch.
        fetchRegionInfo(true);
    }

    private void initListenAction() {
        // nextInt(7) yields a delay of 0 to 6 seconds. It is drawn once, when the subscription is
        // set up, so every retry through this subject waits the same time.
        final int retryDelaySeconds = new Random().nextInt(7);

        retryRegionInfoRequestPS
                .delay(retryDelaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> {
                    TDSLogger.i("retry to request region info after a few seconds: " + retryDelaySeconds);
                    // false marks the retry; if it fails too, the flow moves on to the config
                    // fetch with the locally derived region.
                    fetchRegionInfo(false);
                }, e -> {
                    throw new RuntimeException(e);
                });

        serverConfigRequestPS.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action -> {
                    // Reads the activity and the callback when the event arrives rather than when
                    // subscribing, so after a failed init the values from the newest call are
                    // used.
                    fetchServiceConfigData(mWeakRefActivity.get(), mInitCallback);
                }, e -> {
                    throw new RuntimeException(e);
                });

    }

    private void fetchRegionInfo(final boolean isFirstTime) {
        // The lookup runs on an io thread, and its result is delivered on the main thread, where
        // the loading indicator is shown and dismissed.
        final IpApiService service = Skynet.getService(Constants.AUTO_RECOGNIZE_IP_ADDRESS_RETROFIT_NAME, IpApiService.class);
        service.getAreaInformation().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<>(new CallbackStub<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        TDSToastManager.instance().showLoading(mWeakRefActivity.get());
                    }

                    @Override
                    public void onCallback(String regionJson, XDGError e) {
                        TDSToastManager.instance().dismiss();
                        if (e != null) {
                            // The first attempt's failure asks for the delayed retry, while the
                            // retry's failure goes straight to the config fetch. So each init call
                            // makes at most two IP lookups and requests the config fetch exactly
                            // once.
                            if (isFirstTime) {
                                TDSLogger.e("retry to get ip address info, error:" + e.getMessage());
                                retryRegionInfoRequestPS.onNext(new RetryIPRequestAction());
                            } else {
                                TDSLogger.e("retry failed and use local region:" + e.getMessage());
                                TDSLogger.e("serverConfigRequestPS.onNext -------------");
                                serverConfigRequestPS.onNext(new FetchServerConfigRequestAction());
                            }

                        } else {
                            TDSLogger.i("get ip address info result: " + regionJson);
                            // An empty body, or JSON that Gson cannot parse, leaves the stored
                            // region unchanged, and the config fetch still follows.
                            if (!TextUtils.isEmpty(regionJson)) {
                                try {
                                    final XDGRegionInfo xdgRegionInfo = new Gson().fromJson(regionJson, XDGRegionInfo.class);
                                    // Tags the stored region as coming from the IP lookup.
                                    xdgRegionInfo.locationInfoType = "ip";
                                    GlobalConfigStore.INSTANCE.setXdgRegionInfo(xdgRegionInfo);
                                } catch (JsonSyntaxException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            TDSLogger.e("serverConfigRequestPS.onNext -------------");
                            serverConfigRequestPS.onNext(new FetchServerConfigRequestAction());
                        }
                    }
                }));


    }

    private void fetchServiceConfigData(final Activity activity,
                                        final XDGInitCallback sdkInitCallBack) {
        TDSLogger.e("fetchServiceConfigData.onNext -------------");
        final TDSGlobalCoreService service = Skynet.getService(Constants.RETROFIT_NAME, TDSGlobalCoreService.class);
        // Unlike the IP lookup, this request subscribes on a new thread; the outcome is still
        // handled on the main thread.
        service.fetchTDSCoreConfig().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<>(new CallbackStub<XDGServerConfig>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        TDSToastManager.instance().showLoading(mWeakRefActivity.get());
                    }

                    @Override
                    public void onCallback(XDGServerConfig serverConfig, XDGError tdsServerError) {
                        TDSLogger.e("fetchServiceConfigData.serverConfig:" + serverConfig
                                + ", tdsServerError: " + tdsServerError);
                        TDSToastManager.instance().dismiss();
                        final TDSConfig targetTdsConfig = serverConfig != null ? serverConfig.getConfigs() : null;
                        // Success needs both a non-null configs object and no error. Anything else
                        // reports false and leaves componentConfig as it was.
                        if (targetTdsConfig != null && tdsServerError == null) {
                            // Each getter reads its value when called: context() goes through the
                            // weak activity reference and the third-party ids through xdgInfo,
                            // while the TapDB flag, host and language are fixed.
                            componentConfig = new ComponentConfig() {
                                @Override
                                public Context context() {
                                    return mWeakRefActivity.get().getApplicationContext();
                                }

                                @Override
                                public TDSConfig config() {
                                    return targetTdsConfig;
                                }

                                @Override
                                public void openClientReport(String userName) {
                                    // A client report opened this way has no server or role, and
                                    // passes userName as the uid fallback.
                                    XDGCore.this.report("", "", "", userName);
                                }

                                @Override
                                public String twitterClientId() {
                                    return xdgInfo.twitterConfig.consumerKey;
                                }

                                @Override
                                public String twitterKeySecret() {
                                    return xdgInfo.twitterConfig.consumerSecret;
                                }

                                @Override
                                public String lineChannelId() {
                                    return xdgInfo.lineConfig.channelId;
                                }

                                @Override
                                public boolean enableTapDB() {
                                    return false;
                                }

                                @Override
                                public String host() {
                                    return Constants.RETROFIT_NAME;
                                }

                                @Override
                                public int lang() {
                                    return Lang.ZH_CN;
                                }
                            };
                            // The global config is published here, before the user store and the
                            // other components start; setLanguage refuses to run until it is set.
                            GlobalLocalConfig.INSTANCE.init(activity);
                            // to set global config
                            GlobalConfigStore.INSTANCE.setGlobalConfig(componentConfig);
                            GlobalUserStore.INSTANCE.init();
                            initOtherComponent(targetTdsConfig, componentConfig, activity);
                            // Set only after every component step has run and before the callback,
                            // so the callback already sees isInitialized return true.
                            initialized = true;
                            if (sdkInitCallBack != null) {
                                sdkInitCallBack.initCallback(true);
                            }

                            // Completes both subjects once init has succeeded, since init returns
                            // early from then on and they are not needed again.
                            releaseSubject();
                        } else {
                            // A failure keeps the subjects alive, so a later init call can run the
                            // whole region and config chain again.
                            initialized = false;
                            if (sdkInitCallBack != null) {
                                sdkInitCallBack.initCallback(false);
                            }
                        }
                    }
                }));
    }

    /**
     * Each share overload starts a request from the current activity, attaches one kind of content
     * and dispatches it by shareFlavors; the overloads differ only in the content they attach.
     */
    @Override
    public void share(int shareFlavors, Uri uri, XDGShareCallback xdgShareCallback) {
        TDSGlobalShareComponent.INSTANCE.share(mWeakRefActivity.get()).setImageUri(uri)
                .share(shareFlavors, xdgShareCallback);
    }

    @Override
    public void share(int shareFlavors, String uriOrPath, XDGShareCallback xdgShareCallback) {
        TDSGlobalShareComponent.INSTANCE.share(mWeakRefActivity.get()).addUri(uriOrPath)
                .share(shareFlavors, xdgShareCallback);
    }

    @Override
    public void share(int shareFlavors, String uriOrPath, String message, XDGShareCallback xdgShareCallback) {
        // Here uriOrPath and message are attached together as one description entry.
        TDSGlobalShareComponent.INSTANCE.share(mWeakRefActivity.get()).addDescription(uriOrPath, message)
                .share(shareFlavors, xdgShareCallback);
    }

    @Override
    public void share(int shareFlavors, Bitmap bitmap, XDGShareCallback xdgShareCallback) {
        TDSGlobalShareComponent.INSTANCE.share(mWeakRefActivity.get()).addBitmap(bitmap)
                .share(shareFlavors, xdgShareCallback);
    }

    @Override
    public void setCurrentUserPushServiceEnable(boolean enable) {
        // Push state is keyed by the logged-in user's id. With no user, or if reading the user
        // throws, the id stays empty and the call does nothing.
        String userId = "";
        try {
            XDGUser xdgUser = GlobalUserStore.INSTANCE.getXDGUser();
            if (xdgUser != null) {
                userId = String.valueOf(xdgUser.getId());
            }
        } catch (Exception e) {
            TDSLogger.e(e.getMessage());
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(userId)) {
            FirebaseConfig.getInstance().enableFirebaseMessage(userId, enable);
        }
    }

    @Override
    public boolean isCurrentUserPushServiceEnable() {
        // Uses the same user lookup as setCurrentUserPushServiceEnable, and answers false when
        // there is no user id.
        String userId = "";
        try {
            XDGUser xdgUser = GlobalUserStore.INSTANCE.getXDGUser();
            if (xdgUser != null) {
                userId = String.valueOf(xdgUser.getId());
            }
        } catch (Exception e) {
            TDSLogger.e(e.getMessage());
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(userId)) {
            return FirebaseConfig.getInstance().isFirebaseMessageEnabled(userId);
        }

        return false;
    }

    @Override
    public void report(String serverId, String roleId, String roleName, String uid) {
        // Requires a successful init, since componentConfig and its reportUrl are set only then.
        // The query names of reportUrl decide which of the values built below are sent.
        final Uri rawUri = Uri.parse(componentConfig.config().reportUrl);
        final Set<String> queryParameterNames = rawUri.getQueryParameterNames();
        // Collects every candidate parameter, leaving out empty optional values such as serverId
        // or roleId rather than sending them blank.
        final Map<String, String> paramsMap = new HashMap<>();

        // append required params
        if (!TextUtils.isEmpty(clientId)) {
            paramsMap.put("client_id", clientId);
        }

        if (!TextUtils.isEmpty(serverId)) {
            paramsMap.put("server_id", serverId);
        }

        if (!TextUtils.isEmpty(roleId)) {
            paramsMap.put("role_id", roleId);
        }

        if (!TextUtils.isEmpty(roleName)) {
            paramsMap.put("role_name", roleName);
        }

        if (!TextUtils.isEmpty(componentConfig.config().region)) {
            paramsMap.put("region", componentConfig.config().region);
        }

        final XDGAccessToken token = GlobalUserStore.INSTANCE.getAccessToken();
        if (token != null) {
            paramsMap.put("access_token", token.getKid());
        }

        // A logged-in user's id takes precedence, and the uid argument is only a fallback.
        if (GlobalUserStore.INSTANCE.getXDGUser() != null) {
            paramsMap.put("user_id",
                    String.valueOf(GlobalUserStore.INSTANCE.getXDGUser().getId()));
        } else {
            paramsMap.put("user_id", uid);
        }


        paramsMap.put("sdk_ver", SkynetInitiator.SDK_VERSION_NAME);
        paramsMap.put("sdk_lang", Lang.langToSimpleLocal(Res.INSTANCE.getLang()));
        // When the report URL asks for the version fields, they are sent as empty strings.
        paramsMap.put("app_ver", "");
        paramsMap.put("app_ver_code", "");
        paramsMap.put("res", DeviceUtils.getScreenResolution(mWeakRefActivity.get()));
        paramsMap.put("cpu", DeviceUtils.getCpuInfo());
        paramsMap.put("mem", DeviceUtils.getTotalRAM());
        paramsMap.put("pt", "Android");
        paramsMap.put("os", DeviceUtils.getOSVersion());
        paramsMap.put("brand", DeviceUtils.getDeviceName());
        paramsMap.put("mod", Build.MODEL);
        paramsMap.put("game_name",
                !TextUtils.isEmpty(componentConfig.config().gameName) ? componentConfig.config().gameName : "");

        // remove additional params
        paramsMap.keySet().retainAll(queryParameterNames);

        // After retainAll, only parameters that reportUrl itself names remain, and the rebuilt URI
        // keeps just scheme, authority and path, so the URL's original query values are replaced.
        // For example, a reportUrl with query names client_id, role_id and foo, called with an
        // empty roleId, keeps only client_id: role_id was never added and foo has no computed
        // value.
        final Uri.Builder builder = new Uri.Builder().scheme(rawUri.getScheme())
                .authority(rawUri.getAuthority()).path(rawUri.getPath());

        final Uri finalReportUri = HttpUtils.buildUri(builder.build(), paramsMap);
        TDSLogger.i("reportUrl:" + finalReportUri.toString());
        TDSLogger.i("paramsMap:" + paramsMap.toString());
        // The dialog is attached to the current activity's fragment manager under
        // WebViewDialogFragment's tag.
        ReportDialogFragment
                .newInstance(Res.getStringValue(mWeakRefActivity.get(), "tds_custom_service"),
                        finalReportUri.toString())
                .show(mWeakRefActivity.get().getFragmentManager(), WebViewDialogFragment.TAG);
    }

    @Override
    public void trackUser(String userId) {
        // The tracking methods all forward to XDGTrackerManager, which initOtherComponent sets up
        // during init.
        XDGTrackerManager.getInstance().trackUser(userId);
    }

    @Override
    public void trackRole(String serverId, String roleId, String roleName, int level) {
        XDGTrackerManager.getInstance().trackRole(serverId, roleId, roleName, level);
    }

    @Override
    public void trackEvent(final String event) {
        XDGTrackerManager.getInstance().trackEvent(event);
    }

    @Override
    public void trackEvent(final String event, final Map<String, Object> properties) {
        XDGTrackerManager.getInstance().trackEvent(event, properties);
    }

    @Override
    public void trackAchievement() {
        XDGTrackerManager.getInstance().trackAchievement();
    }

    @Override
    public void eventCompletedTutorial() {
        XDGTrackerManager.getInstance().eventCompletedTutorial();
    }

    @Override
    public void eventCreateRole() {
        XDGTrackerManager.getInstance().eventCreateRole();
    }

    @Override
    public void storeReview() {
        // Nothing happens when ActivityUtils reports the activity as not alive.
        if (ActivityUtils.isActivityNotAlive(mWeakRefActivity.get())) {
            return;
        }

        try {
            Uri uri = Uri.parse("market://details?id=" + mWeakRefActivity.get().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricting the intent to the Play Store package makes startActivity throw when that
            // app cannot handle it, which sends control to the browser fallback below.
            intent.setPackage("com.android.vending");
            mWeakRefActivity.get().startActivity(intent);
        } catch (Exception | Error storeError) {
            // Any Exception or Error from the store intent falls back to the web page; if that
            // fails too, only the first failure's message is logged.
            try {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mWeakRefActivity.get().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mWeakRefActivity.get().startActivity(intent);
            } catch (Exception | Error e) {
                TDSLogger.e(storeError.getMessage());
            }
        }
    }

    @Override
    public XDGRegionInfo getRegionInfo() {
        // Returns whatever was stored last: the IP-derived region, or the local one when the
        // lookup failed, with null returned as is.
        final XDGRegionInfo currentRegionInfo = GlobalConfigStore.INSTANCE.getXdgRegionInfo();
        if (currentRegionInfo == null) {
            TDSLogger.i("current region information is empty.");
        }
        return currentRegionInfo;
    }

    @Override
    public void shareWithImageUrl(int shareFlavors, String url, XDGShareCallback xdgShareCallback) {
        // The download runs on its own thread and the share is posted to the main looper; a failed
        // download still shares, with a null bitmap.
        requestBitMap(url, new BitmapCallback() {
            @Override
            public void completed(Bitmap bitmap) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        share(shareFlavors, bitmap, xdgShareCallback);
                    }
                });
            }
        });
    }

    /**
     * Downloads and decodes the image on a new thread and calls back on that same thread. An
     * IOException yields null, and decodeStream can also return null for data it cannot decode.
     * The finally block disconnects the connection whenever it was opened.
     */
    private static void requestBitMap(final String url, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL downloadUrl = new URL(url);
                    connection = (HttpURLConnection) downloadUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    callback.completed(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.completed(null);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Called on the download thread with the decoded bitmap or null.
     */
    private interface BitmapCallback {
        void completed(Bitmap bitmap);
    }

    /**
     * The subscribers from initListenAction receive their completion, and the subjects pass on no
     * further events.
     */
    private void releaseSubject() {
        retryRegionInfoRequestPS.onCompleted();
        serverConfigRequestPS.onCompleted();
    }

}
