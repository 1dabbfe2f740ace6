package com.calravan.ytb.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.TSlidLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists locally stored group notices for the signed-in user and lets them accept, decline or
 * delete join requests.
 */
public class GroupNotifyActivity extends BaseActivity {
    private List<Object> notifys = new ArrayList<Object>();


    private CommonObjectAdapter adapterList;
    private XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initBar(R.layout.activity_group_notify_layout), params);
        init();
        setBar();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.gotyeapi");
        registerReceiver(mReceiver, filter);

        // Marks every stored notice as read on entering and on leaving, so notices that arrive
        // while the screen is open also end up read.
        MyDBHelperV2.execSQL("UPDATE  t_app_local_notice SET notice_status = '1'");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered in onPause to balance the registration in onResume.
        unregisterReceiver(mReceiver);
        MyDBHelperV2.execSQL("UPDATE  t_app_local_notice SET notice_status = '1'");
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
                String type = intent.getStringExtra("msgType");
                // Only "Notice" messages reload the list; other message types on this action are
                // ignored.
                if (type != null && type.equals("Notice")) {
                    initData();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Doubles single quotes so a value cannot end the SQL string literal early
    private static String sqlValue(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    private void initData() {
        //入群申请通知
        MyLog.i("GroupNotifyActivity", "刷新数据");
        // Only notices whose receive_name matches the lower-cased current user id, newest first by
        // made_time.
        String sql = "SELECT * FROM t_app_local_notice WHERE receive_name = '"
                + sqlValue(application.getPersonalInfo().getID().toLowerCase()) + "' ORDER BY  made_time DESC";
        // The field gets a new list, but the adapter is handed it explicitly below, so both stay
        // on the same object; getItemView reads notifys by position.
        notifys = new ArrayList<Object>(MyDBHelperV2.select(sql));
        adapterList.updateListView((ArrayList) notifys);
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishAnim();
            }
        });
    }

    private void init() {
        adapterList = new CommonObjectAdapter(notifys);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            class ViewHolder {
                public TSlidLayout tsl;
                public JoinGroupMessageView content;
                public View menu;
            }

            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.slidmenuitem, null);
                    holder.tsl = (TSlidLayout) convertView.findViewById(R.id.tsl);
                    holder.content = new JoinGroupMessageView(GroupNotifyActivity.this);

                    holder.menu = View.inflate(GroupNotifyActivity.this, R.layout.slidmenuright, null);
                    // Row layout and menu are set once at inflate time; recycled rows reuse them.
                    holder.tsl.addItemAndMenu(holder.content, holder.menu, 2);
                    TextView shanchu = (TextView) holder.menu.findViewById(R.id.menu_1);
                    // menu_1 is hidden, leaving menu_2 as the only action (delete).
                    shanchu.setVisibility(View.GONE);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final Map map = (Map) notifys.get(position);
                holder.tsl.pos = position;
                TextView yichang = (TextView) holder.menu.findViewById(R.id.menu_2);
                yichang.setText("删除");
                final ViewHolder finalHolder = holder;
                yichang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLog.i("GroupNotifyActivity", "删除通知");
                        // No single key identifies a notice, so the delete matches on all seven
                        // stored columns; two identical rows are removed together.
                        String sql = "DELETE FROM  t_app_local_notice WHERE   "
                                + "sender_name = '" + sqlValue(map.get("sender_name")) + "' AND "
                                + "receive_name = '" + sqlValue(map.get("receive_name")) + "' AND "
                                + "made_time = '" + sqlValue(map.get("made_time")) + "' AND "
                                + "update_time = '" + sqlValue(map.get("update_time")) + "' AND "
                                + "notice_type = '" + sqlValue(map.get("notice_type")) + "' AND "
                                + "handle_type = '" + sqlValue(map.get("handle_type")) + "' AND "
                                + "notice_status = '" + sqlValue(map.get("notice_status")) + "'";
                        MyDBHelperV2.execSQL(sql);
                        // Closes the open swipe menu before reloading, so a recycled row does not
                        // stay slid open.
                        finalHolder.tsl.yingchang();
                        initData();
                    }

                });
                holder.content.setEvaluateInfo((HashMap) notifys.get(position));
                holder.content.tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        MyLog.i("GroupNotifyActivity", "拒绝入群");
                        // The SDK call is already asynchronous; the thread only wraps its start,
                        // and the callbacks may run off the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                EMClient.getInstance().groupManager().asyncDeclineApplication(String.valueOf(map.get("sender_name")),String.valueOf( map.get("group_id")), " 拒绝入群", new EMCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        MyLog.i("GroupNotifyActivity", "拒绝入群成功");
                                        //更新数据库的处理状态
                                        MyDBHelperV2.execSQL("UPDATE  t_app_local_notice SET "
                                                + "handle_type = '2' WHERE  "
                                                + "notice_type = '1' AND  " + " "
                                                + "sender_name = '" + sqlValue(map.get("sender_name")) + "' AND "
                                                + "group_id = '" + sqlValue(map.get("group_id")) + "' AND "
                                                + "handle_type = '0'");


                                        // The reload touches the adapter, so it is posted to the
                                        // main thread.
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                initData();
                                            }
                                        });

                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        // On failure the notice stays pending and nothing is shown
                                        // to the user.
                                        MyLog.i("GroupNotifyActivity", "拒绝入群失败:" + i + " -> " + s);

                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            }
                        }).start();
                    }
                });
                holder.content.tv_yess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            MyLog.i("GroupNotifyActivity", "同意入群");
                            //同意加入群组
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    EMClient.getInstance().groupManager().asyncAcceptApplication(String.valueOf( map.get("sender_name")), String.valueOf(map.get("group_id")), new EMCallBack() {
                                        @Override
                                        public void onSuccess() {
                                            MyLog.i("GroupNotifyActivity", "同意入群成功");
                                            //更新数据库的处理状态
                                            MyDBHelperV2.execSQL("UPDATE  t_app_local_notice SET "
                                                    + "handle_type = '1' WHERE  "
                                                    + "notice_type = '1' AND  " + " "
                                                    + "sender_name = '" + sqlValue(map.get("sender_name")) + "' AND "
                                                    + "group_id = '" + sqlValue(map.get("group_id")) + "' AND "
                                                    + "handle_type = '0'");
                                            // After the SDK accepts, the membership change is
                                            // reported to the app server (1 = join), with no
                                            // callback.
                                            InterFace.joinOrQuitGroup(String.valueOf( map.get("group_id")), 1, String.valueOf( map.get("sender_name")), null);
                                            listView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initData();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            MyLog.i("GroupNotifyActivity", "同意入群失败:" + i + " -> " + s);
                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }
                                    });
                                }
                            }).start();
                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {
            }
        });
        listView = (XListView) findViewById(R.id.lv_group_notify);
        listView.setAdapter(adapterList);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {


            @Override
            public void onRefresh() {

                // Pull-to-refresh only resets the header; the data is reread from the database
                // only by initData.
                onLoad();
            }

            @Override
            public void onLoadMore() {
                onLoad();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, final long idss) {
            }
        });
    }


    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
    }


}
