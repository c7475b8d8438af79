/*
 * Stand-in for the Android scheduler of the reactive library the host app ships
 * (relocated to com.taptap.reactor.rxandroid.schedulers): runs work on the main Looper.
 */
package rx.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD =
            Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
