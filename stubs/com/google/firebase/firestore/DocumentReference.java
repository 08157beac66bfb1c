/*
 * Stand-in for Cloud Firestore's document reference: see FirebaseFirestore in this folder.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return firestore.getDocument(path);
    }

    /**
     * Replaces the document with the fields of data, a map or a bean.
     */
    public Task<Void> set(Object data) {
        return firestore.setDocument(path, data);
    }
}
