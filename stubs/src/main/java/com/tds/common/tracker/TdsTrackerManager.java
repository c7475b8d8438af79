// Stand-in for the TDS common SDK's com.tds.common.tracker.TdsTrackerManager (keeps events in memory).
package com.tds.common.tracker;

import com.tds.common.tracker.model.NetworkStateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trackers are registered by type; an event tracked for a type with no tracker is dropped.
 * Tracked events are kept in memory in the order they arrive.
 */
public class TdsTrackerManager {
    private static final Map<Integer, TdsTrackerConfig> TRACKERS = new HashMap<>();
    private static final List<TrackerEvent> TRACKED = new ArrayList<>();

    private int trackerType;
    private TrackerEvent trackerEvent;

    public static synchronized void registerTracker(TdsTrackerConfig config) {
        TRACKERS.put(config.trackerType, config);
    }

    /**
     * Each call starts its own tracking request, so threads never share the chained state.
     */
    public static TdsTrackerManager getInstance() {
        return new TdsTrackerManager();
    }

    public TdsTrackerManager withTrackerType(int trackerType) {
        this.trackerType = trackerType;
        return this;
    }

    public TdsTrackerManager withTrackerEvent(TrackerEvent trackerEvent) {
        this.trackerEvent = trackerEvent;
        return this;
    }

    public void track() {
        synchronized (TdsTrackerManager.class) {
            if (trackerEvent != null && TRACKERS.containsKey(trackerType)) {
                TRACKED.add(trackerEvent);
            }
        }
    }

    /**
     * A copy of the events tracked so far.
     */
    public static synchronized List<TrackerEvent> getTrackedEvents() {
        return new ArrayList<>(TRACKED);
    }

    public static class TrackerEvent {
        public NetworkStateModel networkStateModel;

        public TrackerEvent withNetworkStateModel(NetworkStateModel networkStateModel) {
            this.networkStateModel = networkStateModel;
            return this;
        }
    }
}
