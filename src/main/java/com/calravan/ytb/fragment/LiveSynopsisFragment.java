/*
 * Shows a list of commodity rows under a web page header for one class number. init builds the
 * adapter and the list, adds the web header and sets the pull listeners: refresh reloads from the
 * start, and load-more appends. getNews pages through InterFaceZhao.getshoperlist ten rows at a
 * time and switches load-more on or off by comparing the rows held with the server's total count.
 * shuaxin swaps in a new url and class number and replaces the header.
 */
package com.calravan.ytb.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFWebView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.VideoCommodityView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveSynopsisFragment  extends BaseFragment{
    private View view;
    private XListView mylist;
    private CommonObjectAdapter adapterList;
    private String url;

    private QFWebView headerWebView;
    private String classno;
    /**
     * The default is always overwritten, because the constructor assigns detailType.
     */
    private String detailType = "15";
    /**
     * Backing list shared with the adapter; getNews clears and appends to it in place, and the
     * adapter sees the changes after notifyDataSetChanged.
     */
    private List<Object> news = new ArrayList<>();
    private ArrayList<Object> adverList;
    private boolean is_dianji = true;

    public LiveSynopsisFragment(String url, String classno, String detailType) {
        this.url = url;
        this.classno = classno;
        this.detailType = detailType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * Needs the view from onCreateView. No rows are fetched here; they appear only when the list's
     * refresh or load-more callback calls getNews.
     */
    private void init() {
        adapterList = new CommonObjectAdapter(news);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> mlist, final int mposition, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // A recycled row view keeps its holder, so each row view creates its
                // VideoCommodityView once and reuses it.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.view_clean, null);
                    holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
                    holder.videoCommodityView = new VideoCommodityView(getActivity());
                    holder.content.addView(holder.videoCommodityView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // mposition is the adapter position, which counts no header rows, so it indexes
                // news directly.
                Map map = (Map) news.get(mposition);
                holder.videoCommodityView.setVideoCommodityViewInfotow(application, map, mposition, "0", 1);
                holder.videoCommodityView.shuomin.setVisibility(View.GONE);
                return convertView;
            }

            @Override
            public void updateListoneView(View view, int position) {

            }

            class ViewHolder {
                VideoCommodityView videoCommodityView;
                TextView name, title;
                LinearLayout content;
            }
        });

        headerWebView = new QFWebView(getActivity());
        headerWebView.loadUrl(url);
        headerWebView.setShowBigImageType(-1);
        mylist = (XListView) view.findViewById(R.id.lv_activity_list_search_layout);
        mylist.addHeaderView(headerWebView);
        // Load-more stays off until getNews finds that the server has more rows than are held.
        mylist.setPullLoadEnable(false);
        mylist.setAdapter(adapterList);
        mylist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getNews(0);
            }

            @Override
            public void onLoadMore() {
                getNews(1);
            }

        });
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                // ListView positions also count header rows, hence the +1 in the bound; the row
                // itself is read by id rather than by position.
                if (position > news.size() + 1) {

                } else {
                    if (!Tool.isFastDoubleClick()) {
                        Map map = (Map) news.get((int) id);
                        WebConfigure wc = new WebConfigure();
                        wc.setType("15");
                        wc.setNo("" + map.get("No"));
                        wc.setImageUrl(MCBaseAPI.IMG_URL + map.get("img"));
                        wc.setTitle(StringUtil.nonEmpty((String) map.get("name")));
                    }
                }
            }
        });
    }

    /**
     * Page 0 clears the rows first so that the request starts at the beginning; any other value
     * appends. The page index sent is news.size() / 10 with a page size of 10: holding 20 rows
     * asks for page 2, and holding 25 also asks for page 2.
     */
    private void getNews(int page) {
        loadingDialog.show();
        if (page == 0) {
            news.clear();
            adapterList.notifyDataSetChanged();
        }
        InterFaceZhao.getshoperlist(classno, news.size() / 10, 10, "0", "1", application.getPersonalInfo().getNo(),
                new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // onLoad closes the dialog and stops the pull states on any answer.
                        onLoad();
                        if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                            final List<Object> mnews = (List<Object>) base.getResult();
                            Log.i("getconsinclass", "" + base.getResult());
                            if (mnews != null) {
                                news.addAll(mnews);
                            }
                            // Example: a count of 23 with 20 rows held keeps load-more on; the
                            // next call adds 3 rows and turns it off.
                            if (news.size() >= base.getCount()) {
                                mylist.setPullLoadEnable(false);
                            } else
                                mylist.setPullLoadEnable(true);
                            adapterList.notifyDataSetChanged();
                        } else {
                            showToast("" + base.getMessage());
                        }
                    }
                });
    }

    /**
     * Also stamps the refresh label with the current time as month-day hour:minute.
     */
    private void onLoad() {
        mylist.stopRefresh();
        mylist.stopLoadMore();
        mylist.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
        closeLoadingDialog();
    }

    /**
     * Must run after init, since it uses mylist and adapterList. The old web view is removed
     * before a new one is created and added, so one header is kept. Rows are not refetched here;
     * they are only redrawn, and the list is scrolled to the top when there are any.
     */
    public void shuaxin(String url, String classno, String detailType) {
        MyLog.i("shuaxin", "this.url = " + this.url);
        MyLog.i("shuaxin", "this.url = " + url);
        MyLog.i("shuaxin", "this.url = " + this.classno);
        MyLog.i("shuaxin", "this.url = " + classno);

        this.url = url;
        this.classno = classno;
        this.detailType = detailType;

        if (headerWebView != null)
            mylist.removeHeaderView(headerWebView);
        headerWebView = new QFWebView(getActivity());
        headerWebView.loadUrl(url);
        headerWebView.setShowBigImageType(-1);
        mylist.addHeaderView(headerWebView);
        adapterList.notifyDataSetChanged();
        if (news != null && news.size() > 0) {
            mylist.setSelection(0);
        }

    }

}
