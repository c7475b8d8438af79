/*
 * Registered in SkynetInitiator as the only response interceptor of the gateway client's Gson
 * converter, so it sees the JSON wrapper of each gateway response. It returns normally on success
 * and otherwise signals failure only by throwing XDGError.
 */
package com.xd.intl.common.net.client.convert;

import com.google.gson.JsonObject;
import com.xd.intl.common.base.XDGError;

/**
 * Throws an XDGError when the response reports a failure, either through a
 * false "success" flag or through a "code" other than 200.
 **/
public class NetServerErrorChecker implements RespInterceptor {
    @Override
    public void invoke(JsonObject wrapper) {
        String message = "";
        int errCode = 9999;

        // When "success" is present it decides alone; a top-level "code" is then ignored. On
        // failure, code and msg come from nested "data", falling back to 9999 and "".
        if (wrapper.has("success")) {
            boolean success = wrapper.get("success").getAsBoolean();
            if (!success) {
                if (wrapper.has("data")) {
                    JsonObject data = wrapper.getAsJsonObject("data");
                    if (data.has("code")) {
                        errCode = data.get("code").getAsInt();
                    }
                    if (data.has("msg")) {
                        message = data.get("msg").getAsString();
                    }

                }
                throw new XDGError(errCode, message);
            }
        } else {
            // Without "success", a code of exactly 200 passes and any other code throws with "msg"
            // or ""; a wrapper with neither key is rejected with 9999.
            if (wrapper.has("code")) {
                errCode = wrapper.get("code").getAsInt();
                if (wrapper.has("msg")) {
                    message = wrapper.get("msg").getAsString();
                }
                if (errCode != 200) {
                    throw new XDGError(errCode, message);
                }
            } else {
                throw new XDGError(9999, "illegal response");
            }
        }
    }
}
