// Stand-in for Firebase App Indexing (firebase-appindexing, not served by the registry): keeps the user actions
// that are in progress.
package com.google.firebase.appindexing;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private final List<Action> started = new ArrayList<>();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Action action) {
        started.add(action);
    }

    public synchronized void end(Action action) {
        for (int i = 0; i < started.size(); i++) {
            Action a = started.get(i);
            if (a.getType().equals(action.getType()) && String.valueOf(a.getUrl()).equals(String.valueOf(action.getUrl()))) {
                started.remove(i);
                return;
            }
        }
    }

    public synchronized List<Action> getStarted() {
        return new ArrayList<>(started);
    }
}
