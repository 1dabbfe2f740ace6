/*
 * Builds a filter bar with three horizontal rows of tappable text chips: category, department and
 * sort. The category and department rows are filled when their InterFace network requests return.
 * The sort row is built at once from four fixed options. Each row keeps its highlighted chip in a
 * select* field and its current value in a *Type string. A tap moves the highlight, and if the
 * value changed, notifySelectionChanged sends all three values to the SelectCallBack. The callback
 * is read at call time, so it can be registered after construction.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @Description 筛选选择的控件
*/
public class PostScreenView extends LinearLayout {
    /**
     * Kept for inflating the layout and for creating each chip TextView in initTextView.
     */
    private Context context;
    private HorizontalScrollView categoryScroll;
    private HorizontalScrollView departmentScroll;
    private HorizontalScrollView sortScroll;
    private LinearLayout categoryLL;
    private LinearLayout departmentLL;
    private LinearLayout sortLL;
    private YTBApplication application;
    /**
     * The three filter values are sent together on every change. They start empty, and
     * highlighting a row's first chip at build time does not set them; only a tap that yields a
     * different value does.
     */
    private String categoryType = "";//分类
    private String departmentType = "";//科室
    private String sortType = "";//排序

    /**
     * Each row's highlighted chip uses its own instance as background. All three rows can show a
     * highlight at the same time, while within a row only one chip holds it.
     */
    private GradientDrawable categorySelectedBg;
    private GradientDrawable departmentSelectedBg;
    private GradientDrawable sortSelectedBg;
    private Drawable drawable;
    /**
     * Each is null until its row's first chip is added. The click handlers dereference it without
     * a check, which works because handlers only exist on chips built after the first one was
     * assigned.
     */
    private TextView selectCategory;//选中的分类
    private TextView selectDepartment;//选中的科室
    private TextView selectSort;//选中的排序
    private SelectCallBack selectCallBack;

