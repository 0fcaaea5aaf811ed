// Stand-in for Firebase Cloud Messaging (it needs Google Play services on a device): it records
// the topics subscribed to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static final List<String> subscribedTopics = new ArrayList<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        // Completes at once; Firebase finishes after a server round trip.
        return Tasks.forResult(null);
    }
}
