/*
 * Builds the value of a MAC Authorization header. It composes a normalized string and signs it
 * with HMAC-SHA1 under the mac key. The header lists id, ts, nonce and the Base64 signature.
 */
package com.xd.intl.common.net.rest;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MAC Authorization header: HMAC-SHA1 with the token's mac key over ts, nonce, method, path with
 * query, host and port, one per line.
 */
public class SignHelper {

    public static String createToken(String method, String path, String host, int port,
                                     String kid, String macKey) {
        // Rejects a token without a kid or key before any signing.
        if (TextUtils.isEmpty(kid) || TextUtils.isEmpty(macKey)) {
            throw new IllegalArgumentException("access token has no kid or mac key");
        }
        // Unix time in whole seconds.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // Twelve hex characters from a random UUID with its dashes removed, so each header gets a
        // fresh nonce.
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        // For example, method "get", path "/api/v1/x?y=1", host "Api.Host" and port 443 give lines
        // GET, /api/v1/x?y=1, api.host and 443, and the string ends with an empty line.
        String normalized = ts + "\n" + nonce + "\n" + method.toUpperCase() + "\n" + path + "\n"
                + host.toLowerCase() + "\n" + port + "\n\n";
        return "MAC id=\"" + kid + "\",ts=\"" + ts + "\",nonce=\"" + nonce + "\",mac=\""
                + hmacSha1(macKey, normalized) + "\"";
    }

    private static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // NO_WRAP keeps the Base64 signature on one line so it fits inside the header.
            return Base64.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rethrows checked algorithm or key failures unchecked.
            throw new IllegalArgumentException(e);
        }
    }
}
