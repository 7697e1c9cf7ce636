package com.alnedex.xiaozhi.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

/**
 * Shows the terms of use.
 */
public class DisclaimerStatementActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_text_activity);
        setTitle(R.string.setting_terms);
        setLeftButtonIcon(R.drawable.header_back_selector);
        ((TextView) findViewById(R.id.setting_text_content)).setText(R.string.terms_of_use_text);
        new SlidingLayout(this);
    }
}
