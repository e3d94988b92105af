package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; a finished sign-in. */
public class LoginResult {
    private final AccessToken token = new AccessToken();

    public AccessToken getAccessToken() {
        return token;
    }
}
