/*
 * Shows the full post list with a header of pinned posts and a filter bar, plus a popup offering
 * three ways to start a new post. The header is built in code, topPostLL for pinned posts above a
 * PostScreenView, and added to the list as one header view. Loading is chained: onActivityCreated
 * and pull-to-refresh call getTopPost, whose callback ends by calling getPostList(false) unless
 * the fragment has lost its activity, so pinned posts are rebuilt before the first page of posts
 * is fetched. The filter callback stores category, department and sort in fields and reloads from
 * page 0, and load-more appends the next page with those same fields. The list field is the
 * adapter's data and is changed in place.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.PostCardsAddActivity;
import com.calravan.ytb.activity.WebActivity;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.adapter.PostCardsAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.model.TopMessage;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ActionItem;
import com.calravan.ytb.view.PostScreenView;
import com.calravan.ytb.view.TitlePopup;
import com.calravan.ytb.view.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

 public class PostCardF extends BaseFragment {
    private View view;
    private PostCardsAdapter adapterList;
    private List<Object> list = new ArrayList<>();
    private XListView listView;
    private LinearLayout headerViewLL, topPostLL;
    private ImageView button1;
    private TitlePopup titlePopup;
    /**
     * The filters start as empty strings and are sent as they are until the filter bar reports a
     * choice.
     */
    private String categoryType = "", departmentType = "", sortType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_post_card_all, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getTopPost();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // headerViewLL gets AbsListView.LayoutParams because it is placed straight into the list
        // as a header; its own children use LinearLayout params.
        headerViewLL = new LinearLayout(getActivity());
        headerViewLL.setOrientation(LinearLayout.VERTICAL);
        headerViewLL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        topPostLL = new LinearLayout(getActivity());
        topPostLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Sizes are dp values multiplied by Config.DENSITY and cast to int; with a density of 3,
        // the 10 dp padding becomes 30 px.
        topPostLL.setPadding(0, (int) (10 * Config.DENSITY), 0, (int) (10 * Config.DENSITY));
        topPostLL.setBackground(ResourcesCompat.getDrawable(getResources(), R.color.white, null));
        topPostLL.setOrientation(LinearLayout.VERTICAL);
        headerViewLL.addView(topPostLL);
        PostScreenView postScreenView = new PostScreenView(getActivity());
        postScreenView.setSelectCallBack(new PostScreenView.SelectCallBack() {
            @Override
            public void selectCall(String category, String department, String sort) {
                // A new filter choice drops the loaded posts and reloads from page 0; the pinned
                // posts are not reloaded.
                categoryType = category;
                departmentType = department;
                sortType = sort;
                getPostList(false);
            }
        });
        headerViewLL.addView(postScreenView);

        button1 = (ImageView) this.view.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // titlePopup is assigned further down in initView; a click can only arrive after
                // initView has returned, so it is set by then.
                titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
                titlePopup.show(v);
            }
        });
        // The popup is 132 by 40 dp and holds three icon-only items with empty text; their order
        // fixes the positions 0, 1 and 2 handled in the click switch.
        titlePopup = new TitlePopup(getActivity(), Util.dip2px(getActivity(), 132),
                Util.dip2px(getActivity(), 40), 1);
        titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.bingli_1));
        titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.xianqu_1));
        titlePopup.addAction(new ActionItem(getActivity(), "", R.drawable.kuaishufatie));

        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position, View view, int index) {
                String url = null;
                String aesString = "";
                // Status "0" shows the authentication alert and returns before any parameters are
                // built or any page is opened.
                if (application.getPersonalInfo().getStatue()
                        .equals("0")) {//未认证
                    LoginUserManage.showAuthAlertView();
                    return;
                }
                // The user number and type "2" go into a JSON object whose string form is
                // encrypted and appended as the text query parameter; an error in either step is
                // only printed, and the page still opens.
                JSONObject userParams = new JSONObject();
                try {
                    userParams.put("userno", "" + application.getPersonalInfo().getNo()); // 用户no
                    userParams.put("type", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    aesString = AESUtil.encryptAES(userParams + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("url", "aesString:" + aesString);
                // Positions 0 and 1 open WebActivity on two pages under ROOT_URL, differing in
                // page path and in the isXianQuOrBiaoZhun flag (true for 0, false for 1); position
                // 2 opens PostCardsAddActivity on a page under API_URL.
                switch (position) {
                    case 0:
                        url = MCBaseAPI.ROOT_URL + "/appPage/posthtml/index.html?text=" + aesString;
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("isShowBigImg", false);
                        intent.putExtra("isXianQuOrBiaoZhun", true);
                        goActivity(intent);
                        break;
                    case 1:
                        url = MCBaseAPI.ROOT_URL + "/appPage/posthtml/Leisure.html?text=" + aesString;
                        Intent intent1 = new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("url", url);
                        intent1.putExtra("isShowBigImg", false);
                        intent1.putExtra("isXianQuOrBiaoZhun", false);
                        goActivity(intent1);
                        break;
                    case 2://病历快速发帖
                        url = MCBaseAPI.API_URL + "/appPage/ExPostCase/Index?text=" + aesString;
                        Intent intent2 = new Intent(getActivity(), PostCardsAddActivity.class);
                        intent2.putExtra("url", url);
                        intent2.putExtra("isShowBigImg", false);
                        goActivity(intent2);
                        break;
                }
            }
        });

        // The same list object is handed to the adapter with setData; getPostList edits it in
        // place and then calls notifyDataSetChanged.
        adapterList = new PostCardsAdapter(getActivity());

        adapterList.setData(list);
        listView = (XListView) this.view.findViewById(R.id.psa_lv);
        // The header is added before setAdapter, the order that older ListView versions require.
        listView.addHeaderView(headerViewLL);
        listView.setAdapter(adapterList);
        //下拉刷新
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getTopPost();
            }

            @Override
            public void onLoadMore() {
                getPostList(true);
            }
        });

    }

    private void getTopPost() {
        // Existing pinned rows are removed first so that a refresh does not stack a second copy
        // under the first.
        topPostLL.removeAllViews();
        InterFace.getTopPost(0, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception E_header) {
                // The response can arrive after the fragment has left its activity; then nothing
                // is built and the post list is not requested either.
                if (getActivity() == null) return;
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    // 成功
                    if (null != result.getResult() && result.getResult() instanceof List) {
                        // 刷新适配器
                        for (Object o : (List<Object>) result.getResult()) {
                            // Each element is turned back into JSON text with toString and parsed
                            // as a TopMessage, then gets one horizontal row of an 18 dp icon and a
                            // single-line title.
                            TopMessage t = JSON.parseObject(o.toString(), TopMessage.class);
                            LinearLayout ll = new LinearLayout(getActivity());
                            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ll.setOrientation(LinearLayout.HORIZONTAL);
                            ll.setGravity(Gravity.CENTER_VERTICAL);
                            ll.setPadding((int) (10 * Config.DENSITY), (int) (5 * Config.DENSITY), (int) (10 * Config.DENSITY), (int) (5 * Config.DENSITY));
                            topPostLL.addView(ll);
                            ImageView imageView = new ImageView(getActivity());
                            LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams((int) (18 * Config.DENSITY), (int) (18 * Config.DENSITY));
                            imageView.setLayoutParams(imageLP);
                            imageView.setAdjustViewBounds(true);
                            imageView.setImageResource(R.drawable.head_top);
                            ll.addView(imageView);
                            TextView title = new TextView(getActivity());
                            LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            title.setLayoutParams(titleLP);
                            title.setPadding(10, 0, 0, 0);
                            title.setLines(1);
                            title.setTextColor(getResources().getColor(R.color.black));
                            title.setTextSize(15);
                            title.setText(t.getTitle());
                            ll.addView(title);
                            // Tapping a pinned row records a module visit and opens
                            // WebDetailActivity with type "12", the row's topno as No, and its
                            // title and description.
                            ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    InterFaceZhao.modularRecord("D0010", null);

                                    WebConfigure webConfigure = new WebConfigure();
                                    webConfigure.setType("12");
                                    webConfigure.setNo(t.getTopno());
                                    webConfigure.setTitle(t.getTitle());
                                    webConfigure.setDescribe(t.getDescription());
                                    Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                                    intent.putExtra("webConfigure", webConfigure);
                                    startActivity(intent);
                                }
                            });
                        }
                        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        llp2.setMargins(0, 5, 0, 5);
                        // After the rows, a 1 px tall line in the text2 colour separates the
                        // pinned posts from the filter bar; it is added even when the returned
                        // list is empty.
                        LinearLayout ll = new LinearLayout(getActivity());
                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.text2, null));
                        topPostLL.addView(ll);
                    }
                }
                // Runs after success and failure alike, so a failed pinned-post request still
                // loads the post list.
                getPostList(false);
            }
        });

    }

    /**
     * Ends both pull indicators, updates the refresh time and closes the loading dialog; it runs
     * after every post-list response.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    private void getPostList(boolean isLoadMore) {
        // A load that is not a load-more clears the list (and tells the adapter, so the list view
        // does not scroll into rows that are gone), so list.size() / 10 requests page 0.
        // After 30 rows a load-more asks for page 3.
        if (!isLoadMore) {
            list.clear();
            adapterList.notifyDataSetChanged();
        }
        // The arguments are the sort, a fixed "2", category, department, null, the page index, a
        // page size of 10 and the current user's number; the page size must equal the divisor used
        // for the page index.
        InterFace.getPostList(sortType, "2", categoryType, departmentType,
                null, list.size() / 10,
                10, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {

                    @Override
                    public void completeback(Base result, Exception e) {
                        loadingDialog.dismiss();
                        if (BaseInterFace.SUCCESS.equals(result.getCode())
                                && null != result.getResult() && result.getResult() instanceof List) {
                            // 成功，刷新适配器
                            list.addAll(JSON.parseArray(result.getResult().toString(), PostCards.class));
                            // With a count of 25, holding 20 rows keeps load-more on and reaching
                            // 25 turns it off.
                            if (list.size() >= result.getCount()) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            adapterList.notifyDataSetChanged();
                        } else {
                            showToast(result.getMessage());
                        }
                        onLoad();
                    }
                });

    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
