/*
 * Shows a paged, pull-to-refresh list of teachers and opens a teacher's page in WebViewA when a
 * row is tapped. onCreateView only inflates the layout, and initView runs later in
 * onActivityCreated to wire the adapter, the listeners and the first load. dates is the one list
 * that the adapter draws, that getData pages from and that the click handler reads.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TeacherListF extends BaseFragment{

	private View view;
    /**
     * Shared by the adapter, getData and the click handler; its size sets the next page number.
     */
    private List<Object> dates = new ArrayList<Object>();
    private BaseAdapter adapterList;
    private XListView listView;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.base_xlistview, container, false);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        initView();
    }
    
    private void initView() {
    	adapterList = new BaseAdapter(dates);
        adapterList.setAdapterCallBack(new BaseAdapter.AdapterCallBack(){
            @Override
            public View getItemView(List<?> datas, int position, View view, ViewGroup viewGroup) {
                // A new TeacherItemView2 is created only when no row is recycled, and every row
                // then gets showInfo with its item's map from dates.
                if (view == null) {
                    view = new TeacherItemView2(getActivity());
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                }
                Map<String,Object> data = (Map<String, Object>)dates.get(position);
                ((TeacherItemView2)view).showInfo(data);
                return view;
            }
        });
        listView = (XListView) view.findViewById(R.id.list_view);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Indexes dates by the row id rather than by position, so it relies on the
                // adapter's item ids matching indices in dates.
                Map<String, Object> data = (Map<String, Object>) dates.get((int) id);
                // The payload holds the type "T", the tapped item's lecturer_id and the logged-in
                // user's number. It is AES-encrypted and sent as the text query parameter.
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("dataType","T");
                jsonObject.put("dataNo",""+data.get("lecturer_id"));
                jsonObject.put("shareUserNo", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
                String encryptedString = "";
                try {
                    encryptedString = AESUtil.encryptAES(jsonObject.toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url=MCBaseAPI.ROOT_URL+"/lecturer/index.html?text="+encryptedString;
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewA.class);
                intent.putExtra("url", url);
                goActivity(intent);
            }
        });
        getData(false);
    }

    public void getData(boolean isLoadMore){
        // A refresh clears the list first so that it starts from page 0. Load-more keeps the list,
        // so dates.size()/10 picks the next page: with 10 items held, it asks for page 1.
        if(!isLoadMore){
            dates.clear();
        }
        InterFace.getTeacherList(dates.size()/10,10,new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if((BaseInterFace.SUCCESS).equals(base.getCode())){
                    if(base.getResult()!=null&&base.getResult() instanceof List){
                        dates.addAll((Collection<?> )base.getResult());
                        // Load-more stays enabled only while fewer items are held than the
                        // server's total count.
                        listView.setPullLoadEnable(dates.size()<base.getCount());
                    }
                }
                // Runs whatever the result, so the list repaints and the pull indicators and
                // loading dialog close even on failure.
                adapterList.updateListView(dates);
                onLoad();
            }
        });
    }
    
    private void onLoad() {

        listView.stopRefresh();
        listView.stopLoadMore();
        // Shows this load's time as the last refresh time in month-day hour:minute form.
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

}
