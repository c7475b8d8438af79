/*
 * needPopPrivacyDialog and claimPrivacy share one key per user and one string built by consent.
 * After a claim, the check stays false until any of the four values changes.
 */
package com.xd.intl.common.utils;

/**
 * Privacy consent kept in SP per user id. What the user agreed to (region and the three policy
 * URLs) is stored with it, so a changed region or URL asks for consent again.
 */
public class PrivacyUtils {
    private static final String SP_KEY_PREFIX = "xdg_privacy_claimed_";

    public static boolean needPopPrivacyDialog(String userId, String region, String serviceTermsUrl,
                                               String serviceAgreementUrl, String californiaPrivacyUrl) {
        String agreed = SP.getString(SP_KEY_PREFIX + userId, null);
        // A user who never claimed has no stored value, and no built string equals null, so the
        // dialog is needed.
        return !consent(region, serviceTermsUrl, serviceAgreementUrl, californiaPrivacyUrl).equals(agreed);
    }

    public static void claimPrivacy(String userId, String region, String serviceTermsUrl,
                                    String serviceAgreementUrl, String californiaPrivacyUrl) {
        SP.putString(SP_KEY_PREFIX + userId,
                consent(region, serviceTermsUrl, serviceAgreementUrl, californiaPrivacyUrl));
    }

    private static String consent(String region, String serviceTermsUrl, String serviceAgreementUrl,
                                  String californiaPrivacyUrl) {
        // Joined with newlines: "US", "a", "b", "c" gives "US\na\nb\nc"; a null argument is
        // written as "null".
        return region + "\n" + serviceTermsUrl + "\n" + serviceAgreementUrl + "\n" + californiaPrivacyUrl;
    }
}
