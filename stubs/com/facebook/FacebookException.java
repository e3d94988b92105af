package com.facebook;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; the error a sign-in reports. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
