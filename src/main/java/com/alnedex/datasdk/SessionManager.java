package com.alnedex.datasdk;

/**
 * A session runs from SDK start until the app goes to the background. Within it an exposure or
 * click of the same event, scenario and content is reported once.
 */
class SessionManager {

    private static final int CAPACITY = 500;
    private static SessionManager instance;

    private BoundedQueue<String> reported;

    static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    synchronized void startSession() {
        reported = new BoundedQueue<>(CAPACITY);
    }

    synchronized void endSession() {
        reported = null;
    }

    /**
     * True when the event was already reported in this session (the caller then drops it). With
     * no session running nothing is absorbed.
     */
    synchronized boolean aggregate(AnalyticsEvent.ContentEvent event) {
        if (reported == null) {
            return false;
        }
        String key = event.buildKey();
        if (reported.contains(key)) {
            return true;
        }
        reported.add(key);
        return false;
    }
}
