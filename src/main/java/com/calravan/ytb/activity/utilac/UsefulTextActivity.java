/*
 * Shows a user-editable list of stock phrases kept in one cache text file, with phrases separated
 * by '|'. onCreate sets up the header, then init builds the adapter and the swipe-to-delete menu,
 * then initData loads the file into the shared list; that order matters because initData calls
 * notifyDataSetChanged on the adapter that init creates. Tapping a phrase hands it back to the
 * caller and closes the screen. The header's right button opens a dialog that appends a phrase.
 * Every add or delete rewrites the whole file through saveText.
 */
package com.calravan.ytb.activity.utilac;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.view.swipbtn.SwipeMenu;
import com.calravan.ytb.view.swipbtn.SwipeMenuCreator;
import com.calravan.ytb.view.swipbtn.SwipeMenuItem;
import com.calravan.ytb.view.swipbtn.SwipeMenuListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsefulTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the add-phrase dialog so that its button callbacks can dismiss it; it is replaced each
     * time initReturnBack runs.
     */
    private Dialog dialogVersion;

    private SwipeMenuListView listView;
    private CommonObjectAdapter adapterList;
    /**
     * Backing store shared by the adapter, the click handlers and saveText; its order is the file
     * order, and list-view positions index straight into it.
     */
    private final List<Object> list = new ArrayList<>();
    /**
     * One file holds every phrase; for example "a|b|c" loads as three rows.
     */
    private final String fileName = Config.CACHE_FILE_PATH
            + "/text.txt";

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initBar(R.layout.activity_useful_text_dialog), params);
        initTop();
        // Must follow init, because initData dereferences adapterList.
        init();
        initData();
    }

    private void initTop() {
        infor.setText("日常用语");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        right_tv.setText("增加");
        right_tv.setOnClickListener(this);
    }

    /**
     * On first run the file is missing, so it is created and seeded by initText before being read,
     * which gives a one-row list. The whole file is read into a buffer sized by available() and
     * decoded with the default charset, matching getBytes in saveText. Any IO error is only
     * printed, which leaves res empty and the list unchanged.
     */
    private void initData() {
        String res = "";
        File file = new File(fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
                initText();
            }
            FileInputStream inputStream = new FileInputStream(fileName);
            byte[] buff = new byte[inputStream.available()];
            inputStream.read(buff);
            res = new String(buff);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("res:" + res);
        // Splitting "" would yield one empty element, so this check keeps an empty file from
        // showing a blank row.
        if (res != null && !res.equals("")) {
            // "[|]" is a character class matching a literal pipe; a bare "|" is an empty
            // alternation and would split between every character. For example, "a|b" gives
            // ["a","b"], and because split drops trailing empty strings, "a|" gives just ["a"].
            String[] phrases = res.split("[|]");
            Collections.addAll(list, phrases);
        }
        adapterList.notifyDataSetChanged();
    }

    private void init() {
        listView = findViewById(R.id.utd_lv);
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

            @SuppressLint("InflateParams")
            @Override
            public View getItemView(List<Object> list, int position, View convertView, ViewGroup parent) {
                // Items are always Strings, because the list is filled only from split results and
                // dialog input.
                String content = (String) list.get(position);
                ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.item_useful_text, null);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.iut_tv);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.name.setText(content);
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {

            }

            class ViewHolder {
                TextView name;
            }
        });
        listView.setAdapter(adapterList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // The phrase goes out twice with the same action and "text" extra: as the activity
                // result for a caller that started this screen for a result, and as a broadcast
                // for other listeners. Then the screen finishes.
                Intent data = new Intent();
                data.setAction("com.huyi.cyk.activity.commonlanguage");
                data.putExtra("text", String.valueOf(list.get(position)));
                setResult(RESULT_OK, data);

                Intent intent = new Intent();
                intent.setAction("com.huyi.cyk.activity.commonlanguage");
                intent.putExtra("text", String.valueOf(list.get(position)));
                sendBroadcast(intent);

                finish();
            }
        });

        // 滑动菜单创建者
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 侧滑菜单条目
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                deleteItem.setWidth(Config.dp(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(menuCreator);
        // 侧滑菜单被点击
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // menuCreator adds exactly one item, so index 0 is always the delete entry.
                switch (index) {
                    case 0:
                        // 侧滑菜单删除
                        list.remove(position);
                        // The list is updated first, then persisted, then redrawn, so the file
                        // matches what is shown.
                        saveText();
                        adapterList.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }

            }
        });
        RelativeLayout rl = findViewById(R.id.utd_rl);
        setToTop(listView, rl);
    }

    /**
     * Joins the whole list with '|' and overwrites the file; for example ["x","y"] is written as
     * "x|y". A phrase that itself contains '|' comes back as two phrases on the next load.
     */
    private void saveText() {
        File file = new File(fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            String all = "";
            //用循环将内容组成一个字符串
            for (int i = 0; i < list.size(); i++) {
                // The separator goes only between items, so one item is written bare and an empty
                // list writes an empty file.
                if (i != 0)
                    all += "|";
                all += list.get(i);
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(all.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the file with a single default greeting. initData calls it only right after
     * creating the file.
     */
    private void initText() {
        File file = new File(fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write("您好！".getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh two-button input dialog each time. The right button appends the typed text as
     * is, with no check here, then saves, refreshes and dismisses. The left button only dismisses.
     */
    private void initReturnBack() {
        DialogStringInfo info = new DialogStringInfo() {

            @Override
            public void RightBtnClick(View v, String content) {
                list.add(content);
                saveText();
                adapterList.notifyDataSetChanged();
                dialogVersion.dismiss();
            }

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }
        };
        info.setTitle("请添加日常用语");
        info.setContent("请输入");
        dialogVersion = CustomDialog.TwoBtnStringDialog(this, info, false);
        dialogVersion.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the screen without setting a result; the right header text opens the add
        // dialog.
        if (id == R.id.img_back_include_header) {
            finishAnim();
        } else if (id == R.id.tv_rightview_include_header) {
            initReturnBack();
        }
    }

}
