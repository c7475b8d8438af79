/*
 * Stand-in for the host app's Rx call adapter error hook (relocated under com.taptap.skynet):
 * turns a failed call into the error the subscriber sees.
 */
package retrofit2.adapter.rxjava;

public interface ErrorHandler {
    Throwable handle(Throwable throwable);
}
