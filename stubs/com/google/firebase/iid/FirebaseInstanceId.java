package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID's FirebaseInstanceId, which no registry here serves: the push
 * token of this app. With no push server to issue one, the token is a random id made once a run.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, while the real getToken can return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
