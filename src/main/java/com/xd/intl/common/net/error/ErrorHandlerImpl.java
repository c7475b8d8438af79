/*
 * Retrofit error handler that turns every failure into an XDGError. HTTP errors are parsed for a
 * server error through NetServerErrorChecker, and any other failure gets code -1.
 */
package com.xd.intl.common.net.error;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taptap.skynet.retrofit2.HttpException;
import com.taptap.skynet.retrofit2.adapter.rxjava.ErrorHandler;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.net.client.convert.NetServerErrorChecker;

/**
 * Every failed call reaches its subscriber as an XDGError. An HTTP error whose body is a server
 * error keeps that error's code and message; other failures keep their message.
 */
public class ErrorHandlerImpl implements ErrorHandler {
    @Override
    public Throwable handle(Throwable throwable) {
        // Already in the SDK's form, so it passes through unchanged.
        if (throwable instanceof XDGError) {
            return throwable;
        }
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            try {
                // A missing, non-JSON or non-object error body throws here and is caught below.
                JsonObject body = JsonParser.parseString(
                        httpException.response().errorBody().string()).getAsJsonObject();
                // A server-error body makes the checker throw XDGError, caught just below; a body
                // it accepts falls through to the status-based error.
                new NetServerErrorChecker().invoke(body);
            } catch (XDGError serverError) {
                return serverError;
            } catch (Exception ignored) {
                // not a server error body
            }
            // Uses the HTTP status code and reason phrase when the body gives no server error.
            return new XDGError(httpException.code(), httpException.message());
        }
        return new XDGError(-1, throwable.getMessage());
    }
}
