// Stand-in for the asynchronous result type of the Salesforce chat SDK: a completed result handed to each handler.
package com.salesforce.android.chat.core;

public class Async<T> {

    public interface ResultHandler<T> {
        void handleResult(Async<?> operation, T result);
    }

    private final T result;

    public Async(T result) {
        this.result = result;
    }

    public void onResult(ResultHandler<T> handler) {
        handler.handleResult(this, result);
    }
}
