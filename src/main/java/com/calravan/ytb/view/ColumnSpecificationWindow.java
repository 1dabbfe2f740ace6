/*
 * Shows a full-screen popup over the host activity with two product thumbnails and a price label
 * taken from an optional commodity model, and closes it from its close icon. The constructor
 * inflates the content view once through initView. showPopWindow then looks up the child views,
 * makes this object their click handler, fills the images and price, and builds and shows a fresh
 * PopupWindow. onClick routes the close icon to close, which dismisses that window and drops the
 * reference. The other setters only store a list, a header, an adapter and a callback in fields.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.newCommodityModel;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindow.ICommonPopWindowCallBack;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 规格选择
 */

public class ColumnSpecificationWindow implements OnClickListener
{
    private Activity activity;
    private PopupWindow popupWindow;
    private View popupWindowView;
    private ListView listView;
    private List<Object> listData;
    private boolean isShowHeader;
    private View headerView;
    private CommonObjectAdapter commonObjectAdapter;
    private ICommonPopWindowCallBack commonPopWindowCallBack;
    private TextView tv_jiage,tv_kucun,tv_shuliang,tv_leixing;
    private LinearLayout linear_jia,linear_jian,linear1,linear2,jirugouwuche,lijigoumai;
    private ImageView quxiao,shangpintu1,shangpintu2;
    /**
     * Set only by the two-argument constructor; while it is null, showPopWindow leaves both
     * thumbnails and the price label as the layout defines them.
     */
    private newCommodityModel commodity;

    public ColumnSpecificationWindow(Activity activity){
        super();
        this.activity = activity;
        initView();
    }
    /**
     * initView runs before commodity is assigned, which works because only showPopWindow reads the
     * commodity, so the model has to be passed here before the popup is shown.
     */
    public ColumnSpecificationWindow(Activity activity, newCommodityModel commodity){
        super();
        this.activity = activity;
        initView();
        this.commodity = commodity;
    }

    public void setListData(List<Object> listData){
        this.listData = listData;
    }

    private void initView(){
        // Inflating with a null root means the layout root's own layout params are not applied;
        // the PopupWindow created in showPopWindow supplies the size instead.
        popupWindowView= LayoutInflater.from(activity).inflate(R.layout.column_specification_item, null);
        // consume clicks on the content so they don't fall through
        popupWindowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Call this after construction; it looks up and wires the views and creates a new PopupWindow
     * on every call, so the text and listeners are refreshed each time the popup opens.
     */
    public void showPopWindow(){
        tv_jiage=(TextView) popupWindowView.findViewById(R.id.tv_jiage);
        tv_kucun=(TextView) popupWindowView.findViewById(R.id.tv_kucun);
        tv_leixing=(TextView) popupWindowView.findViewById(R.id.tv_xinghao);
        tv_shuliang=(TextView) popupWindowView.findViewById(R.id.shangpinshuliang);
        quxiao=(ImageView) popupWindowView.findViewById(R.id.imageView_guanbi);
        linear_jia=(LinearLayout) popupWindowView.findViewById(R.id.zengjia);
        linear_jian=(LinearLayout) popupWindowView.findViewById(R.id.jianshao);
        linear1=(LinearLayout) popupWindowView.findViewById(R.id.guigefenlei_zonglayout);
        linear2=(LinearLayout) popupWindowView.findViewById(R.id.layout_1);
        jirugouwuche=(LinearLayout) popupWindowView.findViewById(R.id.jiarugouwuche);
        lijigoumai=(LinearLayout) popupWindowView.findViewById(R.id.lijigoumai);

        // Each of these five views reports to onClick below, where only the close icon's id has a
        // branch.
        quxiao.setOnClickListener(this);
        linear_jia.setOnClickListener(this);
        linear_jian.setOnClickListener(this);
        jirugouwuche.setOnClickListener(this);
        lijigoumai.setOnClickListener(this);

        shangpintu2 = (ImageView) popupWindowView.findViewById(R.id.shangpintu2);
        shangpintu1 = (ImageView) popupWindowView.findViewById(R.id.shangpintu1);
        // Both thumbnails load the same URL, API_URL plus the model's diagram code, decoded at 110
        // by 110 pixels and center-cropped, with a placeholder shown until each load completes.
        if(commodity != null){
            Picasso.with(activity)
                    .load(MCBaseAPI.API_URL+commodity.getDiagram_code())
                    .placeholder(R.drawable.video_defaule).resize(110,110).centerCrop()
                    .into(shangpintu2);
            Picasso.with(activity)
                    .load(MCBaseAPI.API_URL+commodity.getDiagram_code())
                    .placeholder(R.drawable.video_defaule).resize(110,110).centerCrop()
                    .into(shangpintu1);

            // The label shows a "￥" prefix followed by the marketing price as formatted by
            // Tool.formattow.
            tv_jiage.setText("￥"+ Tool.formattow(commodity.getMarketingPrice()));
        }

        // FILL_PARENT for both width and height makes the popup span the full window.
        popupWindow=new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        // translucent background drawable
        Drawable dw = activity.getResources().getDrawable(
                R.drawable.toumin);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(0);
        // Focusable lets the popup receive key events while it is showing, together with the
        // background drawable set above.
        popupWindow.setFocusable(true);
        // Anchoring to the decor view with CENTER gravity and zero offsets places the popup over
        // the activity's whole window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Repeated calls are harmless: once the reference is cleared the null check skips dismiss, and
     * a window exists again only after showPopWindow runs.
     */
    public void close(){
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean isShowHeader) {
        this.isShowHeader = isShowHeader;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setCommonObjectAdapter(CommonObjectAdapter commonObjectAdapter) {
        this.commonObjectAdapter = commonObjectAdapter;
    }

    public void setCommonPopWindowCallBack(ICommonPopWindowCallBack commonPopWindowCallBack) {
        this.commonPopWindowCallBack = commonPopWindowCallBack;
    }

    @Override
    public void onClick(View v) {
        // Click targets are told apart by view id; the other four views registered in
        // showPopWindow fall to default and do nothing here.
        switch (v.getId()) {
            case R.id.imageView_guanbi:
                close();
                break;
            default:
                break;
        }
    }

}
