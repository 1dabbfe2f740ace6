/*
 * Lists the training videos of one skill as an XListView fed from a shared JSONArray through the
 * common BaseAdapter. Pull-to-refresh reloads the first page, and load-more appends the next page
 * of ten. Each row is a VideoItemView bound with the video object, the type "9" and the skillId,
 * so it can open the player within that skill's list.
 */
package com.calravan.ytb.gradeStudy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.VideoItemView;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.StringUtil;

import java.util.List;

/**
 * 技能速成课程: the videos of the skill in the extra "skillId", ten a page; a row opens the player
 * with list type "9" and the skill as the list. The title is the extra "title".
 */
public class SkillCourseListA extends BaseActivity {

    private XListView listView;
    private BaseAdapter adapter;
    private final JSONArray videoArray = new JSONArray();
    private String skillId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_skill_course_list), params);
        // Kept as a string: it goes to each row as the list id and is converted to an int only for
        // the request.
        skillId = getIntent().getStringExtra("skillId");
        getTitleTV().setText(StringUtil.nonEmpty(getIntent().getStringExtra("title")));

        listView = (XListView) findViewById(R.id.skill_list_view);
        adapter = new BaseAdapter(videoArray);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = new VideoItemView(SkillCourseListA.this);
                }
                ((VideoItemView) convertView).showData(videoArray.getJSONObject(position), "9", skillId);
                return convertView;
            }
        });
        listView.setAdapter(adapter);
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getSkillVideoList(false);
            }

            @Override
            public void onLoadMore() {
                getSkillVideoList(true);
            }
        });
        // The first load runs as a refresh, so it requests page 0 and replaces the array.
        getSkillVideoList(false);
    }

    private void getSkillVideoList(final boolean more) {
        // For example, with 20 videos loaded, load-more asks for page 20/10 = 2 and a refresh
        // always asks for page 0. This depends on every earlier page having held exactly ten
        // items.
        InterFace3.getSkillVideoList(StringUtil.toInt(skillId), more ? videoArray.size() / 10 : 0, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Only a success code with a list result changes the data; on any other reply the
                // existing rows stay.
                if (InterFace.SUCCESS.equals(base.getCode()) && base.getResult() instanceof List) {
                    List<?> dataList = (List<?>) base.getResult();
                    if (!more)
                        videoArray.clear();
                    videoArray.addAll(dataList);
                    // A page shorter than ten is taken as the last, so load-more is turned off.
                    listView.setPullLoadEnable(dataList.size() >= 10);
                }
                // Both indicators are stopped whatever the reply, so a failed request does not
                // leave the list spinning.
                listView.stopRefresh();
                listView.stopLoadMore();
                adapter.updateListView(videoArray);
            }
        });
    }
}
