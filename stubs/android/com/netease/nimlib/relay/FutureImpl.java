// Stands in for the IM SDK (com.netease.nimlib): a client of the IM relay in stubs/server.
package com.netease.nimlib.relay;

import android.os.Handler;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/** Holds the outcome of a call until a callback is set, then runs the callback once on the main thread. */
public final class FutureImpl<T> implements AbortableFuture<T> {
    private final Handler main;
    private RequestCallback<T> callback;
    private boolean done;
    private boolean delivered;
    private boolean aborted;
    private int code;
    private T result;
    private Throwable error;

    FutureImpl(Handler main) {
        this.main = main;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            main.post(this::deliver);
        }
    }

    @Override
    public synchronized boolean abort() {
        if (done) {
            return false;
        }
        aborted = true;
        return true;
    }

    synchronized boolean isAborted() {
        return aborted;
    }

    void success(T result) {
        complete(ResponseCode.RES_SUCCESS, result, null);
    }

    void failed(int code) {
        complete(code, null, null);
    }

    void exception(Throwable error) {
        complete(ResponseCode.RES_EXCEPTION, null, error);
    }

    private void complete(int code, T result, Throwable error) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            this.code = code;
            this.result = result;
            this.error = error;
        }
        main.post(this::deliver);
    }

    private void deliver() {
        RequestCallback<T> target;
        synchronized (this) {
            if (delivered || aborted || callback == null) {
                return;
            }
            delivered = true;
            target = callback;
        }
        if (error != null) {
            target.onException(error);
        } else if (code == ResponseCode.RES_SUCCESS) {
            target.onSuccess(result);
        } else {
            target.onFailed(code);
        }
    }
}
