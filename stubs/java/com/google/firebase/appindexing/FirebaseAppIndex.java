// Stand-in for Firebase App Indexing (firebase-appindexing, not served by the registry): there is no
// index behind it, so updates are dropped.
package com.google.firebase.appindexing;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public synchronized void update(Indexable... indexables) {
    }
}
