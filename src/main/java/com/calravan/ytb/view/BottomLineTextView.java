/*
 * Shows a title text with a line beneath it that marks the selected state. Its look comes either
 * from XML attributes through initAttrs, or from setters for instances built in code, as the
 * static initView factory does. The text, color, size, line and space setters store the value and
 * then call showAttrs. showAttrs reapplies text, color, size, line color and line visibility to
 * the inflated children, so those children must exist before any setter runs. setSelected switches
 * between an unselected state (14 sp, line hidden) and a selected one (16 sp, line shown).
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

public class BottomLineTextView extends LinearLayout {
    /**
     * Controls the underline, not a gap: showAttrs shows lineLL when true and makes it INVISIBLE
     * when false.
     */
    private boolean isShowSpace = false;
    private String text;
    private int textColor;
    private float textSize;

    private int textSelectedColor;
    private float textSelectedSize;

    private int lineBackgroup;
    private int lineColor;
    private float lineHeight;
    private float lineWidth;
    private float space;
    private boolean isSelected = false;

    private TextView titelTV;//标题文字
    private QFImageView imageView;
    private LinearLayout lineLL;//标题横线  isSelected ? VISIBLE : INVISIBLE

    /**
     * Plain int kept only by this class, separate from View.setTag and the view id.
     */
    private int viewTag = 0;//控件ID

    /*当前上下文*/
    private final Context context;

    /**
     * This constructor only inflates the children. The value fields keep their Java defaults (null
     * text, color 0, size 0) until setters run, which is why the factory sets them all.
     */
    public BottomLineTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BottomLineTextView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initAttrs(attr);
    }

    public BottomLineTextView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        this.context = context;
        initAttrs(attr);
    }

    public TextView getTitelTV() {
        return titelTV;
    }

    public void setTitelTV(TextView titelTV) {
        this.titelTV = titelTV;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }

    public LinearLayout getLineLL() {
        return lineLL;
    }

    public void setLineLL(LinearLayout lineLL) {
        this.lineLL = lineLL;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        showAttrs();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        showAttrs();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        showAttrs();
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        showAttrs();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        showAttrs();
    }

    public float getSpace() {
        return space;
    }

    public void setSpace(float space) {
        this.space = space;
        //设置间距
        LinearLayout.LayoutParams layoutParams = (LayoutParams) lineLL.getLayoutParams();
        layoutParams.setMargins(0, (int) space, 0, 0);
        showAttrs();
    }

    public boolean isShowSpace() {
        return isShowSpace;
    }

    public void setShowSpace(boolean showSpace) {
        isShowSpace = showSpace;
        showAttrs();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getViewTag() {
        return viewTag;
    }

    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
    }

    /**
     * Replaces View.setSelected without calling super, so the View's own selected and drawable
     * state do not change; isSelected reads only this field.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
        showAttrs();
        MyLog.i("showScreenTextView - setSelected:" + selected);
        if (selected == false) {
            setTextSize(14);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setTextAppearance runs after setTextSize, so a size or color defined in the
                // style replaces the one just set. Below API 23 only the size and line change.
                getTitelTV().setTextAppearance(R.style.TextStyleNormal);
            }
            setShowSpace(false);
        } else {
            setTextSize(16);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getTitelTV().setTextAppearance(R.style.TextStyleHighlight);
            }
            setShowSpace(true);
        }
    }

    //处理属性
    private void initAttrs(AttributeSet attr) {
        final TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.BottomLineTextView);
        /* 读取配置 */
        this.text = typedArray.getString(R.styleable.BottomLineTextView_text);
        // Each color falls back to the black color resource when its attribute is absent.
        this.textColor = typedArray.getColor(R.styleable.BottomLineTextView_text_color, ResourcesCompat.getColor(getResources(), R.color.black, null));
        this.textSelectedColor = typedArray.getColor(R.styleable.BottomLineTextView_text_selected_color, ResourcesCompat.getColor(getResources(), R.color.black, null));
        // The XML size is read in px and turned back to dp, because showAttrs passes it to
        // setTextSize, which takes sp. If the attribute is missing, the size is 14 (16 selected).
        this.textSize = typedArray.hasValue(R.styleable.BottomLineTextView_text_size) ? px2dip(typedArray.getDimensionPixelSize(R.styleable.BottomLineTextView_text_size, 0)) : 14;
        this.textSelectedSize = typedArray.hasValue(R.styleable.BottomLineTextView_text_selected_size) ? px2dip(typedArray.getDimensionPixelSize(R.styleable.BottomLineTextView_text_selected_size, 0)) : 16;

        // 0 means no drawable; showAttrs checks for it before replacing the line's background.
        this.lineBackgroup = typedArray.getResourceId(R.styleable.BottomLineTextView_line_background, 0);
        this.lineColor = typedArray.getColor(R.styleable.BottomLineTextView_line_color, ResourcesCompat.getColor(getResources(), R.color.black, null));
        // The default 3 is in pixels before conversion; at density 3.0 it becomes (int) (3 / 3 +
        // 0.5) = 1.
        this.lineHeight = px2dip(typedArray.getDimensionPixelSize(R.styleable.BottomLineTextView_line_height, 3));
        this.lineWidth = px2dip(typedArray.getDimensionPixelSize(R.styleable.BottomLineTextView_line_width, LayoutParams.MATCH_PARENT));//-1时的px值就是match_parent

        this.space = px2dip(typedArray.getDimensionPixelSize(R.styleable.BottomLineTextView_space, 0));
        this.isShowSpace = typedArray.getBoolean(R.styleable.BottomLineTextView_show_space, false);

        // initView must come before showAttrs, which writes to the inflated children, and recycle
        // comes last because the array may not be read after it.
        initView();
        showAttrs();
        typedArray.recycle();

    }

    //初始化view
    private void initView() {
        LayoutInflater infater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infater.inflate(R.layout.view_bottom_line_textview, this);

        titelTV = (TextView) view.findViewById(R.id.title_tv);
        imageView = (QFImageView) view.findViewById(R.id.image_view);
        lineLL = (LinearLayout) view.findViewById(R.id.line_ll);
    }

    //显示属性
    private void showAttrs() {
        titelTV.setText(text);

        titelTV.setTextColor(textColor);
        titelTV.setTextSize(textSize);

        if (isShowSpace) {
            lineLL.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's layout space, so selecting or deselecting does not shift
            // the text.
            lineLL.setVisibility(View.INVISIBLE);
        }

        //线条颜色
        lineLL.setBackgroundColor(lineColor);

        //线条背景颜色
        if (lineBackgroup != 0) {
            // Applied after the color, so a background resource replaces the plain color whenever
            // one is given.
            lineLL.setBackground(ResourcesCompat.getDrawable(getResources(), lineBackgroup, null));
        }

    }

    //把px转化为dip
    public int px2dip(float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive input to the nearest whole number: at
        // density 3.0, 43 px gives 14.33 + 0.5 → 14, and 44 px gives 14.67 + 0.5 → 15.
        return (int) (px / scale + 0.5f);
    }

    /**
     * Builds an unselected item: a 3 dp blue_5 line with a 3 dp top margin, hidden, over 14 sp
     * text5 text, with 8 dp side padding on white; tag goes to setViewTag.
     */
    public static BottomLineTextView initView(final Context context, final String txt, final int tag) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final BottomLineTextView textView = new BottomLineTextView(context);
        textView.setLayoutParams(params);

        textView.setLineHeight(3 * Config.DENSITY);
        textView.setLineColor(ResourcesCompat.getColor(context.getResources(), R.color.blue_5, null));
        // setSpace reads lineLL's layout params, which exist because the one-argument constructor
        // has already inflated the children.
        textView.setSpace(3 * Config.DENSITY);
        textView.setShowSpace(false);

        textView.setText(txt);
        textView.setPadding((int) (8 * Config.DENSITY), 0, (int) (8 * Config.DENSITY), 0);
        textView.setTextSize(14);
        textView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text5, null));

        textView.setViewTag(tag);
        textView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));

        // setGravity centers the children vertically inside this view, while params.gravity places
        // this view in a LinearLayout parent; params is the same object passed to setLayoutParams.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        params.gravity = Gravity.CENTER_VERTICAL;

        return textView;
    }
}
