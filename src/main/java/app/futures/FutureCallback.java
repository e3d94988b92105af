/*
 * Receives a finished computation's result through onSuccess, or the cause through onFailure.
 */
package app.futures;

public interface FutureCallback<V> {

    void onSuccess(V result);


    void onFailure(Throwable t);
}