    /**
     * Every constructor stores the context and runs initView, so the filter rows are built and
     * their requests issued as soon as the view is created.
     */
    public PostScreenView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PostScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PostScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * Inflates the layout into this view, finds the scroll and row containers, and builds the
     * three highlight drawables before any chip is created.
     */
    private void initView() {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_post_screen, this);
        categoryScroll = (HorizontalScrollView) findViewById(R.id.category_scroll);
        departmentScroll = (HorizontalScrollView) findViewById(R.id.department_scroll);
        sortScroll = (HorizontalScrollView) findViewById(R.id.sort_scroll);
        categoryLL = (LinearLayout) findViewById(R.id.category_ll);
        departmentLL = (LinearLayout) findViewById(R.id.department_ll);
        sortLL = (LinearLayout) findViewById(R.id.sort_ll);
        categorySelectedBg = new GradientDrawable();
        categorySelectedBg.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is scaled by Config.DENSITY; at density 2.0 it is 10 px. The stroke
        // width of 2 is raw pixels and is not scaled.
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

        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.round_border_blue_side_white_bg, null);
        // The drawables must exist before initData, because the sort row is built synchronously
        // and highlights its first chip with sortSelectedBg. The category and department rows fill
        // in later, when their network callbacks return.
        initData();
    }

    /**
     * Both network requests are issued first and return asynchronously, so their rows fill in
     * later. Only the sort row exists when initData returns.
     */
    private void initData(){
        getPostScreen();
        getPostDepartmentList();
        initSort();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 获取帖子筛选
     */
    private void getPostScreen() {
        InterFace.getPostCategory(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                // Chips are built only on a success code with a List result. Otherwise the row
                // stays empty and the exception argument is not examined.
                if ((BaseInterFace.SUCCESS.equals(base.getCode())) && base.getResult() != null && base.getResult() instanceof List) {
                    int i = 0;
                    for (Map map : (List<Map>) base.getResult()) {
                        // Concatenating with "" turns a missing name into the text "null" rather
                        // than throwing.
                        TextView textView = initTextView("" + map.get("pub_areacategory_name"));
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectCategory.setTextColor(getResources().getColor(R.color.text5));
                                selectCategory.setBackground(null);
                                selectCategory = (TextView) v;
                                selectCategory.setTextColor(getResources().getColor(R.color.blue_3));
                                selectCategory.setBackground(categorySelectedBg);
                                // The comparison uses the same "" + value form, so tapping the
                                // chip that already holds the current value fires no callback.
                                if (!categoryType.equals("" + map.get("pub_areacategory_no"))) {
                                    categoryType = StringUtil.nonEmpty("" + map.get("pub_areacategory_no"), "");
                                    notifySelectionChanged();
                                }
                            }
                        });
                        // The first chip is only highlighted. categoryType stays "" until the user
                        // taps a chip.
                        if (i == 0) {
                            selectCategory = textView;
                            selectCategory.setTextColor(getResources().getColor(R.color.blue_3));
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
        InterFace.getPostDepartmentList(0, 99, new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if ((BaseInterFace.SUCCESS.equals(base.getCode())) && base.getResult() != null && base.getResult() instanceof List) {
                    // Mutates the returned list in place by prepending an entry with an empty
                    // department_no. The default-highlighted first chip therefore matches the
                    // initial departmentType of "".
                    List<Map> departments = (List) base.getResult();
                    Map map = new HashMap();
                    map.put("department_name", "全部");
                    map.put("department_no", "");
                    departments.add(0, map);
                    int i = 0;
                    for (Map department : departments) {
                        TextView textView = initTextView("" + department.get("department_name"));
                        textView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectDepartment.setTextColor(getResources().getColor(R.color.text5));
                                selectDepartment.setBackground(null);
                                selectDepartment = (TextView) v;
                                selectDepartment.setTextColor(getResources().getColor(R.color.blue_3));
                                selectDepartment.setBackground(departmentSelectedBg);
                                // For example, tapping a department numbered D1 sets
                                // departmentType to D1 and notifies. Tapping the prepended first
                                // entry afterwards sets it back to "" and notifies again.
                                if (!departmentType.equals("" + department.get("department_no"))) {
                                    departmentType = StringUtil.nonEmpty("" + department.get("department_no"), "");
                                    notifySelectionChanged();
                                }
                            }
                        });
                        if (i == 0) {
                            selectDepartment = textView;
                            selectDepartment.setTextColor(getResources().getColor(R.color.blue_3));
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
     * Four fixed sort options. The type codes do not follow display order: the first chip carries
     * "1" and the second "0".
     */
    private void initSort() {
        List<Map<String, String>> sorts = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("name", "发帖时间");
        map.put("type", "1");
        sorts.add(map);

        map = new HashMap<>();
        map.put("name", "回复时间");
        map.put("type", "0");
        sorts.add(map);

        map = new HashMap<>();
        map.put("name", "回复量");
        map.put("type", "2");
        sorts.add(map);

        map = new HashMap<>();
        map.put("name", "浏览量");
        map.put("type", "3");
        sorts.add(map);

        // The first sort chip is highlighted while sortType stays "". Tapping that chip still
        // differs, so it sets sortType to "1" and notifies.
        int i = 0;
        for (Map<String, String> sortOption : sorts) {
            TextView textView = initTextView(sortOption.get("name"));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSort.setTextColor(getResources().getColor(R.color.text5));
                    selectSort.setBackground(null);
                    selectSort = (TextView) v;
                    selectSort.setTextColor(getResources().getColor(R.color.blue_3));
                    selectSort.setBackground(sortSelectedBg);
                    // sortOption values are plain strings, so comparing against sortType directly
                    // matches the stored value.
                    if (!sortType.equals(sortOption.get("type"))) {
                        sortType = StringUtil.nonEmpty("" + sortOption.get("type"), "");
                        notifySelectionChanged();
                    }
                }
            });

            if (i == 0) {
                selectSort = textView;
                selectSort.setTextColor(getResources().getColor(R.color.blue_3));
                selectSort.setBackground(sortSelectedBg);
            }
            i++;
            sortLL.addView(textView);
        }
    }

    /**
     * Logs all three values, then forwards them as one call. With no callback set, only the
     * logging happens.
     */
    private void notifySelectionChanged() {
        MyLog.i("PostScreenView", "categoryType: " + categoryType);
        MyLog.i("PostScreenView", "departmentType: " + departmentType);
        MyLog.i("PostScreenView", "sortType: " + sortType);
        if (selectCallBack != null) {
            selectCallBack.selectCall(categoryType, departmentType, sortType);
        }
    }

    /**
     * Creates one unselected chip: wrap-content size, 5 dp side margins, 8 dp by 3 dp padding, 15
     * sp text, and the text5 color that the click handlers restore on deselection.
     */
    private TextView initTextView(String name) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) (5 * Config.DENSITY), 0, (int) (5 * Config.DENSITY), 0);
        TextView textView = new TextView(context);
        textView.setLayoutParams(layoutParams);
        textView.setText(name);
        textView.setPadding((int) (8 * Config.DENSITY), (int) (3 * Config.DENSITY), (int) (8 * Config.DENSITY), (int) (3 * Config.DENSITY));
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.text5));
        return textView;
    }

    public SelectCallBack getSelectCallBack() {
        return selectCallBack;
    }

    /**
     * May be set or replaced at any time; the next selection change uses whichever callback is
     * stored then.
     */
    public void setSelectCallBack(SelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    /**
     * Receives the current category, department and sort values. Any of them may be the empty
     * string when that row has not been changed.
     */
    public interface SelectCallBack {
        void selectCall(String categoryType, String departmentType, String sortType);
    }
}
