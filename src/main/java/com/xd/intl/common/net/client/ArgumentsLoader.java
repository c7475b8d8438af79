/*
 * Captures a fixed set of client and device values through a builder and turns them into a map of
 * common request parameters. The builder starts every string at "" and the version code at -1, and
 * convertToHeadMap skips any entry still at those defaults, so unset values are not sent. Only the
 * time entry is worked out per call, read from the ArgumentsMethod callback. A loader is immutable
 * once built, so one instance can back an interceptor for the life of a client.
 */
package com.xd.intl.common.net.client;

import android.text.TextUtils;

import com.xd.intl.common.constants.Constants.HTTP_COMMON_QUERIES;

import java.util.HashMap;
import java.util.Map;

public class ArgumentsLoader {

    /**
     * Read on each convertToHeadMap call; when null, the map has no time entry at all.
     */
    public final ArgumentsMethod argumentsMethod;

    public final String clientId;

    public final String channel;

    public final String sdkVersion;

    /**
     * -1 means "not set" and suppresses the version code entry; 0 or any other value is still
     * sent.
     */
    public final int appVersionCode;

    public final String appVersionName;

    public final String location;

    public final String language;

    public final String did;

    public final String androidId;

    public final String resolution;

    public final String cpu;

    public final String memory;

    public final String platform;

    public final String osVersion;

    public final String brand;

    public final String model;

    public final String packageName;

    public final String packageSignature;

    /**
     * Builds a new HashMap on every call, so each request gets its own copy; HashMap order is not
     * defined, so the order in which callers add these entries can vary.
     */
    public Map<String, String> convertToHeadMap() {
        Map<String, String> commonArgumentsMap = new HashMap<>();
        if (argumentsMethod != null) {
            // Milliseconds become whole seconds by integer division, which truncates: 12345678 ms
            // gives "12345".
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_TIME, String.valueOf(argumentsMethod.getTimestamp() / 1000));
        }
        // TextUtils.isEmpty treats null and "" alike, so a setter given null also drops the entry.
        if(!TextUtils.isEmpty(clientId)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_CLIENT_ID, clientId);
        }
        if(!TextUtils.isEmpty(channel)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_CHANNEL, channel);
        }
        if(!TextUtils.isEmpty(sdkVersion)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_SDK_VERSION, sdkVersion);
        }
        if(appVersionCode != -1){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_APP_VERSION_CODE, String.valueOf(appVersionCode));
        }
        if(!TextUtils.isEmpty(appVersionName)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_APP_VERSION_NAME, appVersionName);
        }
        if(!TextUtils.isEmpty(location)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_LOCATION, location);
        }
        if(!TextUtils.isEmpty(language)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_LANGUAGE, language);
        }
        if(!TextUtils.isEmpty(did)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_DID, did);
        }
        if(!TextUtils.isEmpty(androidId)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_ANDROIDID, androidId);
        }
        if(!TextUtils.isEmpty(resolution)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_RESOLUTION, resolution);
        }
        if(!TextUtils.isEmpty(cpu)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_CPU, cpu);
        }
        if(!TextUtils.isEmpty(memory)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_MEMORY, memory);
        }
        if(!TextUtils.isEmpty(platform)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_PLATFORM, platform);
        }
        if(!TextUtils.isEmpty(osVersion)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_OS_VERSION, osVersion);
        }
        if(!TextUtils.isEmpty(brand)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_BRAND, brand);
        }
        if(!TextUtils.isEmpty(model)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_MODEL, model);
        }
        if(!TextUtils.isEmpty(packageName)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_PACKAGE_NAME, packageName);
        }
        if(!TextUtils.isEmpty(packageSignature)){
            commonArgumentsMap.put(HTTP_COMMON_QUERIES.HEAD_PKG_SIGNATURE, packageSignature);
        }
        return commonArgumentsMap;
    }

    /**
     * Values are copied into final fields, so changing the builder afterwards does not affect this
     * loader; only the callback object is shared with the builder.
     */
    public ArgumentsLoader(final Builder builder) {
        argumentsMethod = builder.argumentsMethod;
        clientId = builder.clientId;
        channel = builder.channel;
        sdkVersion = builder.sdkVersion;
        appVersionCode = builder.appVersionNum;
        appVersionName = builder.appVersionName;
        location = builder.location;
        language = builder.language;
        did = builder.did;
        androidId = builder.androidId;
        resolution = builder.resolution;
        cpu = builder.cpu;
        memory = builder.memory;
        platform = builder.platform;
        osVersion = builder.osVersion;
        brand = builder.brand;
        model = builder.model;
        packageName = builder.packageName;
        packageSignature = builder.packageSignature;
    }

    public static final class Builder {
        private ArgumentsMethod argumentsMethod;
        private String clientId;
        private String channel;
        private String sdkVersion;
        private int appVersionNum;
        private String appVersionName;
        private String location;
        private String language;
        private String did;
        private String androidId;
        private String resolution;
        private String cpu;
        private String memory;
        private String platform;
        private String osVersion;
        private String brand;
        private String model;
        private String packageName;
        private String packageSignature;


        /**
         * Defaults of "" and -1 match the checks in convertToHeadMap, so a field left untouched
         * never reaches the map.
         */
        public Builder() {
            argumentsMethod = null;
            clientId = "";
            channel = "";
            sdkVersion = "";
            appVersionNum = -1;
            appVersionName = "";
            location = "";
            language = "";
            did = "";
            androidId = "";
            resolution = "";
            cpu = "";
            memory = "";
            platform = "";
            osVersion = "";
            brand = "";
            model = "";
            packageName = "";
            packageSignature = "";
        }

        /**
         * Every setter overwrites the previous value and returns the same builder for chaining.
         */
        public Builder argumentsMethod(ArgumentsMethod val) {
            argumentsMethod = val;
            return this;
        }

        public Builder clientId(String val) {
            clientId = val;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder appVersionNum(int appVersionNum) {
            this.appVersionNum = appVersionNum;
            return this;
        }

        public Builder appVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder did(String did) {
            this.did = did;
            return this;
        }

        public Builder androidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder resolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder cpu(String cpu) {
            this.cpu = cpu;
            return this;
        }

        public Builder memory(String memory) {
            this.memory = memory;
            return this;
        }

        public Builder platform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder brand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder packageSignature(String packageSignature) {
            this.packageSignature = packageSignature;
            return this;
        }
        /**
         * Can be called repeatedly; each call yields a separate loader holding the builder's
         * values at that moment.
         */
        public ArgumentsLoader build() {
            return new ArgumentsLoader(this);
        }
    }

    /**
     * Supplies a time in milliseconds; convertToHeadMap divides it by 1000 before sending.
     */
    public interface ArgumentsMethod {
        long getTimestamp();
    }
}
