/*
 * Shows the interest keywords from InterestManager as toggleable tags, lets the user pick some,
 * and uploads the picks through DataApi. CheckedFlowLayout reports each selection change to
 * onSelectionChanged, which keeps a copy of the selected indexes and enables the done button only
 * while that copy is non-empty. Tapping done builds a JSON array of id/name objects and shows a
 * progress bar while the request runs. The DataCallback methods then either mark feedback as
 * submitted and close with RESULT_OK, or restore the done button so the user can retry.
 */
package com.alnedex.xiaozhi.interest.activity;

import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.xiaozhi.application.BaseActivity;
import com.alnedex.xiaozhi.interest.InterestManager;
import com.alnedex.xiaozhi.interest.keyword.InterestKeyword;
import com.alnedex.xiaozhi.interest.widget.CheckedFlowLayout;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣点选择页
 */
public class InterestKeywordSelectActivity extends BaseActivity implements //
        View.OnClickListener, //
        DataCallback, //
        CheckedFlowLayout.OnSelectChangedListener {

    private CheckedFlowLayout flowLayout;
    private View doneLayout;
    private TextView doneText, countText;
    private ProgressBar submittingProgress;

    private ImageView closeButton;
    /**
     * Filled in applyTheme in the same order the tags are added to flowLayout, so a selected child
     * index from the layout maps to the keyword at that index.
     */
    private List<InterestKeyword> keywords = new ArrayList<>();

    /**
     * Snapshot of the layout's selection, replaced on every onSelectionChanged and read when
     * submitting and in onDestroy.
     */
    private Set<Integer> selectedIndexes = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHalfTranslucentTheme();
        setContentView(R.layout.interest_select_activity);
        applyTheme();
        // Must run after applyTheme, which looks up the views these listeners attach to; called
        // earlier, closeButton and doneLayout would still be null.
        bindListeners();
        InterestManager.getInstance().fetchInterestVersion();
        // 为了支持滑动退出而设置，不能删除
        new SlidingLayout(this);
    }

    private void applyTheme() {
        closeButton = (ImageView) findViewById(R.id.interestCloseIV);
        flowLayout = (CheckedFlowLayout) findViewById(R.id.interestsFlowLayout);
        doneLayout = findViewById(R.id.interestDoneLayout);
        doneText = (TextView) findViewById(R.id.interestDoneTV);
        countText = (TextView) findViewById(R.id.interestCountTV);
        submittingProgress = (ProgressBar) findViewById(R.id.interestSubmittingPB);
        // Done stays disabled until onSelectionChanged reports at least one selected tag.
        doneLayout.setEnabled(false);
        doneText.setEnabled(false);
        // Tints the spinner by multiplying its colours with base_color; the null check skips
        // tinting when the bar has no indeterminate drawable.
        Drawable progressDrawable = submittingProgress.getIndeterminateDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(
                    new LightingColorFilter(ContextCompat.getColor(this, R.color.base_color), 1));
        }

        keywords = InterestManager.getInstance().getInterests(this);
        for (InterestKeyword keyword : keywords) {
            // Adding tags in list order keeps child index i paired with keywords.get(i).
            flowLayout.addTag(keyword.name);
        }
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        flowLayout.setOnSelectChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interestCloseIV:
                finish();
                AnalyticsReporter.logEvent(this, "interest_close");
                break;
            case R.id.interestDoneLayout:
                submitSelection();
                AnalyticsReporter.logEvent(this, "interest_finish");
                break;
        }
    }

    /**
     * Because done is only enabled with at least one selection, the array normally holds one
     * object per selected keyword; entries follow the set's iteration order, not the order the
     * tags were tapped.
     */
    private void submitSelection() {
        JSONArray array = new JSONArray();

        for (int index : selectedIndexes) {
            InterestKeyword keyword = keywords.get(index);
            JSONObject object = new JSONObject();
            try {
                object.put("feedbackId", keyword.id);
                object.put("feedbackName", keyword.name);
                array.put(object);
            } catch (JSONException e) {
                // A keyword whose object fails to build is left out and the rest are still sent.
                e.printStackTrace();
            }
        }

        DataApi.requestArray(array, this);

        // Locks done while the request is in flight so the same selection cannot be sent twice;
        // onFail reverses these four steps.
        countText.setVisibility(View.GONE);
        submittingProgress.setVisibility(View.VISIBLE);
        doneLayout.setEnabled(false);
        doneText.setEnabled(false);
    }


    @Override
    public void onSuccess(JSONObject object) {
        AnalyticsReporter.logEvent(this, "interest_upload_sucess");
        // Analytics are logged first, but the UI is left alone once the activity is already
        // closing, for example after the close button.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, R.string.interest_submit_succeed, Toast.LENGTH_SHORT).show();
        InterestManager.getInstance().markFeedbackSubmitted();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onFail(String message) {
        AnalyticsReporter.logEvent(this, "interest_upload_fail");
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, R.string.interest_submit_failed, Toast.LENGTH_SHORT).show();
        // Restores the count and done button; the selection is untouched, so the count still shows
        // the earlier number.
        countText.setVisibility(View.VISIBLE);
        submittingProgress.setVisibility(View.GONE);
        doneLayout.setEnabled(true);
        doneText.setEnabled(true);
    }

    /**
     * Nothing to do per tag; all state is taken from the full set in onSelectionChanged.
     */
    @Override
    public void onItemChecked(CheckedFlowLayout flowLayout, int position, boolean isChecked) {
    }

    @Override
    public void onSelectionChanged(CheckedFlowLayout flowLayout, Set<Integer> selected) {
        // The layout passes its own live set, so it is copied rather than kept by reference.
        selectedIndexes.clear();
        selectedIndexes.addAll(selected);

        if (selectedIndexes.isEmpty()) {
            doneLayout.setEnabled(false);
            doneText.setEnabled(false);
            countText.setVisibility(View.GONE);
        } else {
            doneLayout.setEnabled(true);
            doneText.setEnabled(true);
            countText.setVisibility(View.VISIBLE);
            // With three tags selected the badge reads "3"; clearing the last one hides it and
            // disables done.
            countText.setText(String.valueOf(selectedIndexes.size()));
        }
    }

    /**
     * No extra work when the request finishes, since onSuccess and onFail already update the UI.
     */
    @Override
    public void onComplete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs one event per keyword still selected at destruction, e.g. three selections give
        // three events and none gives none.
        int count = selectedIndexes.size();
        for (int i = 0; i < count; i++) {
            AnalyticsReporter.logEvent(this, "interest_everchoose");
        }
    }
}
