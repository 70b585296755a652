/*
 * Stand-in for a Realtime Database value (see FirebaseDatabase): one JSON node of the tree.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Creates the class through its no-argument constructor and sets each of its fields that is
     * named like a key of this node.
     */
    public <T> T getValue(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            JSONObject node = (JSONObject) value;
            for (Field field : valueType.getDeclaredFields()) {
                if (node.has(field.getName())) {
                    field.setAccessible(true);
                    field.set(object, node.opt(field.getName()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
