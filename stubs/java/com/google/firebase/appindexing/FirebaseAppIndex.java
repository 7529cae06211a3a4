// Stand-in for Firebase App Indexing (firebase-appindexing, not served by the registry): keeps the indexed
// items in memory, by url.
package com.google.firebase.appindexing;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private final Map<String, Indexable> index = new LinkedHashMap<>();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable i : indexables) index.put(i.getUrl(), i);
    }

    public synchronized void removeAll() {
        index.clear();
    }

    public synchronized Map<String, Indexable> getIndex() {
        return new LinkedHashMap<>(index);
    }
}
