package com.facebook;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; a signed-in user's token. */
public class AccessToken {
}
