// Stand-in for Firebase Cloud Messaging (its token needs the FCM service and Play services): one registration token per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> answer = new TaskCompletionSource<>();
        // The task is already complete when returned, unlike Firebase, whose token task finishes
        // only after the FCM service answers.
        answer.setResult(token());
        return answer.getTask();
    }

    private synchronized String token() {
        if (token == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder made = new StringBuilder();
            for (int i = 0; i < 152; i++) {
                made.append(URL_SAFE.charAt(random.nextInt(URL_SAFE.length())));
            }
            token = made.toString();
        }
        return token;
    }
}
