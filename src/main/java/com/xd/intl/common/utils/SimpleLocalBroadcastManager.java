/*
 * getBroadCastManager keeps one manager per name in a static map for the whole process, and each
 * manager keeps its own receiver list. Registering and sending on the same name reach each other;
 * different names never do.
 */
package com.xd.intl.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process broadcasts on named channels: a sender posts a code and a data map, and every
 * receiver registered on that channel's manager gets it at once, on the sender's thread.
 */
public class SimpleLocalBroadcastManager {
    /**
     * Managers are never removed, so a channel's receivers persist across lookups.
     */
    private static final Map<String, SimpleLocalBroadcastManager> MANAGERS = new HashMap<>();

    private final List<Receiver> receivers = new ArrayList<>();

    public interface Receiver {
        void onReceive(int code, Map<String, Object> data);
    }

    /**
     * The one manager for the channel name, made on first use.
     */
    public static synchronized SimpleLocalBroadcastManager getBroadCastManager(String name) {
        SimpleLocalBroadcastManager manager = MANAGERS.get(name);
        if (manager == null) {
            manager = new SimpleLocalBroadcastManager();
            MANAGERS.put(name, manager);
        }
        return manager;
    }

    public synchronized void registerReceiver(Receiver receiver) {
        // A receiver that is already registered, compared by equals, is not added twice, so it is
        // called once per broadcast.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregisterReceiver(Receiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Receivers may unregister themselves while being called.
     */
    public void sendBroadcast(int code, Map<String, Object> data) {
        List<Receiver> targets;
        synchronized (this) {
            // The snapshot is taken under the lock and called outside it. A receiver unregistered
            // during this send still gets it, one registered during it does not, and an exception
            // from a receiver stops the rest.
            targets = new ArrayList<>(receivers);
        }
        for (Receiver receiver : targets) {
            receiver.onReceive(code, data);
        }
    }
}
