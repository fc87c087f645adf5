/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a reference to one
 * path of the JSON tree in the database file.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file and hands the snapshot at this path to the listener on the main thread, or
     * calls onCancelled when the file can't be read.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        // Reads once, while Firebase calls again on every later change until the listener is
        // removed.
        MAIN.postDelayed(() -> {
            String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
            DataSnapshot snapshot;
            try {
                Object value = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                String key = null;
                for (String part : path.split("/")) {
                    if (part.isEmpty()) continue;
                    value = value instanceof JSONObject ? ((JSONObject) value).opt(part) : null;
                    key = part;
                }
                snapshot = new DataSnapshot(key, value);
            } catch (IOException | JSONException | RuntimeException e) {
                listener.onCancelled(new DatabaseError("Can't read database file " + file + ": " + e));
                return;
            }
            listener.onDataChange(snapshot);
        }, listener, 0);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        MAIN.removeCallbacksAndMessages(listener);
    }
}
