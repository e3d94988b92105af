package com.facebook.login;

/** Stand-in (Facebook SDK): sign-in and sharing through Facebook cannot be had here; nobody is signed in, so signing out does nothing. */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
