package com.facebook;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; how a sign-in reports its end. */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
