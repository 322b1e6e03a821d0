// Stand-in for Firebase Realtime Database's DatabaseReference (not served by any reachable registry): a path into the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DatabaseReference {
    private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong PUSHES = new AtomicLong();
    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> keys = new ArrayList<>(Arrays.asList(path));
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return new DatabaseReference(keys.toArray(new String[0]));
    }

    /** A new child with a unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder("-");
        appendDigits(key, System.currentTimeMillis(), 8);
        appendDigits(key, PUSHES.getAndIncrement(), 4);
        for (int i = 0; i < 7; i++) {
            key.append(DIGITS.charAt(RANDOM.nextInt(DIGITS.length())));
        }
        return child(key.toString());
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value);
        TaskCompletionSource<Void> written = new TaskCompletionSource<>();
        written.setResult(null);
        return written.getTask();
    }

    /** Answers later on the main thread with the value found there at that time. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        String key = path.length == 0 ? null : path[path.length - 1];
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onDataChange(new DataSnapshot(key, FirebaseDatabase.read(path))));
    }

    /** A single-value listener is dropped once it has answered, so there is nothing to remove. */
    public void removeEventListener(ValueEventListener listener) {
    }

    private static void appendDigits(StringBuilder out, long value, int width) {
        char[] digits = new char[width];
        for (int i = width - 1; i >= 0; i--) {
            digits[i] = DIGITS.charAt((int) (value % DIGITS.length()));
            value /= DIGITS.length();
        }
        out.append(digits);
    }
}
