/*
 * Builds a filter bar of three rows of tappable labels: post categories and departments fetched
 * from the server, and three fixed sort options. One label per row is highlighted as selected.
 * Each row keeps its highlighted TextView and the selected option's id string. A tap moves the
 * highlight and, when the tapped id differs from the stored one, stores it and reports the three
 * ids to SelectCallBack and the three highlighted labels' tag objects to SelectListener. The first
 * label in each row starts highlighted while the stored ids start empty, and showView moves
 * highlights by label text without notifying anyone.
 */
package com.calravan.ytb.post;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.List;

/**
 * 帖子筛选：通过setSelectListener接收筛选变化
 * 板块使用帖子类别数据
 * 部门使用部门数据
 * 帖子排序前端已经做好，无需再去请求接口获取
 */
public class PostScreenView extends LinearLayout {
    /**
     * Kept for getting the inflater and creating labels.
     */
    private final Context context;
    /**
     * The category, department and sort rows come from the inflated layout; labels are added to
     * them at runtime.
     */
    private LinearLayout categoryLL;
    private LinearLayout departmentLL;
    private LinearLayout sortLL;
    /**
     * Highlighted category label; null until the category request has added its first label.
     */
    private TextView selectCategory;
    private TextView selectDepartment;
    private TextView selectSort;
    /** 筛选监听器 */
    private SelectListener selectListener;
    /**
     * A second, string-based listener; notifySelectionChanged calls it before selectListener.
     */
    private SelectCallBack selectCallBack;
    /** 帖子类别类型ID */
    private String categoryType = "";
    /** 部门类型ID */
    private String departmentType = "";
    /** 帖子排序类型 */
    private String sortType = "";
    /** 板块选中样式 */
    private GradientDrawable categorySelectedBg;
    /** 部门选中样式 */
    private GradientDrawable departmentSelectedBg;
    /** 排序选中样式 */
    private GradientDrawable sortSelectedBg;

    public PostScreenView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PostScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PostScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout directly to this LinearLayout, which
        // the three row lookups below depend on.
        layoutInflater.inflate(R.layout.view_post_screen, this);

        categoryLL = findViewById(R.id.category_ll);
        departmentLL = findViewById(R.id.department_ll);
        sortLL = findViewById(R.id.sort_ll);

        // Each row gets its own drawable with the same style, a rounded rectangle with a 2 px blue
        // stroke and a 5 dp radius. All three rows show a highlighted label at once, and one
        // Drawable instance is meant to back only one view.
        categorySelectedBg = new GradientDrawable();
        categorySelectedBg.setShape(GradientDrawable.RECTANGLE);
        categorySelectedBg.setCornerRadius(5 * Config.DENSITY);
        categorySelectedBg.setStroke(2, ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        departmentSelectedBg = new GradientDrawable();
        departmentSelectedBg.setShape(GradientDrawable.RECTANGLE);
        departmentSelectedBg.setCornerRadius(5 * Config.DENSITY);
        departmentSelectedBg.setStroke(2, ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        sortSelectedBg = new GradientDrawable();
        sortSelectedBg.setShape(GradientDrawable.RECTANGLE);
        sortSelectedBg.setCornerRadius(5 * Config.DENSITY);
        sortSelectedBg.setStroke(2, ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));

        initData();
    }

    private void initData() {
        // The sort row is built right away; the category and department rows are filled only
        // inside their request callbacks.
        getPostScreen();
        getPostDepartmentList();
        initSort();
    }

