/*
 * Stand-in for Firebase Instance ID, which gets its token from Google's servers and cannot run
 * here. It keeps the member the app calls: there is no push token on this machine.
 */
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
