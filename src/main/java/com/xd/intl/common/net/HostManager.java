/*
 * Keeps a ranked list of service base URLs, picks which one to use, and demotes hosts that fail.
 * init builds five HostInfo entries once: three primary and two backup, with partly randomized
 * orders. poll re-sorts by weight, primary flag and order, returns the top entry and remembers its
 * URL as currentHost. reduceWeight and resetHostWeight then lower or restore the weight of that
 * current host, which changes the ranking at the next poll. Every method that changes state holds
 * the HostManager class lock.
 */
package com.xd.intl.common.net;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.utils.NetworkStatusHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * host 管理
 */
public class HostManager {
    private static final String TAG = "HttpEventListener";
    private boolean initialized = false;
    /**
     * Must be set before reduceWeight, which passes it to the network status check.
     */
    public static Application app;

    public static class HostInfo {
        public final String baseUrl;
        public final boolean isPrimary;
        /**
         * Stays at 0 or below: it drops by one per reduceWeight and returns to 0 on reset; a
         * higher weight ranks first.
         */
        private int weight;// default 0
        /**
         * Tie-breaker among hosts of the same kind at equal weight; a larger value ranks first
         * once poll reverses the list.
         */
        private int defaultOrder;

        public HostInfo(String baseUrl, boolean isPrimary, int defaultOrder) {
            this.baseUrl = baseUrl;
            this.isPrimary = isPrimary;
            this.defaultOrder = defaultOrder;
            weight = 0;
        }

        public void resetWeight() {
            weight = 0;
        }

        public void reduceWeight() {
            //过滤掉最小值
            if (weight > Integer.MIN_VALUE) {
                this.weight -= 1;
            }
        }

        @Override
        public String toString() {
            return "HostInfo{" +
                    "baseUrl='" + baseUrl + '\'' +
                    ", isPrimary=" + isPrimary +
                    ", weight=" + weight +
                    ", defaultOrder=" + defaultOrder +
                    '}';
        }
    }

    /**
     * Empty until init replaces it, so poll must not run before init.
     */
    List<HostInfo> hostPriorityList = new ArrayList<>(5);
    private HostComparator hostComparator = new HostComparator();

    static class Holder {
        static HostManager INSTANCE = new HostManager();
    }

    public static HostManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(String baseUrl) {
        synchronized (HostManager.class) {
            if (initialized) {
                return;
            }
            // Only index 0 is swapped with a random index, so this is a partial shuffle: nextInt
            // returning 2 gives [2, 1, 0], returning 1 gives [1, 0, 2], and returning 0 leaves [0,
            // 1, 2].
            List<Integer> majorOrderList = Arrays.asList(0, 1, 2);
            Random random = new Random(System.currentTimeMillis());
            Collections.swap(majorOrderList, 0, random.nextInt(majorOrderList.size()));
            Log.d(TAG, "major order list:" + Arrays.toString(majorOrderList.toArray()));

            List<Integer> backupOrderList = Arrays.asList(0, 1);
            Collections.swap(backupOrderList, 0, random.nextInt(backupOrderList.size()));
            Log.d(TAG, "backup order list:" + Arrays.toString(backupOrderList.toArray()));
            // A null or empty baseUrl selects the production hosts; any other value puts the test
            // host in all five slots.
            if (TextUtils.isEmpty(baseUrl)) {
                hostPriorityList = Arrays.asList(
                        new HostInfo(Constants.API.MAJOR1_BASE_URL, true, majorOrderList.get(0)),
                        new HostInfo(Constants.API.MAJOR2_BASE_URL, true, majorOrderList.get(1)),
                        new HostInfo(Constants.API.MAJOR3_BASE_URL, true, majorOrderList.get(2)),
                        new HostInfo(Constants.API.BACKUP1_BASE_URL, false, backupOrderList.get(0)),
                        new HostInfo(Constants.API.BACKUP2_BASE_URL, false, backupOrderList.get(1))
                );
            } else {
                hostPriorityList = Arrays.asList(
                        new HostInfo(Constants.API.TEST_BASE_URL, true, majorOrderList.get(0)),
                        new HostInfo(Constants.API.TEST_BASE_URL, true, majorOrderList.get(1)),
                        new HostInfo(Constants.API.TEST_BASE_URL, true, majorOrderList.get(2)),
                        new HostInfo(Constants.API.TEST_BASE_URL, false, backupOrderList.get(0)),
                        new HostInfo(Constants.API.TEST_BASE_URL, false, backupOrderList.get(1))
                );
            }
            hostComparator = new HostComparator();
            // Sorting ascending and then reversing gives descending rank. With all weights at 0,
            // the primaries come first in order 2, 1, 0, followed by the backups in order 1, 0.
            Collections.sort(hostPriorityList, hostComparator);
            Collections.reverse(hostPriorityList);
            initialized = true;
        }
    }

    /**
     * Linear search by exact URL string; returns the first match, or null when none matches,
     * including for a null argument.
     */
    public HostInfo getHost(String baseUrl) {
        for (int i = 0; i < hostPriorityList.size(); i++) {
            HostInfo hostInfo = hostPriorityList.get(i);
            if (hostInfo != null && hostInfo.baseUrl.equals(baseUrl)) {
                return hostInfo;
            }
        }
        return null;
    }

    static class HostComparator implements Comparator<HostInfo> {
        @Override
        public int compare(HostInfo o1, HostInfo o2) {
            if (o1.weight == o2.weight) {
                if (o1.isPrimary && o2.isPrimary) {
                    return o1.defaultOrder - o2.defaultOrder;
                } else {
                    if (o1.isPrimary) {
                        return 1;
                    } else if (o2.isPrimary) {
                        return -1;
                    } else {
                        return o1.defaultOrder - o2.defaultOrder;
                    }
                }
            } else {
                return o1.weight - o2.weight;
            }
        }
    }

    /**
     * URL of the entry last returned by poll; it is null before the first poll, and then the
     * weight methods find no entry and do nothing.
     */
    private String currentHost;

    /**
     * 重置当前 host 的权重
     */
    public void resetHostWeight(String host) {
        synchronized (HostManager.class) {
            // Works on currentHost, the host chosen by the last poll, and restores its weight to 0
            // so it regains its place.
            HostInfo hostInfo = getHost(currentHost);
            if (hostInfo != null) {
                hostInfo.resetWeight();
            }
        }
    }

    public void reduceWeight(String host) {
        synchronized (HostManager.class) {
            boolean isNetworkAvailable = NetworkStatusHelper.isNetworkAvailable(app);
            // Failures while the device reports no network leave every weight unchanged, so going
            // offline does not reshuffle the ranking.
            if (isNetworkAvailable) {
                HostInfo hostInfo = getHost(currentHost);
                Log.d(TAG, "reduce weight:" + currentHost);
                if (hostInfo != null) {
                    hostInfo.reduceWeight();
                }
            }
        }
    }

    public HostInfo poll() {
        synchronized (HostManager.class) {
            // Re-sorted on every call because weights may have changed; e.g. after one
            // reduceWeight the current host drops to -1 and the next poll returns a host still at
            // 0.
            Collections.sort(hostPriorityList, hostComparator);
            Collections.reverse(hostPriorityList);
            currentHost = hostPriorityList.get(0).baseUrl;
            Log.d(TAG, Arrays.toString(hostPriorityList.toArray()));
            return hostPriorityList.get(0);
        }
    }
}
