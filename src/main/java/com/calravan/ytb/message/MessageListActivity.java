/*
 * Hosts a message list as a single MessageListFragment inside a paging view whose swiping is
 * turned off, and sets up the title bar. For users whose IMID starts with "APP11111111", the title
 * shows a work status read from the server ("getguidcuss"), and tapping it posts "updaguidcuss"
 * and shows the status that comes back. Other users see the "title" extra, or a default title when
 * it is empty. Each onResume calls reloadData, posts updateguidecuss and registers a receiver that
 * calls reloadData on "ReceiveMessage" broadcasts. onPause unregisters that receiver again.
 */
package com.calravan.ytb.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.My_ViewPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**消息列表Activity
 */
public class MessageListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Replaced by a fresh list in init; it only ever holds the one fragment added there.
     */
    private List<Fragment> fragmentList = new ArrayList<>();    //所有Fragment集合
    private My_ViewPage myviewpage;   //我拓展的ViewPage
    private int listType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.newmessage_list_layout), params);
        listType = getIntent().getIntExtra("listType", 0);
        setBar();
        init();
    }
    //客服显示上班中
    private void showCustomer() {
        // The request is signed by DataRequestSynchronization.singParameters before being posted
        // to MCBaseAPI.API_URL; a Handler created here is passed to the request object.
        UrlParameters params = new UrlParameters();
        params.add("type", "getguidcuss");
        //imid是当前用户的imid
        params.add("guim", application.getPersonalInfo().getIMID());
        UrlParameters singParameters = DataRequestSynchronization.singParameters(params);
        DataRequestSynchronization urlRequest = new DataRequestSynchronization(new Handler(), this);
        urlRequest.httpPostData(MCBaseAPI.API_URL, singParameters, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base basebean, Exception ex) {
                // The label changes only on a SUCCESS code with a non-null result. A "b_stype" of
                // "0" shows the on-duty text; any other value shows the resting text, including
                // the "null" that a missing key produces.
                if (basebean.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (basebean.getResult() != null) {
                        Map<String, Object> reslustmap = (Map<String, Object>) basebean.getResult();
                        String stype = reslustmap.get("b_stype") + "";
                        if (stype.equals("0")) {
                            infor.setText("上班中");
                        } else {
                            infor.setText("休息中");
                        }
                    }
                }
            }
        });
        // Each tap posts the update request and shows whatever status the server returns, parsed
        // the same way as the initial query.
        infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlParameters params = new UrlParameters();
                params.add("type", "updaguidcuss");
                //imid是当前用户的imid
                params.add("guim", application.getPersonalInfo().getIMID());
                UrlParameters singParameters = DataRequestSynchronization.singParameters(params);
                DataRequestSynchronization urlRequest = new DataRequestSynchronization(new Handler(), MessageListActivity.this);
                urlRequest.httpPostData(MCBaseAPI.API_URL, singParameters, new DataRequestSynchronization.RequestDataCallBack() {
                    @Override
                    public void completeback(Base basebean, Exception ex) {
                        if (basebean.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            if (basebean.getResult() != null) {
                                Map<String, Object> reslustmap = (Map<String, Object>) basebean.getResult();
                                String stype = reslustmap.get("b_stype") + "";
                                if (stype.equals("0")) {
                                    infor.setText("上班中");
                                } else {
                                    infor.setText("休息中");
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadData();
        DataRequestSynchronization requestSynchronization = new DataRequestSynchronization(new Handler(), this);
        // Runs on every resume with the user's IMID and the fixed arguments "", "1" and no
        // callback, so its result is not handled here.
        requestSynchronization.updateguidecuss(application.getPersonalInfo().getIMID(), "", "1", null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.gotyeapi");
        // Registered on resume and unregistered on pause; keep the two paired, or the unregister
        // call will throw.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }


    @Override
    public void onClick(View v) {
    }


    private void init() {
        myviewpage = (My_ViewPage) findViewById(R.id.fragmentLayout_login_register);
        FragmentManager fragmentManager= getSupportFragmentManager();
        fragmentList = new ArrayList<>();
        MessageListFragment fragment = new MessageListFragment();
        myviewpage.setScanScroll(false);//是否能滚动
        fragmentList.add(fragment);
        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(fragmentManager, fragmentList);
        myviewpage.setAdapter(fragmentAdapter);
        myviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int fragmentID) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    private void setBar() {
       // Only IMIDs starting with this prefix get the server-driven status title and its click
       // handler; all others get a static title.
       if(application.getPersonalInfo().getIMID().startsWith("APP11111111")){
           showCustomer();
       }else{
           // An empty or missing "title" extra falls back to the default message-list title.
           if(StringUtil.checkNull(getIntent().getStringExtra("title"))){
               infor.setText("消息列表");
           }else{
               infor.setText(getIntent().getStringExtra("title"));
           }
       }
        right_tv.setText("编辑");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    private void reloadData() {
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
                // Get extra data included in the Intent
               String msgType = intent.getStringExtra(("msgType"));
                // Checks msgType for null before equals, because the broadcast may carry no type;
                // only "ReceiveMessage" triggers a reload.
                if (msgType != null && msgType.equals("ReceiveMessage")) {
                    reloadData();
                }
            }
        }
    };

}
