/*
 * Shows the members of one chat group, fetched from the app's server, with pull-to-refresh,
 * keyword search and a swipe menu per row that removes a member through the Hyphenate group
 * manager. onCreate reads groupId and two flags from the intent, init wires the views and adapter,
 * then initData fetches the full member list. Both initData and search replace the contents of the
 * shared list field that the adapter renders. In mention mode a tapped row, or an "everyone"
 * header shown to the group owner, is broadcast back and the screen closes; otherwise the member's
 * profile opens. While the screen is resumed, a GroupUpdate broadcast triggers a reload.
 */
package com.calravan.ytb.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.TimeUtil;
import com.calravan.ytb.view.QunChengYuanView;
import com.calravan.ytb.view.TSlidLayout;
import com.calravan.ytb.view.UserHeadPortraitView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GroupMemberListActivity extends BaseActivity {
    /**
     * Holds the raw member maps returned by the server; the adapter is built on this same
     * instance, so every change must be followed by notifyDataSetChanged.
     */
    private final List<Object> list = new ArrayList<>();
    private XListView listView;
    private CommonObjectAdapter adapterList;

    private LinearLayout search_ll;
    private ImageView search_iv;
    private TextView cancel_tv;
    private EditText search_et;
    private String groupId;
    /**
     * Set from the intent extra "@"; when true the screen works as a mention picker instead of
     * opening profiles.
     */
    private boolean ait = false;
    /**
     * Set from the intent extra "isQuanZhu"; it decides how wide the swipe-out remove menu is on
     * each row.
     */
    private boolean isQuanZhu = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initBar(R.layout.activity_group_member), params);
        // groupId must hold a decimal number, because initData and search pass it to
        // Long.parseLong, which throws on null or non-numeric text.
        groupId = getIntent().getStringExtra("groupId");
        isQuanZhu = getIntent().getBooleanExtra("isQuanZhu", false);
        ait = getIntent().getBooleanExtra("@", false);
        setBar();
        init();
        initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huyi.cyk.activity.gotyeapi");
        // Registered here and unregistered in onPause, so group updates are only acted on while
        // the screen is in the foreground.
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("onGetGroupList", "grouplist");
            if (intent.getAction().equals("com.huyi.cyk.activity.gotyeapi")) {
                String msgType = intent.getStringExtra("msgType");
                // Only the "GroupUpdate" message type reloads the list; a missing msgType is
                // ignored instead of causing a NullPointerException.
                if (null != msgType && msgType.equals("GroupUpdate")) {
                    initData();
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setBar() {
        infor.setText("群成员列表");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishAnim();
            }
        });
    }

    private void init() {
        search_ll = findViewById(R.id.search_ll);
        search_et = findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit to the search text shows the cancel button, even before the text
                // actually changes.
                cancel_tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a search; returning false lets the
                // system still run its default handling for that action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        search_iv = findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        cancel_tv = findViewById(R.id.cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling drops the search results by reloading the full list, then hides
                // itself until the next edit.
                initData();
                cancel_tv.setVisibility(View.GONE);
            }
        });

        adapterList = new CommonObjectAdapter(list);

        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            class ViewHolder {
                public TSlidLayout tsl;
                public QunChengYuanView content;
                public View menu;
            }

            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {


                ViewHolder holder;
                // Reads the row from the activity's own list field rather than the list argument;
                // both refer to the same object passed to the adapter's constructor.
                Map map = (Map) GroupMemberListActivity.this.list.get(position);
                // A new row builds a TSlidLayout holding a QunChengYuanView as content and the
                // right-hand menu layout, and caches them in the tag so recycled rows skip
                // inflation.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(GroupMemberListActivity.this, R.layout.slidmenuitem, null);
                    holder.tsl = (TSlidLayout) convertView.findViewById(R.id.tsl);
                    holder.content = new QunChengYuanView(GroupMemberListActivity.this);
                    holder.menu = View.inflate(GroupMemberListActivity.this, R.layout.slidmenuright, null);
                    // Passes 100 scaled by Config.DENSITY when isQuanZhu is true (200 at density
                    // 2.0), otherwise 1, as the menu size.
                    holder.tsl.addMenu(holder.content, holder.menu, isQuanZhu ? (int) (100 * Config.DENSITY) : 1);
                    convertView.setTag(holder);

                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Rebinds the content on every call, because a recycled row still shows the
                // previous position's data.
                holder.content.setdata(map, ait);
                holder.tsl.pos = position;
                TextView biaoji = (TextView) holder.menu.findViewById(R.id.menu_1);
                TextView shanchu = (TextView) holder.menu.findViewById(R.id.menu_2);
                // Only the second menu item is used, relabelled "剔除" (remove); the first is
                // hidden.
                biaoji.setVisibility(View.GONE);
                shanchu.setText("剔除");
                shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both IMIDs are lowercased so that the comparison ignores case; tapping
                        // remove on the logged-in user's own row shows a toast and makes no call.
                        final String imid = String.valueOf (map.get("imid")).toLowerCase();
                        if (imid.equals(LoginUserManage.getInstance().getPersonalUserInfo().getIMID().toLowerCase())) {
                            GroupMemberListActivity.this.showToast("群主不能删除");
                            return;
                        }
                        // The callbacks are empty, so neither success nor failure is shown and the
                        // list is not reloaded from here.
                        EMClient.getInstance().groupManager().asyncRemoveUserFromGroup(GroupMemberListActivity.this.groupId, imid, new EMCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });

                    }
                });
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });
        listView = (XListView) findViewById(R.id.lv_group_member);
        listView.setAdapter(adapterList);
        // Paging is turned off because initData fetches every member in one request; only
        // pull-to-refresh is enabled.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {


            @Override
            public void onRefresh() {
                initData();

            }

            @Override
            public void onLoadMore() {


            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, final long idss) {
                if (ait) {
                    // The row is looked up through the item id cast to int, not through position.
                    String imid = String.valueOf (((Map) GroupMemberListActivity.this.list.get((int) idss)).get("imid"));
                    String formatIMID = imid.toUpperCase();
                    String doctorId = "";
                    // Only IMIDs starting with "APP", in any case, yield a doctor id: "app123"
                    // gives "123"; any other IMID leaves doctorId empty.
                    if (formatIMID.startsWith("APP")) {
                        doctorId = imid.substring(3);
                    }
                    serviceApi.getDoctorInfo(doctorId, new DataRequestSynchronization.GetDataCallBack() {
                        @Override
                        public void completeback(Object obj) {
                            // A null result from getDoctorInfo leaves the screen open and sends
                            // nothing.
                            if (obj != null) {
                                DoctorInfo bean = (DoctorInfo) obj;
                                //发送广播，通知有人@
                                Bundle bundle = new Bundle();
                                bundle.putString("userName", bean.getName());
                                bundle.putString("imid", imid);
                                Intent wxIntent = new Intent();
                                wxIntent.setAction("com.huyi.cyk.activity.ait");
                                wxIntent.putExtras(bundle);
                                // Listeners for the "com.huyi.cyk.activity.ait" action receive the
                                // chosen member's name and original-case IMID in the extras.
                                sendBroadcast(wxIntent);
                                finishAnim();
                            }
                        }
                    });
                } else {
                    // Outside mention mode the first three characters of the IMID are cut off and
                    // the rest is passed as the user id; an IMID shorter than three characters
                    // would throw StringIndexOutOfBoundsException.
                    UserHeadPortraitView.goUserInfo(String.valueOf(((Map) GroupMemberListActivity.this.list.get((int) idss)).get("imid")).substring(3), GroupMemberListActivity.this);
                }

            }
        });

        // In mention mode the group is fetched from the chat server to learn its owner; the
        // "everyone" header is added only when the owner matches the logged-in user, compared
        // without case.
        if (ait) {
            //如果是群主，添加一个所有人功能
            EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId, new EMValueCallBack<EMGroup>() {
                @Override
                public void onSuccess(EMGroup emGroup) {
                    if (emGroup != null) {
                        String owner = emGroup.getOwner();
                        if (owner.equalsIgnoreCase(LoginUserManage.getInstance().getPersonalUserInfo().getIMID())) {
                            // post queues the header creation on the list's UI thread message
                            // queue, so the view is created and added from the main thread
                            // whatever thread the callback runs on.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                                            (Config.SCREEN_WIDTH, (int) (45 * Config.DENSITY));
                                    TextView textView = new TextView(GroupMemberListActivity.this);
                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                    textView.setLayoutParams(params);

                                    textView.setPadding((int) (15 * Config.DENSITY), 10, 10, 10);
                                    textView.setText("所有人");
                                    textView.setTextColor(getResources().getColor(R.color.text3));
                                    textView.setTextSize(18);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("userName", "所有人");
                                            // An empty imid with the name "所有人" (everyone) tells
                                            // the receiver that the whole group is mentioned.
                                            bundle.putString("imid", "");
                                            Intent wxIntent = new Intent();
                                            wxIntent.setAction("com.huyi.cyk.activity.ait");
                                            wxIntent.putExtras(bundle);
                                            sendBroadcast(wxIntent);
                                            finishAnim();
                                        }
                                    });
                                    listView.addHeaderView(textView);
                                }
                            });

                        }
                    }
                }

                // If the group fetch fails, no header is added and the list works as for a
                // non-owner.
                @Override
                public void onError(int i, String s) {

                }
            });


        }


    }

    private void initData() {
        // The list is emptied and the adapter notified before the request, so the old rows
        // disappear while loading and stay gone if the request fails.
        list.clear();
        adapterList.notifyDataSetChanged();
        loadingDialog.show();
        // Requests page 0 with a size of 9999 and an empty keyword, which is meant to return the
        // whole group in one response.
        InterFace.getGroupUser(Long.parseLong(this.groupId), 0, 9999, "", new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                // Rows are added only when the response exists, its code equals InterFace.SUCCESS
                // and the result is a List; any other outcome shows a failure toast.
                if (base != null && InterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    list.addAll((Collection<? extends Object>) base.getResult());
                    adapterList.notifyDataSetChanged();
                    // onLoad runs only on success, so the refresh header is stopped and its time
                    // updated only then.
                    onLoad();
                } else {
                    showToast("获取群成员失败");
                }
                // The loading dialog is dismissed on both paths, whatever the response.
                loadingDialog.dismiss();
            }

        });
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Shows the time of the last successful load as month-day hour:minute, e.g. "03-07 14:05".
        listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
        closeLoadingDialog();
    }

    //搜索群成员
    private void search() {
        // A blank or whitespace-only query returns at once, without hiding the keyboard or
        // changing the list.
        if (search_et.getText().toString().trim().length() < 1) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            // Hides the soft keyboard before the request so the results are not covered.
            manager.hideSoftInputFromWindow(search_et.getApplicationWindowToken(), 0);
        }
        // Sends the trimmed query with page 0 and a size of 99999, asking for every matching
        // member.
        InterFace.getGroupUser(Long.parseLong(groupId), 0, 99999, search_et.getText().toString().trim(), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // The old rows are cleared before the response is checked, so any failure leaves
                // an empty list with a toast.
                list.clear();
                adapterList.notifyDataSetChanged();
                if (base != null) {
                    // Success here means the code equals the literal "success"; the result is then
                    // added as a collection without a type check.
                    if (base.getCode().equals("success")) {
                        list.addAll((Collection<? extends Object>) base.getResult());
                        adapterList.notifyDataSetChanged();
                        onLoad();
                    } else {
                        // Shows the server's own message when the code is not "success".
                        showToast(base.getMessage());
                    }
                } else {
                    showToast("搜索群成员失败");
                }

            }
        });
    }

}
