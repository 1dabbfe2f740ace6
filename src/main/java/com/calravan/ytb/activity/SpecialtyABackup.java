/*
 * Lets the user edit their categories: the top grid shows the categories they already have, which
 * can be reordered by dragging, and the area below shows every other category with an add button.
 * Startup loads the full category list first and then the user's own modules, because the lower
 * area is built by taking the user's entries out of the full list. Adding or removing an entry
 * calls the server and then reloads the user's modules, which rebuilds both areas. The save button
 * posts the dragged order in encrypted form, and any successful change routes the exit through
 * MainActivity instead of a plain close.
 */
package com.calravan.ytb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.user.QFDragSortView;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑(选择)学科设置
 *
 */
public class SpecialtyABackup extends BaseActivity implements View.OnClickListener {

    /**
     * The user's chosen modules as last returned by the server; each entry carries module_type,
     * module_id, module_name, module_image and is_sort, and showSpecialty compares them with
     * spectialtyList.
     */
    private JSONArray userModule = new JSONArray();
    /**
     * Every available category from the server; it stays empty if that request fails, and the
     * lower area then shows nothing.
     */
    private JSONArray spectialtyList = new JSONArray();
    public static final String SPECIALTY_UPDATE = "com.huyi.cyk.activity.specialty.update";

    private QFDragSortView dragSortView;
    private RelativeLayout specialtyRL;
    /**
     * Views in their order after the most recent drag; it stays null until a drag ends, and while
     * it is null the save button does nothing.
     */
    private List<View> sortViews = null;
    /**
     * Set after any successful add, remove or save; it decides whether leaving goes through back()
     * to MainActivity or just closes the screen.
     */
    private boolean isChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(initNavBar(R.layout.a_specialty_backup), params);
        getTitleTV().setText("编辑分类");
        getRightTV().setVisibility(View.GONE);
        // The right icon becomes a 55dp wide save button, and its click is handled in onClick.
        getRightIV().getLayoutParams().width = Config.dp(55);
        getRightIV().setPadding(0, Config.dp(3), Config.dp(5), Config.dp(3));
        getRightIV().setImageResource(R.drawable.save_btn);
        getLeftIV().setOnClickListener(this);
        getRightIV().setOnClickListener(this);

