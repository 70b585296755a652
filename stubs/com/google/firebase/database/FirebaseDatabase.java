/*
 * Stand-in for the Firebase Realtime Database client, which is not served and whose server can't be
 * had here. It reads the database as a JSON tree from the default FirebaseApp's database URL; the
 * app's resources point that at stubs/database.json on this machine.
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /**
     * This makes a new object on every call, unlike Firebase, which returns one instance per app.
     */
    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(FirebaseApp.getInstance().getOptions().getDatabaseUrl());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url, path);
    }
}
