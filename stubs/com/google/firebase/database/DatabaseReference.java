/*
 * Stand-in for a Realtime Database location (see FirebaseDatabase).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DatabaseReference {

    private final String url;
    private final String path;
    private final Set<ChildEventListener> listeners = new HashSet<>();

    DatabaseReference(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * Reads the tree and, on the main thread after this returns, hands each child of this location
     * to onChildAdded in key order, until the listener is removed; a failed read goes to onCancelled.
     */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        // The file is read only once per listener, so later edits never reach onChildChanged,
        // onChildRemoved or onChildMoved, unlike the Realtime Database, which keeps listeners
        // synced.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                Object node;
                try (InputStream in = new URL(url).openStream()) {
                    node = new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                for (String key : path.split("/")) {
                    if (!key.isEmpty()) {
                        node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
                    }
                }
                if (!(node instanceof JSONObject)) {
                    return;
                }
                JSONObject children = (JSONObject) node;
                List<String> keys = new ArrayList<>();
                for (Iterator<String> it = children.keys(); it.hasNext(); ) {
                    keys.add(it.next());
                }
                // This is plain string order; the Realtime Database puts integer-like keys first,
                // in numeric order.
                Collections.sort(keys);
                String previous = null;
                for (String key : keys) {
                    listener.onChildAdded(new DataSnapshot(children.opt(key)), previous);
                    previous = key;
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }
}
