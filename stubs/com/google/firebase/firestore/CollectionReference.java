/*
 * Stand-in for Cloud Firestore's collection reference: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        // Paths are joined unchecked; real Firestore rejects odd-segment document paths.
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    public Task<QuerySnapshot> get() {
        return firestore.getDocuments(path);
    }
}
