/*
 * Attaches callbacks to listenable futures and reads results from futures that have already
 * completed. addCallback wraps the callback in a CallbackListener and registers it on the future
 * with the given executor. When the listener runs, it reads the result through getDone and sends
 * the value to onSuccess or the failure to onFailure.
 */
package app.futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Uninterruptibles;

public abstract class Futures extends GwtFuturesCatchingSpecialization {

    public static <V> void addCallback(
        final ListenableFuture<V> future,
        final FutureCallback<? super V> callback,
        Executor executor) {
        // Only the callback is checked here; a null future fails at the addListener call.
        Preconditions.checkNotNull(callback);
        future.addListener(new Futures.CallbackListener(future, callback), executor);
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Throws IllegalStateException if the future is unfinished, so the uninterruptible get
        // below never waits.
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    private static final class CallbackListener<V> implements Runnable {

        final Future<V> future;
        final FutureCallback<? super V> callback;

        CallbackListener(Future<V> future, FutureCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        public void run() {
            V value;
            try {
                value = getDone(this.future);
            } catch (ExecutionException e) {
                // The ExecutionException wrapper is removed, so the callback sees the
                // computation's own exception.
                this.callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                // Unchecked exceptions from reading the result, including the not-done state
                // check, are passed as they are.
                this.callback.onFailure(e);
                return;
            }

            // Placed after the try, so an exception thrown by onSuccess is not turned into an
            // onFailure call.
            this.callback.onSuccess(value);
        }

        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(this.callback).toString();
        }
    }


}
