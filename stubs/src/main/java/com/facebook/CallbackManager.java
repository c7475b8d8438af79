/*
 * Stand-in for the Facebook SDK's CallbackManager: login and share register a handler under
 * their request code; onActivityResult hands the activity result to the handler of that code.
 */
package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackManager {
    /** Turns one activity result into a callback. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new ConcurrentHashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public void unregisterCallback(int requestCode) {
        handlers.remove(requestCode);
    }

    /** Returns false when nothing is registered for the request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        // Gives up here, while the Facebook SDK also tries a handler registered statically for the
        // request code.
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