    /**
     * Matches labels by text, ignoring case. Every match in a row moves the highlight, so with
     * duplicate texts the last one wins, and a name with no match leaves that row as it was. The
     * stored ids are not changed and no listener is called. All three names must be non-null,
     * because equalsIgnoreCase is called on them.
     */
    public void showView(String categoryTagName, String departmentTagName, String sortTagName) {

        for (int i = 0; i < categoryLL.getChildCount(); i++) {
            View view = categoryLL.getChildAt(i);
            // Rows may contain children that are not labels; those are skipped.
            if (!(view instanceof TextView)) {
                continue;
            }
            TextView textView = (TextView) view;
            if (categoryTagName.equalsIgnoreCase(textView.getText().toString())) {
                selectCategory.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text5, null));
                selectCategory.setBackground(null);
                selectCategory = textView;
                selectCategory.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.head_back_blue, null));
                selectCategory.setBackground(categorySelectedBg);
            }
        }

        for (int i = 0; i < departmentLL.getChildCount(); i++) {
            View view = departmentLL.getChildAt(i);
            if (!(view instanceof TextView)) {
                continue;
            }
            TextView textView = (TextView) view;
            if (departmentTagName.equalsIgnoreCase(textView.getText().toString())) {
                selectDepartment.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text5, null));
                selectDepartment.setBackground(null);
                selectDepartment = textView;
                selectDepartment.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.head_back_blue, null));
                selectDepartment.setBackground(departmentSelectedBg);
            }
        }

        for (int i = 0; i < sortLL.getChildCount(); i++) {
            View view = sortLL.getChildAt(i);
            if (!(view instanceof TextView)) {
                continue;
            }
            TextView textView = (TextView) view;
            if (sortTagName.equalsIgnoreCase(textView.getText().toString())) {
                selectSort.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.text5, null));
                selectSort.setBackground(null);
                selectSort = textView;
                selectSort.setTextColor(ResourcesCompat.getColor(this.getResources(), R.color.head_back_blue, null));
                selectSort.setBackground(sortSelectedBg);
            }
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Adds one label per category entry in server order; on failure or a non-list result the row
     * stays empty.
     */
    private void getPostScreen() {
        InterFace.getPostCategory( new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    JSONArray list = (JSONArray) base.getResult();
                    int i = 0;
                    for (Object obj : list) {
                        JSONObject map = (JSONObject) obj;
                        // String.valueOf turns a missing pub_areacategory_name into the text
                        // "null".
                        TextView textView = initTextView(String.valueOf(map.get("pub_areacategory_name")));
                        // The tag holds the whole entry, and notifySelectionChanged passes it to
                        // SelectListener.
                        textView.setTag(obj);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectCategory.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.text5, null));
                                selectCategory.setBackground(null);
                                selectCategory = (TextView) v;
                                selectCategory.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.head_back_blue, null));
                                selectCategory.setBackground(categorySelectedBg);

                                // Comparing with the stored id means re-tapping the current choice
                                // only restyles it. Because categoryType starts as "", tapping the
                                // initially highlighted first label still notifies unless its id
                                // is "".
                                if (!categoryType.equals(String.valueOf(map.get("pub_areacategory_no")))) {
                                    categoryType = StringUtil.nonEmpty(String.valueOf(map.get("pub_areacategory_no")), "");
                                    notifySelectionChanged();
                                }
                            }
                        });
                        // The first entry is highlighted when it arrives, without setting
                        // categoryType or notifying.
                        if (i == 0) {
                            selectCategory = textView;
                            selectCategory.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.head_back_blue, null));
                            selectCategory.setBackground(categorySelectedBg);
                        }
                        i++;
                        categoryLL.addView(textView);
                    }
                }
            }
        });
    }

    private void getPostDepartmentList() {
        InterFace.getPostDepartmentList(0, 99,  new QFHttpInterface.RequestDataCallBack() {

            @Override
            public void completeback(Base base, Exception e) {
                if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof List) {
                    JSONArray list = (JSONArray) base.getResult();
                    int i = 0;

                    // A 全部 entry with an empty department_no is put at index 0 of the returned
                    // array. It becomes the first, initially highlighted label, and choosing it
                    // sets departmentType back to "".
                    JSONObject allDepartment = new JSONObject();
                    allDepartment.put("department_name", "全部");
                    allDepartment.put("department_no", "");
                    list.add(0, allDepartment);
                    for (Object obj : list) {
                        JSONObject map = (JSONObject) obj;
                        TextView textView = initTextView(String.valueOf(map.get("department_name")));
                        textView.setTag(obj);
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectDepartment.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.text5, null));;
                                selectDepartment.setBackground(null);
                                selectDepartment = (TextView) v;
                                selectDepartment.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.head_back_blue, null));
                                selectDepartment.setBackground(departmentSelectedBg);
                                // Tapping 全部 while departmentType is already "", as it is
                                // initially, restyles without notifying.
                                if (!departmentType.equals(String.valueOf(map.get("department_no")))) {
                                    departmentType = StringUtil.nonEmpty(String.valueOf(map.get("department_no")), "");
                                    notifySelectionChanged();
                                }
                            }
                        });
                        if (i == 0) {
                            selectDepartment = textView;
                            selectDepartment.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.head_back_blue, null));
                            selectDepartment.setBackground(departmentSelectedBg);
                        }
                        i++;
                        departmentLL.addView(textView);
                    }
                }
            }
        });
    }

    /**
     * Sort options are built locally with no request: 最新发布 is type "1", 最热帖子 is "4" and 最新回复 is
     * "0", and the first one starts highlighted.
     */
    private void initSort() {

        JSONArray list = new JSONArray();
        JSONObject map;
        map = new JSONObject();
        map.put("name", "最新发布");
        map.put("type", "1");
        list.add(map);
        map = new JSONObject();
        map.put("name", "最热帖子");
        map.put("type", "4");
        list.add(map);
        map = new JSONObject();
        map.put("name", "最新回复");
        map.put("type", "0");
        list.add(map);

        int i = 0;
        for (Object obj : list) {
            TextView textView;
            JSONObject sortOption = (JSONObject) obj;
            textView = initTextView(sortOption.getString("name"));
            textView.setTag(obj);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSort.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.text5, null));;
                    selectSort.setBackground(null);
                    selectSort = (TextView) v;
                    selectSort.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.head_back_blue, null));;
                    selectSort.setBackground(sortSelectedBg);

                    // sortType starts as "" and no option's type is empty, so the first sort tap
                    // always notifies, even on the already highlighted 最新发布.
                    if (!sortType.equals(String.valueOf(sortOption.get("type")))) {
                        sortType = StringUtil.nonEmpty(String.valueOf(sortOption.get("type")), "");
                        notifySelectionChanged();
                    }
                }
            });
            if (i == 0) {
                selectSort = textView;
                selectSort.setTextColor(ResourcesCompat.getColor(PostScreenView.this.getResources(), R.color.head_back_blue, null));
                selectSort.setBackground(sortSelectedBg);
            }
            i++;
            sortLL.addView(textView);
        }
    }

    /** 调用回调接口通知选择变化 */
    private void notifySelectionChanged() {
        MyLog.i("PostScreenView", "categoryType: " + categoryType);
        MyLog.i("PostScreenView", "departmentType: " + departmentType);
        MyLog.i("PostScreenView", "sortType: " + sortType);
        // The callback gets the three stored ids, while the listener gets the highlighted labels'
        // tags. These can disagree: a row's first label is reported as selected while its stored
        // id is still "".
        if (selectCallBack != null) {
            selectCallBack.selectCall(categoryType, departmentType, sortType);
        }

        if (selectListener != null) {
            // Category and department are null-checked because their rows may not have loaded yet.
            // selectSort is set during construction, before any tap can reach this method.
            selectListener.srceenChange(PostScreenView.this,
                    selectCategory != null ? selectCategory.getTag() : null,
                    selectDepartment != null ? selectDepartment.getTag() : null,
                    selectSort.getTag());
        }
    }

    /**
     * Creates an unselected label: wrap-content size, 5 dp side margins, 8 × 3 dp padding, 13 sp
     * text in text5. Callers apply the selected styling.
     */
    private TextView initTextView(String text) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int)(5 * Config.DENSITY), 0, (int)(5 * Config.DENSITY), 0);
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setPadding((int)(8 * Config.DENSITY), (int)(3 * Config.DENSITY), (int)(8 * Config.DENSITY), (int)(3 * Config.DENSITY));
        textView.setTextSize(13);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text5, null));
        return textView;
    }

    /**
     * Either listener may be set, or both, or neither; passing null stops that notification.
     */
    public void setSelectCallBack(SelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    /** 设置筛选变化监听 */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void srceenChange(View v, Object category, Object department, Object sort);
    }

    public interface SelectCallBack {
        void selectCall(String categoryType, String departmentType, String sortType);
    }
}
