/*
 * Lists the recommended apps from RecommendMgr, each row showing its name over its description. A
 * tapped entry's url opens in WebActivity, with the name as the title.
 */
package com.taotao.voicechange.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taotao.core.base.BaseActivity;
import com.taotao.utils.recommend.RecommendMgr;
import com.taotao.voicechange.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended apps; a tap opens the app's page.
 */
public class RecommendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        showToolbar(getString(R.string.recommend), "#FFFFFF", R.drawable.icon_btn_back);
        final List<RecommendMgr.Recommend> recommends = RecommendMgr.getInstance(this).getRecommends();
        List<String> rows = new ArrayList<>();
        for (RecommendMgr.Recommend recommend : recommends) {
            // Rows are built in the list's own order, so a row's position indexes the same entry
            // in recommends.
            rows.add(recommend.name + "\n" + recommend.desc);
        }
        ListView list = findViewById(R.id.lv_recommend);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // A tap looks up both the name and the url by the row's position in the captured final
        // list.
        list.setOnItemClickListener((parent, view, position, id) ->
                WebActivity.start(mContext, recommends.get(position).name, recommends.get(position).url));
    }
}