        // initView must run first so dragSortView and specialtyRL exist before the network
        // callbacks fill them.
        initView();
        getSpecialty();
    }

    private void initView() {
        dragSortView = (QFDragSortView) findViewById(R.id.drag_sort_view);
        // Sets up a two-column grid of 50dp-high cells; showSpecialty reads these same spacing,
        // width and column values to place the lower area, so both areas line up.
        dragSortView.setVerticalSpacing(Config.dp(2));
        dragSortView.setHorizontalSpacing(Config.dp(10));
        dragSortView.setViewHeight(Config.dp(50));
        dragSortView.setNumColumns(2);
        dragSortView.setOnDragListener(new QFDragSortView.OnDragListener() {

            @Override
            public void onDragStarted(View view, int position) {
                // Turns off the enclosing scroll view once a drag begins, so the gesture moves the
                // item rather than the page.
                findViewById(R.id.scroll_view).setEnabled(false);
            }

            @Override
            public boolean onDragPositionsChanged(View view, int oldPosition, int newPosition) {
                // Any move makes the save icon visible.
                getRightIV().setVisibility(View.VISIBLE);
                // Items whose is_sort is 1 are fixed: the move is refused for them, and onDrag
                // below also keeps them from being picked up.
                if (view.getTag() instanceof Map) {
                    return 1 != ((JSONObject) view.getTag()).getIntValue("is_sort");
                }
                return true;
            }

            @Override
            public void onDragEnded(List<View> sortViews) {
                MyLog.i(tag, "onDragEnded sortViews:" + sortViews);
                // Keeps the view order reported by the grid; the save button turns this order into
                // sort indexes.
                SpecialtyABackup.this.sortViews = sortViews;
                MyLog.i(tag, "onDragEnded sortViews :" + SpecialtyABackup.this.sortViews);
            }

            @Override
            public boolean onDrag(View view, int position) {
                // Views without a JSON tag can always be dragged; tagged ones only when is_sort is
                // not 1.
                return !(view.getTag() instanceof Map) || 1 != ((JSONObject) view.getTag()).getIntValue("is_sort");
            }

        });
        specialtyRL = (RelativeLayout) findViewById(R.id.specialty_rl);
    }

    /**
     * 获取当前用户选择分类
     */
    private void getUserSpecialty() {
        // This is shown again even though getSpecialty already showed it; the callback below
        // dismisses it once, whatever the outcome.
        loadingDialog.show();
        InterFace.getUserSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // On a failed code or a non-list result, both areas keep their current content and
                // only the dialog is closed.
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        userModule = (JSONArray) base.getResult();
                        MyLog.i("onItemClick", "list : " + userModule);
                        List<View> views = new ArrayList<View>();
                        for (Object o : userModule) {
                            JSONObject item = (JSONObject) o;
                            SpecialtyItemView view = new SpecialtyItemView(SpecialtyABackup.this);
                            // Type 1 modules show neither image nor delete icon, so they cannot be
                            // removed here; other types get the delete icon.
                            if (1 == item.getIntValue("module_type")) {
                                view.imageView.setVisibility(View.GONE);
                                view.rightTopIV.setVisibility(View.GONE);
                            } else {
                                view.imageView.setVisibility(View.VISIBLE);
                                view.rightTopIV.setVisibility(View.VISIBLE);
                                view.rightTopIV.setImageResource(R.drawable.delete_specialty);
                            }
                            // Modules with is_sort 1 are drawn at half opacity to mark them as
                            // fixed in place.
                            if (1 == item.getIntValue("is_sort")) {
                                view.setAlpha(0.5f);
                            } else {
                                view.setAlpha(1.0f);
                            }
                            view.imageView
                                    .imageSize(100, 100)
                                    .placeholderResId(R.drawable.defaule_2)
                                    .url(MCBaseAPI.IMG_URL + item.get("module_image"));
                            view.textView.setText(item.get("module_name") + "");
                            // The JSON item is kept as the tag on both the cell and its corner
                            // icon; the drag checks and the save step read it back from there.
                            view.setTag(item);
                            view.rightTopIV.setTag(item);
                            view.setOnClickListener(null);
                            view.rightTopIV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MyLog.i("getTag" + v.getTag());
                                    if (v.getTag() instanceof Map) {
                                        // Sends action code 2 with the module_id; on success it
                                        // reloads the user's modules, which redraws both areas.
                                        InterFace.setUserSpecialty(2, ((JSONObject) v.getTag()).getString("module_id"), new QFHttpInterface.RequestDataCallBack() {

                                            @Override
                                            public void completeback(Base base, Exception e) {
                                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                                    getUserSpecialty();
                                                    isChanged = true;
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            views.add(view);
                        }
                        // The grid is rebuilt with fresh views on every reload.
                        dragSortView.showView(views);
                        // Once a drag has happened, the saved order is replaced by the new views,
                        // so a later save uses the current server order; before any drag it stays
                        // null.
                        if (sortViews != null) {
                            sortViews = views;
                        }
                        // The lower area depends on userModule, so it is rebuilt only after the
                        // new list is stored.
                        showSpecialty();
                    }
                }
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取分类
     */
    private void getSpecialty() {
        loadingDialog.show();
        InterFace.getSpecialty(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                    if (base.getResult() != null && base.getResult() instanceof List) {
                        // On failure the previous list is kept.
                        spectialtyList = (JSONArray) base.getResult();
                    }
                }
                // Called on success or failure, so the user's modules are always requested after
                // the full list arrives, which showSpecialty relies on.
                getUserSpecialty();
            }
        });
    }

    private void showSpecialty() {
        // Starts from a copy of the full list and drops each category whose specialty_id matches,
        // ignoring case, the module_id of a user module with module_type 2; type 1 modules remove
        // nothing.
        JSONArray arrAll = new JSONArray();
        arrAll.addAll(spectialtyList);
        for (Object userObj : userModule) {
            JSONObject user = (JSONObject) userObj;
            if (user.getIntValue("module_type") == 2) {
                for (Object o : spectialtyList) {
                    JSONObject jsonObject = (JSONObject) o;
                    if (jsonObject.getString("specialty_id").equalsIgnoreCase(user.getString("module_id"))) {
                        // remove(o) drops the first equal entry from the copy; spectialtyList
                        // itself is left intact, so the loop over it is not disturbed.
                        arrAll.remove(o);
                    }
                }
            }
        }
        // Cleared first so repeated calls do not stack old cells.
        specialtyRL.removeAllViews();
        for (int i = 0; i < arrAll.size(); i++) {
            JSONObject object = (JSONObject) arrAll.get(i);
            // Places cell i in column i % columns and row i / columns using absolute margins.
            // Example with two columns, 10dp spacing across, 2dp spacing down and 50dp height:
            // cell 3 sits in column 1, row 1, so leftM = 10dp + 10dp + width and topM = 2dp + 2dp
            // + 50dp = 54dp.
            int leftAdd = dragSortView.getHorizontalSpacing() * (i % dragSortView.getNumColumns());
            int topAdd = dragSortView.getVerticalSpacing() * (i / dragSortView.getNumColumns());
            int leftM = dragSortView.getHorizontalSpacing() + leftAdd + dragSortView.getViewWidth() * (i % dragSortView.getNumColumns());
            int topM = dragSortView.getVerticalSpacing() + topAdd + dragSortView.getViewHeight() * (i / dragSortView.getNumColumns());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    dragSortView.getViewWidth(), dragSortView.getViewHeight());
            layoutParams.leftMargin = leftM;
            layoutParams.topMargin = topM;
            SpecialtyItemView view = new SpecialtyItemView(SpecialtyABackup.this);
            view.setLayoutParams(layoutParams);
            view.imageView
                    .imageSize(100, 100)
                    .placeholderResId(R.drawable.defaule_2)
                    .url(MCBaseAPI.IMG_URL + object.get("specialty_image2"));
            view.textView.setText(object.get("specialty_name") + "");
            view.rightTopIV.setTag(object);
            // Cells in this area get the add icon, and only the icon carries the JSON tag.
            view.rightTopIV.setImageResource(R.drawable.add_specialty);
            view.rightTopIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.i("getTag" + v.getTag());
                    if (v.getTag() instanceof Map) {
                        // Sends action code 1 with the specialty_id; success reloads the user's
                        // modules so both areas are rebuilt, and failure shows the server's
                        // message.
                        InterFace.setUserSpecialty(1, ((JSONObject) v.getTag()).getString("specialty_id"), new QFHttpInterface.RequestDataCallBack() {

                            @Override
                            public void completeback(Base base, Exception e) {
                                if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                    getUserSpecialty();
                                    isChanged = true;
                                } else {
                                    showToast(base.getMessage());
                                }
                            }
                        });
                    }
                }
            });
            specialtyRL.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_iv_btn:
                // After a change the screen is replaced by MainActivity; otherwise it just closes
                // with the animation.
                if (isChanged) {
                    back();
                } else {
                    finishAnim();
                }
                break;
            case R.id.right_iv_btn:
                // There is nothing to save until a drag has ended.
                if (sortViews == null) {
                    return;
                }
                // Each view's sort value is its index in sortViews, counted over all views, so an
                // untagged view still takes up an index. Example: the order [A, B, C] sends sort
                // 0, 1 and 2.
                JSONArray array = new JSONArray();
                int i = 0;
                for (View view : sortViews) {
                    if (view.getTag() instanceof Map) {
                        JSONObject item = (JSONObject) view.getTag();
                        JSONObject object = new JSONObject();
                        object.put("module_type", item.get("module_type"));
                        object.put("module_id", item.get("module_id"));
                        object.put("sort", i);
                        array.add(object);
                    }
                    i++;
                }
                MyLog.i(tag, "onDragEnded array :" + array);
                try {
                    // The JSON array is sent encrypted as one string; if encryption throws, the
                    // exception is only printed and nothing is sent.
                    InterFace.userSpecialtySort(AESUtil.encryptAES(array.toJSONString()), new QFHttpInterface.RequestDataCallBack() {

                        @Override
                        public void completeback(Base base, Exception e) {
                            // On success the exit goes straight to MainActivity; the server's
                            // message is shown in both outcomes.
                            if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                                isChanged = true;
                                back();
                            }
                            showToast(base.getMessage());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    private void back() {
        // With no changes, back() does nothing. The back key then falls through to the default
        // handling, and the left button closes the screen itself.
        if (isChanged) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivityForResult(intent, 12000);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs back() before the default handling; when isChanged is set, back() has already
        // finished this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One grid cell built from item_specialty2, exposing its image, title and corner icon for the
     * callers to fill.
     */
    private static class SpecialtyItemView extends LinearLayout {

        public QFImageView imageView;
        public TextView textView;
        public ImageView rightTopIV;

        public SpecialtyItemView(Context context) {
            super(context);
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.item_specialty2, this);
            imageView = (QFImageView) findViewById(R.id.image_view);
            textView = (TextView) findViewById(R.id.title_tv);
            rightTopIV = (ImageView) findViewById(R.id.right_top_iv);
        }
    }

}
