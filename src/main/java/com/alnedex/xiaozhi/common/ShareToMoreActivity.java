/*
 * Shows a bottom grid of the apps that accept a plain-text send and forwards the launching
 * intent's EXTRA_TEXT to the app the user picks. onCreate queries the package manager for
 * ACTION_SEND "text/plain" handlers and hands the list to AppAdapter, which binds an icon and
 * label per cell and reports taps through AppSelectListener. The listener points the shared send
 * intent at the tapped component, starts it and finishes. The grid animates in after a delay;
 * tapping the backdrop or pressing back plays the reverse animation and finishes only when it
 * ends.
 */
package com.alnedex.xiaozhi.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alnedex.core.utils.CommonUtils;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseActivity;

import java.util.List;

/**
 * 分享到更多
 */
public class ShareToMoreActivity extends BaseActivity {
    private View emptyView;
    private RecyclerView appsList;
    /**
     * True while the exit animation runs; hideWithAnimation returns early while it is set, so
     * repeated backdrop taps or back presses do not restart the animations.
     */
    private boolean closing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without text there is nothing to share, so the activity closes at once and the return
        // skips all layout setup.
        if (!getIntent().hasExtra(Intent.EXTRA_TEXT)) {
            finish();
            return;
        }


        applyHalfTranslucentTheme();

        setContentView(R.layout.share_to_more_activity);

        emptyView = findViewById(R.id.emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWithAnimation();
            }
        });

        appsList = (RecyclerView) findViewById(R.id.appsRV);
        Resources resources = getResources();
        int spanCount = resources.getInteger(R.integer.custom_share_span_count);
        appsList.setLayoutManager(new GridLayoutManager(this, spanCount));

        final String shareText = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        final PackageManager packageManager = getPackageManager();
        // The same intent serves both the query and the final launch; its class name is set only
        // on selection, so the query matches every text handler rather than one component.
        final Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(sendIntent, 0);

        int thresholdCount = resources.getInteger(R.integer.custom_share_threshold_count);
        // Past the threshold the list gets a fixed height of 60% of the screen, e.g. 1920 px tall
        // gives 1152 px, so a long list scrolls instead of growing.
        if (resolveInfos.size() > thresholdCount) {
            int maxHeight = (int) (resources.getDisplayMetrics().heightPixels * 0.6f);
            appsList.getLayoutParams().height = maxHeight;
        }

        AppSelectListener listener = new AppSelectListener() {
            @Override
            public void onAppSelected(ResolveInfo resolveInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                // setClassName makes the intent explicit, so the picked app opens directly with no
                // system chooser; finish then closes this sheet without the exit animation.
                sendIntent.setClassName(packageName, className);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(sendIntent);
                finish();
            }
        };

        AppAdapter mAdapter = new AppAdapter(this, packageManager, resolveInfos, listener);
        appsList.setAdapter(mAdapter);

        showWithAnimation();
    }

    private void showWithAnimation() {
        // Both views become visible only inside this runnable, 390 ms after it is posted, then
        // fade and slide in over 200 ms each.
        emptyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                appsList.setVisibility(View.VISIBLE);

                Animation anim = AnimationUtils.loadAnimation(ShareToMoreActivity.this, R.anim.share_to_more_alpha_in);
                anim.setDuration(200);
                emptyView.startAnimation(anim);

                anim = AnimationUtils.loadAnimation(ShareToMoreActivity.this, R.anim.bottom_up);
                anim.setDuration(200);
                appsList.startAnimation(anim);
            }
        }, 390);
    }

    private void hideWithAnimation() {
        if (closing) {
            return;
        }

        closing = true;

        Animation anim = AnimationUtils.loadAnimation(ShareToMoreActivity.this, R.anim.share_to_more_alpha_out);
        anim.setDuration(200);
        emptyView.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(ShareToMoreActivity.this, R.anim.bottom_down);
        anim.setDuration(200);
        appsList.startAnimation(anim);

        // The listener is attached only to the grid's slide-down; both animations last 200 ms, so
        // finishing at its end also covers the backdrop fade.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are set GONE before finish so they do not reappear in place once the
                // animation releases them.
                closing = false;
                emptyView.setVisibility(View.GONE);
                appsList.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated down event of the back key is taken, so holding back
        // triggers the exit once; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            hideWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private static class AppAdapter extends RecyclerView.Adapter {
        private final PackageManager packageManager;
        private final AppSelectListener listener;
        private final List<ResolveInfo> resolveInfos;
        /**
         * One rectangle sized from the icon dimension is given to every icon, so all cells show
         * icons of the same square size.
         */
        private Rect iconBounds = new Rect();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAppItem((AppViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            RecyclerView.ViewHolder holder = inflateAppItem(viewGroup, position);

            return holder;
        }

        AppAdapter(Context context, PackageManager packageManager, List<ResolveInfo> resolveInfos, AppSelectListener listener) {
            this.packageManager = packageManager;
            this.listener = listener;
            this.resolveInfos = resolveInfos;


            int iconSize = (int) context.getResources().getDimensionPixelSize(R.dimen.custom_share_drawable_size);
            iconBounds.set(0, 0, iconSize, iconSize);
        }

        public AppViewHolder inflateAppItem(ViewGroup viewGroup, int i) {
            // Inflated with no parent view; the holder is created the same way for every position.
            View view = View.inflate(viewGroup.getContext(), R.layout.share_to_more_item, null);
            return new AppViewHolder(view);
        }

        public void bindAppItem(AppViewHolder holder, int i) {
            final ResolveInfo resolveInfo = resolveInfos.get(i);
            // Icon and label are loaded from the package manager on each bind, not cached across
            // binds.
            Drawable drawable = resolveInfo.loadIcon(packageManager);
            drawable.setBounds(iconBounds);
            CharSequence label = resolveInfo.loadLabel(packageManager);

            holder.label.setText(label);
            holder.label.setCompoundDrawables(null, drawable, null, null);

            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When CommonUtils.isQuickClick returns true the tap is dropped, which keeps a
                    // fast double tap from reaching the listener twice.
                    if (CommonUtils.isQuickClick())
                        return;

                    if (listener != null) {
                        listener.onAppSelected(resolveInfo);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no cells instead of failing.
            return resolveInfos == null ? 0 : resolveInfos.size();
        }


        class AppViewHolder extends RecyclerView.ViewHolder {

            TextView label;

            public AppViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.appTV);
            }
        }
    }


    /**
     * Called with the ResolveInfo of the tapped cell; the activity's implementation launches that
     * component.
     */
    public interface AppSelectListener {
        void onAppSelected(ResolveInfo resolveInfo);
    }

}
