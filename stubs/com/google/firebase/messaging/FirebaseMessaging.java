// Stand-in for Firebase Cloud Messaging: there is no FCM server here, so the registration token
// is generated once per process and handed back through a Task, as FCM does.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
        }
        return Task.forResult(token);
    }
}
