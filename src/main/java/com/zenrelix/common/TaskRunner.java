/*
 * Runs a Callable on a single background thread and posts its result to a callback on the main
 * thread. With one worker thread, tasks run one at a time in submission order.
 */
package com.zenrelix.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback<R> {
        void onResult(R result);
    }

    public TaskRunner() {

    }

    private static void deliverResult(ResultCallback callback, Object result) {
        callback.onResult(result);
    }

    /**
     * If the callable throws, the error is only logged and the callback is never called; a null
     * result is still delivered.
     */
    private void executeAsync(Callable callable, ResultCallback resultCallback) {
        try {
            Object result = callable.call();
            // Hand the result back on the main thread
            mainHandler.post(() -> deliverResult(resultCallback, result));
        } catch (Exception e) {
            Log.e("TaskRunner", "executeAsync err", e);
        }
    }

    public <R> void execute(Callable<R> callable, ResultCallback<R> resultCallback) {
        executor.execute(() -> executeAsync(callable, resultCallback));
    }
}
