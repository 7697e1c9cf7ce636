/*
 * Previews and changes the app's font size setting. The selector starts at the saved size type.
 * Each selection saves the new type through AppPreferences and reapplies the resulting size to the
 * sample news text, whose first size is applied after its first layout pass.
 */
package com.alnedex.xiaozhi.setting;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alnedex.core.utils.DatesUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.config.MustParam;
import com.alnedex.xiaozhi.application.AppPreferences;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.setting.ui.FontSelectView;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

public class SettingFontActivity extends BaseTitleActivity implements FontSelectView.OnSelectListener{

    private FontSelectView fontSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_font_activity);
        setTitle(R.string.setting_font_size);
        setLeftButtonIcon(R.drawable.header_back_selector);
        initViews();
    }

    /**
     * Sample text whose size follows the selection; assigned in initViews right after the select
     * listener is registered.
     */
    private TextView contentText;

    private void initViews() {
        TextView timeTV = (TextView) findViewById(R.id.setting_font_news_time_tv);
        // The sample time line is built from a fixed timestamp, passed as a string, formatted for
        // the current language.
        timeTV.setText(getString(R.string.setting_font_news_time) + "   " + DatesUtils.getTimeSytle(this, MustParam.getInstance(this).getLan(), String.valueOf(1461974400)));
        fontSelectView = (FontSelectView) findViewById(R.id.setting_font_select_view);
        int type = AppPreferences.getFontSizeType(this);
        fontSelectView.setSelection(type);
        fontSelectView.setOnSelectListener(this);
        contentText = (TextView) findViewById(R.id.setting_font_news_content_tv);
        contentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run only on the first layout pass.
                contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pinning the height to the first measured height keeps the sample box the same
                // size when the font changes, so the views around it do not move.
                contentText.getLayoutParams().height = contentText.getHeight();
                contentText.requestLayout();
                contentText.setTextSize(AppPreferences.getFontSize(SettingFontActivity.this));
            }
        });
        new SlidingLayout(this);
    }

    @Override
    public void onSelect(int select) {
        // Only the type is saved; the size applied is then read back from
        // AppPreferences.getFontSize, which derives it from the stored type.
        AppPreferences.setFontSizeType(SettingFontActivity.this, select);
        contentText.setTextSize(AppPreferences.getFontSize(SettingFontActivity.this));
    }
}
