/*
 * Shows autocomplete words for the keyword being typed and turns a tap on a word into a
 * result-page event for the host. The keyword comes first from the fragment arguments and later
 * through updateKeyword; each change clears the list and asks DiscoverManager for words, and a
 * response fills the list only if it matches the current keyword. View setup runs once, in the
 * order saveViewState, bindViews, restoreViewState, captureViewState, because each step uses
 * fields set by the step before it.
 */
package com.alnedex.xiaozhi.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnedex.core.utils.StringUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.discover.DiscoverManager;
import com.alnedex.se.discover.model.AutoWords;
import com.alnedex.xiaozhi.application.BaseFragment;
import com.alnedex.xiaozhi.callback.EventCallbacks;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociateSearchFragment extends BaseFragment {

    /**
     * Passed both when getting the DiscoverManager and when unregistering in onDestroy; being
     * static, it is the same tag for every instance.
     */
    public static String discoverTag = SearchAssociateSearchFragment.class
            .getName();
    private ArrayAdapter<String> adapter;
    private DiscoverManager discoverManager;
    private String keyword = "";
    private View rootView;
    /**
     * Backing list of the adapter. It is cleared and refilled in place and never reassigned after
     * setup, because the adapter keeps this same list.
     */
    private List<String> words;
    private ListView listView;

    private EventCallbacks.EventCallback listener;// 事件回调监听器

    public static SearchAssociateSearchFragment newInstance(Bundle args) {
        SearchAssociateSearchFragment fragment = new SearchAssociateSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement the callback. If it does not, the failed cast is only
            // printed and listener stays null, so taps on words do nothing.
            listener = (EventCallbacks.EventCallback) getActivity();// 监听器初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and returned again on later calls, so the list, adapter and click
        // listener are set up a single time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_associatesearch, null);
            saveViewState();
            bindViews(rootView);
            restoreViewState();
            captureViewState();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        discoverManager.unRegister(discoverTag);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void saveViewState() {
        // Missing arguments or a missing "data" string leave the keyword empty.
        if (getArguments() != null)
            keyword = getArguments().getString("data");
        if (keyword == null)
            keyword = "";
        words = new ArrayList<>();
        adapter = new ArrayAdapter<>(getContext(), R.layout.item_search_history_listview, words);
        discoverManager = DiscoverManager.getInstance(getActivity().getApplication(), discoverTag);
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView
                .findViewById(R.id.search_associatesearch_listView);
    }

    private void restoreViewState() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 实现OnItemClickListener接口
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                if (listener != null) {
                    Bundle args = new Bundle();
                    args.putString("data", words.get(position));
                    // Event 3 asks the host to show results for the tapped word.
                    listener.onEvent(3, args);
                }
            }
        });
    }

    private void captureViewState() {
        listView.setAdapter(adapter);
        applyRestoredState();
    }

    public void updateKeyword(Bundle args) {
        if (args != null) {
            String key = args.getString("data");
            // An empty or unchanged keyword is ignored, so repeated calls with the same text send
            // no new request.
            if (!TextUtils.isEmpty(key) && !keyword.equals(key)) {
                keyword = key;
                // Clearing first means the old words are gone even when the new request fails or
                // returns nothing.
                words.clear();
                adapter.notifyDataSetChanged();
                applyRestoredState();
            }
        }
    }

    private void applyRestoredState() {
        discoverManager.getAutoWords(new DownloadCallback() {

            @Override
            public void onSuccess(Object object) {
                AutoWords autoWords = (AutoWords) object;
                showWords(autoWords);
            }

            @Override
            public void onFailure(String message) {
                showWords(null);
            }

            public void showWords(AutoWords autoWords) {
                // A response that arrives after the fragment is detached, or while the activity is
                // finishing, is dropped. The response word must also equal the current keyword: if
                // "ab" and then "abc" were requested, a late answer for "ab" is ignored.
                if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
                    if (autoWords != null
                            && StringUtils.isNotEmpty(autoWords.word)
                            && autoWords.word.equals(keyword)
                            && autoWords.data != null
                            && autoWords.data.size() > 0) {
                        words.clear();
                        words.addAll(autoWords.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, keyword);
    }

}
