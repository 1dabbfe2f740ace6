/*
 * Searches posts by a typed keyword and lists the matches. A tap on the search icon sends the
 * trimmed keyword to the network layer. Its callback fills the list the adapter was given at
 * start-up and then refreshes the adapter, and the back icon closes the screen.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.adapter.PostCardsAdapter;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PostCardsSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back, search;
    private EditText editText;


    private ListView listView;
    private PostCardsAdapter adapterList;

    /**
     * Shared with the adapter through setData, so results added here appear once updateListView
     * runs.
     */
    private final List<Object> list = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_cards_search_layout);
        init();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.img_back_activity_search_layout);
        search = (ImageView) findViewById(R.id.img_search_activity_search_layout);
        editText = (EditText) findViewById(R.id.et_seacrh_activity_search_layout);
        search.setOnClickListener(this);
        back.setOnClickListener(this);
        adapterList = new PostCardsAdapter(this);
        adapterList.setData(list);
        listView = (ListView) findViewById(R.id.psc_lv);
        listView.setAdapter(adapterList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_activity_search_layout:
                finishAnim();
                break;
            case R.id.img_search_activity_search_layout:
                String key = editText.getText().toString().trim();
                // A keyword that StringUtil.checkNull flags starts no request and leaves the
                // current results in place.
                if (StringUtil.checkNull(key)) {
                    return;
                }
                // Old results are cleared before the request, so a failed search ends with an
                // empty list.
                list.clear();
                loadingDialog.show();
                InterFace.searchPost(key, 0, 999, new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base result, Exception e) {
                        if (InterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null
                                && result.getResult() instanceof List<?>) {
                            //更新列表数据
                            list.addAll(JSON.parseArray(result.getResult().toString(), PostCards.class));

                        }
                        // The adapter refreshes and the dialog closes on every response; parsed
                        // PostCards are added only for a SUCCESS code with a list result.
                        adapterList.updateListView(list);
                        loadingDialog.dismiss();

                    }
                });
                break;
        }
    }
}
