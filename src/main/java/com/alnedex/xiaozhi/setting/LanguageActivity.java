package com.alnedex.xiaozhi.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alnedex.hotoday.R;
import com.alnedex.language.LanguageHelper;
import com.alnedex.xiaozhi.application.BaseTitleActivity;
import com.alnedex.xiaozhi.main.MainHomeActivity;
import com.alnedex.xiaozhi.setting.adapter.SetOptionAdapter;
import com.alnedex.xiaozhi.widget.swipeback.SlidingLayout;

/**
 * Lists the app languages (order en, hi, zh, in, es as LanguageHelper.getLanguageIndex); a pick
 * saves it and starts the home screen over in that language.
 */
public class LanguageActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language_activity);
        setTitle(R.string.setting_language);
        setLeftButtonIcon(R.drawable.header_back_selector);
        final SetOptionAdapter adapter = new SetOptionAdapter(this,
                getResources().getStringArray(R.array.setting_language_list), LanguageHelper.getLanguageIndex(this));
        ListView listView = (ListView) findViewById(R.id.setting_language_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == adapter.getSelected()) {
                    finish();
                    return;
                }
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
                Context appContext = getApplicationContext();
                switch (position) {
                    case 0:
                        LanguageHelper.setEnglish(appContext);
                        break;
                    case 1:
                        LanguageHelper.setHindi(appContext);
                        break;
                    case 2:
                        LanguageHelper.setChinese(appContext);
                        break;
                    case 3:
                        LanguageHelper.setIndonesian(appContext);
                        break;
                    default:
                        LanguageHelper.setSpanish(appContext);
                        break;
                }
                Intent intent = new Intent(appContext, MainHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        new SlidingLayout(this);
    }
}
