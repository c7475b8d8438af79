/*
 * An enum singleton holding the chosen SDK language, while the static methods resolve resource
 * names to ids in the calling context's package. Strings are read through a Resources copy whose
 * configuration carries that language, so they follow init rather than the device. The layout,
 * view and size helpers use the context's own resources.
 */
package com.xd.intl.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The SDK's language and resource lookups by name. Strings come from the SDK language picked with
 * init (a locale string such as "zh_CN" or "en_US"), not from the device's locale.
 */
public enum Res {
    INSTANCE;

    /**
     * Simplified Chinese is the SDK's default language.
     */
    private volatile String lang = "zh_CN";

    /**
     * Only the locale is kept; each lookup resolves it against the context it is given.
     */
    public void init(Context context, String locale) {
        lang = locale;
    }

    public String getLang() {
        return lang;
    }

    /**
     * The string resource of that name in the SDK language, formatted with args when there are
     * any. An unknown name gives the name itself.
     */
    public static String getStringValue(Context context, String name, Object... args) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            TDSLogger.e("string resource not found: " + name);
            return name;
        }
        String value = langResources(context).getString(id);
        // String.format uses the default locale for numbers, not the SDK language.
        return args != null && args.length > 0 ? String.format(value, args) : value;
    }

    public static int getLayoutId(Context context, String name) {
        // 0 when the package has no layout of that name; the same holds for getViewId.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 is 27.5, giving 28
        // px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Resources langResources(Context context) {
        String[] parts = INSTANCE.lang.split("_");
        // "zh_CN" becomes language "zh" and country "CN"; a value without "_" gets no country.
        Locale locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // A new configuration context is made on each call; the caller's context is left
        // untouched.
        return context.createConfigurationContext(configuration).getResources();
    }
}
