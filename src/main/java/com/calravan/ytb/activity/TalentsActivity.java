/*
 * Hosts the TalentsFragment declared in the layout and hands it the list type, position name and
 * position id from the intent, and the fragment shows the list. The intent's xianshi_type also
 * sets the title, and for 找工作 and 找医院 it adds a search icon that records a module code and opens
 * SearchJobActivity. syntony_screen passes filter choices through to the fragment.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.fragment.TalentsFragment;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 投递记录、面试邀请、我的收藏、收到简历、找工作、找医院等列表页
 *
 */
public class TalentsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TalentsFragment talentsFragment;
    private CommonObjectAdapter adapterList;
    private String companyid;
    private String xianshi_type;
    private String positionname;
    private String positionid;
    private final List<Object> list = new ArrayList<>();
    private XListView listview;
    private Fragment fragement01;
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.talents_titel_layout), params);
        // xianshi_type must be present, because setBar calls equals on it and would throw on null.
        xianshi_type = getIntent().getStringExtra("xianshi_type");
        companyid = getIntent().getStringExtra("companyid");
        positionname = getIntent().getStringExtra("positionname");
        positionid = getIntent().getStringExtra("positionid");
        init();
        setBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setBar() {
        infor.setText(xianshi_type);
        back.setVisibility(View.VISIBLE);
        // Only the two search types get the icon; the four listed record types and any other type
        // keep a bare title bar.
        if (!xianshi_type.equals("投递记录") && !xianshi_type.equals("面试邀请") && !xianshi_type.equals("我的收藏") && !xianshi_type.equals("收到简历")) {

            if (xianshi_type.equals("找工作") || xianshi_type.equals("找医院")) {
                right_tv.setVisibility(View.VISIBLE);
                right_tv.setBackgroundResource(R.drawable.search_white);
                ViewGroup.LayoutParams layoutParams = right_tv.getLayoutParams();
                // The icon is resized to 25dp square.
                layoutParams.height = Tool.dp2px(25, this);
                layoutParams.width = Tool.dp2px(25, this);
                right_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (xianshi_type.equals("找工作")) {
                            // Each search tap first logs the module code for its type, then opens
                            // the search screen with the type as its title.
                            InterFaceZhao.modularRecord("A0064", null);
                        } else if (xianshi_type.equals("找医院")) {
                            InterFaceZhao.modularRecord("A0065", null);
                        }
                        Intent intent = new Intent(TalentsActivity.this, SearchJobActivity.class);
                        intent.putExtra("title", xianshi_type);
                        startActivity(intent);
                    }
                });
            }
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackKey rather than finishing directly.
                onBackKey();
            }
        });
    }

    private void init() {
        fm = getSupportFragmentManager();
        // The fragment comes from the layout rather than a transaction, so it already exists when
        // settype is called; the transaction only makes sure it is shown.
        fragement01 = fm.findFragmentById(R.id.fragement01);
        talentsFragment = (TalentsFragment) fragement01;
        talentsFragment.settype(xianshi_type, positionname, positionid);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.show(fragement01).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes an industry id and a position filter to the fragment; init must have run first so
     * talentsFragment is set.
     */
    public void syntony_screen(int industryid, String indry_position) {
        talentsFragment.syntony_screen(industryid, indry_position);
    }

    @Override
    public void onClick(View v) {
    }
}
