/*
 * Lists the experts of the department in the "Department" extra, followed by the people the
 * logged-in user follows, under the headings "专家" and "关注人". When a row is tapped it returns that
 * person's number and name to the caller. getdata clears listData and loads the experts, or a
 * single "无" placeholder when there are none. It records how many expert rows there are in
 * zhuanjianum, then chains to getdocfollowlist, which appends the followed users and refreshes the
 * adapter. The row binder uses zhuanjianum to place the second heading, and every path ends by
 * closing the loading dialog.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonObject;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelatedZhuanJiaActivity extends BaseActivity implements
        View.OnClickListener {

    private String title;
    /**
     * 声明ListView
     */
    private XListView psa_lv;
    /**
     * CommonObjectAdapter
     */
    private CommonObjectAdapter adapter;
    /**
     * 声明数据源
     */
    private final ArrayList arrayList = new ArrayList();
    private final List<Object> listData = new ArrayList<Object>();
    private final List<String> listData_string = new ArrayList<String>();

    /**
     * 专家数量，关注人从此位置开始
     */
    private int zhuanjianum = 0;

    private String Department;

    private Hospital hospital;

    private final int count = 10;

    /**
     * Result code passed to setResult with the chosen person; it has the same value as the request
     * code RelevanceRelieveActivity checks.
     */
    private final int go_relevanceRelieveView = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.hospitalmanage_list_layout), params);
        title = getIntent().getStringExtra("name");
        Department = getIntent().getStringExtra("Department");
        init();
        getdata();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        infor.setText(title);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        psa_lv = (XListView) findViewById(R.id.psa_lv);

        adapter = new CommonObjectAdapter(listData);
        // No pull gesture or XListView listener is set up, so the whole list comes from the single
        // getdata call in onCreate.
        psa_lv.setPullRefreshEnable(false);
        psa_lv.setPullLoadEnable(false);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(final List<Object> list, final int position,
                                    View convertView, ViewGroup parent) {
                ViewHolder v = null;

                if (convertView == null) {
                    v = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.item_user_center, null);
                    v.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    v.title = (TextView) convertView.findViewById(R.id.tv_title);
                    v.subTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                    v.yiyuan = (LinearLayout) convertView.findViewById(R.id.yiyuan);

                    v.xianshilayout = (LinearLayout) convertView
                            .findViewById(R.id.xianshilayout);
                    v.biaoti = (TextView) convertView.findViewById(R.id.biaoti);
                    // image_subtitle is looked up with the same id as icon, so both fields refer
                    // to one ImageView; hiding it here and shrinking icon below act on that same
                    // view.
                    v.image_subtitle = (ImageView) convertView
                            .findViewById(R.id.iv_icon);

                    v.image_subtitle.setVisibility(View.INVISIBLE);
                    convertView.setTag(v);
                } else {
                    v = (ViewHolder) convertView.getTag();
                }
                // Every item in listData is a CommonObject, built either in getdata or in
                // getdocfollowlist.
                final CommonObject doctor = (CommonObject) listData.get(position);

                ViewGroup.LayoutParams p = v.icon.getLayoutParams();
                p.width = 1;
                v.icon.setLayoutParams(p);
                v.title.setText(doctor.getTitle());
                v.subTitle.setVisibility(View.INVISIBLE);

                // Row 0 gets the heading "专家" and row zhuanjianum, the first followed user, gets
                // "关注人". With 3 experts zhuanjianum is 3, so rows 0 and 3 show headings and rows
                // 1, 2 and 4 onward hide theirs. Row 0 is tested first, so it always reads "专家".
                if (position == 0) {
                    v.biaoti.setVisibility(View.VISIBLE);
                    v.biaoti.setText("专家");
                } else if (position == zhuanjianum) {
                    v.biaoti.setVisibility(View.VISIBLE);
                    v.biaoti.setText("关注人");
                } else {
                    v.biaoti.setVisibility(View.GONE);
                }
                // The "无" placeholder row hides xianshilayout and relabels its heading "暂无专家".
                // This runs after the heading choice, so it replaces the "专家" text set for row 0.
                if (doctor.getTitle().equals("无")) {
                    v.xianshilayout.setVisibility(View.GONE);
                    v.biaoti.setText("暂无专家");
                } else {
                    v.xianshilayout.setVisibility(View.VISIBLE);
                }

                // Set on every bind, so a recycled row returns the person now at this position;
                // the placeholder row returns an empty doctorNo.
                v.yiyuan.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("doctorNo", doctor.getId());
                        intent.putExtra("doctorName", doctor.getTitle());
                        RelatedZhuanJiaActivity.this
                                .setResult(go_relevanceRelieveView, intent);
                        finish();
                    }
                });
                return convertView;
            }

            class ViewHolder {
                LinearLayout yiyuan;
                ImageView icon;
                TextView title;
                TextView subTitle;
                LinearLayout xianshilayout;
                TextView biaoti;
                ImageView image_subtitle;

            }

            @Override
            public void updateListoneView(View view, int position) {

            }
        });

        psa_lv.setAdapter(adapter);

    }

    private void onLoad() {
        loadingDialog.show();
        psa_lv.stopRefresh();
        psa_lv.stopLoadMore();
        psa_lv.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        loadingDialog.dismiss();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getdata() {
        loadingDialog.show();
        // Clearing first means the expert rows and the follow rows are rebuilt from scratch on
        // each call.
        listData.clear();
        if (Tool.isNetworkAvailable(RelatedZhuanJiaActivity.this)) {
            // Fetches the department's experts with the arguments 0 and 999. The follow list is
            // requested only from this callback, so it always arrives after the experts.
            serviceApi.getKesList(Department, 0, 999,
                    new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base paramResult,
                                                 Exception paramError) {
                            if (paramResult.getCode().equals(
                                    DataRequestSynchronization.SUCCESS)) {
                                List<Map<String, Object>> list = (List<Map<String, Object>>) paramResult
                                        .getResult();
                                for (int i = 0; list != null && i < list.size(); i++) {
                                    CommonObject doctor = new CommonObject();
                                    // String.valueOf turns a missing "No" or "name" into the text
                                    // "null" before StringUtil.nonEmpty sees it; a title that is
                                    // still null or empty afterwards becomes "(未知)".
                                    doctor.setId(StringUtil.nonEmpty(String
                                            .valueOf(list.get(i).get("No"))));
                                    doctor.setTitle(StringUtil.nonEmpty(String
                                            .valueOf(list.get(i).get("name"))));
                                    if (doctor.getTitle() == null
                                            || doctor.getTitle().equals("")) {
                                        doctor.setTitle("(未知)");
                                    }
                                    listData.add(doctor);
                                    // Updated for each row, so after the loop it equals the number
                                    // of experts; for example, 3 experts leave it at 3.
                                    zhuanjianum = listData.size();

                                }
                                // With no experts a single "无" row is added so the "专家" section
                                // still shows, and zhuanjianum becomes 1, so follow rows start at
                                // position 1.
                                if (listData.size() < 1) {
                                    CommonObject noDoctor = new CommonObject();
                                    noDoctor.setId("");
                                    noDoctor.setTitle("无");
                                    listData.add(noDoctor);
                                    zhuanjianum = listData.size();

                                }

                                getdocfollowlist();

                            } else {
                                // On failure the server message is shown and the follow list is
                                // not requested.
                                showToast(paramResult.getMessage());
                            }
                            closeLoadingDialog();
                        }
                    });
        } else {
            showToast("网络连接失败！");
            closeLoadingDialog();
        }

    }

    private void getdocfollowlist() {
        if (Tool.isNetworkAvailable(RelatedZhuanJiaActivity.this)) {
            // Loads everyone the logged-in user follows, passing the user's No, "0", 0 and 9999,
            // and appends them after the expert rows.
            InterFace.getFollowOrFansList(LoginUserManage.getInstance()
                            .getPersonalUserInfo().getNo(), "0",
                    0, 9999, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base result, Exception error) {
                            // The result must be a non-null List before the cast. Anything else
                            // goes to the else branch, which still refreshes the adapter so the
                            // expert rows appear.
                            if (InterFace.SUCCESS.equals(result.getCode())
                                    && result.getResult() != null
                                    && result.getResult() instanceof List) {
                                List<Map<String, Object>> list = (List<Map<String, Object>>) result
                                        .getResult();
                                for (int i = 0; i < list.size(); i++) {
                                    CommonObject doctor = new CommonObject();
                                    doctor.setId(StringUtil.nonEmpty(String
                                            .valueOf(list.get(i).get("No"))));
                                    doctor.setTitle(StringUtil.nonEmpty(String
                                            .valueOf(list.get(i).get("name"))));
                                    if (doctor.getTitle() == null
                                            || doctor.getTitle().equals("")) {
                                        doctor.setTitle("(未知)");
                                    }
                                    listData.add(doctor);

                                }
                                if (listData.size() <= 0) {
                                    showToast("此科室暂无专家");
                                }

                                adapter.notifyDataSetChanged();

                            } else {
                                adapter.notifyDataSetChanged();
                                showToast(result.getMessage());
                            }
                            closeLoadingDialog();
                        }
                    });
        } else {
            // Offline, the experts already loaded are still shown, because the adapter is notified
            // before the toast.
            adapter.notifyDataSetChanged();
            showToast("网络连接失败！");
            closeLoadingDialog();
        }
    }
}
