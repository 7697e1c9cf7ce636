package com.alnedex.xiaozhi.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.common.AppHelper;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.Calendar;
import java.util.List;

public class UserAboutUsActivity extends BaseTitleActivity {

    private ImageView logoImage;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private TextView copyrightText;
    private TextView feedbackMailText;
    /**
     * Counts logo taps for the life of the activity and is never reset, so the switcher opens on
     * every eighth tap.
     */
    private int logoClickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(R.string.setting_about);
        setLeftButtonIcon(R.drawable.header_back_selector);
        initViews();
        initClickListeners();
        initFeedbackText();
    }

    private void initViews() {
        logoImage = (ImageView) findViewById(R.id.about_us_logo);
        facebookIcon = (ImageView) findViewById(R.id.about_us_icon_facebook);
        twitterIcon = (ImageView) findViewById(R.id.about_us_icon_twitter);
        copyrightText = (TextView) findViewById(R.id.about_us_copyRight);
        feedbackMailText = (TextView) findViewById(R.id.about_us_feedback_mail);
        new SlidingLayout(this);
    }
    private void initClickListeners() {
        logoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoClickCount++;
                if(CommonLog.isDebug){
                    // Example: taps 5, 6 and 7 give count 5, 6 and 7 and toast 3, 2 and 1 taps
                    // remaining (8 minus count); tap 8 gives 0 and opens the switcher; taps 13 to
                    // 15 show the toasts again. Taps 1 to 4 show nothing.
                    int count = logoClickCount%8;
                    if(count>=5 && count<8){
                        ToastUtils.showShort(getApplicationContext(), String.format("click %s times agian , enter debug mode !", 8-count));
                    }else if(count == 0){
                        startActivity(new Intent(getApplicationContext(), ServerSwitcherActivity.class));
                    }
                }
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The launch intent only tests whether the app is installed; when it is, it is
                // replaced by a view intent whose deep link is built from the page id resource.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                if (intent != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getString(R.string.follow_us_facebook_id)));
                    startActivity(intent);
                } else {
                    NewsNavigator.openCommonWeb(UserAboutUsActivity.this, getString(R.string.follow_us_facebook_url), null);
                }
            }
        });

        twitterIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same check as the other icon; the deep link carries the user id resource.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.twitter.android");
                if (intent != null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + getString(R.string.follow_us_twitter_id)));
                    startActivity(intent);
                } else {

                    NewsNavigator.openCommonWeb(UserAboutUsActivity.this, getString(R.string.follow_us_twitter_url), null);
                }
            }
        });
    }

    private void initFeedbackText() {
        final String contactEmail = getResources().getString(R.string.about_us_contact_email);
        String infoText = getString(R.string.about_us_contact_info_detail);
        SpannableString spannableString = new SpannableString(infoText);
        // Starts the mail intent only when some activity resolves it; otherwise, or when starting
        // it throws, a short toast reports that no mail app is available.
        ClickableSpan privacyClick = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + contactEmail));

                    if (canHandleIntent(getApplicationContext(), intent)) {
                        startActivity(intent);
                    }else {
                        Toast.makeText(getApplicationContext(), getString(R.string.about_us_contact_info_detail_noemailapp), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.about_us_contact_info_detail_noemailapp), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The span covers the first occurrence of the contact address in the info text, so the
        // localized detail string is expected to contain that address exactly.
        int start = infoText.indexOf(contactEmail);
        int en = start + contactEmail.length();
        spannableString.setSpan(privacyClick, start, en, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackMailText.setText(spannableString);
        // A highlight color of 0 is fully transparent, so no colored block flashes on press;
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        feedbackMailText.setHighlightColor(0);
        feedbackMailText.setLinksClickable(true);
        feedbackMailText.setMovementMethod(LinkMovementMethod.getInstance());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int startYear = 2015;
        if (AppHelper.isMataFlavor() || AppHelper.isNoticiasFlavor() || AppHelper.isNoticiasBoomFlavor() || AppHelper.isNoticiasBoomChileFlavor() || AppHelper.isNoticiasBoomColombiaFlavor()) {
            startYear = 2016;
        }

        // With startYear 2015 and the current year also 2015, the single-year text is used; in any
        // later year, the text showing both the start year and the current year is used.
        if(year <= startYear){
            copyrightText.setText( getString(R.string.about_us_bottom_text2, startYear));
        }else{
            copyrightText.setText( getString(R.string.about_us_bottom_text3, startYear, year));
        }
    }

    /**
     * Returns true when at least one activity resolves the intent; the mail link checks this
     * before calling startActivity.
     */
    public static boolean canHandleIntent(Context context, Intent intent ){
        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }
}
