package com.alnedex.xiaozhi.user.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.se.Manager;
import com.alnedex.se.NContext;
import com.alnedex.se.PiAccountManager;
import com.alnedex.se.model.user.ThirdLoginInfo;
import com.alnedex.se.model.user.User;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook (type 1) and Google (type 2) sign-in, then the app's own login, which stores the user
 * and posts LOGIN_STATE_CHANGE; also shares text to Facebook, Google or WhatsApp.
 */
public class ThirdLoginManager extends Manager {
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    private static final String TAG = ThirdLoginManager.class.getName();
    private static ThirdLoginManager instance;

    private final Context appContext;
    private CallbackManager callbackManager;
    private boolean googleSignInPending;

    public static synchronized ThirdLoginManager getInstance(Context context, String tag) {
        if (instance == null) {
            instance = new ThirdLoginManager(context.getApplicationContext());
        }
        instance.register(tag);
        return instance;
    }

    private ThirdLoginManager(Context context) {
        appContext = context;
    }

    public void login(Activity activity, int type) {
        if (type == ThirdLoginInfo.TYPE_FACEBOOK) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    String openId = result.getAccessToken().getUserId();
                    Profile profile = Profile.getCurrentProfile();
                    String name = profile != null ? profile.getName() : "";
                    String head = profile != null ? String.valueOf(profile.getProfilePictureUri(200, 200)) : "";
                    serverLogin(ThirdLoginInfo.TYPE_FACEBOOK, openId, name, head, null);
                }

                @Override
                public void onCancel() {
                    log.i("facebook login cancelled");
                }

                @Override
                public void onError(FacebookException error) {
                    log.e("facebook login failed: " + error);
                    ToastUtils.showShort(appContext, R.string.login_failed);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        } else if (type == ThirdLoginInfo.TYPE_GOOGLE) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail().build();
            GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
            try {
                activity.startActivityForResult(client.getSignInIntent(), RC_GOOGLE_SIGN_IN);
                googleSignInPending = true;
            } catch (ActivityNotFoundException e) {
                ToastUtils.showShort(appContext, R.string.login_failed);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            // Several screens pass the same result on; only the first one signs in.
            if (!googleSignInPending) {
                return;
            }
            googleSignInPending = false;
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                String head = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                serverLogin(ThirdLoginInfo.TYPE_GOOGLE, account.getId(), account.getDisplayName(), head, account.getEmail());
            } else {
                ToastUtils.showShort(appContext, R.string.login_failed);
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void serverLogin(final int type, String openId, String name, String head, String email) {
        JSONObject userJson = new JSONObject();
        try {
            userJson.put("id", openId);
            userJson.put("name", name);
            userJson.put("picture", head);
            userJson.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final PiAccountManager accountManager = PiAccountManager.getInstance(appContext, TAG);
        accountManager.login(type, openId, name, head, userJson, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    User user = User.parse(jsonObject.optJSONObject("data"));
                    if (user != null) {
                        accountManager.setUser(user, appContext);
                        NContext.getInstance().getNotificationCenter().postNotification("LOGIN_STATE_CHANGE", (Bundle) null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.showShort(appContext, R.string.login_failed);
            }

            @Override
            public void onFail(String msg) {
                log.e("login failed: " + msg);
                ToastUtils.showShort(appContext, R.string.login_failed);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void logout() {
        LoginManager.getInstance().logOut();
        GoogleSignIn.getClient(appContext, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()).signOut();
    }

    public void onDestroy(Activity activity) {
        callbackManager = null;
    }

    /**
     * actionType is share_facebook, share_google or share_whatsapp; the text goes to that app
     * through ACTION_SEND, or to the system chooser when the app is not installed.
     */
    public void share(Activity activity, String actionType, String title, String content, String url, List<String> imageUrls) {
        String pkg = null;
        if ("share_facebook".equals(actionType)) {
            pkg = "com.facebook.katana";
        } else if ("share_google".equals(actionType)) {
            pkg = "com.google.android.apps.plus";
        } else if ("share_whatsapp".equals(actionType)) {
            pkg = "com.whatsapp";
        }
        StringBuilder text = new StringBuilder(title);
        if (!TextUtils.isEmpty(content)) {
            text.append("\n").append(content);
        }
        text.append("\n").append(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        if (pkg == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, title);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void release() {
        instance = null;
    }
}
