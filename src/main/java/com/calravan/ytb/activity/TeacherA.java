/*
 * Shows a paged list of lecturers fetched from the server into one shared JSON array.
 * Pull-to-refresh clears the array and requests page 0, while load-more requests the page after
 * the items already held. Tapping a lecturer encrypts a small JSON request and opens a web page
 * with it.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.TeacherItemView2;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.Collection;
import java.util.List;

public class TeacherA extends BaseActivity {

    /**
     * Shared by the adapter, the click handler and getData. It is only cleared and appended in
     * place, so the adapter keeps seeing the same array.
     */
    private final JSONArray dates = new JSONArray();
    private BaseAdapter adapterList;
    private XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_xlistview), params);
        getTitleTV().setText(StringUtil.nonEmpty(getIntent().getStringExtra("title")));
        initView();
    }

    private void initView() {
        adapterList = new BaseAdapter(dates);
        adapterList.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {

            @Override
            public View getItemView(List<?> data, int position, View convertView, ViewGroup parent) {
                TeacherItemView2 mItemView;
                if (convertView == null) {
                    mItemView = new TeacherItemView2(TeacherA.this);
                    // A height of 0 with weight 1 lets the row take its share of the parent's
                    // height.
                    mItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                } else {
                    mItemView = (TeacherItemView2) convertView;
                }
                mItemView.showInfo(dates.getJSONObject(position));
                return mItemView;
            }

        });
        listView = (XListView) findViewById(R.id.list_view);
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }


        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row id, not the position, is used as the index into dates. This relies on
                // the adapter reporting ids that equal data positions.
                JSONObject jsonObject = (JSONObject) dates.get((int) arg3);
                JSONObject requestBody = new JSONObject();
                //跳转H5的pageType,讲师详情页的pageType是1
                //跳转h5的数据参数
                requestBody.put("dataType", "T");
                requestBody.put("dataNo", String.valueOf(jsonObject.get("lecturer_id")));
                //用户编号
                requestBody.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                String aesString = "";
                try {
                    // If encryption throws, aesString stays "" and the page still opens with an
                    // empty text parameter.
                    aesString = AESUtil.encryptAES(requestBody.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String mUrl = MCBaseAPI.ROOT_URL + "/questionAnswer/" + "index.html#/pages/lecturer/lecturer?pageType=1&text=" + aesString;
                Intent intent = new Intent();
                intent.setClass(TeacherA.this, WebViewA.class);
                intent.putExtra("url", mUrl);
                goActivity(intent);
            }
        });
        // Performs the first load as a refresh from page 0.
        getData(false);
    }

    /**
     * Uses a page size of 10, with the page number taken as the number of items already held
     * divided by 10. For example, 20 items request page 2. A refresh clears the array first, so it
     * requests page 0.
     */
    public void getData(final boolean isLoadMore) {
        if (!isLoadMore) {
            dates.clear();
            adapterList.notifyDataSetChanged();
        }
        int pageNum = dates.size() / 10;
        InterFace.getTeacherList(pageNum, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception exp) {
                // Results are appended only when the response succeeds with a list. Load-more
                // stays enabled while fewer items than the server's total are held, for example 20
                // of 23.
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    dates.addAll((Collection) base.getResult());
                    listView.setPullLoadEnable(dates.size() < base.getCount());
                }
                // Runs on failure too, so the indicators are stopped even when nothing was added.
                adapterList.updateListView(dates);
                onLoad();
            }
        });
    }

    /**
     * Stops both the refresh and load-more indicators, because either gesture may have started the
     * request.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }

}
