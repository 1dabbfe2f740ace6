/*
 * Lists the prizes of an activity for the logged-in user and lets them claim one.
 * affirm_uploadparticipation fetches the rows, rebuilds the shared list as Prize objects and
 * refreshes the adapter, whose row callback binds each Prize. Rows whose Partystatu is "0" get an
 * active claim button wired to Moreclick; other rows show a grey "已领取" label. Claiming opens a
 * confirm dialog, and on a success reply the list is fetched again from page 0.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.PrizelistAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Prize;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrizeListActivity extends BaseActivity implements View.OnClickListener {
    private XListView listView;
    private PrizelistAdapter adapterList;
    /**
     * Shared with the adapter through its constructor; getItemView reads the rows straight from
     * this field and casts each to Prize.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Page index sent to getproductpartylist; reset to 0 on refresh and after a successful claim.
     */
    private int pager = 0;
    private Dialog dialogVersion;
    /**
     * Stays "" when no personal info is available, and that empty number is then sent with the
     * request.
     */
    private String loginUserNo = "";
    private int pageCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_doctor_attention_list), params);
        if (application != null && application.getPersonalInfo() != null) {
            loginUserNo = "" + application.getPersonalInfo().getNo();
        }
        setBar();
        init();
        // First load, made once the bar and list are set up.
        affirm_uploadparticipation();
    }

    private void init() {
        listView = (XListView) findViewById(R.id.ada_lv);
        listView.setPullLoadEnable(false);

        adapterList = new PrizelistAdapter(list);
        adapterList.setCommonAdapterCallBack(new PrizelistAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                Log.i("", "--0-----");
                // A new row caches the button's original text and colors from the layout, so a
                // recycled row that showed "已领取" can be restored to the claim state.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.prize_item_psa, null);
                    holder.name = (TextView) convertView.findViewById(R.id.item_psa_name);
                    holder.v = (ImageView) convertView.findViewById(R.id.item_psa_img);
                    holder.attention = (TextView) convertView.findViewById(R.id.item_pcs_attention);
                    holder.attentionText = holder.attention.getText();
                    holder.attentionColors = holder.attention.getTextColors();
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Reads from the activity's list rather than the list parameter; both should hold
                // the same rows.
                Prize prize = (Prize) PrizeListActivity.this.list.get(position);
                holder.name.setText(prize.getProductname());
                if (prize.getPnum() > PrizeListActivity.this.list.size()) {
                    pager++;
                } else {
                    listView.setPullLoadEnable(false);
                }
                Picasso.with(PrizeListActivity.this)
                        .load(MCBaseAPI.IMG_URL + prize.getPimg())
                        .resize((int) (180 * Config.DENSITY), (int) (180 * Config.DENSITY))
                        .centerCrop()
                        .into(holder.v);
                // Both branches set the listener, background, text and color, because a recycled
                // view may carry the other state.
                if (prize.getPartystatu().equals("0")) {
                    // Each bind creates a new listener carrying that row's product number.
                    holder.attention.setOnClickListener(new Moreclick(prize.getActivity_product_no()));
                    holder.attention.setBackgroundResource(R.drawable.btn_bg_01);
                    holder.attention.setText(holder.attentionText);
                    holder.attention.setTextColor(holder.attentionColors);
                } else {
                    holder.attention.setOnClickListener(null);
                    holder.attention.setBackgroundResource(0);
                    holder.attention.setText("已领取");
                    holder.attention.setTextColor(getResources().getColor(R.color.gray_bg));
                }
                return convertView;
            }

            class ViewHolder {
                ImageView head, v;
                TextView name, attention, fss, gzs;
                CharSequence attentionText;
                ColorStateList attentionColors;
            }
        });
        listView.setAdapter(adapterList);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadingDialog.show();
                // Clears the rows and resets the page before refetching, so the new page replaces
                // the old ones.
                list.clear();
                pager = 0;
                affirm_uploadparticipation();
            }

            @Override
            public void onLoadMore() {
                loadingDialog.show();
            }
        });
    }

    /**
     * Stops both pull indicators, stamps the refresh time and closes the dialog; called on every
     * outcome of the fetch.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();

    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText("活动奖品");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header://返回
                finishAnim();
                break;

            default:
                break;
        }

    }

    //活动首页获取活动奖品
    private void affirm_uploadparticipation() {
        // The callback replaces the list contents, so each call shows only the rows from one
        // response.
        InterFaceZhao.getproductpartylist(pager, loginUserNo, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Cleared before the check, so a failed request (no code) leaves the list empty;
                // onLoad still closes the refresh indicator and dialog.
                list.clear();
                if (base == null || base.getCode() == null) {
                    adapterList.notifyDataSetChanged();
                    onLoad();
                    return;
                }
                if (base.getCode().equals("success")) {
                    // Rows arrive as maps with capitalized keys; each value is turned into text
                    // with "" + value, so a missing key becomes the text "null".
                    List<Map> prizeRows = (List<Map>) base.getResult();
                    for (Map map : prizeRows) {
                        Prize prize = new Prize();
                        prize.setProductname("" + map.get("Productname"));
                        prize.setPimg("" + map.get("Pimg"));
                        prize.setPartystatu("" + map.get("Partystatu"));
                        // Every Prize gets the response's total count, which getItemView compares
                        // with the list size.
                        prize.setPnum(base.getCount());
                        prize.setActivity_product_no("" + map.get("Activity_product_no"));
                        PrizeListActivity.this.list.add(prize);
                    }
                    adapterList.notifyDataSetChanged();
                } else {
                    // A non-success code leaves the list empty, because it was cleared above, and
                    // shows the server's message.
                    showToast(base.getMessage());
                }
                onLoad();
            }
        });

    }


    /**
     * Builds the claim confirmation dialog for one product; confirming sends the claim for the
     * logged-in user.
     */
    private void initReturnBack(final String activityProductNo) {
        DialogStringInfo dialogInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String msg) {
                dialogVersion.dismiss();
                // The dialog is closed first; with no logged-in user nothing is sent.
                if (application.getPersonalInfo() == null) {
                    return;
                }
                InterFaceZhao.getactivityproductparty(activityProductNo, application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // A null response is dropped without a message.
                        if (base == null) {
                            return;
                        }
                        // Success reloads the list from page 0; the server's message is shown
                        // after both success and failure.
                        if (base.getCode().equals("success")) {
                            list.clear();
                            pager = 0;
                            affirm_uploadparticipation();
                            adapterList.notifyDataSetChanged();
                        }
                        showToast(base.getMessage());
                    }
                });
            }
        };
        dialogInfo.setTitle("提示");
        // The prompt configured under remarks6 in the application map is used, with a built-in
        // default when it comes out empty.
        String message = StringUtil.nonEmpty("" + application.getMap().get("remarks6"));
        if (message.equals("")) {
            dialogInfo.setContent("如您已经领取奖品，请点击取消；如您还未领取奖品，请点击确定");
        } else {
            dialogInfo.setContent(message);
        }

        dialogInfo.setRightBtnText("取消");
        dialogInfo.setRightBtnText("确定");
        // Kept in a field so both button callbacks can dismiss it.
        dialogVersion = CustomDialog.TwoBtnStringDialog1(PrizeListActivity.this, dialogInfo, false);
        dialogVersion.show();
    }

    /**
     * Click listener bound to one row's product number, which it passes to initReturnBack.
     */
    class Moreclick implements View.OnClickListener {
        private String activity_product_no;

        public Moreclick(String activity_product_no) {
            this.activity_product_no = activity_product_no;
        }

        @Override
        public void onClick(View v) {
            initReturnBack(activity_product_no);
        }
    }

}
