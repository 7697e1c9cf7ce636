// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): one local conversation id per install, nothing is sent.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FeedbackAgent {
    private final Context context;
    boolean audioFeedback;
    boolean feedbackPush;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public void sync() {
    }

    public void openAudioFeedback() {
        audioFeedback = true;
    }

    public void openFeedbackPush() {
        feedbackPush = true;
    }

    public boolean updateUserInfo() {
        return true;
    }

    public Conversation getDefaultConversation() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
        String id = prefs.getString("conversation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("conversation_id", id).apply();
        }
        return new Conversation(id);
    }

    public static class Conversation {
        private final String id;

        Conversation(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
