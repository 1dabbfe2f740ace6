/*
 * Shows a paged list of user profiles the signed-in user can follow or unfollow, filtered by a
 * type taken from the host activity. The root view is inflated first and then init wires the list,
 * adapter and listeners; only after that does initData request the first page. Each response is
 * appended to the shared list, which also works out the next page index and whether more pages
 * exist. Each row's follow button sends a follow request and, on success, flips the row's follow
 * state in place. Tapping a row opens that user's profile.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.MySelfMainActivity;
import com.calravan.ytb.activity.PostCardsActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @func 关注列表
 */
public class PostCardsAttentionFragement extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; init looks up every child view through it, so it must be
     * set first.
     */
    private View view;
    private XListView listView;
    /**
     * Rows loaded so far, shared with the adapter; its size also picks the next page to request.
     */
    private List<Object> list = new ArrayList<>();
    private CommonObjectAdapter adapterList;
    /**
     * Filter passed to getKesList on every page request, read once from the host activity.
     */
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_post_cards_attention_list, null);
        // The host must be a PostCardsActivity, or this cast throws ClassCastException.
        type = ((PostCardsActivity) getActivity()).getType();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init has to run before initData, because the request callback uses listView and
        // adapterList.
        init();
        initData();
    }

    @Override
    public void onClick(View v) {
    }

    public void initData() {
        // The page index comes from the rows already loaded, with a fixed page size of 20: 0 rows
        // requests page 0 and 40 rows requests page 2. This assumes every earlier page came back
        // full.
        serviceApi.getKesList(type, list.size() / 20, 20, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base bases, Exception error) {
                // Rows are appended only when the code is SUCCESS and the result is a List;
                // otherwise the server message is shown and the list is left unchanged.
                if (bases.getCode().equals(DataRequestSynchronization.SUCCESS) && bases.getResult() != null && bases.getResult() instanceof List) {
                    list.addAll((List<Object>) bases.getResult());
                    // count is the server total. With a total of 45, the third page brings the
                    // list to 45, so pull-to-load is turned off.
                    if (list.size() >= bases.getCount()) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    adapterList.notifyDataSetChanged();
                } else {
                    showToast(bases.getMessage());
                }
                // Called on both branches, so the refresh and load-more indicators and the loading
                // dialog are always closed.
                onLoad();
            }
        });
    }

    private void init() {
        listView = (XListView) view.findViewById(R.id.post_cards_attention_list_lv);
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> oList, int position, View convertView, ViewGroup parent) {
                View view;
                ViewHolder holder;

                // A recycled row keeps its holder in the view tag, so findViewById runs only when
                // a row is first inflated.
                if (convertView == null) {
                    holder = new ViewHolder();
                    view = getActivity().getLayoutInflater().inflate(R.layout.item_psa, null);
                    holder.name = (TextView) view.findViewById(R.id.item_psa_name);
                    holder.gzs = (TextView) view.findViewById(R.id.item_psa_gzs);
                    holder.fss = (TextView) view.findViewById(R.id.item_psa_fss);
                    holder.head = (QFImageView) view.findViewById(R.id.item_psa_img);
                    holder.v = (QFImageView) view.findViewById(R.id.item_psa_v);
                    holder.attention = (TextView) view.findViewById(R.id.item_pcs_attention);

                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }

                final Map map = (Map) oList.get(position);
                // A non-empty userFollow means the row is already followed, so the button offers
                // 取消; otherwise it offers 关注.
                if (!StringUtil.checkNull("" + map.get("userFollow"))) {
                    holder.attention.setText("取消");
                } else {
                    holder.attention.setText("关注");
                }

                // The row's ID becomes the image tag; a row with no ID throws NullPointerException
                // at toString.
                holder.head.setTag(map.get("ID").toString());
                holder.head.imageSize((int) (Config.DENSITY * 180.0F), (int) (Config.DENSITY * 180.0F)).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL + map.get("HeadPortrait"));
                holder.v.setVisibility(View.VISIBLE);
                holder.name.setText((String) map.get("name"));
                holder.gzs.setText("关注数：" + map.get("follownum"));
                holder.fss.setText("粉丝数：" + map.get("fansnum"));

                holder.attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // A status of 0 shows the auth alert and sends no request; a status that
                        // is not numeric makes parseInt throw NumberFormatException.
                        final int statue = Integer.parseInt(application.getPersonalInfo().getStatue());
                        if (statue == 0) {
                            LoginUserManage.showAuthAlertView();
                            return;
                        }
                        loadingDialog.show();
                        // Follow and unfollow use the same call with the row's No; the local state
                        // is changed only after the call succeeds.
                        InterFace.uploadFollow("" + map.get("No"), new QFHttpInterface.RequestDataCallBack() {

                            @Override
                            public void completeback(Base bases, Exception error) {
                                if (bases.getCode().equals("success")) {// 上传成功
                                    // Toggles the state: a followed row gets an empty userFollow,
                                    // and an unfollowed row gets its No stored. The notify call
                                    // then redraws the button text.
                                    if (!StringUtil.checkNull("" + map.get("userFollow"))) {
                                        map.put("userFollow", "");
                                    } else {
                                        map.put("userFollow", "" + map.get("No"));
                                    }
                                    adapterList.notifyDataSetChanged();
                                    loadingDialog.dismiss();
                                } else {
                                    // On failure the map is unchanged, so the button keeps its old
                                    // text.
                                    showToast("网络连接失败");
                                    loadingDialog.dismiss();
                                }

                            }
                        });
                    }
                });

                return view;
            }

            @Override
            public void updateListoneView(View v, int position) {

            }

            class ViewHolder {
                QFImageView head;
                TextView name;
                TextView gzs;
                TextView fss;
                TextView attention;
                QFImageView v;
            }
        });
        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same status check as the follow button, but here an unauthenticated user
                // triggers a broadcast instead of the alert.
                final int statue = Integer.parseInt(application.getPersonalInfo().getStatue());
                if (statue == 0) {
                    Intent intent = new Intent();
                    intent.setAction("com.huyi.cyk.activity.authentication");
                    getActivity().sendBroadcast(intent);
                    return;
                }
                // Subtracts one from the list view position, so position 1 maps to list index 0.
                Map map = (Map) list.get(position - 1);
                Intent intent = new Intent(getActivity(), MySelfMainActivity.class);
                intent.putExtra("no", (String) map.get("No"));
                startActivity(intent);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                loadingDialog.show();
                // Clearing first makes initData compute page 0, so refresh reloads from the start;
                // the notify call stops the adapter from drawing rows that were removed.
                list.clear();
                adapterList.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onLoadMore() {
                loadingDialog.show();
                // Requests the page after the rows already loaded.
                initData();
            }
        });
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.post_cards_attention_list_rl);
        setToTop(listView, relativeLayout);
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }
}
