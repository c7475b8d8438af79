/*
 * Static readers of device, locale, build and package facts, each standing alone with no shared
 * state. Package queries go through the PackageManager for the calling context's own package name.
 * Every failure becomes a fallback value instead of an exception, so callers need no error
 * handling.
 */
package com.xd.intl.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device and package facts sent with requests and reports. A value that cannot be read is "" (the
 * version code is -1), which the request arguments leave out.
 */
public class DeviceUtils {

    public static int getPackageVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager does not know the app's own package name.
            return -1;
        }
    }

    public static String getPackageVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null, which also maps to "".
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The country of the device's locale, e.g. "US".
     */
    public static String getCountry(Context context) {
        // Empty when the locale names only a language.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    /**
     * Width x height in pixels, e.g. "1080x2340".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getCpuInfo() {
        // The hardware name from the build, not a read of /proc/cpuinfo.
        return Build.HARDWARE;
    }

    /**
     * Total memory in MB, from /proc/meminfo's MemTotal line.
     */
    public static String getTotalRAM() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Stripping every non-digit turns "MemTotal:  3882312 kB" into 3882312 kB,
                    // which is 3791 MB after integer division by 1024. A line with no digits fails
                    // to parse and is caught below.
                    long kb = Long.parseLong(line.replaceAll("\\D+", ""));
                    return String.valueOf(kb / 1024);
                }
            }
        } catch (IOException | NumberFormatException e) {
            TDSLogger.e("read total RAM failed: " + e.getMessage());
        }
        // Also the result when the file has no MemTotal line.
        return "";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        // The brand, not the model.
        return Build.BRAND;
    }

    /**
     * MD5 of the package's first signing certificate, as lowercase hex.
     */
    public static String getPackageSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // A package without signature data yields "".
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two unsigned hex digits, so the 16-byte MD5 always
                // gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
