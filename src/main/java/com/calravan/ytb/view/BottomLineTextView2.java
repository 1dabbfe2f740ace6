/*
 * A LinearLayout that inflates a layout holding a title TextView, a QFImageView and a line strip,
 * then styles the title and the strip from fields for text, colors, sizes, selection and spacing.
 * The one-argument constructor fills those fields with built-in defaults, while the attribute
 * constructors read them from the BottomLineTextView styleable in initAttrs. Both paths call
 * initView before showAttrs, because showAttrs writes straight into the inflated children. After
 * that, each text, color, size, line-color and selection setter stores its value and calls
 * showAttrs, which reapplies the whole state.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

public class BottomLineTextView2 extends LinearLayout {

    private String text;
    private int textColor;
    private int textSelectedColor;
    private float textSize;
    private float textSelectedSize;
    private int lineColor;
    /**
     * Drawable resource id for the line; when it is nonzero, showAttrs uses it as the background
     * instead of lineColor.
     */
    private int lineBackgroup;
    private int lineHeight;
    private int lineWidth;
    /**
     * Top margin of the line in density-independent units; showAttrs turns it into pixels by
     * multiplying by Config.DENSITY.
     */
    private float space = 0;
    /**
     * The line is made visible only when this is true, and then only while the view is selected.
     */
    private boolean isShowSpace = false;
    private boolean isSelected = false;
    /**
     * Caller-defined integer tag, stored and returned but not read by this view.
     */
    private int viewTag = 0;
    /**
     * initView sets these from the inflated layout; the setters below can replace them, and
     * showAttrs then styles whatever views they point to.
     */
    private TextView titelTV;
    private QFImageView imageView;
    private LinearLayout lineLL;
    private final Context context;

    public BottomLineTextView2(Context context) {
        super(context);
        this.context = context;
        textColor = ResourcesCompat.getColor(getResources(), R.color.black, null);
        textSelectedColor = ResourcesCompat.getColor(getResources(), R.color.black, null);
        // Text sizes are sp values for setTextSize, so the defaults are used as they are.
        textSize = 14;
        textSelectedSize = 14;
        lineBackgroup = 0;
        lineColor = ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null);
        // px2dip divides by display density and rounds, so on a density of 3 a value of 20 becomes
        // 20 / 3 + 0.5 = 7.17, truncated to 7.
        lineWidth = px2dip(20);
        lineHeight = px2dip(3);
        // On a density of 3 this gives 1, so showAttrs sets a top margin of Config.DENSITY pixels.
        space = px2dip(3);
        isShowSpace = false;
        isSelected = false;
        // initView must come first, since showAttrs dereferences titelTV and lineLL.
        initView();
        showAttrs();
    }

    public BottomLineTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initAttrs both reads the attributes and builds the children, so these constructors rely
        // on it to inflate the layout.
        initAttrs(attrs);
    }

    public BottomLineTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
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

    public int getTextSelectedColor() {
        return textSelectedColor;
    }

    public void setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        showAttrs();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        showAttrs();
    }

    public float getTextSelectedSize() {
        return textSelectedSize;
    }

    public void setTextSelectedSize(float textSelectedSize) {
        this.textSelectedSize = textSelectedSize;
        showAttrs();
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        showAttrs();
    }

    /**
     * Writes into the line's existing LayoutParams; showAttrs resets topMargin from space, so the
     * margin given here lasts only until the next setter that calls showAttrs.
     */
    public void setLineSize(int width, int height, int margin) {
        LayoutParams layoutParams = (LayoutParams) lineLL.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = margin;
    }

    public int getViewTag() {
        return viewTag;
    }

    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is kept in this class's own field, which isSelected reports, and showAttrs
        // switches between the normal and the highlighted style.
        isSelected = selected;
        showAttrs();
    }

    private void initAttrs(AttributeSet attrs) {
        // Attributes are read by their index within the BottomLineTextView styleable, so the
        // indices used below must match that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomLineTextView);
        // May be null when the attribute is absent; TextView.setText then shows empty text.
        text = typedArray.getString(6);
        textColor = typedArray.getColor(7, ResourcesCompat.getColor(getResources(), R.color.black, null));
        textSelectedColor = typedArray.getColor(8, ResourcesCompat.getColor(getResources(), R.color.black, null));
        // getDimensionPixelSize returns pixels, and px2dip divides them by density. When the
        // attribute is missing, the default is used directly as an sp value.
        textSize = typedArray.hasValue(10) ? px2dip(typedArray.getDimensionPixelSize(10, 14)) : 14;
        textSelectedSize = typedArray.hasValue(9) ? px2dip(typedArray.getDimensionPixelSize(9, 16)) : 16;
        // 0 means no drawable resource, which makes showAttrs fall back to lineColor.
        lineBackgroup = typedArray.getResourceId(0, 0);
        lineColor = typedArray.getColor(1, ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
        lineHeight = px2dip(typedArray.getDimensionPixelSize(2, 3));
        // The default -1 also goes through px2dip: on a density of 3, -1 / 3 + 0.5 = 0.17
        // truncates to 0.
        lineWidth = px2dip(typedArray.getDimensionPixelSize(3, -1));
        // space is converted from pixels to dp here and back to pixels in showAttrs; 9 px on a
        // density of 3 gives 9 / 3 + 0.5 = 3.5, stored as 3.
        space = px2dip(typedArray.getDimensionPixelSize(5, 0));
        isShowSpace = typedArray.getBoolean(4, false);
        initView();
        showAttrs();
        // Recycled only after every value has been read, since a recycled TypedArray must not be
        // accessed again.
        typedArray.recycle();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children to it and returns this
        // view, so the lookups below find them.
        View view = inflater.inflate(R.layout.view_bottom_line_textview, this);
        titelTV = view.findViewById(R.id.title_tv);
        imageView = view.findViewById(R.id.image_view);
        lineLL = view.findViewById(R.id.line_ll);
    }

    /**
     * 显示属性
     */
    private void showAttrs() {
        titelTV.setText(this.text);
        // isSelected picks the highlighted style or the normal style, and the line is shown only
        // when the view is selected and isShowSpace is set.
        if (isSelected) {
            titelTV.setTextColor(this.textSelectedColor);
            titelTV.setTextSize(this.textSelectedSize);
            // setTextAppearance runs after the color and size calls, so any text color or size the
            // style defines replaces them; below API 23 only the explicit values apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titelTV.setTextAppearance(R.style.TextStyleHighlight);
            }
            lineLL.setVisibility(isShowSpace ? View.VISIBLE : View.INVISIBLE);
        } else {
            titelTV.setTextColor(this.textColor);
            titelTV.setTextSize(this.textSize);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titelTV.setTextAppearance(R.style.TextStyleNormal);
            }
            lineLL.setVisibility(View.INVISIBLE);
        }
        // The params are changed in place; with space 3 and a Config.DENSITY of 3 the margin
        // becomes 9 pixels.
        LayoutParams layoutParams = (LayoutParams) lineLL.getLayoutParams();
        layoutParams.topMargin = (int) (space * Config.DENSITY);
        if (lineBackgroup != 0) {
            lineLL.setBackground(ResourcesCompat.getDrawable(getResources(), lineBackgroup, null));
        } else {
            lineLL.setBackgroundColor(lineColor);
        }
    }

    public int px2dip(float pxValue) {
        // Without a context a density of 3 is assumed. Adding 0.5 before truncating rounds
        // positive input to nearest, so 60 px at density 3 gives 20.
        float scale = context != null ? context.getResources().getDisplayMetrics().density : 3;
        return (int) (pxValue / scale + 0.5f);
    }
}
