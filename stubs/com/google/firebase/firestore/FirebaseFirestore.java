/*
 * Stand-in for Cloud Firestore, whose library (com.google.firebase:firebase-firestore) is not
 * served here: a small in-memory document store keyed by path, holding only what the app calls.
 * It starts from the seed file that the system property firestore.seed names (a JSON object of
 * document path to fields); when that file can't be read, every read and write fails with the
 * reason, as the real client fails when it can't reach the server. Whole numbers come back as
 * Long, and beans are mapped to and from fields by their properties, unknown fields ignored.
 */
package com.google.firebase.firestore;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final String SEED_PROPERTY = "firestore.seed";
    private static final TypeReference<Map<String, Object>> FIELDS = new TypeReference<Map<String, Object>>() {};
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.USE_LONG_FOR_INTS, true);

    private static FirebaseFirestore instance;

    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private Exception unavailable;

    private FirebaseFirestore() {
        try {
            documents.putAll(MAPPER.readValue(new File(String.valueOf(System.getProperty(SEED_PROPERTY))),
                    new TypeReference<Map<String, Map<String, Object>>>() {}));
        } catch (Exception e) {
            unavailable = e;
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Task<DocumentSnapshot> getDocument(String path) {
        if (unavailable != null) {
            return Tasks.forException(unavailable);
        }
        return Tasks.forResult(new DocumentSnapshot(documents.get(path)));
    }

    /**
     * The documents directly in the collection, in the order of their ids.
     */
    synchronized Task<QuerySnapshot> getDocuments(String collectionPath) {
        if (unavailable != null) {
            return Tasks.forException(unavailable);
        }
        String prefix = collectionPath + "/";
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.tailMap(prefix).entrySet()) {
            if (!document.getKey().startsWith(prefix)) {
                break;
            }
            if (document.getKey().indexOf('/', prefix.length()) < 0) {
                found.add(document.getValue());
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    synchronized Task<Void> setDocument(String path, Object data) {
        if (unavailable != null) {
            return Tasks.forException(unavailable);
        }
        documents.put(path, MAPPER.convertValue(data, FIELDS));
        return Tasks.forResult(null);
    }
}
