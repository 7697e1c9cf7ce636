/*
 * Lets a user pick one of several preset server configurations, or type a custom one, and then
 * restart the app against it. loadServers builds the ServerItem list and its SwitcherAdapter, and
 * initViews then binds that adapter to the list view, so their order in onCreate matters. Each row
 * shows four editable address fields. Tapping a row's button passes the current text of those
 * fields to AppConfig.switchServer, clears search history and the stored uid, and relaunches the
 * home screen in a fresh task. The page also shows the current uid with a button that copies it.
 */
package com.alnedex.xiaozhi.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnedex.core.config.AppConfig;
import com.alnedex.core.utils.ObjectSaveUtils;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.datasdk.UidManager;
import com.alnedex.hotoday.R;
import com.alnedex.se.config.MustParam;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;

import java.util.ArrayList;

/**
 * 服务器切换页
 */

public class ServerSwitcherActivity extends BaseTitleActivity {

    private ListView listView;
    private SwitcherAdapter adapter;
    /**
     * Filled once in loadServers and shared by reference with the adapter, which reads it by
     * position.
     */
    private ArrayList<ServerItem> servers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_server_switcher_activity);
        setTitle(R.string.setting_server_switch_title);
        setLeftButtonIcon(R.drawable.header_back_selector);

        // Must run before initViews, because adapter stays null until loadServers creates it and
        // initViews hands it to the list view.
        loadServers();
        initViews();
    }

    /**
     * 载入服务器列表
     */
    private void loadServers() {
        servers = new ArrayList<>();
        servers.add(new ServerItem("正式环境配置", "https://api.example/", "https://api.example/", "https://h5.api.example/topicer/", "http://sandbox.example/"));
        servers.add(new ServerItem("测试环境配置", "https://test.api.example/", "https://test.api.example/", "http://203.0.113.39:5080/topicer/", "http://192.168.1.226:8081/"));
        servers.add(new ServerItem("75环境配置", "https://192.168.1.75:8089/", "https://192.168.1.75:8089/", "http://192.168.1.76:5081/topicer/", "http://192.168.1.226:8081/"));
        // A null name marks the manual-entry row: getView shows a localized label for it, and its
        // empty fields are left for the user to fill in.
        servers.add(new ServerItem(null, "", "", "", ""));
        // The adapter gets the application context, which it uses both to inflate rows and to
        // start the home activity after a switch.
        adapter = new SwitcherAdapter(getApplicationContext(), servers);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.server_switch_listview);
        listView.setAdapter(adapter);
        TextView uid = (TextView) findViewById(R.id.server_uid);
        // The uid is read once for display here; the copy button rereads it on each click, so it
        // copies the value current at that moment.
        uid.setText(MustParam.getInstance(getApplicationContext()).getUid() + "");
        Button uidCopy = (Button) findViewById(R.id.server_uid_copy);
        uidCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = MustParam.getInstance(getApplicationContext()).getUid();
                // When StringUtils.isEmpty reports the uid empty, the click does nothing: no copy
                // and no toast.
                if (StringUtils.isEmpty(uid)) return;
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(uid);
                ToastUtils.showLong(ServerSwitcherActivity.this, getResources().getString(R.string.copy_success));
            }
        });
    }

    /**
     * Server Item
     */
    public static class ServerItem {
        public String name;
        public String host;
        public String pushHost;
        public String topicHost;
        public String smartHost;

        /**
         * name is the row label, null only for the manual row; the four addresses are passed in
         * this same order to AppConfig.switchServer.
         */
        public ServerItem(String name, String host, String pushHost, String topicHost, String smartHost) {
            this.name = name;
            this.host = host;
            this.pushHost = pushHost;
            this.topicHost = topicHost;
            this.smartHost = smartHost;
        }
    }

    /**
     * 数据适配器
     */
    public static class SwitcherAdapter extends BaseAdapter {

        /**
         * Item ViewHolder
         */
        private static class ViewHolder {
            public TextView nameView;
            public EditText hostView;
            public EditText pushHostView;
            public EditText topicHostView;
            public EditText smartHostView;
            public Button switchButton;
        }

        private Context context;
        private ArrayList<ServerItem> servers;

        public SwitcherAdapter(Context context, ArrayList<ServerItem> servers) {
            this.context = context;
            this.servers = servers;
        }

        @Override
        public int getCount() {
            return servers.size();
        }

        @Override
        public Object getItem(int position) {
            return servers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list is fixed after construction, so the position doubles as a stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServerItem data = servers.get(position);
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated and its child views are cached in a
            // ViewHolder stored as the view's tag, while a recycled view reuses that holder. Every
            // field must therefore be set again below, or a reused row would keep the previous
            // row's text.
            if ( convertView == null ) {
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_server_switcher_activity_listview_item, parent,
                        false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.server_switch_item_name);
                holder.hostView = (EditText) convertView.findViewById(R.id.server_switch_item_host);
                holder.pushHostView = (EditText) convertView.findViewById(R.id.server_switch_item_host_push);
                holder.topicHostView = (EditText) convertView.findViewById(R.id.server_switch_item_host_topic);
                holder.smartHostView = (EditText) convertView.findViewById(R.id.server_switch_item_host_smart);
                holder.switchButton = (Button) convertView.findViewById(R.id.server_switch_item_switcher);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches fill the four fields the same way; only the label differs, and the
            // manual row takes a string resource because its name is null.
            if ( data.name == null ) {
                holder.nameView.setText(context.getText(R.string.setting_server_switch_manual));

                holder.hostView.setText(data.host);
                holder.pushHostView.setText(data.pushHost);
                holder.topicHostView.setText(data.topicHost);
                holder.smartHostView.setText(data.smartHost);
            }
            else {
                holder.nameView.setText(data.name);
                holder.hostView.setText(data.host);
                holder.pushHostView.setText(data.pushHost);
                holder.topicHostView.setText(data.topicHost);
                holder.smartHostView.setText(data.smartHost);
            }
            // The holder is stored on the button under a key id so the single shared listener can
            // reach the edit fields of whichever row was tapped.
            holder.switchButton.setTag(R.id.server_switch_item_switcher, holder);
            holder.switchButton.setOnClickListener(switchClickListener);
            return convertView;
        }

        /**
         * One listener instance serves every row; it learns which row it is acting for only from
         * the holder tagged on the clicked button.
         */
        private View.OnClickListener switchClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.server_switch_item_switcher);
                // The instanceof check also passes over a null tag, so a button without a holder
                // does nothing.
                if ( tag instanceof ViewHolder ) {
                    ViewHolder holder = (ViewHolder) tag;
                    // Values are read from the edit fields at tap time, so edits to any row,
                    // presets included, are what gets applied; trim drops leading and trailing
                    // spaces.
                    String host = holder.hostView.getText().toString().trim();
                    String pushHost = holder.pushHostView.getText().toString().trim();
                    String topicHost = holder.topicHostView.getText().toString().trim();
                    String smartHost = holder.smartHostView.getText().toString().trim();
                    AppConfig.switchServer(host, pushHost, topicHost, smartHost);


                    //清除搜索历史
                    SPUtils.remove(context, "SP_SEARCH_HISTORY_KEY");
                    ObjectSaveUtils.asyncTask(new Runnable() {
                        public void run() {
                        }
                    }, null);
                    //刷新uid
                    MustParam.getInstance(context).setUid("");
                    // The uid is cleared and UidManager reset only after switchServer, so the next
                    // screens do not reuse the uid held before the switch.
                    UidManager.getInstance(context.getApplicationContext()).reset();

                    Intent intent = new Intent(context, MainHomeActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes the existing activities, this one
                    // included, and starts the home screen as the root of a new task. NEW_TASK is
                    // also required because context here is the application context, not an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        };
    }




}
