/*
 * Rewrites each outgoing request by appending query parameters, then signs the result when a user
 * token exists. Parameters come from the ArgumentsLoader map, the current locale, the SDK
 * language, the configured app id and the stored region info. Signing uses the URL after all
 * parameters are added, since requestPath passes the full encoded query to SignHelper. Global
 * config and user stores are read on every request, so changes there apply to the next call
 * without rebuilding the client.
 */
package com.xd.intl.common.net.interceptors;

import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.taptap.skynet.okhttp3.HttpUrl;
import com.taptap.skynet.okhttp3.Interceptor;
import com.taptap.skynet.okhttp3.Request;
import com.taptap.skynet.okhttp3.Response;
import com.xd.intl.common.bean.XDGAccessToken;
import com.xd.intl.common.bean.XDGRegionInfo;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.net.client.ArgumentsLoader;
import com.xd.intl.common.net.rest.SignHelper;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class CommonQueriesRewriteInterceptor implements Interceptor {

    /**
     * Turned into the common map on every request, so "time" is the time of that request.
     */
    final ArgumentsLoader argumentsLoader;

    public CommonQueriesRewriteInterceptor(ArgumentsLoader argumentsLoader) {
        this.argumentsLoader = argumentsLoader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        // addQueryParameter appends rather than replaces, so a key already on the original URL is
        // sent twice.
        for (Map.Entry<String, String> entry : argumentsLoader.convertToHeadMap().entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Locale locale;
        // API 24 and above use the first entry of the user's locale list; older versions fall back
        // to the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Gives values such as "en_US"; a locale with no country yields "en_".
        String lang =  locale.getLanguage() + "_" + locale.getCountry();
        // Added after the loader map, so if the loader also carried a language, both values would
        // be sent under this key.
        urlBuilder.addQueryParameter(Constants.HTTP_COMMON_QUERIES.HEAD_LANGUAGE, lang);

        String sdkLang = Res.INSTANCE.getLang();
        urlBuilder.addQueryParameter("sdkLang",sdkLang);

        ComponentConfig componentConfig = GlobalConfigStore.INSTANCE.getGlobalConfig();
        String appId = "";
        if(componentConfig != null){
            TDSConfig tdsConfig = componentConfig.config();
            if(tdsConfig != null){
                appId = tdsConfig.appId;
            }
        }
        // Sent only when a global config with a non-empty app id is loaded.
        if(!TextUtils.isEmpty(appId)){
            urlBuilder.addQueryParameter("appId", appId);
        }
        XDGRegionInfo regionInfo = GlobalConfigStore.INSTANCE.getXdgRegionInfo();
        if (regionInfo != null) {
            // The four region parameters are added together, and only when region info has been
            // stored.
            urlBuilder.addQueryParameter("city", regionInfo.city)
                    .addQueryParameter("countryCode", regionInfo.countryCode)
                    .addQueryParameter("timeZone", regionInfo.timeZone)
                    .addQueryParameter("locationInfoType", regionInfo.locationInfoType);
        }
        HttpUrl httpUrl = urlBuilder.build();
        Request.Builder requestBuilder = request.newBuilder()
                .url(httpUrl);
        // Only IllegalArgumentException is caught; it is logged and the request still proceeds,
        // just without the authorization header.
        try{
            if(GlobalUserStore.INSTANCE.isInitialized()){
                XDGAccessToken xdgAccessToken = GlobalUserStore.INSTANCE.getAccessToken();
                if(xdgAccessToken != null){
                    Log.d("HttpEventListener", httpUrl.host() + "," + httpUrl.port());
                    // Signs method, encoded path and query, host and port of the rewritten URL
                    // with the token's kid and MAC key.
                    String authValue = SignHelper.createToken(request.method(),
                            requestPath(httpUrl),
                            httpUrl.host(),
                            httpUrl.port(),
                            xdgAccessToken.getKid(),
                            xdgAccessToken.getMacKey());
                    requestBuilder.addHeader(Constants.HTTP_COMMON_HEADERS.HEAD_AUTHORIZATION, authValue);
                }
            }
        } catch (IllegalArgumentException e){
            TDSLogger.e(e.getMessage());
        }
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    /**
     * Joins encoded path and encoded query, e.g. "/api/v1/user/profile" and "a=1" give
     * "/api/v1/user/profile?a=1"; with no query only the path is returned.
     */
    public static String requestPath(HttpUrl url) {
        String pathQuery = url.encodedPath();
        String query = url.encodedQuery();
        if (query != null) {
            pathQuery += "?" + query;
        }
        return pathQuery;
    }
}
