/*
 * Hosts the SDK for tests: backend() starts the local BackendServer once and routes the JVM's
 * plain-http proxy to it, init() builds one activity and runs the bridge's initSDK on it, and
 * await() runs Robolectric's paused main Looper until a condition holds. The backend, the activity
 * and the init answer are static, so the first init call in a JVM does the work, and later calls
 * only refresh the activity for the next test.
 */
package com.xd.intl.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.xd.intl.common.bridge.XDGCoreServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * Test host: starts the backend stand-in on loopback, points the JVM's http proxy at it, builds a
 * plain game activity and initialises the SDK through the bridge, once per JVM (the SDK is a
 * process-wide singleton; each test class runs in its own JVM).
 */
public final class TestSdk {
    /**
     * Null until backend() first runs; tests read it directly afterwards to add routes or stop it.
     */
    public static BackendServer backend;
    /**
     * Non-null once init has run, and used as the sign that it has.
     */
    public static Activity activity;
    /** The bridge's init answer. */
    public static String initJson;

    private TestSdk() {
    }

    public static BackendServer backend() throws IOException {
        if (backend == null) {
            // Port 0 lets the system pick a free port, which is then written to the proxy
            // settings.
            backend = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            // Plain-http requests made in this JVM now go through the local server.
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** Starts the SDK and waits for its init callback; returns the game activity. */
    public static Activity init() throws IOException {
        if (activity == null) {
            backend();
            // setup() takes the activity through create, start and resume, so it can show dialogs
            // and start activities.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicReference<String> answer = new AtomicReference<>();
            new XDGCoreServiceImpl().initSDK(activity, answer::set);
            // initSDK answers later, on the main Looper, so the answer is awaited.
            await(() -> answer.get() != null);
            initJson = answer.get();
        } else {
            // Robolectric gives each test a new instrumentation; the game's activity lives on.
            ReflectionHelpers.setField(activity, "mInstrumentation",
                    ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
            // and starts without the dialogs an earlier test left open
            for (Fragment left : activity.getFragmentManager().getFragments()) {
                // commitNow removes each fragment at once, so the next test starts with no dialog
                // found under any tag.
                activity.getFragmentManager().beginTransaction().remove(left).commitNow();
            }
        }
        return activity;
    }

    /** Runs the paused main Looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) {
        // One deadline for the whole wait; each turn idles the Looper and sleeps 20 ms so
        // background network threads can post their answers.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs any work posted along with the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
