package com.alnedex.xiaozhi.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_text_activity);
        setTitle(R.string.setting_privacy);
        setLeftButtonIcon(R.drawable.header_back_selector);
        ((TextView) findViewById(R.id.setting_text_content)).setText(R.string.privacy_policy_text);
        new SlidingLayout(this);
    }
}
