package com.alnedex.xiaozhi.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.se.SearchManager;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.callback.EventCallbacks;
import com.alnedex.xiaozhi.discover.util.SearchHistory;
import com.alnedex.xiaozhi.search.ui.HotSearchViewGroup;

import java.util.List;

/**
 * The search page's recent keywords and hot tags; tapping one searches it (event 3).
 */
public class SearchHistoryHotTagFragment extends BaseFragment {
    private static final String searchTag = SearchHistoryHotTagFragment.class.getName();

    private EventCallbacks.EventCallback callback;
    private SearchManager searchManager;
    private View historyTitle;
    private LinearLayout historyLayout;
    private View hotTitle;
    private HotSearchViewGroup hotTags;

    public void setEventCallback(EventCallbacks.EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.search_history_hottag, container, false);
        historyTitle = rootView.findViewById(R.id.search_history_title);
        historyLayout = (LinearLayout) rootView.findViewById(R.id.search_history_layout);
        hotTitle = rootView.findViewById(R.id.search_hot_title);
        hotTags = (HotSearchViewGroup) rootView.findViewById(R.id.search_hot_tags);
        hotTags.setOnLabelClickListener(new HotSearchViewGroup.OnLabelClickListener() {
            @Override
            public void onLabelClick(String tag) {
                search(tag);
            }
        });
        searchManager = SearchManager.getInstance(getActivity().getApplicationContext(), searchTag);
        refresh();
        return rootView;
    }

    public void refresh() {
        if (historyLayout == null) {
            return;
        }
        showHistory();
        searchManager.getHotLabel(new DownloadCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> labels) {
                if (isAdded()) {
                    hotTags.clear();
                    hotTags.setData(labels);
                    hotTitle.setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    private void showHistory() {
        List<String> history = SearchHistory.loadSearchHistory(getContext(), 3);
        historyLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final String word : history) {
            TextView row = (TextView) inflater.inflate(R.layout.item_search_history_listview, historyLayout, false);
            row.setText(word);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(word);
                }
            });
            historyLayout.addView(row);
        }
        historyTitle.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void search(String word) {
        if (callback != null) {
            Bundle args = new Bundle();
            args.putString("data", word);
            callback.onEvent(3, args);
        }
    }

    @Override
    public void onDestroy() {
        if (searchManager != null) {
            searchManager.unRegister(searchTag);
        }
        super.onDestroy();
    }
}
