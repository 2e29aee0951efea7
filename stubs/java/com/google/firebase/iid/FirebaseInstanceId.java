// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid), the client of a push-token
// service that this app cannot reach (it needs Google app keys). No token is ever issued here, so getToken()
// answers null, as the real one does before a token has arrived.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
