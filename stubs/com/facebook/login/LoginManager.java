// Stand-in for the Facebook Login SDK (com.facebook.login.LoginManager): no Facebook app or server is
// reached; a login answers on the main thread with an account made from the device's ANDROID_ID.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String id = "fb" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Profile.setCurrentProfile(new Profile(id, "Facebook " + id.substring(Math.max(0, id.length() - 4))));
                if (target != null) {
                    target.onSuccess(new LoginResult(new AccessToken(id)));
                }
            }
        });
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
