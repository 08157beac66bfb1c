/*
 * Stand-in for Cloud Firestore's document snapshot: see FirebaseFirestore in this folder. A
 * missing document has no fields: get and toObject give null.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String field) {
        return fields == null ? null : fields.get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        return fields == null ? null : FirebaseFirestore.MAPPER.convertValue(fields, valueType);
    }
}
