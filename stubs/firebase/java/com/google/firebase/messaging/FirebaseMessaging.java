// Stand-in for the Firebase API, written for this project: only the members the app uses.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Always fails, as on a device without Play services. */
    public Task<String> getToken() {
        return Tasks.forException(new IOException("MISSING_INSTANCEID_SERVICE"));
    }
}
