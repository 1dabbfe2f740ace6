/*
 * Lists the logged-in user's download records from the DOWNLOAD_VIDEO_RECORD table. Each row is a
 * DownloadVideoView inside a sliding layout that has a delete menu. getData rebuilds the list in
 * two parts: first the records whose videoNo appears in DownloadVideoManager's set, then all the
 * others. The list reloads on resume, on pull-to-refresh, on a row click, after a delete, and on
 * the UPDAE_VIEW broadcast. UPDAE_DATA only redraws the rows already loaded. The receiver is
 * registered in onResume and unregistered in onPause, so broadcasts arrive only while the activity
 * is in the foreground.
 */
package com.calravan.ytb.downloadVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.db.MyTable;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.view.TSlidLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DownloadVideoA extends BaseActivity implements View.OnClickListener {

    /**
     * The same list object is handed to the adapter. getData clears and refills it in place, and
     * the field is final so that reference stays valid.
     */
    private final List datas = new ArrayList();
    private CommonObjectAdapter adapter;
    private XListView listView;

    /**
     * Broadcasting UPDAE_VIEW re-queries the database; UPDAE_DATA only asks the adapter to redraw
     * its current rows.
     */
    public static final String UPDAE_VIEW = "com.huyi.cyk.activity.dwonloadvideo.update.view";
    public static final String UPDAE_DATA = "com.huyi.cyk.activity.dwonloadvideo.update.data";

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("点击", "getAction:" + intent.getAction());
            // Objects.equals keeps an intent with a null action from throwing; such an intent
            // matches neither branch.
            if (Objects.equals(intent.getAction(), UPDAE_VIEW)) {
                getData();
            } else if (Objects.equals(intent.getAction(), UPDAE_DATA)) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header: {
                finishAnim();
            }
            break;
            // 使用帮助
            case R.id.img_rightview_include_header: {
                // Opens the help page in WebViewA. Every WebConfigure field except the URL is
                // blank.
                WebConfigure webConfigure = new WebConfigure();
                webConfigure.setType("");
                webConfigure.setNo("");
                webConfigure.setTitle("");
                webConfigure.setDescribe("");
                webConfigure.setImageUrl("");
                webConfigure.setUrl(MCBaseAPI.ROOT_URL + "/appPage/detail/AdvertInfo.html?text=q9K0MdvvCMImM8RXg/ZiJ3Rge1D+pTORM3Afm4q43szikE2p+EURelXV4xOeelyRekEq93Fkqz+Sj38a7hOx+2VkwVi/dQ/X39NSRPHNqA28egAA3o++FWEKAR9Mw0c2");
                Intent intent = new Intent();
                intent.setClass(DownloadVideoA.this, WebViewA.class);
                intent.putExtra("webConfigure", webConfigure);
                goActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initBar(R.layout.activity_video_down);
        addContentView(view, params);

        infor.setText("缓存管理");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_img.setVisibility(View.VISIBLE);
        right_img.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.help2));
        right_img.setOnClickListener(this);

        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // Standard view-holder reuse: the sliding layout, row view and menu are built once
                // per recycled row, and only the binding below runs on each call.
                if (convertView == null) {
                    viewHolder = new ViewHolder();

                    convertView = View.inflate(DownloadVideoA.this, R.layout.slidmenuitem, null);
                    viewHolder.tsl = (TSlidLayout) convertView.findViewById(R.id.tsl);

                    viewHolder.downloadVideoView = new DownloadVideoView(DownloadVideoA.this, adapter);

                    // Clicking a row reloads the whole list from the database.
                    viewHolder.downloadVideoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });

                    viewHolder.menu = View.inflate(DownloadVideoA.this, R.layout.slidmenuright, null);
                    viewHolder.tsl.addItemAndMenu(viewHolder.downloadVideoView, viewHolder.menu, 2);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The menu is set up on every bind because recycled rows keep their old state.
                // menu_1 is hidden, and menu_2 becomes the delete action.
                viewHolder.menu.findViewById(R.id.menu_1).setVisibility(View.GONE);
                TextView tv2 = (TextView) viewHolder.menu.findViewById(R.id.menu_2);
                tv2.setText("删除");

                // The item is captured per bind and the delete listener is replaced each time, so
                // a recycled row always deletes the record it currently shows.
                Object item = datas.get(position);

                viewHolder.downloadVideoView.setMediaInfo(item);
                tv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows are maps returned by select. If the key is missing, String.valueOf
                        // gives the text "null", and the delete then matches no real videoNo.
                        String videoNo = String.valueOf(((Map) item).get("videoNo"));
                        // sqlEscapeString wraps each value in single quotes and doubles any inner
                        // quote, so videoNo abc becomes 'abc'. The userNo condition limits the
                        // delete to the current user's row.
                        String deleteSQL = " DELETE FROM " + MyTable.DOWNLOAD_VIDEO_RECORD + " " +
                                "WHERE videoNo = " + DatabaseUtils.sqlEscapeString(videoNo) + " " +
                                "  AND userNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(LoginUserManage.getInstance().getPersonalUserInfo().getNo())) ;
                        MyDBHelperV2.execSQL(deleteSQL);

                        // The video is removed from the downloader's set as well as the table
                        // before the list is reloaded.
                        DownloadVideoManager.remove(videoNo);
                        getData();
                    }
                });

                return convertView;
            }
            @Override
            public void updateListoneView(View view, int id) {

            }
            class ViewHolder{
                public DownloadVideoView downloadVideoView;
                public TSlidLayout tsl;
                public View menu;
            }
        });
        listView = (XListView) findViewById(R.id.list_view);
        // Pull-to-load-more is turned off, so only onRefresh does anything.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(UPDAE_VIEW);
        mFilter.addAction(UPDAE_DATA);
        // Registered on every resume and paired with the unregister in onPause. Android throws
        // when unregistering a receiver that is not registered, so the two must stay in step.
        this.registerReceiver(mReceiver, mFilter);
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(mReceiver);
    }

    private void getData() {
        // Cleared first so the two queries below rebuild the list from scratch instead of
        // appending to stale rows.
        datas.clear();
        // SDK下载存在的ID
        String videoNos = DownloadVideoManager.getDownloadVideoNoSet();
        // videoNos goes unescaped straight into both IN ( ) lists, so it has to already be a
        // comma-separated list of SQL values.
        MyLog.i(tag, "videoNos:" + videoNos);


        // Escaped once here and reused in both queries.
        String userNo = DatabaseUtils.sqlEscapeString(String.valueOf(LoginUserManage.getInstance().getPersonalUserInfo().getNo()));
        String selectSQL = "SELECT * " +
                " FROM " + MyTable.DOWNLOAD_VIDEO_RECORD + " " +
                "WHERE " +
                "   userNo = " + userNo + " " +
                "   AND videoNo IN  ( " + videoNos + " ) " +
                " ORDER BY state ";
        // The first group: the user's records that the downloader still knows about, ordered by
        // state.
        List knownRecords = MyDBHelperV2.select(selectSQL);
        MyLog.i(tag, "list1" + knownRecords);
        // A null result from select is skipped, so a failed query adds no rows instead of
        // throwing.
        if (knownRecords != null) {
            datas.addAll(knownRecords);
        }
        // 或者  SDK找不到这个视频
        selectSQL = "SELECT * " +
                " FROM " + MyTable.DOWNLOAD_VIDEO_RECORD + " " +
                "WHERE " +
                "   userNo = " + userNo + " " +
                "   AND videoNo NOT IN  ( " + videoNos + " ) " +
                " ORDER BY state ";
        // The complementary NOT IN query. Because videoNo is NOT NULL, each of the user's rows
        // falls into exactly one of the two groups, provided videoNos contains no NULL.
        List missingRecords = MyDBHelperV2.select(selectSQL);
        MyLog.i(tag, "list2" + missingRecords);
        if (missingRecords != null) {
            datas.addAll(missingRecords);
        }
        // The same list object is passed back, so the adapter simply redraws with the refilled
        // contents.
        adapter.updateListView(datas);
        // Ends the pull-to-refresh indicator. It runs on every reload path, including resume and
        // delete, where it has no visible effect.
        listView.stopRefresh();
    }
}
