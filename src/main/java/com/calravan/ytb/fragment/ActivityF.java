/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, and opens a web page
 * for the tapped activity. Each row has a banner image, a date range or a live countdown, and a
 * coloured status badge. onCreateView builds the adapter, the list listeners and the click
 * handler, then calls getData for the first page. getData appends server results to the shared
 * list and redraws. Refresh clears that list first, so the page index derived from its size
 * restarts at 0, while load-more continues from the current size.
 */
package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Event;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.TimerTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityF extends BaseFragment {

    private View view;
    private XListView listView;
    private BaseAdapter adapter;
    /**
     * Shared by the adapter, the paging arithmetic in getData and the click handler; each entry
     * comes from the parsed server result and is read as a map or JSON object.
     */
    private final List<Object> list = new ArrayList<>();
    private final String title = "";

    class ViewHolder {
        TextView title, state;
        QFImageView imageView;
        ImageView type;
        TimerTextView daojishi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.a_base_xlistview, null);
        view.setBackground(null);
        view.findViewById(R.id.nav_ll).setVisibility(View.GONE);
        adapter = new BaseAdapter(list);
        adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
            @Override
            public View getItemView(List<?> list, int position, View convertView,
                                    ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_event_list, null);
                    holder.title = (TextView) convertView.findViewById(R.id.item_event_list_title);
                    holder.state = (TextView) convertView.findViewById(R.id.item_event_list_state);
                    holder.daojishi = convertView.findViewById(R.id.item_daojishi_text);
                    holder.imageView = (QFImageView) convertView.findViewById(R.id.item_event_list_imv);
                    holder.type = (ImageView) convertView.findViewById(R.id.item_event_list_type);
                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder) convertView.getTag();
                @SuppressWarnings("unchecked")
                Map<String, Object> item = (Map<String, Object>) list.get(position);
                // Writes an empty Description into the stored entry itself before the map's text
                // is parsed into an Event, so the list item is changed as well, not only this
                // parse.
                item.put("Description","");
                Event event = JSON.parseObject(item.toString(), Event.class);
                // The image box spans the screen minus a 10dp margin on each side, with a height
                // of 0.4 times that width: at density 3 and a 1080px screen, p is 30, the box is
                // 1020 by 408, and the image is requested at 960 by 384.
                int p = (int) (10 * Config.DENSITY);
                int w = (int) (Config.SCREEN_WIDTH - 40 * Config.DENSITY);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Config.SCREEN_WIDTH - 2 * p,
                        (int) ((Config.SCREEN_WIDTH - 2 * p) * 0.4));
                holder.imageView.setLayoutParams(params);
                holder.imageView.setImageUrl(MCBaseAPI.IMG_URL + event.getRemarks2(),
                        R.drawable.video_defaule, w,
                        (int) (w * 0.4));
                // The activity title set here remains only in branches below that do not replace
                // it with a date range, such as the ended state.
                holder.title.setText(event.getActivitytitle());

                // Each parsed time is divided by 1000, and so is the current time, so every
                // comparison below works on one scale.
                long starttime = TimeUtil.stringDate2Sec(event.getStart_time(), null) / 1000;
                long endtime = TimeUtil.stringDate2Sec(event.getEnd_time(), null) / 1000;
                long preheatStartTime = TimeUtil.stringDate2Sec(event.getStartpreheat_time(), null) / 1000;
                long countdownEndTime = TimeUtil.stringDate2Sec(event.getEndcountdown_time(), null) / 1000;
                long time = System.currentTimeMillis() / 1000;
                // The branches check, in order, whether the activity has started, whether a
                // preheat time is set (0 means none), and then how the current time compares with
                // the countdown-end, end, preheat-start and start times. The result picks one of
                // the date range, countdown or ended displays.
                if (starttime < time) {//活动已经开始
                    if (preheatStartTime == 0) {//未设置预热时间
                        holder.daojishi.setVisibility(View.GONE);
                        holder.title.setVisibility(View.VISIBLE);
                        holder.title.setText(TimeUtil.stringDate2Str(event.getStart_time(), "MM月dd日") + "-" + TimeUtil.stringDate2Str(event.getEnd_time(), "MM月dd日"));
                        holder.state.setTextColor(getResources().getColor(R.color.red));
                        holder.state.setBackgroundResource(R.drawable.fillet_hong_yuanjiao);
                        holder.state.setText("进行中");
                    } else {//设置过预热时间
                        // While the countdown-end time is still ahead, a started activity shows
                        // the same date range and red badge as one without preheat.
                        if (countdownEndTime > time) {//	是否在预热界面
                            holder.daojishi.setVisibility(View.GONE);
                            holder.title.setVisibility(View.VISIBLE);
                            holder.state.setTextColor(getResources().getColor(R.color.red));
                            holder.state.setBackgroundResource(R.drawable.fillet_hong_yuanjiao);
                            holder.title.setText(TimeUtil.stringDate2Str(event.getStart_time(), "MM月dd日") + "-" + TimeUtil.stringDate2Str(event.getEnd_time(), "MM月dd日"));
                            holder.state.setText("进行中");
                        } else {
                            // After the countdown-end but before the end, the title is hidden and
                            // the timer counts down to the end as type 1.
                            if (endtime > time) {//显示计数
                                holder.daojishi.setVisibility(View.VISIBLE);
                                holder.title.setVisibility(View.GONE);
                                holder.state.setText("进行中");
                                holder.state.setTextColor(getResources().getColor(R.color.red));
                                holder.state.setBackgroundResource(R.drawable.fillet_hong_yuanjiao);
                                holder.daojishi.settype(1);
                                // Remaining seconds are split into days, hours, minutes and
                                // seconds: 90061 gives 1501 minutes, 25 hours and 1 day, so times
                                // becomes 1, 1, 1, 1.
                                long remainingSeconds = endtime - time;
                                long min = remainingSeconds / 60;
                                long hour = min / 60;
                                long day = hour / 24;
                                long[] times = new long[]{day, hour % 24, min % 60, remainingSeconds % 60};
                                holder.daojishi.setTimes(times);
                                holder.daojishi.beginRun();
                            } else {
                                // After the end, the badge turns grey and the timer is made
                                // INVISIBLE; the title keeps the activity name set above.
                                holder.state.setTextColor(getResources().getColor(R.color.text1));
                                holder.state.setBackgroundResource(R.drawable.fillet_hui_yuanjiao);
                                holder.daojishi.setVisibility(View.INVISIBLE);
                                holder.title.setVisibility(View.VISIBLE);
                                holder.state.setText("已结束");
                            }

                        }
                    }
                } else {
                    if (preheatStartTime == 0) {
                        holder.daojishi.setVisibility(View.GONE);
                        holder.title.setVisibility(View.VISIBLE);
                        holder.title.setText(TimeUtil.stringDate2Str(event.getStart_time(), "MM月dd日") + "-" + TimeUtil.stringDate2Str(event.getEnd_time(), "MM月dd日"));
                        holder.state.setTextColor(getResources().getColor(R.color.lv_color));
                        holder.state.setBackgroundResource(R.drawable.fillet_lv_yuanjiao);
                        holder.state.setText("未开始");
                    } else {
                        // A preheat that has not begun yet shows the date range with the green
                        // not-started badge.
                        if (preheatStartTime > time) {
                            holder.daojishi.setVisibility(View.GONE);
                            holder.title.setVisibility(View.VISIBLE);
                            holder.title.setText(TimeUtil.stringDate2Str(event.getStart_time(), "MM月dd日") + "-" + TimeUtil.stringDate2Str(event.getEnd_time(), "MM月dd日"));
                            holder.state.setTextColor(getResources().getColor(R.color.lv_color));
                            holder.state.setBackgroundResource(R.drawable.fillet_lv_yuanjiao);
                            holder.state.setText("未开始");
                        } else {
                            // Inside the preheat window the timer counts down to the start as type
                            // 0. When the current second equals the start time, no branch updates
                            // the row, so a reused view keeps whatever it showed before.
                            if (time < starttime) {
                                holder.daojishi.setVisibility(View.VISIBLE);
                                holder.title.setVisibility(View.GONE);
                                holder.state.setText("未开始");
                                holder.state.setTextColor(getResources().getColor(R.color.lv_color));
                                holder.state.setBackgroundResource(R.drawable.fillet_lv_yuanjiao);
                                long remainingSeconds = starttime - time;
                                long min = remainingSeconds / 60;
                                long hour = min / 60;
                                long day = hour / 24;
                                long[] times = new long[]{day, hour % 24, min % 60, remainingSeconds % 60};
                                holder.daojishi.settype(0);
                                holder.daojishi.setTimes(times);
                                holder.daojishi.beginRun();
                            }
                        }
                    }
                }
                return convertView;
            }
        });
        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setBackground(null);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clearing before getData resets the page index to 0 and empties the shown rows
                // while the request runs.
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes the list, and the entry is read as a JSON
                // object.
                JSONObject remap = (JSONObject) list.get((int) id);
                String url ;
                // A non-empty url field takes priority. Otherwise, Activitytype 4 uses Remark1,
                // and every other type gets a detail page URL built from encrypted parameters.
                if (!StringUtil.checkNull(remap.getString("url"))) {
                    url = remap.getString("url");
                } else {
                    if ("4".equals(remap.getString("Activitytype"))) {
                        url = remap.getString("Remark1");

                    } else {
                        JSONObject params = new JSONObject();
                        params.put("dataNo", remap.getString("Activityno"));
                        params.put("dataType", "13");
                        params.put("shareUserNo", LoginUserManage.getUserInfo().getNo());
                        String resData = "";
                        try {
                            // If encryption throws, resData stays empty and the URL is still built
                            // and opened with an empty text value.
                            resData = AESUtil.encryptAES(params.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        url =MCBaseAPI.ROOT_URL+"/appPage/detailPage/index.html#/pages/activity/activity?urlClientType=10001&bottomType=1&text=" + resData;
                        // A border_style of 1 appends pageType=2 to the built URL.
                        if (StringUtil.toInt(remap.getString("border_style")) ==1) {
                            url += "&pageType="+2;
                        }
                    }
                }
                MyLog.i("url:"+url);
                Intent intent = new Intent(getActivity(), WebViewA.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        getData();
        return view;
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the refresh time, whichever
     * gesture started the load.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }

    public void getData() {
        loadingDialog.show();
        UrlParameters params = new UrlParameters();
        params.add("type", "getActivity");
        // Pages hold 20 items, and the index comes from what is already loaded: with 40 items held
        // the index is 2, and after a refresh clears the list it is 0.
        params.add("index", list.size() / 20);
        params.add("count", 20);
        serviceApi.httpPostData(MCBaseAPI.API_URL, params, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base basedata,Exception ex) {
                // On success, only a List result is appended; any other result leaves the rows
                // unchanged, and a failure code shows the server message as a toast.
                if (basedata
                        .getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if(basedata
                            .getResult()!=null&&basedata.getResult() instanceof List<?>) {
                        // Load-more stays enabled only while fewer rows are held than the server's
                        // total row count, for example 40 of 45.
                        list.addAll((List<?>) basedata
                                .getResult());
                        // 是否显示加载更多
                        listView.setPullLoadEnable(list.size() < basedata.getTotalRow());
                        adapter.notifyDataSetChanged();
                    }
                } else
                    showToast(basedata
                            .getMessage());
                // The dialog and the list indicators are closed after every response, success or
                // failure.
                loadingDialog.dismiss();
                onLoad();
            }
        });
    }

    /**
     * These lifecycle overrides only log the event after calling the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(tag, "onPause");
    }

    @Override
    public void onShow() {
        super.onShow();
        MyLog.i(tag, "onShow");
    }

    @Override
    public void onHidden() {
        super.onHidden();
        MyLog.i(tag, "onHidden");
    }

    @Override
    public void onStop() {
        super.onStop();
        MyLog.i(tag, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.i(tag, "onDestroy");
    }
}
