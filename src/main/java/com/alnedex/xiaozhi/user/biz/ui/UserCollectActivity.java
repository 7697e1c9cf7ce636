package com.alnedex.xiaozhi.user.biz.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.hotoday.R;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.xiaozhi.common.NewsNavigator;
import com.alnedex.xiaozhi.main.fragment.ChannelConfig;
import com.alnedex.xiaozhi.user.biz.a.CollectAdapter;
import com.alnedex.xiaozhi.user.biz.c.CollectItem;
import com.alnedex.xiaozhi.user.biz.c.SelectableItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The user's favourites from the server, PAGE_SIZE a page; edit mode deletes the checked ones.
 */
public class UserCollectActivity extends UserCenterBaseActivity {
    private static final int PAGE_SIZE = 20;

    private final ArrayList<SelectableItem> items = new ArrayList<>();
    private TextView emptyView;
    private int pageNum = 0;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_collect_activity);
        titleView.setText(R.string.user_collect);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.edit);
        emptyView = (TextView) findViewById(R.id.user_collect_empty);
        adapter = new CollectAdapter(this, items, selectionListener, 1);
        ListView listView = (ListView) findViewById(R.id.user_collect_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectItem item = (CollectItem) items.get(position);
                if (isEditMode()) {
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {
                        selectionListener.select(item.getContentId());
                    } else {
                        selectionListener.deselect(item.getContentId());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    NewsNavigator.startNewsDetail(UserCollectActivity.this, item.getNewsInfo());
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        ChannelConfig config = new ChannelConfig("");
        DataApi.requestPagedList(pageNum + 1, "", PAGE_SIZE, config.settingsFlags, config.settingsMask,
                config.settingsCode, new DataCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        FlowNews flowNews = new FlowNews();
                        flowNews.parse(jsonObject);
                        pageNum++;
                        hasMore = flowNews.newsBlocks.size() >= PAGE_SIZE;
                        for (FlowNewsinfo info : flowNews.newsBlocks) {
                            items.add(new CollectItem(info));
                        }
                        adapter.notifyDataSetChanged();
                        onLoaded();
                    }

                    @Override
                    public void onFail(String msg) {
                        log9.e("collect list failed: " + msg);
                        onLoaded();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void onLoaded() {
        loading = false;
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void deleteSelected() {
        if (selectedIds.isEmpty()) {
            return;
        }
        final ArrayList<Long> ids = new ArrayList<>(selectedIds);
        List<String> idStrings = new ArrayList<>();
        for (Long id : ids) {
            idStrings.add(String.valueOf(id));
        }
        DataApi.requestStringList(idStrings, new DataCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                for (Iterator<SelectableItem> it = items.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getContentId())) {
                        it.remove();
                    }
                }
                if (isEditMode()) {
                    applyTheme();
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(UserCollectActivity.this, R.string.collect_delete_failed);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
