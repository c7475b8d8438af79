/*
 * Builds request URIs by adding query parameters to a base Uri.
 */
package com.xd.intl.common.utils;

import android.net.Uri;

import java.util.Map;

public class HttpUtils {

    /**
     * Appends every entry as a query parameter, after any the uri already has.
     */
    public static Uri buildUri(Uri uri, Map<String, String> params) {
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The builder encodes key and value; a key the uri already has is added again, not
            // replaced.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
