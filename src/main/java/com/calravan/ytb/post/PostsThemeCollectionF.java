/*
 * Shows the themes the user has collected in a pull-to-refresh list. onCreateView inflates the
 * shared list layout, hides its nav bar, wires the list and requests the first page, and a refresh
 * reloads from page zero. Responses accumulate in themeList, a fastjson array that the lazily
 * built adapter reads by position; each row is a PostsThemeItemView whose tap opens the theme page
 * in WebViewA with its theme_id. Every response, successful or not, redraws the adapter and stops
 * the list's loading indicators.
 */
package com.calravan.ytb.post;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.PostsInterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.Collection;
import java.util.List;

//帖子主题收藏列表
public class PostsThemeCollectionF extends BaseFragment {
    private View view;
    private XListView listView;
    /**
     * Single backing store shared by the adapter and the loader; it is final and cleared in place
     * on refresh, so the adapter always holds the live list.
     */
    private final JSONArray themeList = new JSONArray();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout params are not resolved against
        // container.
        view = inflater.inflate(R.layout.a_base_xlistview, null);
        view.findViewById(R.id.nav_ll).setVisibility(View.GONE);
        initView();
        getUserFollowThemeList(false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        listView = view.findViewById(R.id.list_view);
        listView.setAdapter(getAdapter());
        listView.setPullRefreshEnable(true);
        //不允许加载更多
        listView.setPullLoadEnable(false);
        // 设置监听器
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getUserFollowThemeList(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more is switched off in initView and enabled only when the response handler
                // receives a full page.
                getUserFollowThemeList(true);
            }
        });
    }

    /**
     * Creates the adapter once over themeList and returns the same instance afterwards. Each row
     * rebinds image, texts and click listener, so a recycled view keeps nothing from its previous
     * position.
     */
    private BaseAdapter getAdapter(){
        if(adapter == null) {
            adapter = new BaseAdapter(themeList);
            adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
                @Override
                public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
                    if(convertView == null){
                        convertView = new PostsThemeItemView(getActivity());
                    }
                    // Only PostsThemeItemView rows are bound; any other recycled view is returned
                    // unchanged.
                    if(convertView instanceof PostsThemeItemView){
                        PostsThemeItemView itemView = (PostsThemeItemView) convertView;
                        JSONObject object = themeList.getJSONObject(position);
                        MyLog.i(tag, "object:" + object);
                        itemView.getImageView().imageSize(100, 100)
                                .placeholderResId(R.drawable.defaule_2)
                                .url(MCBaseAPI.IMG_URL + object.getString("image"));
                        itemView.getTitleTV().setText(object.getString("title"));
                        itemView.getIntroduceTV().setText(object.getString("introduce"));
                        // Post count and follow count are coloured blue between grey fixed labels,
                        // e.g. post_count 12 and follow_count 3 render as 12, label, 3, label.
                        String finalContent = "<font color='#4198e2'>" + object.getString("post_count") + "</font><font color='#cdcdcd'>个帖子·</font><font color='#4198e2'>" + object.getString("follow_count") + "</font><font color='#cdcdcd'>人收藏</font>";
                        // The two-argument Html.fromHtml exists only from API 24; older devices
                        // use the one-argument form.
                        Spanned textstring = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(finalContent, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(finalContent);
                        itemView.getOtherTV().setText(textstring);
                        // String.valueOf turns a missing theme_id into the text "null" instead of
                        // throwing.
                        String themeId = String.valueOf(object.get("theme_id"));
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String jsonStr = "https://www.petclinic.example/appPage/post/index.html#/pages/compilations/compilations?theme_id=" + themeId;
                                Intent intent = new Intent(getActivity(), WebViewA.class);
                                intent.putExtra("url", jsonStr);
                                startActivity(intent);
                            }
                        });
                    }
                    return convertView;
                }
            });
        }
        return adapter;
    }

    /**
     * With false page 0 is loaded and replaces the list; with true the next page is appended.
     */
    private void getUserFollowThemeList(boolean isUpData) {
        loadingDialog.show();
        // The page index comes from the items already held with page size 10, e.g. 25 items
        // request page 2.
        PostsInterFace.getUserFollowThemeList(isUpData ? themeList.size() / 10 : 0, 10, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base object, Exception exception) {
                if (InterFace.SUCCESS.equals(object.getCode())) {
                    // A non-success code leaves the list as it was, though it is still redrawn
                    // below.
                    if (!isUpData) {
                        themeList.clear();
                    }
                    if (object.getResult() != null) {
                        // Results that are not a List are ignored, leaving the load-more setting
                        // unchanged.
                        if(object.getResult() instanceof List) {
                            themeList.addAll((Collection) object.getResult());
                            // Loading more stays enabled only while the returned page is full.
                            listView.setPullLoadEnable(((Collection) object.getResult()).size() >= 10);
                        }
                    }
                }
                getAdapter().updateListView(themeList);
                onLoad();
            }
        });
    }

    /**
     * Ends both pull states, stamps the refresh time as MM-dd HH:mm and dismisses the dialog shown
     * by getUserFollowThemeList.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // 设置时间
        listView.setRefreshTime(TimeUtil
                .getTimeString("MM-dd HH:mm"));
        loadingDialog.dismiss();
    }

}
