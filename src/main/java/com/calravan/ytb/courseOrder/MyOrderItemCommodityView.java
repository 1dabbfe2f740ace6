/*
 * Shows one commodity row of an order from a fastjson object, then makes the row clickable so that
 * it opens a detail screen chosen by the row's kind. showData reads one of two field layouts. Rows
 * whose sale_type is "5", "81" or "82" use the commodity_* fields. All other rows are sorted by
 * single_is_rmb and single_lb. Both paths reduce the row to a type code and a number, which the
 * click listener turns into a WebConfigure and an activity launch. The constructor runs initView,
 * which looks up the child views, so those views exist before showData is called.
 */
package com.calravan.ytb.courseOrder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.TrainingCenter.LiveDetailA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

public class MyOrderItemCommodityView extends LinearLayout implements View.OnClickListener {

    /**
     * Used both to inflate the layout and to start the activity chosen on click.
     */
    private final Context context;
    private QFImageView commodityImageView;
    private TextView commodityNameTV,commodityPriceTV,commodityNumTV;

    public MyOrderItemCommodityView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }

    /**
     * Any exception thrown while reading the object is caught and logged at the end. Because
     * setOnClickListener is the last step, a failure anywhere above it leaves the row without a
     * new click listener.
     */
    public void showData(final JSONObject object) {
        MyLog.i("showData","object: "+object);
        try {
            String typeNo = "",commodityType = "81";
            // The value is compared with String literals, so a sale_type stored as a JSON number
            // never matches and the row goes to the else branch.
            if ((object.get("sale_type") != null) && ("5".equals(object.get("sale_type")) ||
                    "81".equals(object.get("sale_type")) || "82".equals(object.get("sale_type"))) ) {
                // The 80 x 60 size is multiplied by Config.DENSITY and truncated to int; with a
                // density of 3.0 this requests 240 x 180 pixels.
                commodityImageView.imageSize((int) (80 * Config.DENSITY), (int) (60 * Config.DENSITY))
                        .placeholderResId(R.drawable.defaule_3)
                        .url(MCBaseAPI.IMG_URL + object.get("commodity_image"));
                commodityNameTV.setText(object.getString("commodity_name"));

                // There are three price formats. Money and points give, for example, "¥ 12.5 +
                // 50.0积分", with the points printed as a double. Money alone goes through
                // StringUtil.subZeroAndDot. Points alone print as an int. When both are zero, or
                // money equals exactly 0.001, no branch matches and the price text keeps whatever
                // it held before.
                if (object.getDouble("commodity_money") > 0.001 && object.getIntValue("commodity_integra") > 0) {
                    commodityPriceTV.setText("¥ " + object.getDouble("commodity_money")+
                            " + "+object.getDouble("commodity_integra")+"积分");
                } else if (object.getDouble("commodity_money") > 0.001 && object.getIntValue("commodity_integra")== 0) {
                    commodityPriceTV.setText("¥ " + StringUtil.subZeroAndDot(object.getString("commodity_money")));
                } else if (object.getDouble("commodity_money") < 0.001 && object.getIntValue("commodity_integra") > 0) {
                    commodityPriceTV.setText(object.getIntValue("commodity_integra")+"积分");
                }
                commodityNumTV.setText("x" + object.get("commodity_count"));

                // sale_type "5" is routed to type "90", which opens the series-of-lessons web
                // page; "81" and "82" keep their own value.
                if ("5".equals(object.get("sale_type"))) {
                    commodityType = "90";
                } else {
                    commodityType = String.valueOf(object.get("sale_type"));
                }
                // Together with commodityType, this number is all the click handler needs apart
                // from the raw object.
                typeNo = String.valueOf(object.get("commodity_id"));

            } else {

                // When StringUtil.checkNull accepts single_is_rmb, the commodity_* fields are
                // shown as in the first branch, but the count text is not set in this case.
                if (StringUtil.checkNull(object.get("single_is_rmb"))) {
                    commodityImageView.imageSize((int) (80 * Config.DENSITY),
                            (int) (60 * Config.DENSITY)).placeholderResId(R.drawable.defaule_3)
                            .url(MCBaseAPI.IMG_URL + object.get("commodity_image"));

                    commodityNameTV.setText(object.getString("commodity_name"));

                    if (object.getDouble("commodity_money") > 0.001 && object.getIntValue("commodity_integra") > 0) {
                        commodityPriceTV.setText("¥ " + object.getDouble("commodity_money")+
                                " + "+object.getDouble("commodity_integra")+"积分");
                    } else if (object.getDouble("commodity_money") > 0.001 && object.getIntValue("commodity_integra")== 0) {
                        commodityPriceTV.setText("¥ " + StringUtil.subZeroAndDot(object.getString("commodity_money")));
                    } else if (object.getDouble("commodity_money") < 0.001 && object.getIntValue("commodity_integra") > 0) {
                        commodityPriceTV.setText(object.getIntValue("commodity_integra")+"积分");
                    }
                } else {
                    // Here the image comes from diagram_code and the title from name instead of
                    // the commodity_* fields.
                    commodityImageView.imageSize((int) (80 * Config.DENSITY),
                            (int) (60 * Config.DENSITY)).placeholderResId(R.drawable.defaule_3)
                            .url(MCBaseAPI.IMG_URL + object.get("diagram_code"));

                    commodityNameTV.setText(String.valueOf(object.get("name")));

                    // A single_is_rmb of "1" labels commodity_money as points (积分). Any other
                    // value shows it after a full-width yuan sign, with no formatting.
                    if ((object.get("single_is_rmb") != null) && "1".equals(object.get("single_is_rmb"))) {
                        commodityPriceTV.setText(object.get("commodity_money") + "积分");
                    } else {
                        commodityPriceTV.setText("￥ " + object.get("commodity_money"));
                    }
                    commodityNumTV.setText("x" + object.get("commodity_count"));
                }
                // Maps single_lb to the type codes the click switch understands: 0 to 15, 1 to 17,
                // 2 to 29, and 9 and 81 unchanged. Anything else, including a missing value (which
                // String.valueOf turns into "null"), falls back to t_singlecode.
                switch (String.valueOf(object.get("single_lb"))) {
                    case "0":
                        commodityType = "15";
                        break;
                    case "1":
                        commodityType = "17";
                        break;
                    case "9":
                        commodityType = "9";
                        break;
                    case "81":
                        commodityType = "81";
                        break;
                    case "2":
                        commodityType = "29";
                        break;
                    default:
                        commodityType = String.valueOf(object.get("t_singlecode"));
                        break;
                }
                typeNo = String.valueOf(object.get("type_no"));
            }

            // Copies into final locals so that the anonymous listener below can capture them.
            final String finalCommodityType = commodityType;
            final String finalTypeNo = typeNo;
            // Each call replaces the previous listener, so a view that is reused for another row
            // routes to the latest data.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    WebConfigure webConfigure = new WebConfigure();
                    webConfigure.setType(finalCommodityType);
                    webConfigure.setNo(finalTypeNo);
                    MyLog.i("ddddd", "object:" + String.valueOf(object));
                    MyLog.i("ddddd", "finalSaleType:" + finalCommodityType);
                    MyLog.i("ddddd", "finalCommodityId:" + finalTypeNo);
                    // Type 9 opens EDetailA, 15 opens VideoPlayerlA, 17 opens LiveDetailA with the
                    // number as the room id, and 82 and 90 open WebViewA pages. Type 81, and any
                    // other code such as 29, returns without starting an activity.
                    switch (finalCommodityType) {
                        case "9":
                            intent.setClass(context, EDetailA.class);
                            intent.putExtra("webConfigure", webConfigure);
                            intent.putExtra("No", webConfigure.getNo());
                            intent.putExtra("dataUrl", webConfigure.getUrl());
                            break;
                        case "15":
                            intent.setClass(context, VideoPlayerlA.class);
                            break;
                        case "17":
                            intent.setClass(context, LiveDetailA.class);
                            intent.putExtra("roomId", webConfigure.getNo());
                            intent.putExtra("No", webConfigure.getNo());
                            break;
                        case "81":
                            return;
                        case "82":
                            MyLog.i("ddddd", "object:" + String.valueOf(object));
                            String appPageUrl1 = "https://www.shop.example/appPage/groupCommodity/index.html#/pages/index/index?text=";
                            String dataNo1 = object.getString("commodity_id");
                            // The group-commodity page gets its text parameter from
                            // GlobalObject.getURLTextPara, which is given "82" and commodity_id.
                            appPageUrl1 = appPageUrl1 + GlobalObject.getURLTextPara("82", dataNo1);

                            intent.setClass(context, WebViewA.class);
                            intent.putExtra("url", appPageUrl1);
                            break;
                        case "90":
                            String appPageUrl2 = "http://appinterface.shop.example/appPage/trainingCamp/index.html#/pages/SeriesOfLessons2/SeriesOfLessons2?text=";
                            // The series page's text parameter is an AES-encrypted JSON holding
                            // dataType "96", the row number and the logged-in user's number as
                            // sharer.
                            JSONObject obj = new JSONObject();
                            obj.put("dataType", "96");
                            obj.put("dataNo", finalTypeNo);
                            obj.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                            MyLog.i("mapold", "ob" + obj);
                            JSONObject jsonObject = new JSONObject(obj);
                            String result = "";
                            try {
                                // If encryption throws, the parameter is left empty and the page
                                // is still opened.
                                result = AESUtil.encryptAES(jsonObject.toJSONString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = "";
                            }
                            appPageUrl2 = appPageUrl2 + result;

                            intent.setClass(context, WebViewA.class);
                            intent.putExtra("url", appPageUrl2);
                            break;
                        default:
                            return;
                    }
                    // Reached only by the cases that break out of the switch, so every launched
                    // activity receives the WebConfigure.
                    intent.putExtra("webConfigure", webConfigure);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout as children of this LinearLayout,
        // so the lookups below search those children.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_my_order_commodity, this);
        commodityImageView = (QFImageView) view.findViewById(R.id.commodity_image);
        commodityNameTV = (TextView) view.findViewById(R.id.commodity_name);
        commodityPriceTV = (TextView) view.findViewById(R.id.commodity_price);
        commodityNumTV = (TextView) view.findViewById(R.id.commodity_num);
    }

    /**
     * Left empty; the row's real click handling is the listener that showData installs.
     */
    @Override
    public void onClick(View v) {

    }

}
