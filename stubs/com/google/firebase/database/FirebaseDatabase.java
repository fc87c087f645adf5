/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: a small
 * replacement that reads the whole JSON tree from the file named by the system property
 * "firebase.database.file" (see the README).
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * No path check, unlike Firebase.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
