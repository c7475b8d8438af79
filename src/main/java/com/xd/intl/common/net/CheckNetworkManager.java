/*
 * Probes three service hosts once per process and reports each result to the TDS tracker.
 * checkNetwork builds one session id, then for each host doCheck subscribes to checkServer on the
 * io scheduler. checkServer times a GET of the connectivity test path and emits the response
 * together with its round-trip delay. The success path tracks the HTTP code and delay; the error
 * path tracks code 9999 with zero delay. Every event uses tracker type 2 and the shared session
 * id.
 */
package com.xd.intl.common.net;

import android.os.SystemClock;

import com.taptap.reactor.Observable;
import com.taptap.reactor.Subscriber;
import com.taptap.reactor.functions.Action1;
import com.taptap.reactor.schedulers.Scheduler;
import com.taptap.reactor.schedulers.Schedulers;
import com.taptap.skynet.okhttp3.HttpUrl;
import com.taptap.skynet.okhttp3.OkHttpClient;
import com.taptap.skynet.okhttp3.Request;
import com.taptap.skynet.okhttp3.Response;
import com.tds.common.tracker.TdsTrackerManager;
import com.tds.common.tracker.model.NetworkStateModel;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.entities.CheckNetworkResponse;
import com.xd.intl.common.utils.GUIDHelper;
import com.xd.intl.common.utils.TDSLogger;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

public class CheckNetworkManager {

    public static CheckNetworkManager getInstance() {
        return Holder.INSTANCE;
    }

    private final Scheduler singleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private OkHttpClient okHttpClient = null;

    private OkHttpClient getApiClient() {
        // Created on first use and reused for every later probe.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Set once the probes are launched, not when they finish, so later calls return at once even
     * while requests are still in flight.
     */
    public boolean checked =false;

    private void doCheck(final String sessionId, final String host) {
        checkServer(host).subscribeOn(Schedulers.io()).subscribe(new Action1<CheckNetworkResponse>() {
            @Override
            public void call(CheckNetworkResponse checkNetworkResponse) {
                TdsTrackerManager.TrackerEvent event = new TdsTrackerManager.TrackerEvent()
                        .withNetworkStateModel(
                                new NetworkStateModel()
                                        .withHttpCode(checkNetworkResponse.response.code())
                                        .withSessionId(sessionId)
                                        .withDelay(checkNetworkResponse.delay)
                                        .withHost(host));
                TdsTrackerManager.getInstance().withTrackerType(2)
                        .withTrackerEvent(event).track();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                TdsTrackerManager.TrackerEvent event = new TdsTrackerManager.TrackerEvent()
                        .withNetworkStateModel(
                                new NetworkStateModel()
                                        .withHttpCode(9999)
                                        .withSessionId(sessionId)
                                        .withDelay(0L)
                                        .withHost(host));
                TdsTrackerManager.getInstance().withTrackerType(2)
                        .withTrackerEvent(event).track();
            }
        });
    }

    private Observable<CheckNetworkResponse> checkServer(final String host) {
        return Observable.create(new Observable.OnSubscribe<CheckNetworkResponse>() {
            @Override
            public void call(final Subscriber<? super CheckNetworkResponse> subscriber) {
                HttpUrl httpUrl = HttpUrl.parse(host + "/network/v1/connectivityTest");
                Request request = new Request.Builder().url(httpUrl).build();
                // elapsedRealtime is monotonic, so wall-clock changes cannot skew the delay; e.g.
                // send 1000 and receive 1250 give a delay of 250 ms.
                long send = SystemClock.elapsedRealtime();
                try {
                    Response response = getApiClient().newCall(request).execute();
                    long receive = SystemClock.elapsedRealtime();
                    // With no observeOn, onNext runs the success action on this thread before
                    // returning, so the response code is read before close releases the response.
                    subscriber.onNext(new CheckNetworkResponse(response, receive - send));
                    response.close();
                } catch (Exception e) {
                    // Any failure of the call lands in the error action, which records code 9999
                    // with zero delay.
                    subscriber.onError(e);
                }
            }
        });
    }

    static class Holder {
        static CheckNetworkManager INSTANCE = new CheckNetworkManager();
    }

    public void checkNetwork() {
        // 已经走过 无法多次重复执行
        if (checked)
        {
            return ;
        }

        TDSLogger.i("Check Network");
        List<String> hosts = Arrays.asList(
                Constants.API.MAJOR1_BASE_URL,
                Constants.API.BACKUP1_BASE_URL,
                Constants.API.BACKUP2_BASE_URL);
        // Device id plus a random UUID; one value shared by all three probes lets their tracked
        // events be grouped as a single check.
        final String sessionId = GUIDHelper.INSTANCE.getUID() + UUID.randomUUID();
        // Each host gets its own subscription, so the probes run on io threads independently and
        // report separately.
        for (String host : hosts) {
            doCheck(sessionId, host);
        }
        checked =true;
    }
}
