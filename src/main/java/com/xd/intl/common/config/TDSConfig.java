/*
 * Gson model of the server-side configuration, each field filled from the JSON key named in its
 * SerializedName. Keys missing from the JSON keep the field's initializer. region stays an empty
 * string and the two entry lists stay empty, while the other references stay null and
 * enableFirebaseTrack stays false.
 */
package com.xd.intl.common.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TDSConfig {
    @SerializedName("appId")
    public String appId ;
    @SerializedName("region")
    public String region = "";
    @SerializedName("gameName")
    public String gameName ;
    @SerializedName("serviceTermsUrl")
    public String serviceTermsUrl ;
    @SerializedName("serviceAgreementUrl")
    public String serviceAgreementUrl ;
    @SerializedName("reportUrl")
    public String reportUrl ;
    @SerializedName("tapLoginPermissions")
    public List<String> tapLoginPermissions;
    @SerializedName("webPayUrl")
    public String webPayUrl;
    @SerializedName("enableFirebaseTrack")
    public boolean enableFirebaseTrack;

    @SerializedName("androidLoginEntries")
    public List<String> loginEntryList = new ArrayList<>();
    @SerializedName("bindEntries")
    public List<String> bindEntryList = new ArrayList<>();

    @SerializedName("bindEntriesConfig")
    public List<BindEntriesConfig> bindEntriesConfig;
    /**
     * Carried as a string, not a boolean, so callers must compare its text.
     */
    @SerializedName("isKRPushServiceSwitchEnable")
    public String isKRPushServiceSwitchEnable ;

    @SerializedName("facebookClientId")
    public String facebookClientId ;//fb client id

    @SerializedName("googlePlayGamesAndroidClientId")
    public String googleClientId ;//google client id

    @SerializedName("californiaPrivacyUrl")
    public String californiaPrivacyUrl ;

    public static class BindEntriesConfig {
        @SerializedName("entryName")
        public String entryName;
        @SerializedName("canBind")
        public int canBind;
        /**
         * Gson matches on the JSON key canUnbind, so the differently cased field name canUnBind
         * does not matter for parsing.
         */
        @SerializedName("canUnbind")
        public int canUnBind;
    }

}
