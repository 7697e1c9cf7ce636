package com.alnedex.xiaozhi.user.info.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alnedex.hotoday.R;
import com.alnedex.se.NContext;
import com.alnedex.se.event.NotificationCenter;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.user.third.ThirdLoginManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Sign-in screen with a Facebook and a Google button; closes once the login succeeds.
 */
public class UserThirdLoginActivity extends BaseTitleActivity implements View.OnClickListener {
    private static final String TAG = UserThirdLoginActivity.class.getName();
    private ThirdLoginManager loginManager;
    private NotificationCenter notificationCenter;

    private final Observer loginObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_third_login_activity);
        setTitle(R.string.login);
        setLeftButtonIcon(R.drawable.header_back_selector);
        findViewById(R.id.third_login_facebook).setOnClickListener(this);
        findViewById(R.id.third_login_google).setOnClickListener(this);
        loginManager = ThirdLoginManager.getInstance(this, TAG);
        notificationCenter = NContext.getInstance().getNotificationCenter();
        notificationCenter.addObserver("LOGIN_STATE_CHANGE", loginObserver);
    }

    @Override
    public void onClick(View v) {
        loginManager.login(this, v.getId() == R.id.third_login_facebook ? 1 : 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        notificationCenter.removeObserver("LOGIN_STATE_CHANGE", loginObserver);
        loginManager.onDestroy(this);
        loginManager.unRegister(TAG);
        super.onDestroy();
    }
}
