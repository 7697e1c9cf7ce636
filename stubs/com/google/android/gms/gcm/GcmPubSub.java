// Stand-in for Google Cloud Messaging topics (com.google.android.gms.gcm.GcmPubSub): keeps the subscribed topics, reaches no server.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {
    private static final GcmPubSub INSTANCE = new GcmPubSub();

    final Set<String> topics = new HashSet<>();

    public static GcmPubSub getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        topics.add(topic);
    }

    public synchronized void unsubscribe(String registrationToken, String topic) throws IOException {
        topics.remove(topic);
    }
}
