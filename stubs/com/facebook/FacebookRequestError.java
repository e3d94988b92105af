package com.facebook;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; a failed profile request. */
public class FacebookRequestError {
}
