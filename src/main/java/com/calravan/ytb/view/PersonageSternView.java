/*
 * Hot-hospital block: the (Context, YTBApplication) constructor inflates item_personage_stern,
 * builds a HotHospitalAdapter over the list field and calls getzhaoyiyuandate(1). The request
 * callback replaces the list contents and notifies the adapter so the NoScrollGridView refreshes.
 * Tapping the hot header records a code and opens TalentsActivity. The other two constructors only
 * call super, so instances built through them get no inflated layout, views or adapter.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.TalentsActivity;
import com.calravan.ytb.base.adapter.HotHospitalAdapter;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门医院列表
 */
public class PersonageSternView extends LinearLayout {
    private HotHospitalAdapter adapter_gridview;
    private View view;
    private NoScrollGridView gridview;
    @SuppressWarnings("unchecked")
    private final List modules = new ArrayList();
    private RelativeLayout hot;
    private final int index = 0, count = 6;
    private LinearLayout ll;
    private ImageView[] imgDots;
    private ImageView hospital_photo1;
    private TextView hospital_num;
    /**
     * This list is handed to the adapter at construction. getzhaoyiyuandate clears and refills
     * this same object instead of assigning a new one, so the field stays the instance the adapter
     * was given.
     */
    private final List<Object> list = new ArrayList<>();
    public String tempfilename;
    /**
     * 判断是否显示首页是否为空模块
     */
    public boolean showHomeModule = false;
    private Context context;
    protected int screenWidth;
    private GradientDrawable drawable;
    private YTBApplication application;

    public PersonageSternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public PersonageSternView(Context context, int screenWidth, YTBApplication application) {
        super(context);
    }

    public PersonageSternView(Context context, YTBApplication application) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_personage_stern, this);
        this.context = context;
        this.application = application;
        initView();
        getzhaoyiyuandate(1);
    }

    private void initView() {
        ll = (LinearLayout) findViewById(R.id.banner_btn_ll);
        hot = (RelativeLayout) findViewById(R.id.hot);
        gridview = (NoScrollGridView) findViewById(R.id.gridview);
        // The user number from application.getPersonalInfo() is read once here. application must
        // already be set, which the constructor does before calling initView.
        adapter_gridview = new HotHospitalAdapter(context, list, application.getPersonalInfo().getNo());
        gridview.setAdapter(adapter_gridview);
        hot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InterFaceZhao.modularRecord("A0062", null);
                Intent intent = new Intent();
                intent.setClass(context, TalentsActivity.class);
                intent.putExtra("xianshi_type", "找医院");
                goActivity(intent);

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void getzhaoyiyuandate(int index) {
        // The index argument is forwarded first, together with the fixed values 0, 6 and an empty
        // string, and the results arrive in completeback.
        InterFaceZhao.gethospitlist(index, 0, 6, "", new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception error) {
                // A null result keeps the previous list contents, but notifyDataSetChanged still
                // runs on every callback.
                if (base.getResult() != null) {
                    List hospitals = (List) base.getResult();
                    list.clear();
                    list.addAll(hospitals);
                    MyLog.i("getzhaorencaidate", "找医院列表 = " + base.getResult().toString());
                }
                adapter_gridview.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requires an Activity context because of the cast used for the slide transition.
     */
    protected void goActivity(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);

    }
}
