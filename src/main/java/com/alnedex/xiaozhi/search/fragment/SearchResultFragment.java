package com.alnedex.xiaozhi.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnedex.hotoday.R;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.discover.DiscoverManager;
import com.alnedex.se.discover.model.search.SearchResult;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.callback.EventCallbacks;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.discover.util.SearchHistory;
import com.alnedex.xiaozhi.search.adapter.SearchNewsResultAdapter;

import java.util.ArrayList;

/**
 * News found for the keyword in "data" (args may be null: then nothing is searched). The keyword
 * goes into the search history.
 */
public class SearchResultFragment extends BaseFragment {
    private static final String discoverTag = SearchResultFragment.class.getName();

    private EventCallbacks.EventCallback listener;
    private DiscoverManager discoverManager;
    private View rootView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private final ArrayList<FlowNewsinfo> newsList = new ArrayList<>();
    private SearchNewsResultAdapter adapter;
    private String keyword = "";

    public static SearchResultFragment newInstance(Bundle args) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (EventCallbacks.EventCallback) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_result, null);
            emptyText = (TextView) rootView.findViewById(R.id.search_result_empty);
            progressBar = (ProgressBar) rootView.findViewById(R.id.search_result_progress);
            ListView listView = (ListView) rootView.findViewById(R.id.search_result_listView);
            adapter = new SearchNewsResultAdapter(getContext(), newsList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewsNavigator.startNewsDetail(getActivity(), newsList.get(position));
                }
            });
            discoverManager = DiscoverManager.getInstance(getActivity().getApplication(), discoverTag);
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("data"))) {
                keyword = getArguments().getString("data");
                SearchHistory.saveSearchHistory(getContext(), keyword);
                search();
            }
        }
        return rootView;
    }

    private void search() {
        progressBar.setVisibility(View.VISIBLE);
        // search mode 0 (default), results of the "news" kind (SearchResult.newsData)
        discoverManager.getSearchResult(new DownloadCallback<SearchResult>() {
            @Override
            public void onSuccess(SearchResult result) {
                if (!isAdded()) {
                    return;
                }
                newsList.addAll(result.newsData.array);
                adapter.notifyDataSetChanged();
                onLoaded(R.string.search_no_result);
            }

            @Override
            public void onFailure(String errorMsg) {
                if (isAdded()) {
                    onLoaded(R.string.app_net_failed);
                }
            }
        }, keyword, 0, "news");
    }

    private void onLoaded(int emptyTextRes) {
        progressBar.setVisibility(View.GONE);
        emptyText.setText(emptyTextRes);
        emptyText.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        if (discoverManager != null) {
            discoverManager.unRegister(discoverTag);
        }
        super.onDestroy();
    }
}
