/*
 * Shows the items of one order so the user can pick one, write a review and attach up to four
 * photos, then submits that review. In onCreate, getdata fetches the order, decrypts its item list
 * and fills news, which the adapter shows as rows, with a PinjiaFootView footer below them. The
 * index biaojiwei is shared by the row binding, the tap handler and the submit button: it decides
 * which row is drawn as selected and which item's map save sends. Photo picks come back through
 * onActivityResult, which hands them to both this activity and the footer.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseSangChangActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingJiangActivity extends BaseSangChangActivity implements View.OnClickListener {

    private XListView listView;
    /**
     * Request code checked in onActivityResult; like 4353, it enters the outer branch even when
     * the result is not OK.
     */
    private static final int RESULT_IMAGE_CARAME = 4117;
    /**
     * One map per order item, in row order; getdata fills it, the adapter binds it, and the submit
     * button reads the selected entry.
     */
    private final List<Object> news = new ArrayList<Object>();
    private XListView mylist;
    private CommonObjectAdapter adapterList;
    private PinjiaFootView pinjiaFootView;
    /**
     * Every batch of picked paths is appended here, never replaced; save compresses each entry
     * before uploading.
     */
    private final List<String> arraylist = new ArrayList<String>();
    /**
     * Stays "" when the application has no personal info at creation time.
     */
    private String doctorNo="";
    private final String userno = "";
    private final String yishengname = "";
    private String t_orderNo;
    /**
     * Index of the selected row, or -1 for none; starting at 0 matches getdata flagging its first
     * item as selected.
     */
    private int biaojiwei=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.title_list), params);

        if (application != null && application.getPersonalInfo() != null) {
            doctorNo = application.getPersonalInfo().getNo();
        }

        t_orderNo = StringUtil.nonEmpty(getIntent().getStringExtra("t_orderNo"));
        // Order matters: init must create the adapter before getdata, because the request callback
        // calls adapterList.notifyDataSetChanged.
        initBtn();
        init();
        getdata();

    }

    private void initBtn() {
        back.setVisibility(View.VISIBLE);
        infor.setText("订单评价");
        right_tv.setText("提交");
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pringjia = pinjiaFootView.edittext.getText().toString().trim();
                if (pringjia.equals("")) {
                    showToast("请输入评价内容...");
                } else {
                    // The range check rejects both -1 (nothing selected) and an empty or not yet
                    // loaded list.
                    if (biaojiwei >= 0 && biaojiwei < news.size()) {
                        Map onlinematerorder = (Map) news.get(biaojiwei);
                        save(onlinematerorder, pringjia);
                    } else {
                        showToast("请选择评价商品...");
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });
    }

    private void init() {

        mylist = (XListView) findViewById(R.id.lv_activity_list_search_layout);
        mylist.setPullRefreshEnable(false);
        // The footer is added before setAdapter; older Android versions required addFooterView to
        // be called before the adapter is set.
        setfootview();

        adapterList = new CommonObjectAdapter(news);
        mylist.setPullLoadEnable(false);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @Override
            public View getItemView(List<Object> list, final int position, View convertView,
                                    ViewGroup parent) {
                ViewHolder holder = null;
                // Rows are recycled, so the holder stored in the tag is reused rather than
                // building a new QueRenDingDanIiemView.
                if (convertView == null) {
                    holder = new ViewHolder();
                    holder.content = new QueRenDingDanIiemView(PingJiangActivity.this);
                    convertView = holder.content;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                final Map ordermaster = (Map) list.get(position);

                holder.content.initData3(ordermaster);
                holder.content.xuanzhonglayout.setVisibility(View.VISIBLE);
                // Every bind rewrites the map's isxuanzhong flag from biaojiwei, so after any
                // refresh the flags of all visible rows agree with the single selected index.
                if(biaojiwei == position){
                    holder.content.xuanzhongtubiao.setImageResource(R.drawable.shangpinxuanzhong);
                    ordermaster.put("isxuanzhong","true");
                }else{
                    holder.content.xuanzhongtubiao.setImageResource(R.drawable.shangpinweixianzhong);
                    ordermaster.put("isxuanzhong","false");
                }
                final ViewHolder finalHolder = holder;
                holder.content.xuanzhongtubiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping an unselected row makes it the selection; tapping the selected
                        // row sets biaojiwei to -1. For example, with three rows and biaojiwei 1,
                        // tapping row 1 leaves nothing selected, and submit then shows the
                        // select-an-item toast.
                        if(StringUtil.nonEmpty(String.valueOf(ordermaster.get("isxuanzhong"))).equals("false")){
                            ordermaster.put("isxuanzhong","true");
                            biaojiwei = position;
                            finalHolder.content.xuanzhongtubiao.setImageResource(R.drawable.shangpinxuanzhong);
                        }else{
                            biaojiwei = -1;
                            finalHolder.content.xuanzhongtubiao.setImageResource(R.drawable.shangpinweixianzhong);
                            ordermaster.put("isxuanzhong","fale");
                        }
                        // A full refresh is needed so that the previously selected row is redrawn
                        // with the unselected icon.
                        adapterList.notifyDataSetChanged();
                    }
                });

                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {
            }

            class ViewHolder {
                QueRenDingDanIiemView content;
            }
        });
        mylist.setAdapter(adapterList);

    }

    private void setfootview() {

        if (pinjiaFootView == null) {
            pinjiaFootView = new PinjiaFootView(this);
            mylist.addFooterView(pinjiaFootView);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_tubiao_1:
                onBackKey();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void getdata() {
        // The list is emptied before the request, so no stale rows remain if the response fails.
        news.clear();
        InterFaceZhao.selectonlinmaterorder(application.getPersonalInfo().getNo(), t_orderNo, new QFHttpInterface.RequestDataCallBack() {


            @Override
            public void completeback(Base result, Exception e) {
                if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {

                    Map obje = (Map) result.getResult();
                    try {
                        // The t_order field is decrypted with AESUtil; the plaintext must be a
                        // JSON object that holds a t_order_list array and a Remarks2 value, and an
                        // empty result adds nothing.
                        String t_order = AESUtil.decryptAES(StringUtil.nonEmpty(String.valueOf(obje.get("t_order"))),AESUtil.sKey,"0102030405060708");
                        if (t_order != null && !t_order.equals("")) {
                            JSONObject t_orderlist = new JSONObject(t_order);
                            JSONArray t_order_list = (JSONArray) t_orderlist.get("t_order_list");
                            for (int i = 0; i < t_order_list.length(); i++) {
                                // Each org.json item is turned into a fastjson map so the adapter
                                // and save can read it with Map.get; every item also gets the
                                // parent's Remarks2 under gongyingshang.
                                Map<String, Object> orderItem = JSON.parseObject(((JSONObject) t_order_list.get(i)).toString());
                                orderItem.put("gongyingshang", t_orderlist.get("Remarks2"));
                                if(i == 0){
                                    orderItem.put("isxuanzhong", "true");
                                }
                                news.add(orderItem);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                // Runs on failure as well, so the list redraws (possibly empty) whatever the
                // outcome.
                adapterList.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4353: request code used by PinjiaFootView when opening the photo picker
        if ((resultCode == RESULT_OK && data != null)
                || requestCode == 4353 || requestCode == RESULT_IMAGE_CARAME) {

            // Only the 4353 result that carries a paths list does anything; every other case that
            // enters the outer branch is a no-op.
            if (requestCode == 4353
                    && data != null
                    && data.getStringArrayListExtra("paths") != null
                    && (data.getStringArrayListExtra("paths") instanceof List<?>)) {
                List<String> paths = data.getStringArrayListExtra("paths");
                ArrayList<String> str = (ArrayList<String>) paths;
                // The activity keeps every returned path, while the footer keeps at most the first
                // four of this batch for display.
                arraylist.addAll(str);
                pinjiaFootView.setzhaopian(str);


            }

        }
    }

    private void save(Map onlinematerorder, String edittext) {
        // A visible loading dialog means a submit is already running, so repeated taps are ignored
        // until its callback dismisses it.
        if (loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.show();
		ArrayList<String> list = new ArrayList<String>();
        String path;
        if (arraylist != null) {
            for (String str : arraylist) {
                // Each picked photo is compressed to a new file under PHOTOGRAPH_PATH named by the
                // current milliseconds, and those output paths, not the picked ones, are uploaded.
                path = QFDownloadImage.PHOTOGRAPH_PATH +System.currentTimeMillis()+ ".jpg";
                QFDownloadImage.editAndCompress(str, 2000, 2000, 300, path);
				list.add(path);
            }
        }


        // The selected item's t_singlecode and t_orderNo, doctorNo and the review text are sent
        // with the photo list; the loading dialog closes on any outcome, but only a success shows
        // the confirmation.
        new DataRequestSynchronization(new Handler(), this).insertAsk("60", StringUtil.nonEmpty(String.valueOf(onlinematerorder.get("t_singlecode"))), doctorNo, edittext, StringUtil.nonEmpty(String.valueOf(onlinematerorder.get("t_orderNo"))), "",list, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                loadingDialog.dismiss();
                if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					tanchukuang(result.getMessage());
                }
            }
        });
    }

	/**
	 * Shows the server message in a one-button dialog; pressing the button closes the dialog and
	 * finishes the activity.
	 */
	private void tanchukuang(String qianbao) {
		String[] btn = {"确定"};
		final DialogAction mDialogAction1 = new DialogAction(qianbao, "谢谢您的宝贵意见...", btn);
		mDialogAction1.setBtnClick(new DialogAction.BtnClick() {
			@Override
			public void btnClick(Dialog dialog, View view, String btnText) {
				dialog.dismiss();
				if (btnText.equals("确定")) {
					finish();
				}
			}
		});
		Dialog warningDia = CustomDialog.getDialog(PingJiangActivity.this, mDialogAction1);
		warningDia.show();
	}

}
