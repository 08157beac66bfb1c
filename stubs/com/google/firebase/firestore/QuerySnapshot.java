/*
 * Stand-in for Cloud Firestore's query snapshot: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySnapshot {

    /**
     * Holds plain field maps, unlike Firestore, whose query snapshots hold document snapshots.
     */
    private final List<Map<String, Object>> documents;

    QuerySnapshot(List<Map<String, Object>> documents) {
        this.documents = documents;
    }

    public <T> List<T> toObjects(Class<T> valueType) {
        List<T> objects = new ArrayList<>();
        for (Map<String, Object> fields : documents) {
            objects.add(FirebaseFirestore.MAPPER.convertValue(fields, valueType));
        }
        return objects;
    }
}
