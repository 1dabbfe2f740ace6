/*
 * Renders grid cells in one of four layouts, chosen by the mode string given to the constructor.
 * The empty mode shows newCommodityModel products with a current price and a struck-through price.
 * "MyZhongxin" shows badge tiles built from maps and routes each tap by the tile's Remarks1 code.
 * "Shoppinglist" shows map-based product cards that open a detail screen. "TeamIntroduce" shows a
 * photo and a name per entry. Each branch inflates its own layout and keeps a ViewHolder in the
 * view tag, while the second string tunes per-mode state such as certification status or the "Z"
 * display variant.
 */
package com.calravan.ytb.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFBadgeValueView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.ShoppingCenter.ShoppingXiangQingActivity;
import com.calravan.ytb.ShoppingCenter.ZhanShiLieXiangQinActivity;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.ChangJianWenTiActivity;
import com.calravan.ytb.activity.DiagnoseAttestationActivity;
import com.calravan.ytb.activity.MyIntegralActivity;
import com.calravan.ytb.activity.RelevanceRelieveActivity;
import com.calravan.ytb.activity.SettingActivity;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.courseOrder.MyOrderA;
import com.calravan.ytb.downloadVideo.DownloadVideoA;
import com.calravan.ytb.model.TeamIntroduce;
import com.calravan.ytb.model.newCommodityModel;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.post.PostAynamicsA;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GVAdapter extends BaseAdapter {

    /**
     * Must be an Activity: the constructor, every inflate call and goActivity cast it to Activity.
     */
    private final Context mContext;

    /**
     * The element type depends on the mode. It is newCommodityModel for "", Map for "MyZhongxin"
     * and "Shoppinglist", and TeamIntroduce for "TeamIntroduce". getView casts each element to
     * that type, so a mismatched element throws ClassCastException.
     */
    private final List<Object> list ;  //商品集合数据

    /**
     * Selects the switch branch in getView. Any value other than the four handled cases leaves the
     * switch without binding and returns the recycled view unchanged.
     */
    private final String str;  //区分

    /**
     * In "MyZhongxin" it is a certification status from "0" to "3" that drives both the badge and
     * the click. In "Shoppinglist" the value "Z" hides the price row and switches the detail
     * screen.
     */
    private final String starting;  //状态

    /**
     * Read once in the constructor, so it keeps the display width at construction time. Only the
     * empty-mode branch uses it, to size images.
     */
    protected int screenWidth;  //屏幕宽

    protected int screenHeight;  //屏幕高

    /**
     * Shared across calls: the empty-mode branch overwrites it for every row it binds. The
     * "Shoppinglist" branch declares a local Map with the same name that shadows it.
     */
    protected newCommodityModel commodity; //商品实体

    private final String  subTitle = "";

    /**
     * Rebuilt on every empty-mode bind, so it only holds the struck-through text of the most
     * recent row.
     */
    protected SpannableString msp = null;

    /**
     * Supplies the logged-in user's personal info, which the share intent and the status checks in
     * the tile click handler read.
     */
    private final YTBApplication application;

    /**
     * Casts the context to Activity twice: once to read the default display's metrics and once to
     * reach the YTBApplication instance.
     */
    public GVAdapter(Context context, List<Object> list,String str,String starting) {
        this.mContext = context;
        this.list =list;
        this.str=str;
        this.starting=starting;
        //获取屏幕的宽度
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
        application = (YTBApplication) ((Activity) context).getApplication();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        switch (str){
            case "":
                if (view == null) {
                    holder = new ViewHolder();
                    // Inflating with a null parent means the layout root's own layout_ attributes
                    // are not applied against the grid.
                    view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.commodity_gridviewlist_item, null);
                    holder.shangpinlist =  (LinearLayout) view.findViewById(R.id.shangpinlist);
                    holder.imageView =  (QFImageView) view.findViewById(R.id.img_item_doctor_video_list);
                    holder.text1 = (TextView) view.findViewById(R.id.tv_video_integeral_item_doctor_video_list);
                    holder.text2 = (TextView) view.findViewById(R.id.tv_video_cleck_item_doctor_video_list);
                    holder.texttite = (TextView) view.findViewById(R.id.tv_video_name_item_doctor_video_list);
                    view.setTag(holder);
                } else {
                    holder = (GVAdapter.ViewHolder) view.getTag();
                }
                commodity = (newCommodityModel) list.get(i);
                holder.texttite.setText(commodity.getName());
                // When the flag is "1" the price is in points: both lines show marketingPrice with
                // the points suffix and the second is struck through. Otherwise the first line
                // shows marketingPrice in yuan and the struck line shows marketvaluePrice.
                if (commodity.getSingle_is_rmb().equals("1")) {
                    holder.text1.setText((Tool.formattow(commodity.getMarketingPrice()) + "积分"));
                    msp = new SpannableString(Tool.formattow(commodity.getMarketingPrice()) + "积分");
                    // The span end is the length of the same formatted string, so the strike
                    // always covers the whole text from index 0.
                    msp.setSpan(new StrikethroughSpan(), 0,(  Tool.formattow(commodity.getMarketingPrice()) + "积分").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text2.setText(msp);
                } else {
                    holder.text1.setText(("￥" + Tool.formattow(commodity.getMarketingPrice())));
                    msp = new SpannableString("￥" + Tool.formattow(commodity.getMarketvaluePrice()));
                    msp.setSpan(new StrikethroughSpan(), 0,("￥" + Tool.formattow(commodity.getMarketvaluePrice())).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.text2.setText(msp);
                }
                LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                // Sizes the image as a square of half the screen width minus 50 px. For example, a
                // 1080 px wide screen gives (1080 − 50) / 2 = 515 px per side.
                imageLayoutParams.height = (screenWidth - 50) / 2;
                imageLayoutParams.width =  (screenWidth - 50) / 2;
                holder.imageView.setLayoutParams(imageLayoutParams);
                // Requests the image at the same pixel size the view was just given, and shows the
                // placeholder until it loads.
                holder.imageView.imageSize( (screenWidth - 50) / 2,  (screenWidth - 50) / 2)
                        .placeholderResId(R.drawable.video_defaule)
                        .url(  MCBaseAPI.IMG_URL  +commodity.getDiagram_code());
                break;
            case "MyZhongxin":
                if (view == null) {
                    holder = new ViewHolder();
                    view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.konglayout, null);
                    holder.shangpinlist = (LinearLayout) view.findViewById(R.id.konglayout);
                    // The badge view is created and attached only when a fresh cell is inflated. A
                    // recycled cell reuses the one stored in its holder, so it is not added twice.
                    holder.functionView = new QFBadgeValueView(mContext);
                    holder.shangpinlist.addView(holder.functionView);
                    holder.functionView.imageView.setImageResource(R.drawable.pet_img);
                    view.setTag(holder);
                } else {
                    holder = (GVAdapter.ViewHolder) view.getTag();
                }
                // Each tile map is expected to carry a "Remarks1" code. The equals calls below are
                // made on that value directly.
                Map map = (Map) list.get(i);
                // A 40 dp square icon converted to pixels with Config.DENSITY. For example, a
                // density of 3.0 gives 120 × 120 px.
                holder.functionView.setImageViewSize((int)(40*Config.DENSITY), (int)(40*Config.DENSITY));
                holder.functionView.setImageViewData(map);
                if (map.get("Remarks1").equals("A1047")) {
                    // Only "1" (certified, blue badge) and "3" (under review) get their own text.
                    // "0", "2" and any other value all show the not-opened badge.
                    switch (starting) {
                        case "0":
                            holder.functionView.setBadgeValue("未开通", R.drawable.round_border_rectangle_quanhui);
                            break;
                        case "1":
                            holder.functionView.setBadgeValue("已认证", R.drawable.round_border_rectangle_quanlan);
                            break;
                        case "2":
                            holder.functionView.setBadgeValue("未开通", R.drawable.round_border_rectangle_quanhui);
                            break;
                        case "3":
                            holder.functionView.setBadgeValue("审核中", R.drawable.round_border_rectangle_quanhui);
                            break;
                        default:
                            holder.functionView.setBadgeValue("未开通", R.drawable.round_border_rectangle_quanhui);
                            break;
                    }
                }
                if (map.get("Remarks1").equals("A1052")) {
                    holder.functionView.setBadgeValue("未认证", R.drawable.round_border_rectangle_quanhui);
                }
                if ("A0157".equals(map.get("Remarks1"))) {
                    // The points badge shows the user's integral only when it is above zero.
                    // Otherwise it passes an empty string, so a zero balance shows no number.
                    String badgeValue = LoginUserManage.getInstance().getPersonalUserInfo().getIntegral() > 0 ? String.valueOf(LoginUserManage.getInstance().getPersonalUserInfo().getIntegral()) : "";
                    holder.functionView.setBadgeValue(badgeValue, R.drawable.round_border_rectangle_quanlan);
                }
                // A new listener replaces the old one on every bind. It captures this row's map,
                // so a recycled cell always acts on its current item.
                holder.functionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        if (!StringUtil.checkNull(String.valueOf(map.get("Remarks1")))) {
                            if (map.get("Remarks1").equals("A0157")) {//    我的积分
                                // Each tracked tile records its own event code through
                                // InterFaceZhao.modularRecord before navigating.
                                InterFaceZhao.modularRecord("E0011", null);
                                intent.setClass(mContext, MyIntegralActivity.class);
                                goActivity(intent);
                            } else if (map.get("Remarks1").equals("A1047")) { //    认证诊所
                                // Mirrors the badge logic above. Status "1" and "3" only show a
                                // toast; "0", "2" and any other value open the attestation screen.
                                switch (starting) {
                                    case "0":
                                        intent.setClass(mContext, DiagnoseAttestationActivity.class);
                                        goActivity(intent);
                                        break;
                                    case "1":
                                        Toast.makeText(mContext, "已认证", Toast.LENGTH_SHORT).show();
                                        break;
                                    case "2":
                                        intent.setClass(mContext, DiagnoseAttestationActivity.class);
                                        goActivity(intent);
                                        break;
                                    case "3":
                                        Toast.makeText(mContext, "审核中，请耐心等待", Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        intent.setClass(mContext, DiagnoseAttestationActivity.class);
                                        goActivity(intent);
                                        break;
                                }
                            } else if (map.get("Remarks1").equals("A0059")) { //    发表动态
                                InterFaceZhao.modularRecord("E0008", null);
                                goActivity(new Intent(mContext, PostAynamicsA.class));
                            } else if (map.get("Remarks1").equals("A0052")) {    //    我的关注
                                // This tile only records its event and opens nothing.
                                InterFaceZhao.modularRecord("E0009", null);
                            } else if (map.get("Remarks1").equals("A0062")) {   //    分享
                                InterFaceZhao.modularRecord("E0010", null);
                                intent.setClass(mContext, ShareActivity.class);
                                // The share screen receives the user's number, a fixed title and
                                // description, and the user's head portrait appended to IMG_URL as
                                // the image.
                                intent.putExtra("useno", application.getPersonalInfo().getNo());
                                intent.putExtra("stype", "");
                                intent.putExtra("title", "宠医客－宠物医生自己的APP");
                                intent.putExtra("des", "这里有海量医学知识库、专家直播课、医学计算等，行医必备神器。快来下载吧！");
                                intent.putExtra("imgUrl", MCBaseAPI.IMG_URL + application.getPersonalInfo().getHeadPortrait());
                                Map share_params = new HashMap<>();
                                share_params.put("Invitationcode", application.getPersonalInfo().getRemarks1());
                                share_params.put("shareUserNo", application.getPersonalInfo().getNo());
                                // The share link is built by GlobalObject.getShareDetailUrl from
                                // type "71" plus the user's Remarks1 as Invitationcode and the
                                // user number as shareUserNo.
                                intent.putExtra("url", GlobalObject.getShareDetailUrl("71", "", share_params));
                                goActivity(intent);
                            } else if (map.get("Remarks1").equals("A1048")) {    //    二维码
                            } else if (map.get("Remarks1").equals("A1049")) { //    我的订单
                                InterFaceZhao.modularRecord("E0013", null);
                                intent.setClass(mContext, MyOrderA.class);
                                // MyOrderA is also opened by the A1054 tile. The xianshi_type
                                // extra, "我的订单" here and "订单管理" there, tells the two apart.
                                intent.putExtra("xianshi_type","我的订单");//分类
                                goActivity(intent);
                            } else if (map.get("Remarks1").equals("A0103")) {     //    下载视频
                                InterFaceZhao.modularRecord("E0022", null);
                                Intent intentDownload = new Intent();
                                intentDownload.setClass(mContext, DownloadVideoA.class);
                                goActivity(intentDownload);
                            } else if (map.get("Remarks1").equals("A1050")) {   //    客服中心
                                InterFaceZhao.modularRecord("E0015", null);
                                Intent intentInstructions = new Intent(mContext, ChangJianWenTiActivity.class);
                                intentInstructions.putExtra("name", "客服中心");
                                goActivity(intentInstructions);
                            } else if (map.get("Remarks1").equals("A0063")) {  //  设置信息
                                InterFaceZhao.modularRecord("E0017", null);
                                intent.setClass(mContext, SettingActivity.class);
                                goActivity(intent);
                            } else if (map.get("Remarks1").equals("A1052")) {
                                // Integer.parseInt throws NumberFormatException if the status text
                                // is not numeric. A status of 0 sends the authentication
                                // broadcast; any other status does nothing here.
                                if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.huyi.cyk.activity.authentication");
                                    mContext.sendBroadcast(intent2);
                                }
                            } else if (map.get("Remarks1").equals("A1056")) { //    关联医院
                                if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.huyi.cyk.activity.authentication");
                                    mContext.sendBroadcast(intent2);
                                    // Returning from onClick stops the uncertified user here, so
                                    // the gated screen below opens only when the status is not 0.
                                    // The A1053 and A1054 branches follow the same gate.
                                    return;
                                }
                                intent.setClass(mContext, RelevanceRelieveActivity.class);
                                intent.putExtra("name", "关联医院");
                                goActivity(intent);
                            } else if (map.get("Remarks1").equals("A1053")) {  //  解绑医院
                                if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.huyi.cyk.activity.authentication");
                                    mContext.sendBroadcast(intent2);
                                    return;
                                }
                                intent.setClass(mContext, RelevanceRelieveActivity.class);
                                intent.putExtra("name", "解绑医院");
                                goActivity(intent);
                            } else if (map.get("Remarks1").equals("A1054")) {  //  订单管理
                                if (Integer.parseInt(application.getPersonalInfo().getStatue()) == 0) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction("com.huyi.cyk.activity.authentication");
                                    mContext.sendBroadcast(intent2);
                                    return;
                                }
                                intent.setClass(mContext, MyOrderA.class);
                                intent.putExtra("xianshi_type","订单管理");//分类
                                goActivity(intent);
                            } else if (map.get("Remarks1").equals("A1055")) {  //  订单核销

                            } else if (map.get("Remarks1").equals("A1023")) {  //  左诊
                            }
                        }
                    }
                });
                break;
            case "Shoppinglist":
                if (view == null) {
                    holder = new ViewHolder();
                    // Unlike the empty mode, this branch sizes its image once, when the cell is
                    // inflated, using Config.SCREEN_WIDTH rather than the width measured in the
                    // constructor.
                    view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.vipgridviewlist_item, null);
                    holder.shangpinlist =  (LinearLayout) view.findViewById(R.id.shangpinlist);
                    holder.jiagelayout = (LinearLayout) view.findViewById(R.id.jiagelayout);
                    holder.imageView2 =  (QFImageView) view.findViewById(R.id.img_item_doctor_video_list);
                    holder.text1 = (TextView) view.findViewById(R.id.tv_video_name_item_doctor_video_list);
                    holder.text2 = (TextView) view.findViewById(R.id.fubiaoti);
                    holder.jiagetext = (TextView) view.findViewById(R.id.tv_video_integeral_item_doctor_video_list);
                    holder.vipjiagetext = (TextView) view.findViewById(R.id.tv_video_cleck_item_doctor_video_list);
                    ViewGroup.LayoutParams layoutParams = holder.imageView2.getLayoutParams();
                    // The image box is half the screen width minus 100 px, with height in a 71:62
                    // ratio; for example a 1080 px screen gives a width of 440 and a height of 440
                    // × 71 / 62 = 503 px (integer division). The setImageUrl call below requests
                    // the image at the same size.
                    layoutParams.height = (Config.SCREEN_WIDTH / 2 - 100) * 71 / 62;
                    layoutParams.width= Config.SCREEN_WIDTH / 2 - 100;
                    holder.imageView2.setLayoutParams(layoutParams);
                    view.setTag(holder);
                } else {
                    holder = (GVAdapter.ViewHolder) view.getTag();
                }
                // Resets the image to the default drawable first, so a recycled cell does not keep
                // showing the previous product while the new URL loads.
                holder.imageView2.setImageResource(R.drawable.defaule_2);
                // Declared final so the anonymous click listener below can capture this row's map.
                final Map commodity = (Map) list.get(i);
                // The "Z" variant hides the price row and gives the title two lines; any other
                // value shows the prices with a one-line title. Both cases are set explicitly,
                // because a recycled cell may carry the other state.
                if (starting.equals("Z")){
                    holder.jiagelayout.setVisibility(View.GONE);
                    holder.text1.setLines(2);
                }else{
                    holder.jiagelayout.setVisibility(View.VISIBLE);
                    holder.text1.setLines(1);
                }
                holder.text1.setText(StringUtil.nonEmpty(String.valueOf(commodity.get("name"))));
                holder.text2.setText(StringUtil.nonEmpty(String.valueOf(commodity.get("code_disec"))));
                // Both prices are parsed with Double.valueOf, which throws NumberFormatException
                // on text that is not a number.
                holder.jiagetext.setText( "￥"+Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(commodity.get("marketingPrice"))))));
                holder.vipjiagetext.setText("会员价 ￥"+Tool.formattow(Double.valueOf(StringUtil.nonEmpty(String.valueOf(commodity.get("memberPrice"))))));
                // Requests the image at exactly the width and height assigned when the cell was
                // inflated.
                holder.imageView2.setImageUrl( MCBaseAPI.IMG_URL +StringUtil.nonEmpty(String.valueOf(commodity.get("diagram_code"))), Config.SCREEN_WIDTH / 2 - 100, (Config.SCREEN_WIDTH / 2 - 100) * 71 / 62);
                holder.shangpinlist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tool.isFastDoubleClick suppresses a tap that follows too soon after the
                        // previous one, so rapid taps do not stack duplicate detail screens.
                        if (!Tool.isFastDoubleClick()) {
                            Intent intent = new Intent();
                            if(starting.equals("Z")){
                                intent.setClass(mContext, ZhanShiLieXiangQinActivity.class);
                            }  else{
                                intent.setClass(mContext, ShoppingXiangQingActivity.class);
                            }
                            intent.putExtra("shangpiNo",StringUtil.nonEmpty(String.valueOf(commodity.get("No"))));
                            // Starts the screen directly rather than through goActivity, so no
                            // slide transition is applied here.
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case "TeamIntroduce":
                if (view == null) {
                    holder = new ViewHolder();
                    view = ( (Activity)mContext).getLayoutInflater().inflate(R.layout.hospital_tuandui, null);
                    holder.yisheng1 = (QFImageView) view.findViewById(R.id.yisheng1);
                    holder.yisheng1name =  (TextView) view.findViewById(R.id.yisheng1name);
                    view.setTag(holder);
                } else {
                    holder = (GVAdapter.ViewHolder) view.getTag();
                }
                TeamIntroduce team = (TeamIntroduce) list.get(i);
                holder.yisheng1name.setText(team.getB_name());
                // Team photos are requested at a fixed 400 × 400 px, with the default head
                // portrait as the placeholder.
                holder.yisheng1.imageSize(400,400).placeholderResId(R.drawable.initialheadportrait).url( MCBaseAPI.IMG_URL + team.getB_url_pictu());
                break;
        }
        // For an unhandled mode this is the unmodified convertView, which may be null.
        return view;
    }

    /**
     * Holds the views for all four layouts together. Each mode fills only its own fields and
     * leaves the others null.
     */
    class   ViewHolder{
        TextView jiagetext;
        TextView vipjiagetext;
        TextView text1;
        TextView text2;
        QFImageView imageView;
        QFImageView imageView2;
        QFImageView yisheng1;
        TextView yisheng1name;
        TextView texttite;
        LinearLayout shangpinlist;
        LinearLayout jiagelayout;
        QFBadgeValueView functionView;
    }

    /**
     * overridePendingTransition has to follow startActivity immediately to apply the left-slide
     * animation to that launch, which is why both calls share this helper.
     */
    protected void goActivity(Intent intent) {
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
