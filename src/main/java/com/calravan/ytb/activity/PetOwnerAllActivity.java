/*
 * Shows the hospital's pet owners in an expandable list, with one group per owner group and one
 * swipeable row per owner, and opens web pages for group management, mass messages and owner
 * details. initData asks DataRequestSynchronization for the group list of the current hospital
 * account, swaps the result into the adapter and refreshes. Each child row slides open a two-entry
 * menu. Its entries either open a WebActivity with an AES-encrypted JSON payload, or change the
 * owner's list membership and reload. dispatchTouchEvent watches open menus so that a tap
 * elsewhere closes the open menu instead of reaching the list.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.message.MsgView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorMaster;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.view.TSlidLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部宠主 - 列表
 */
public class PetOwnerAllActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView listView;
    private MyAdapter adapter;
    private LinearLayout sousuolayout;
    /**
     * Raw screen X of the last ACTION_DOWN; ACTION_MOVE measures horizontal travel from it.
     */
    private float mLastX = -1;
    /**
     * List position under the previous ACTION_DOWN, compared on the next down to tell whether the
     * touch lands on the same row as before.
     */
    private int mLastPointToPosition = -1;
    /**
     * Horizontal distance a move must exceed before the list is told not to intercept; at 0, any
     * horizontal movement counts.
     */
    private int mTouchSlop = 0;
    /**
     * True when the current gesture started on the row whose menu was already open; only then does
     * ACTION_MOVE act.
     */
    private boolean isTSlidLayout = false;

    /**
     * Raw list of group maps from the server; each map carries b_name, b_no and a
     * tc_user_followhospit list of owner maps, and the adapter reads those keys by casting.
     */
    private List datas = new ArrayList();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initBar(R.layout.activity_petowner_all), params);
        setBar();
        init();
        // init must come before initData, because the request callback writes into adapter, which
        // init creates.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list again each time the screen comes back, for example after a WebActivity
        // opened from here closes; on first launch onCreate and onResume both call it, so two
        // requests go out.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Requests the group list for the logged-in hospital account. The callback replaces datas and
     * the adapter's list only when the code equals SUCCESS and the result is a List; otherwise the
     * rows already shown stay as they are.
     */
    private void initData() {
        DataRequestSynchronization sd = new DataRequestSynchronization(new Handler(), PetOwnerAllActivity.this);
        sd.getgrupmcopalist(application.getPersonalInfo().getH_account(), new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (base.getResult() != null) {
                        if (base.getResult() instanceof List) {
                            datas = (List) base.getResult();
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void setBar() {
        // Title reads 全部宠主 (all pet owners); the back arrow and the 分组管理 (group management) text
        // both route to onClick.
        infor.setText("全部宠主");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        right_tv.setText("分组管理");
        right_tv.setOnClickListener(this);
    }

    private ArrayList<String> parent = new ArrayList<>();
    private ArrayList<ArrayList<DoctorMaster>> child = new ArrayList<>();

    private void init() {
        adapter = new MyAdapter(datas);
        sousuolayout = (LinearLayout) findViewById(R.id.sousuolayout);
        listView = (ExpandableListView) findViewById(R.id.pet_owner_all_elv);
        // null removes the default expand indicator; getGroupView draws its own arrow instead.
        listView.setGroupIndicator(null);
        sousuolayout.setOnClickListener(this);
        listView.setAdapter(adapter);
        findViewById(R.id.tv_browse_hospital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload holds the hospital account and user number; it is serialized,
                // AES-encrypted and sent as the text query parameter of the mass-message page.
                JSONObject json = new JSONObject();
                try {
                    json.put("hospitcont", application.getPersonalInfo().getH_account());
                    json.put("userno", application.getPersonalInfo().getNo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If encryption throws, text stays empty and the page is still opened with an
                // empty text parameter.
                String text = "";
                try {
                    text = AESUtil.encryptAES(json + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("name", "新建群发消息");
                intent.setClass(PetOwnerAllActivity.this, WebActivity.class);
                intent.putExtra("url", MCBaseAPI.API_URL + "/NewMass/Index?" + "text=" + text);
                PetOwnerAllActivity.this.goActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the three views registered with this listener: the back arrow, the right header
        // text and the search bar.
        switch (view.getId()) {
            case R.id.img_back_include_header:
                finish();
                break;
            case R.id.tv_rightview_include_header: {
                // Same encrypted account payload as the mass-message button, sent to the group
                // management page with isShowBigImg set to false.
                JSONObject json = new JSONObject();

                try {
                    json.put("hospitcont", application.getPersonalInfo().getH_account());
                    json.put("userno", application.getPersonalInfo().getNo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String text = "";
                try {
                    text = AESUtil.encryptAES(json + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = MCBaseAPI.API_URL + "/GroupManagement/Index?";
                url += "text=" + text;
                Intent intentw = new Intent();
                intentw.setClass(this, WebActivity.class);
                intentw.putExtra("name", "分组管理");
                intentw.putExtra("url", url);
                intentw.putExtra("isShowBigImg", false);
                goActivity(intentw);
                break;
            }
            case R.id.sousuolayout:
                // Opens the owner search screen; it receives the same 分组管理 name extra as the group
                // page.
                Intent intent = new Intent();
                intent.setClass(this, SearchChongZhuActivity.class);
                intent.putExtra("name", "分组管理");
                goActivity(intent);
                break;
        }
    }

    /**
     * Reads groups and children straight from the raw maps in datas; positions double as ids, and
     * hasStableIds reports them as stable.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        List datas;
        private ArrayList<String> parent;
        private ArrayList<ArrayList<DoctorMaster>> child;

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged afterwards, as
         * initData does.
         */
        public void setDatas(List datas) {
            this.datas = datas;
        }

        public MyAdapter(List datas) {
            this.datas = datas;
        }

        @Override
        public int getGroupCount() {
            return datas.size();
        }


        @Override
        public int getChildrenCount(int p) {
            // Child count is the size of the group's tc_user_followhospit list; a group with an
            // empty list shows its header and no rows.
            return ((List) (((Map) datas.get(p)).get("tc_user_followhospit"))).size();
        }

        @Override
        public Object getGroup(int p) {
            return datas.get(p);
        }

        @Override
        public Object getChild(int p, int c) {
            return ((List) (((Map) datas.get(p)).get("tc_user_followhospit"))).get(c);
        }

        @Override
        public long getGroupId(int p) {
            return p;
        }

        @Override
        public long getChildId(int p, int c) {
            return c;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view;
            final ViewHolderFther holderfther;
            if (convertView == null) {
                holderfther = new ViewHolderFther();
                LayoutInflater inflater = (LayoutInflater) PetOwnerAllActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_pet_owner_all_father, null);
                holderfther.title = (TextView) view.findViewById(R.id.father_name);
                holderfther.imageView = (ImageView) view.findViewById(R.id.father_img);

                view.setTag(holderfther);
            } else {
                view = convertView;
                holderfther = (ViewHolderFther) view.getTag();
            }
            // One arrow drawable for an expanded group, another for a collapsed
            // one.
            if (isExpanded) {
                holderfther.imageView.setImageResource(R.drawable.spinner);
            } else {
                holderfther.imageView.setImageResource(R.drawable.spread);
            }
            Map fmap = (Map) datas.get(groupPosition);
            // Header text is the group name plus its owner count; for example, a group named A
            // with 3 owners reads "A (3)".
            holderfther.title.setText(fmap.get("b_name") + " (" + ((List) fmap.get("tc_user_followhospit")).size() + ")");
            return view;
        }

        /**
         * Each row is a TSlidLayout holding a MsgView as content and the slidmenuright layout as a
         * swipe-out menu, built once per recycled view and kept in a ViewHolderChild tag.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ViewHolderChild holder;
            if (convertView == null) {
                holder = new ViewHolderChild();
                convertView = View.inflate(PetOwnerAllActivity.this, R.layout.slidmenuitem, null);
                holder.tsl = (TSlidLayout) convertView.findViewById(R.id.tsl);
                holder.content = new MsgView(PetOwnerAllActivity.this);
                holder.menu = View.inflate(PetOwnerAllActivity.this, R.layout.slidmenuright, null);
                holder.tsl.addItemAndMenu(holder.content, holder.menu, 3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderChild) convertView.getTag();
            }
            // Group and owner maps are looked up on every bind and captured by the listeners
            // below, so a recycled row acts on the owner it currently shows.
            final Map group = (Map) datas.get(groupPosition);
            final Map map = (Map) ((List) (group.get("tc_user_followhospit"))).get(childPosition);
            holder.tsl.pos = childPosition;
            final ViewHolderChild finalHolder = holder;
            TextView menu1 = (TextView) holder.menu.findViewById(R.id.menu_1);
            final TextView menu2 = (TextView) holder.menu.findViewById(R.id.menu_2);
            // Groups whose b_no is G02 hide the 管理 (manage) entry and offer 加入白名单 (add to
            // whitelist). Every other group shows both entries, with 加入黑名单 (add to blacklist).
            // Both branches set visibility because the row may be recycled from the other kind of
            // group.
            if (group.get("b_no").equals("G02")) {
                menu1.setVisibility(View.GONE);
                menu1.setText("管理");
                menu2.setText("加入白名单");
            } else {
                menu1.setVisibility(View.VISIBLE);
                menu1.setText("管理");
                menu2.setText("加入黑名单");
            }
            menu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Payload for the owner detail page: user number, hospital account, group name
                    // and number, owner name, and the invitation code under both remarks and
                    // inventcode.
                    JSONObject json = new JSONObject();
                    String text = "";
                    try {
                        json.put("userno", application.getPersonalInfo().getNo());
                        json.put("hospitcont", application.getPersonalInfo().getH_account());
                        json.put("groupname", "" + group.get("b_name"));
                        json.put("groupno", "" + group.get("b_no"));
                        json.put("mastername", "" + map.get("c_name"));
                        json.put("remarks", "" + map.get("c_invitation_code"));
                        json.put("inventcode", "" + map.get("c_invitation_code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        text = AESUtil.encryptAES(json + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setClass(PetOwnerAllActivity.this, WebActivity.class);
                    intent.putExtra("name", "管理");
                    intent.putExtra("url", MCBaseAPI.API_URL + "/PetMasterManage/CUserDetailse?" + "text=" + text);
                    intent.putExtra("isShowBigImg", false);
                    PetOwnerAllActivity.this.goActivity(intent);
                    // The menu closes after the page is launched, so the row is back to normal
                    // when the user returns.
                    finalHolder.tsl.hideMenuWithAnimation();
                }
            });
            menu2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String b_no = "" + group.get("b_no");
                    // The list type follows the label set above: "0" when it reads 加入黑名单, "1"
                    // otherwise.
                    String blacklistType = menu2.getText().equals("加入黑名单") ? "0" : "1";
                    String h_no = "" + map.get("c_company_id");
                    String c_no = "" + map.get("c_invitation_code");
                    DataRequestSynchronization sd = new DataRequestSynchronization(new Handler(), PetOwnerAllActivity.this);
                    // On success the whole list is reloaded from the server; the menu closes
                    // whatever the result.
                    sd.setnamelist(b_no, blacklistType, h_no, c_no, new DataRequestSynchronization.RequestDataCallBack() {
                        @Override
                        public void completeback(Base base, Exception e) {
                            if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                                initData();
                            }
                            finalHolder.tsl.hideMenuWithAnimation();
                        }
                    });
                }
            });
            holder.content.setPetInfo(map);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int p, int c) {
            return true;
        }

        class ViewHolderFther {
            TextView title;
            ImageView imageView;
        }

        class ViewHolderChild {
            public MsgView content;
            public View menu;
            public TSlidLayout tsl;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("-------------TlistView  Down------------------");
                isTSlidLayout = false;
                mLastX = ev.getRawX();
                // The previous down position is kept before being overwritten, because the check
                // below compares the old position with the current one.
                int tempPostion = mLastPointToPosition;
                mLastPointToPosition = listView.pointToPosition((int) ev.getX(),
                        (int) ev.getY());

                // Walks the visible rows: child indexes 0 through last minus first visible
                // position; for example, positions 4 to 9 give children 0 to 5.
                for (int i = 0; i <= listView.getLastVisiblePosition()
                        - listView.getFirstVisiblePosition(); i++) {

                    if (listView.getChildAt(i) != null) {
                        Log.i("dispatchTouchEvent", "getChildAt" + listView.getChildAt(i));
                        if (listView.getChildAt(i) instanceof TSlidLayout) {
                            TSlidLayout slidleLayout = (TSlidLayout) listView
                                    .getChildAt(i);

                            System.out.println(i + "++"
                                    + slidleLayout.getIsMenuVisible()
                                    + "##last:" + tempPostion + "@now:"
                                    + mLastPointToPosition);

                            if (slidleLayout.getIsMenuVisible()) {
                                // 点击的不是已经显示菜单的item就： 隐藏，并拦截所有事件
                                if (tempPostion != listView.pointToPosition(
                                        (int) ev.getX(), (int) ev.getY())) {
                                    slidleLayout.hideMenuWithAnimation();
                                    // Returning false without calling super keeps this down event
                                    // from the list and its rows.
                                    return false;
                                }
                                // Marks the gesture as starting on the open row, so ACTION_MOVE
                                // can keep a horizontal drag with that row.
                                isTSlidLayout = true;
                                if (inRangeOfView(slidleLayout.getChildAt(0), ev)) {
                                    // 点击的是已经显示菜单的item的内容：隐藏、拦截事件
                                    slidleLayout.hideMenuWithAnimation();
                                    System.out
                                            .println("----------------拦截--------------------");
                                    return false;
                                } else {
                                    System.out
                                            .println("-------------TlistView  交给子View，执行点击操作------------------");
                                    return super.dispatchTouchEvent(ev);
                                }
                            }
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                System.out.println("-------------TlistView  Move------------------");
                if (isTSlidLayout) {
                    // With mTouchSlop at 0, any horizontal move from the down point asks the list
                    // and its ancestors not to intercept, so vertical scrolling does not take the
                    // row's swipe.
                    if (Math.abs(mLastX - ev.getRawX()) > mTouchSlop) {
                        listView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Checks only the horizontal axis. It returns true when the touch X lies between the view's
     * left edge on screen and that edge plus its width, inclusive; for example, a view at x 100
     * with width 400 accepts X from 100 to 500.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth())) {
            return false;
        }
        return true;
    }

}
