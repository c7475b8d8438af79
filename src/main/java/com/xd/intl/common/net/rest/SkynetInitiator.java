/*
 * Builds the OkHttp and Retrofit clients the SDK uses and registers them with Skynet under fixed
 * names. The gateway client chains optional host switching, common query rewriting and signing,
 * body logging and optional mock responses, checks each response with NetServerErrorChecker and
 * hands call errors to ErrorHandlerImpl. A second client with short timeouts targets the geo host
 * without common parameters. Every initSkynet call builds both clients anew and registers them
 * again under the same names.
 */
package com.xd.intl.common.net.rest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.taptap.skynet.Skynet;
import com.taptap.skynet.logging.HttpLoggingInterceptor;
import com.taptap.skynet.okhttp3.Interceptor;
import com.taptap.skynet.okhttp3.OkHttpClient;
import com.taptap.skynet.okhttp3.Request;
import com.taptap.skynet.retrofit2.Retrofit;
import com.taptap.skynet.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.net.HostManager;
import com.xd.intl.common.net.client.ArgumentsLoader;
import com.xd.intl.common.net.client.convert.NetServerErrorChecker;
import com.xd.intl.common.net.client.convert.RespInterceptor;
import com.xd.intl.common.net.converter.GsonConverterFactory;
import com.xd.intl.common.net.error.ErrorHandlerImpl;
import com.xd.intl.common.net.interceptors.ChangeHostInterceptor;
import com.xd.intl.common.net.interceptors.CommonQueriesRewriteInterceptor;
import com.xd.intl.common.net.interceptors.HttpEventListener;
import com.xd.intl.common.net.interceptors.mock.MockDataInterceptor;
import com.xd.intl.common.utils.DeviceUtils;
import com.xd.intl.common.utils.FileUtils;
import com.xd.intl.common.utils.GUIDHelper;
import com.xd.intl.common.utils.TDSLogger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SkynetInitiator {

    /**
     * Sent as the sdkVersion common parameter by makeCommonArguments.
     */
    public static final String SDK_VERSION_NAME = "6.0.1";
    public static final int SDK_VERSION_CODE = 6000001;

    /**
     * When true, initSkynet adds MockDataInterceptor, which takes its responses from
     * getMockResponse.
     */
    private boolean useMock = false;

    /**
     * When true, HostManager is seeded with the given host and ChangeHostInterceptor becomes the
     * first interceptor.
     */
    private boolean useDynamicHost = true;

    /**
     * The instance is created during Holder's class initialization, which the JVM runs once, so
     * concurrent first calls still share one instance.
     */
    public static SkynetInitiator getInstance() {
        return SkynetInitiator.Holder.INSTANCE;
    }

    private static class Holder {
        static SkynetInitiator INSTANCE = new SkynetInitiator();
    }

    /**
     * Matches by substring on the full URL including the query, and the first matching path wins;
     * any other URL gets "".
     */
    private static String getMockResponse(Context context,Interceptor.Chain chain){
        Request request = chain.request();
        String uri = request.url().url().toString();
        TDSLogger.i("getMockResponse " + uri);
        //获取退款列表
        if(uri.contains("/api/v1/pay/google/refund/list")){
            return FileUtils.getJsonFromAssetsFile(context, "refund_list.json");
        }
        //创建订单
        if(uri.contains("/api/v1/pay/google/order/create")){
            return FileUtils.getJsonFromAssetsFile(context, "create_order.json");
        }
        //获取用户信息
        if(uri.contains("/api/v1/user/profile")){
            return FileUtils.getJsonFromAssetsFile(context, "profile.json");
        }
        // get_config配置文件
        if(uri.contains("/api/v1/client/config")){
            return FileUtils.getJsonFromAssetsFile(context, "tds_config.json");
        }
        // pay_check配置文件
        if(uri.contains("/api/v1/pay/google/check")){
            return FileUtils.getJsonFromAssetsFile(context, "tds_checkpay.json");
        }
        return "";
    }

    /**
     * Each call builds a new client and a new ArgumentsLoader, so the common arguments reflect the
     * moment of this call; only "time" is read again for each request.
     */
    public void initSkynet(Context context,String clientId, String host,String channel){
        // Application interceptors run in the order added, so the mock interceptor, added last,
        // sees requests that already carry common parameters and the signature.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        if(useDynamicHost){
            HostManager.getInstance().init(host);
            okBuilder.addInterceptor(new ChangeHostInterceptor());
        }
        // The loader is built here, so device and app values are fixed at this call while the time
        // is read on each request.
        okBuilder.addInterceptor(new CommonQueriesRewriteInterceptor(makeCommonArguments(context,clientId,channel)))
                .addInterceptor(logging)
                .eventListenerFactory(HttpEventListener.FACTORY);
        if(useMock){
            okBuilder.addInterceptor(new MockDataInterceptor(new MockDataInterceptor.MockResponseGenerator() {
                @Override
                public String getLocalResponse(final Interceptor.Chain chain) {
                    return getMockResponse(context,chain);
                }
            }));
        }

        // This fallback comes after HostManager.init, which received the host exactly as passed
        // in.
        if (TextUtils.isEmpty(host)){
            host = "https://gateway.example";
        }

        // A single checker applied by the converter to every gateway response body.
        List<RespInterceptor> respInterceptors = Collections.singletonList(new NetServerErrorChecker());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .client(okBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create(),respInterceptors))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(new ErrorHandlerImpl()))
                .build();

        Skynet.getInstance().registerRetrofit(Constants.RETROFIT_NAME,retrofit);

        // The geo client is rebuilt and registered again on every initSkynet call.
        initIpRetrofit();
    }

    private void initIpRetrofit(){
        // A three-second limit for connect, read and write; this client has no common-parameter
        // interceptor and uses the plain Gson converter without the response checker.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).readTimeout(3,TimeUnit.SECONDS).writeTimeout(3,TimeUnit.SECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        okBuilder.addInterceptor(logging)
                .eventListenerFactory(HttpEventListener.FACTORY);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://geo.example")
                .client(okBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(new ErrorHandlerImpl()))
                .build();
        Skynet.getInstance().registerRetrofit(Constants.AUTO_RECOGNIZE_IP_ADDRESS_RETROFIT_NAME,retrofit);
    }

    /**
     * language is never set here, so its entry stays "" and is dropped; only the locale language
     * added by the interceptor is sent under that key.
     */
    private ArgumentsLoader makeCommonArguments(Context context, String clientId, String channel) {
        ArgumentsLoader.Builder builder = new ArgumentsLoader.Builder();
        builder.argumentsMethod(new ArgumentsLoader.ArgumentsMethod() {
            @Override
            public long getTimestamp() {
                // Called on each convertToHeadMap call, so every request carries the time at which
                // it was sent.
                return System.currentTimeMillis();
            }
        })
                .clientId(clientId)
                .channel(channel)
                .sdkVersion(SDK_VERSION_NAME)
                .appVersionNum(DeviceUtils.getPackageVersionCode(context))
                .appVersionName(DeviceUtils.getPackageVersion(context))
                .location(DeviceUtils.getCountry(context))
                .did(GUIDHelper.INSTANCE.getUID())
                .androidId(DeviceUtils.getAndroidId(context))
                .resolution(DeviceUtils.getScreenResolution(context))
                .cpu(DeviceUtils.getCpuInfo())
                .memory(DeviceUtils.getTotalRAM())
                .platform("Android")
                .osVersion(DeviceUtils.getOSVersion())
                .brand(DeviceUtils.getDeviceName())
                .model(Build.MODEL)
                .packageName(context.getPackageName())
                .packageSignature(DeviceUtils.getPackageSignature(context));
        return builder.build();
    }
}
