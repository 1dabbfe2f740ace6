/*
 * Lists the people the user follows, fetched from the server, as sections keyed by an upper-cased
 * first letter, with a side letter bar and a search overlay that filters by name. Tapping a person
 * in either list opens a confirm popup that shares the picture path or share object from the
 * intent into a chat conversation with that person. onCreate reads the extras, then init wires the
 * adapters and listeners before initData fills sectionDatas and indexes. The nested section
 * adapters read from those two fields, while search works from datas.
 */
package com.calravan.ytb.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.CharacterParser;
import com.calravan.ytb.customView.SideBar;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.ShareUser;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.share.DetermineShareView;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.PopSearchListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareGuanZhuActivity extends BaseActivity {

    /**
     * Flat list of followed-user maps from the server, replaced when the request succeeds; search
     * reads from it.
     */
    private List datas = new ArrayList();
    /**
     * Sorted section keys, shared by the side bar and the outer adapter so a letter's index
     * matches its row position.
     */
    private final List indexes = new ArrayList();
    /**
     * Maps each section key to the list of user maps whose key it is.
     */
    private final HashMap sectionDatas = new HashMap();
    private CommonObjectAdapter adapterList;
    private PopupWindow popupWindow;
    private PopSearchListView popSearchListView;
    private CommonObjectAdapter adapterSearchList;
    private List searchDatas = new ArrayList();
    private String sharePicturePath;
    private ShareObject shareObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initBar(R.layout.activity_share_guan_zhu), params);
        // Either extra may be absent; deterMineShare decides which one is used.
        shareObject = (ShareObject) getIntent().getExtras().get("shareObject");
        sharePicturePath = (String) getIntent().getExtras().get("sharePicturePath");
        setBar();
        init();
        initData();
    }

    private void setBar() {
        infor.setText("关注的人");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnim();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void init() {
        popSearchListView = findViewById(R.id.list_view);
        adapterList = new CommonObjectAdapter(indexes);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List data, final int position, View convertView, ViewGroup parent) {
                // A section row holds a title and a nested ListView with its own adapter, kept on
                // the recycled view so recycling reuses the inner adapter.
                class ViewHolderSection {
                    TextView tvTitle;
                    CommonObjectAdapter itemAdapter;
                    ListView listview;
                    List items = new ArrayList<Map>();
                }
                final ViewHolderSection holder;
                if (convertView == null) {
                    holder = new ViewHolderSection();
                    convertView = getLayoutInflater().inflate(R.layout.listview_section_item, null);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.section_title_tv);
                    holder.listview = (ListView) convertView.findViewById(R.id.section_item_list);

                    holder.itemAdapter = new CommonObjectAdapter(holder.items);
                    holder.itemAdapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

                        class ViewHolderItem {
                            QFImageView imageView;
                            TextView membername;
                        }

                        @Override
                        public View getItemView(List data, int item_position, View convertView, ViewGroup parent) {
                            ViewHolderItem itemViewHolder;
                            if (convertView == null) {
                                itemViewHolder = new ViewHolderItem();
                                convertView = getLayoutInflater().inflate(R.layout.item_group_member, null);
                                itemViewHolder.imageView = (QFImageView) convertView.findViewById(R.id.iv_member);
                                itemViewHolder.membername = (TextView) convertView.findViewById(R.id.tv_member_name);
                                convertView.setTag(itemViewHolder);
                            } else {
                                itemViewHolder = (ViewHolderItem) convertView.getTag();
                            }
                            final Map map = (Map) data.get(item_position);
                            itemViewHolder.membername.setText(String.valueOf(map.get("name")));
                            itemViewHolder.imageView
                                    .imageSize(400, 400)
                                    .placeholderResId(R.drawable.initialheadportrait)
                                    .url(MCBaseAPI.IMG_URL + map.get("HeadPortrait"));
                            return convertView;
                        }
                        @Override
                        public void updateListoneView(View convertView, int position) {

                        }
                    });
                    holder.listview.setAdapter(holder.itemAdapter);
                    holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                            // holder.items is repointed at each bind, so a click resolves against
                            // the section the row currently shows.
                            Map map= (Map) holder.items.get((int) id);
                            deterMineShare(map);
                        }
                    });
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderSection) convertView.getTag();
                }
                // The title and the item list must come from the same key; position indexes the
                // sorted indexes list.
                final String letter = String.valueOf(indexes.get(position));
                holder.tvTitle.setText(letter);
                holder.items = (List) sectionDatas.get(letter);
                holder.itemAdapter.updateListView(holder.items);
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });
        adapterSearchList = new CommonObjectAdapter(searchDatas);
        adapterSearchList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            class ViewHolderItem {
                QFImageView imageView;
                TextView membername;
            }

            @Override
            public View getItemView(List data, int item_position, View convertView, ViewGroup parent) {
                ViewHolderItem itemViewHolder;
                if (convertView == null) {
                    itemViewHolder = new ViewHolderItem();
                    convertView = getLayoutInflater().inflate(R.layout.item_group_member, null);
                    itemViewHolder.imageView = (QFImageView) convertView.findViewById(R.id.iv_member);
                    itemViewHolder.membername = (TextView) convertView.findViewById(R.id.tv_member_name);
                    convertView.setTag(itemViewHolder);
                } else {
                    itemViewHolder = (ViewHolderItem) convertView.getTag();
                }
                Map map = (Map) searchDatas.get(item_position);
                itemViewHolder.membername.setText(String.valueOf(map.get("name")));
                itemViewHolder.imageView
                        .imageSize(400, 400)
                        .placeholderResId(R.drawable.initialheadportrait)
                        .url(MCBaseAPI.IMG_URL + map.get("HeadPortrait"));
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }
        });

        // Keys are unique, so at most one row matches the touched letter and the outer list
        // scrolls to it.
        popSearchListView.sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                for (int i = 0; i < indexes.size(); i++) {
                    if (indexes.get(i).equals(s)) {
                        popSearchListView.listView.setSelection(i);
                    }
                }
            }
        });
        // Both submitting and each text change rerun the search, so results follow typing.
        popSearchListView.setOnClickSearchListener(new PopSearchListView.OnClickSearchListener() {
            @Override
            public void onClickSearchListener(String searchText) {
                search(searchText);
            }

            @Override
            public void onSearchTextChanged(String searchText) {
                search(searchText);
            }

            @Override
            public void cancelSearchListener(View view) {
            }
        });
        popSearchListView.listView.setAdapter(adapterList);
        popSearchListView.searchListView.setAdapter(adapterSearchList);
        // Taps in the search overlay share with the tapped match.
        popSearchListView.searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map map = (Map) searchDatas.get((int) id);
                deterMineShare(map);
            }
        });
    }

    private void initData() {
        loadingDialog.show();
        // Must run after init, because the callback writes into the adapter and side bar created
        // there.
        InterFace.getFollowOrFansList(application.getPersonalInfo().getNo(), "0", 0, 9999, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base basemodel, Exception e) {
                // The loading dialog is closed whatever the result of the request.
                loadingDialog.dismiss();
                if (basemodel.getCode().equals(DataRequestSynchronization.SUCCESS)) {
                    if (basemodel.getResult() != null && basemodel.getResult() instanceof List) {
                        datas = (List<Map>) basemodel.getResult();
                        // group entries by the upper-cased first pinyin letter of the name
                        for (Object item : datas) {
                            ArrayList<Map> mapList;
                            // String.valueOf turns a missing name into the text "null", not null;
                            // nonEmpty gets "#" as its fallback. For example, if getSelling
                            // returns "zhangsan", the key is "Z".
                            String firstStr = CharacterParser.getSelling(StringUtil.nonEmpty(String.valueOf(((Map) item).get("name")), "#")).substring(0, 1).toUpperCase();
                            Log.i("keySet", "firstStr" + firstStr);
                            // Appends to the existing bucket or creates one.
                            if (sectionDatas.get(firstStr) != null) {
                                mapList = (ArrayList<Map>) sectionDatas.get(firstStr);
                                mapList.add((Map) item);
                                sectionDatas.put(firstStr, mapList);
                            } else {
                                mapList = new ArrayList<>();
                                mapList.add((Map) item);
                                sectionDatas.put(firstStr, mapList);
                            }
                        }
                        // HashMap keys come back in no fixed order, so they are sorted next.
                        for (Object key : sectionDatas.keySet()) {
                            indexes.add(key);
                        }
                        // Natural String order puts "#" before "A", so that section comes first.
                        Collections.sort(indexes);
                        popSearchListView.sideBar.setIndexeStrs(indexes);
                        // Refreshes the outer list with the same list the side bar uses, keeping
                        // positions aligned.
                        adapterList.updateListView(indexes);
                        loadingDialog.dismiss();
                    }
                }

            }
        });
    }

    /**
     * Refills searchDatas in place, since adapterSearchList was built on that list object. The
     * match is a case-sensitive substring test on the name. A query that checkNull rejects leaves
     * the results empty.
     */
    private void search(String nameString) {
        if (searchDatas == null) {
            searchDatas = new ArrayList<Object>();
        } else {
            searchDatas.clear();
        }
        if (!StringUtil.checkNull(nameString)) {
            if (datas != null) {
                for (Object o : datas) {
                    if (String.valueOf(((Map) o).get("name")).contains(nameString)) {
                        searchDatas.add(o);
                    }
                }
            }
        }
        adapterSearchList.updateListView(searchDatas);
        // A light grey background when matches exist; otherwise a translucent black (alpha 100 of
        // 255) dims the list behind.
        if (adapterSearchList.getCount() > 0) {
            popSearchListView.searchListView.setBackgroundColor(Color.parseColor("#f4f5f5"));
        } else {
            popSearchListView.searchListView.setBackgroundColor(Color.argb(100, 0, 0, 0));
        }
    }

    /**
     * The Hyphenate conversation id is "app" plus the user's No, and the true argument creates the
     * conversation if it does not exist yet. A picture path takes precedence over a share object;
     * with neither, no popup appears.
     */
    private void deterMineShare(Map map) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("app" + map.get("No"), EMConversation.EMConversationType.Chat, true);
        ShareUser shareUser = new ShareUser();
        shareUser.setConversation(conversation);
        shareUser.setName(String.valueOf(map.get("name")));
        shareUser.setHeadPortraitUrl(MCBaseAPI.IMG_URL + map.get("HeadPortrait"));
        DetermineShareView determineShareView = null;
        if (sharePicturePath != null) {
            determineShareView = new DetermineShareView(this, sharePicturePath, shareUser);
        } else if (shareObject != null) {
            determineShareView = new DetermineShareView(this, shareObject, shareUser);
        }
        if (determineShareView == null) {
            return;
        }
        // The result code is ignored; any completion callback closes this screen.
        determineShareView.setShareCompleteBlack(new DetermineShareView.ShareCompleteBlack() {
            @Override
            public void completeBlack(int reslut) {
                finishAnim();
            }
        });
        // The popup is centered over the layout's R.id.view.
        determineShareView.showAtLocation
                ((View) findViewById(R.id.view)
                        , Gravity.CENTER, 0, 0);
    }

}
