/*
 * Opens the page for one source. start puts the source name in the intent under "SOURCE_NAME", and
 * onCreate reads it back, places the fragment in contentFrame and creates a MediaPagePresenter
 * from that source, the repository and the fragment. When the fragment is newly added, commit only
 * schedules the transaction. The presenter built in the same onCreate is therefore in place before
 * the fragment's onCreateView, which calls refresh on it.
 */
package com.alnedex.xiaozhi.subscription.mediapage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseFragmentActivity;
import com.alnedex.xiaozhi.subscription.data.SubscriptionRepository;
import com.alnedex.xiaozhi.subscription.data.local.LocalSubscriptionDataSource;
import com.alnedex.xiaozhi.subscription.data.remote.RemoteSubscriptionDataSource;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

public class SubscriptionMediaPageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_media_page_activity);
        Intent intent = getIntent();
        String source = intent.getStringExtra("SOURCE_NAME");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SubscriptionMediaPageFragment fragment = (SubscriptionMediaPageFragment) fragmentManager
                .findFragmentById(R.id.contentFrame);
        // A fragment kept by the fragment manager across recreation is found by id and reused, so
        // it is not added a second time.
        if (fragment == null) {
            fragment = SubscriptionMediaPageFragment.newInstance();
            transaction.add(R.id.contentFrame, fragment).commit();
        } else {
            transaction.show(fragment);
        }

        // The presenter binds itself to the fragment.
        new MediaPagePresenter(source, SubscriptionRepository.getInstance(
                RemoteSubscriptionDataSource.getInstance(), LocalSubscriptionDataSource.getInstance()), fragment);
        new SlidingLayout(this);
    }

    public static void start(Context context, String source) {
        // A null context or an empty source opens nothing, so the page never starts without a
        // source name.
        if (context == null || TextUtils.isEmpty(source)) {
            return;
        }

        Intent intent = new Intent(context, SubscriptionMediaPageActivity.class);
        intent.putExtra("SOURCE_NAME", source);
        context.startActivity(intent);
    }
}
