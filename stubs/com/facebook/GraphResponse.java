package com.facebook;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; a profile answer; none comes, so it always carries an error. */
public class GraphResponse {
    public FacebookRequestError getError() {
        return new FacebookRequestError();
    }
}
