// Stand-in for Play Core's in-app review (the store is not rebuilt): the request and the flow
// complete at once, unless a test sets ReviewManager.nextRequestError.
package com.google.android.play.core.tasks;

public class Task<ResultT> {
    private final ResultT result;
    private final Exception exception;

    public Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public ResultT getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        // Calls back at once, on this thread; Play Core uses the main thread.
        listener.onComplete(this);
        return this;
    }
}
