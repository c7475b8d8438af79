/*
 * Stand-in for Google Play services' Task: an already finished outcome, either a result,
 * an exception, or canceled.
 */
package com.google.android.gms.tasks;

public final class Task<TResult> {
    private final TResult result;
    private final Exception exception;
    private final boolean canceled;

    public Task(TResult result, Exception exception, boolean canceled) {
        this.result = result;
        this.exception = exception;
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isSuccessful() {
        return !canceled && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Returns the stored result even for a failed Task, while Play services throws a
     * RuntimeExecutionException wrapping the failure.
     */
    public TResult getResult() {
        return result;
    }
}
