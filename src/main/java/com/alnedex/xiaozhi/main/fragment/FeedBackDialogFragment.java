/*
 * Shows a pop-up for negative feedback on one news item, placed next to the screen point that
 * opened it. The first entry of the config's `switchData` is the default action, named on the
 * submit button. The other entries are reasons shown in a grid, where one can be selected at a
 * time. Submit sends the item's content id with the chosen reason id (or the default id), and
 * stores the pair in shared preferences if the request fails. It then shows a toast, tells
 * observers the item was disliked, and dismisses. `onCreateView` picks which arrows show, and
 * `onStart` sets the window's gravity and offset to match.
 */
package com.alnedex.xiaozhi.main.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.core.sharedpre.SharedPreferenceHelp;
import com.alnedex.core.utils.DensityUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.model.config.ConfigFeedBack;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.interest.InterestManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackDialogFragment extends DialogFragment {
    private View contentView;
    private GridView feedbackGrid;
    private Button submitButton;
    /**
     * Screen coordinates of the anchor; only index 1, the vertical position, is read.
     */
    private int[] anchorLocation;
    private FlowNewsinfo newsInfo;
    private ConfigFeedBack feedbackConfig;
    private ConfigFeedBack.FeedBackCfgItem defaultItem;
    private ArrayList<ConfigFeedBack.FeedBackCfgItem> items;
    /**
     * The grid cell now highlighted; it is kept so its highlight can be removed when another
     * reason is picked.
     */
    private View selectedView;
    /**
     * Index into `items` of the chosen reason; -1 means none, so the default item is sent.
     */
    private int selectedIndex = -1;

    public static FeedBackDialogFragment newInstance(int[] location, FlowNewsinfo newsInfo, ConfigFeedBack feedBack) {
        FeedBackDialogFragment fragment = new FeedBackDialogFragment();
        Bundle args = new Bundle();
        args.putIntArray("arg1", location);
        args.putParcelable("arg2", newsInfo);
        args.putParcelable("arg3", feedBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        anchorLocation = getArguments() != null ? getArguments().getIntArray("arg1") : null;
        newsInfo = getArguments() != null ? (FlowNewsinfo) getArguments().getParcelable("arg2") : null;
        feedbackConfig = getArguments() != null ? (ConfigFeedBack) getArguments().getParcelable("arg3") : null;
        // Entry 0 is the default action and the rest become grid reasons, so `switchData` needs at
        // least one entry. Five entries give one default and four reasons.
        defaultItem = feedbackConfig.switchData.get(0);
        items = new ArrayList<>();
        items.addAll(feedbackConfig.switchData.subList(1, feedbackConfig.switchData.size()));

        contentView = inflater.inflate(R.layout.channel_list_feedback, container, false);
        feedbackGrid = (GridView) contentView.findViewById(R.id.feedback_reasons);
        submitButton = (Button) contentView.findViewById(R.id.feedback_submit);
        View arrowTop = contentView.findViewById(R.id.feedback_arrow_top);
        View arrowA = arrowTop.findViewById(R.id.feedback_arrow_a);
        View arrowB = arrowTop.findViewById(R.id.feedback_arrow_b);
        View arrowBottom = contentView.findViewById(R.id.feedback_arrow_bottom);
        View arrowC = arrowBottom.findViewById(R.id.feedback_arrow_c);
        View arrowD = arrowBottom.findViewById(R.id.feedback_arrow_d);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog takes 90% of the screen width: 1080 px gives 972.
        getDialog().getWindow().getAttributes().width = (int)(outMetrics.widthPixels * 0.9);
        boolean showTop = false;
        if (anchorLocation != null) {
            // On a 1920 px screen, an anchor at y=700 is above 960, so the top arrow shows and
            // `onStart` places the dialog below the anchor. At y=1500 the bottom arrow shows and
            // the dialog sits above it.
            showTop = anchorLocation[1] < (outMetrics.heightPixels / 2);
        }
        arrowTop.setVisibility(showTop ? View.VISIBLE : View.GONE);
        arrowBottom.setVisibility(!showTop ? View.VISIBLE : View.GONE);
        // Within the visible pair, the `display` value 2 picks arrows a and c over b and d.
        arrowA.setVisibility(newsInfo.display == 2 ? View.VISIBLE : View.GONE);
        arrowB.setVisibility(newsInfo.display == 2 ? View.GONE : View.VISIBLE);
        arrowC.setVisibility(newsInfo.display == 2 ? View.VISIBLE : View.GONE);
        arrowD.setVisibility(newsInfo.display == 2 ? View.GONE : View.VISIBLE);
        // Both backgrounds are picked once from night mode and captured by the click listener, so
        // a mode change while the dialog is open does not affect them.
        final int normalBackground = XZAplication.getInstance().nightMode ? R.drawable.channel_list_feedback_option_bg_night : R.drawable.channel_list_feedback_option_bg;
        final int selectedBackground = XZAplication.getInstance().nightMode ? R.drawable.channel_list_feedback_option_bg_selected_night : R.drawable.channel_list_feedback_option_bg_selected;
        feedbackGrid.setAdapter(new FeedBackAdapter(items));
        feedbackGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once any reason is picked, the button switches from the default item's name to
                // the remove text.
                submitButton.setText(XZAplication.getInstance().getString(R.string.negative_feedback_remove));
                // The earlier cell is reset first, so only one reason stays highlighted and
                // checked.
                if (selectedView != null) {
                    selectedView.setBackgroundResource(normalBackground);
                    ((CheckedTextView) selectedView).setChecked(false);
                }
                selectedIndex = position;
                view.setBackgroundResource(selectedBackground);
                ((CheckedTextView) view).setChecked(true);
                selectedView = view;
            }
        });

        submitButton.setText(defaultItem.name);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A session is recorded with the interest manager only for items from this one
                // scenario code.
                if(newsInfo != null && "0x010100".equals(newsInfo.scenario)) {
                    InterestManager.getInstance().recordSession();
                }
                AnalyticsReporter.logEvent(XZAplication.getInstance(),"index_dislike_finish");
                // For example, `selectedIndex` 2 sends `items.get(2).id`. With no choice, or an
                // index past the list, the default id is sent. The empty-string prefix turns the
                // id into a `String`.
                String feedbackCode = "" + ((selectedIndex != -1 && items.size() > selectedIndex)?items.get(selectedIndex).id:defaultItem.id);
                final String contentId = newsInfo.content_id;
                // The request carries one entry mapping the content id to the feedback code.
                HashMap<String, String> thumbMap = new HashMap<>(1);
                thumbMap.put(contentId, feedbackCode);
                DataApi.requestWithMap(thumbMap, new DataCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                    }

                    @Override
                    public void onFail(String error) {
                        // A failure stores the code under the content id in the
                        // "feedback_failed_task" preferences, so a later failure for the same item
                        // replaces it.
                        SharedPreferenceHelp.saveStringToSharedPreference(XZAplication.getInstance(), "feedback_failed_task", contentId, feedbackCode);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

                // The toast, the event and dismissal follow the request call directly rather than
                // waiting on its callback.
                Toast.makeText(XZAplication.getInstance(),XZAplication.getInstance().getText(R.string.negative_feedback_delete_toast_txt),Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", newsInfo);
                // Observers get the news item under the key "data".
                EventEye.notifyObservers("ACTION_ON_NEGATIVE_FEEDBACK", null, bundle);
                FeedBackDialogFragment.this.dismiss();
            }
        });
        // A fully transparent window background leaves only the layout's own shapes and arrows
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // `getDialog` is null when the fragment is not shown as a dialog, and then no window
        // exists to position.
        if (getDialog() == null) {
            return;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (int) (outMetrics.widthPixels * 0.9);
        if (anchorLocation != null) {
            // Uses the same half-screen test as the arrows in `onCreateView`, so the visible arrow
            // and the placement always agree.
            if (anchorLocation[1] < (outMetrics.heightPixels / 2)) {
                params.gravity = Gravity.TOP;  //此处可以设置dialog显示的位置
                // The dialog's top is pushed 10 dp past the anchor's y: at y=700 and 3 px per dp,
                // that gives 730.
                params.y = anchorLocation[1] + DensityUtils.dp2px(XZAplication.getInstance(), 10);
            } else {
                params.gravity = Gravity.BOTTOM;  //此处可以设置dialog显示的位置
                // With gravity BOTTOM the offset is measured from the screen bottom: on a 1920 px
                // screen with the anchor at 1500, y is 420, so the dialog ends at the anchor.
                params.y = outMetrics.heightPixels - anchorLocation[1];
            }
        }
        // Writing the changed params back applies the new width, gravity and offset to the window.
        getDialog().getWindow().setAttributes(params);
    }

    private class FeedBackAdapter extends BaseAdapter {

        /**
         * The same list the fragment holds, so grid positions match `selectedIndex` in the click
         * handlers.
         */
        private ArrayList<ConfigFeedBack.FeedBackCfgItem> items;

        public FeedBackAdapter(ArrayList<ConfigFeedBack.FeedBackCfgItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView convertTextView;
            // A recycled cell is reused as is, with only its text reset, so it keeps any
            // background or checked state set by the click listener.
            if (convertView == null) {
                convertTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.channel_list_feedback_option, parent, false);
            } else {
                convertTextView = (TextView) convertView;
            }
            convertTextView.setText(items.get(position).name);
            return convertTextView;
        }
    }
}
