// Stand-in for the TDS common SDK's com.tds.common.tracker.TdsTrackerConfig.
package com.tds.common.tracker;

import android.content.Context;

/**
 * Where a tracker of one type sends its log entries; made with {@link Builder}.
 */
public class TdsTrackerConfig {
    public final Context context;
    public final int trackerType;
    public final String accessKeyId;
    public final String accessKeySecret;
    public final String endPoint;
    public final String projectName;
    public final String logStore;
    public final int sdkVersion;
    public final String sdkVersionName;

    private TdsTrackerConfig(Builder builder, Context context) {
        this.context = context;
        trackerType = builder.trackerType;
        accessKeyId = builder.accessKeyId;
        accessKeySecret = builder.accessKeySecret;
        endPoint = builder.endPoint;
        projectName = builder.projectName;
        logStore = builder.logStore;
        sdkVersion = builder.sdkVersion;
        sdkVersionName = builder.sdkVersionName;
    }

    public static class Builder {
        private int trackerType;
        private String accessKeyId;
        private String accessKeySecret;
        private String endPoint;
        private String projectName;
        private String logStore;
        private int sdkVersion;
        private String sdkVersionName;

        public Builder withTrackerType(int trackerType) {
            this.trackerType = trackerType;
            return this;
        }

        public Builder withAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public Builder withAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public Builder withEndPoint(String endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public Builder withProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder withLogStore(String logStore) {
            this.logStore = logStore;
            return this;
        }

        public Builder withSdkVersion(int sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder withSdkVersionName(String sdkVersionName) {
            this.sdkVersionName = sdkVersionName;
            return this;
        }

        public TdsTrackerConfig build(Context context) {
            return new TdsTrackerConfig(this, context);
        }
    }
}
