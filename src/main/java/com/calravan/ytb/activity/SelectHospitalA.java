/*
 * Lets the user pick a hospital for the type and area passed in the intent, or type a name freely,
 * and returns that choice to the caller. Hospitals that are loaded build up in listone, the full
 * set, while list is what the adapter shows; each edit of the search text rebuilds list from
 * listone. A non-empty is_which makes one request; otherwise two requests run, and both append
 * their results. Tapping a row returns the Hospital with isdianjilist true, and the confirm button
 * returns the typed text as HospitalName with isdianjilist false, both under result code
 * GO_ADDLOCATION.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院
 */
public class SelectHospitalA extends BaseActivity {
    /**
     * Passed to setResult as the result code, not as a request code.
     */
    private static final int
            GO_ADDLOCATION = 1235;

    /**
     * The instance the adapter displays; it is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing changes.
     */
    private final List<Object> list = new ArrayList<Object>();
    private final List<Object> listone = new ArrayList<Object>();

    private CommonObjectAdapter adapterList;
    private XListView listView;
    private EditText search_et;
    private LinearLayout search_ll;
    private String type;
    private String area;
    private String is_which;
    private String hospitalLevel;

    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        // The member-list layout is reused, so its ids (search_et, lv_group_member) serve as the
        // hospital search box and list.
        setContentView(initBar(R.layout.activity_group_member), params);
        type = getIntent().getStringExtra("type");
        area = getIntent().getStringExtra("area");
        is_which= getIntent().getStringExtra("is_which");
        hospitalLevel= getIntent().getStringExtra("hospitalLevel");
        // init must run before initData, because the request callbacks use adapterList and
        // listView.
        init();
        setBar();
        initData();
    }

    private void initData() {
        // Only listone is cleared here; list is left as it is, which is empty when called from
        // onCreate.
        listone.clear();
        loadingDialog.show();

        // A null or empty is_which goes to the else branch, which runs two requests.
        if (is_which != null && !is_which.equals("")) {
            InterFaceZhao.getareahospitlistrz(type, area, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(final Base base, Exception e) {
                    loadingDialog.dismiss();
                    // Compares against the literal "success", while the third request uses
                    // BaseInterFace.SUCCESS and also checks the result's type.
                    if (base.getCode().equals("success")) {
                        listone.addAll((List<Hospital>) base.getResult());
                        // listone was cleared and this branch makes one request, so copying all of
                        // listone adds exactly this batch.
                        list.addAll(listone);
                        onLoad();
                    } else {
                        showToast(base.getMessage());
                    }
                    // Runs on success and on failure, so the list redraws either way.
                    adapterList.notifyDataSetChanged();
                    loadingDialog.dismiss();
                }
            });
        } else {
            // This request and the next one both append to listone and list in whichever order
            // they finish, so the shown list joins both results without removing duplicates.
            InterFaceZhao.getareahospitlist(type, area, Hospital.class, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(final Base base, Exception e) {
                    loadingDialog.dismiss();
                    if (base.getCode().equals("success")) {
                        listone.addAll((List<Hospital>) base.getResult());
                        list.addAll((List<Hospital>) base.getResult());
                        onLoad();
                    } else {
                        showToast(base.getMessage());
                    }
                    adapterList.notifyDataSetChanged();
                    loadingDialog.dismiss();
                }
            });

            InterFace.getHospitList(type, area,hospitalLevel,"", new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(final Base base, Exception e) {
                    // The result must be non-null and a List before it is cast; otherwise the
                    // server message is shown as a toast.
                    if (BaseInterFace.SUCCESS.equals(base.getCode())
                            && base.getResult() != null
                            && base.getResult() instanceof List) {
                        listone.addAll((List<Hospital>) base.getResult());
                        list.addAll((List<Hospital>) base.getResult());
                        onLoad();
                    } else
                        showToast(base.getMessage());
                    adapterList.notifyDataSetChanged();
                    loadingDialog.dismiss();
                }
            });
        }
    }

    private void init() {
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        search_et = (EditText) findViewById(R.id.search_et);
        search_et.setImeOptions(R.id.actionGo);
        search_et.setHint(" 请输入或选择");
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable etv) {
                list.clear();
                // The filter runs over listone, the full result set, and rebuilds list from it; an
                // empty or null-text query shows every loaded hospital.
                if (StringUtil.checkNull(String.valueOf(etv))) {
                    list.addAll(listone);
                }
                // The match is a case-sensitive substring test on the name, e.g. typing "人民" keeps
                // "市人民医院".
                for(Hospital hospital: (List<Hospital>)(List)listone){
                    // Requiring non-empty text here keeps this loop from adding rows a second time
                    // after the full copy above.
                    if(!StringUtil.checkNull(String.valueOf(etv))&&hospital.getName().contains(String.valueOf(etv))){
                        list.add(hospital);
                    }
                }
                adapterList.notifyDataSetChanged();
            }
        });
        // The adapter wraps the same list instance, so changing list and then calling
        // notifyDataSetChanged updates the rows.
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> objects, final int position, View convertView,
                                    ViewGroup parent) {
                final ViewHolder holder;
                // Reads from the activity's list rather than the objects argument.
                Hospital hospital = (Hospital) list.get(position);
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(
                            R.layout.item_group_member, null);
                    holder.imageView = (ImageView) convertView
                            .findViewById(R.id.iv_member);
                    holder.membername = (TextView) convertView
                            .findViewById(R.id.tv_member_name);
                    // The icon is hidden only when a row is inflated; recycled rows keep that
                    // state.
                    holder.imageView.setVisibility(View.GONE);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.membername.setText(hospital.getName());
                holder.membername.setPadding(25, 0, 0, 0);
                return convertView;

            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

            class ViewHolder {
                ImageView imageView;
                TextView membername;
            }
        });
        listView = (XListView) findViewById(R.id.lv_group_member);

        // Only pull-to-refresh is enabled; onLoad stops both indicators whatever state they are
        // in.
        listView.setPullLoadEnable(false);// 加载更多
        listView.setPullRefreshEnable(true);// 下拉刷新
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id from the adapter is used as the index into list.
                Hospital hospital = (Hospital) list.get((int) id);
                Intent returnint = new Intent();
                returnint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                returnint.putExtra("Hospital", hospital);
                returnint.putExtra("isdianjilist",true);

                // The caller gets GO_ADDLOCATION as the result code, not RESULT_OK.
                setResult(GO_ADDLOCATION, returnint);
                finishAnim();

            }
        });
        listView.setAdapter(adapterList);
    }

    /**
     * 结束刷新与加载
     */
    private void onLoad() {
        // Called after a successful load to end the refresh state, stamp the refresh time as
        // "MM-dd HH:mm" and close the loading dialog.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishAnim();
            }
        });
        right_tv.setText("确定");
        right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent returnint = new Intent();
                returnint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                returnint.putExtra("isdianjilist",false);
                // Sends the trimmed search text, which may be empty if nothing was typed.
                returnint.putExtra("HospitalName", search_et.getText().toString().trim());

                setResult(GO_ADDLOCATION, returnint);
                finishAnim();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
