/*
 * Shows an icon with a title under it and a count badge, all inside an inflated layout. The
 * one-argument constructor only inflates the children; the XML constructors read styled
 * attributes, inflate, then apply the values through showAttrs, all inside a try block whose
 * finally recycles the TypedArray. Setters write through to the child views, keeping a copy in
 * fields where one exists, and the children are also public and returned by getters. Icon and
 * title can be filled from a map with "name" and "log" keys.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.net.MCBaseAPI;

import java.util.Map;

public class QFBadgeValueView extends LinearLayout {

    protected Context context;

    private int image;
    private float imageViewWidth;
    private float imageViewHeight;
    private float imageViewRound;
    private float titleTextSize = 11;
    private int titleBackground;
    private String title = "";
    /**
     * Field initializers run after super(), so getResources() is usable here; the XML path then
     * replaces this with the attribute or black.
     */
    private int titleTextColor = ResourcesCompat.getColor(getResources(), R.color.black, null);
    private float titleMarginLeft;
    private float titleMarginRight;
    private float titleMarginTop;
    private float titleMarginBottom;
    private boolean titleTextHidden = false;
    private int badgeValue;
    /**
     * Starting badge count from XML; the default 0 keeps the badge hidden.
     */
    private int value = 0;
    private Bitmap bitmap;
    private String titleString;

    public QFImageView imageView;
    public TextView titleTV;
    public TextView badgeValueTV;

    /**
     * No attributes here, so showAttrs never runs and the children keep their layout values, not
     * the field defaults.
     */
    public QFBadgeValueView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public QFBadgeValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public QFBadgeValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttrs(attrs);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public int getBadgeValue() {
        return badgeValue;
    }

    /**
     * A positive count shows the number, e.g. 5 becomes "5"; zero or less hides the badge.
     */
    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
        if (badgeValue > 0) {
            badgeValueTV.setVisibility(VISIBLE);
            badgeValueTV.setText(String.valueOf(this.badgeValue));
        } else {
            badgeValueTV.setVisibility(GONE);
        }
    }

    public void setBadgeValue(String value, int bgResID) {
        // value must not be null; an empty string hides the badge, and any other text shows it
        // over the given background.
        if (value.equals("")) {
            badgeValueTV.setVisibility(GONE);
        } else {
            badgeValueTV.setVisibility(VISIBLE);
            badgeValueTV.setText(value);
            badgeValueTV.setBackgroundResource(bgResID);
        }
    }

    public String getTitleString() {
        return titleString;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
        titleTV.setText(titleString);
    }

    /**
     * 用功能模块数据设置标题和图标: "name" 标题, "log" 图标路径
     */
    public void setImageViewData(Map map) {
        // A missing key turns into the text "null", both in the title and in the icon URL.
        setTitleString(map.get("name") + "");
        imageView.setImageUrl(MCBaseAPI.IMG_URL + map.get("log"));
    }

    /**
     * 设置Image大小
     */
    public void setImageViewSize(int width, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * 设置Image Margin
     */
    public void setImageViewMargins(int left, int top, int right, int bottom) {
        // The cast needs the icon's parent to be a RelativeLayout; other params throw
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        imageView.setLayoutParams(params);
    }

    public void setTitleTextSize(float titleTextSize) {
        this.titleTextSize = titleTextSize;
        titleTV.setTextSize(titleTextSize);
    }

    public void setTitleTextColor(int color) {
        this.titleTextColor = color;
        titleTV.setTextColor(color);
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public TextView getBadgeValueTV() {
        return badgeValueTV;
    }

    protected void initAttrs(AttributeSet attrs) {
        TypedArray a = null;
        try {
            // Entries are read by numeric index within the styleable, so each index must stay in
            // step with the declared attributes.
            a = context.obtainStyledAttributes(attrs, R.styleable.QFBadgeValueView);
            image = a.getResourceId(2, R.drawable.initialheadportrait);
            imageViewWidth = a.getDimension(4, 0);
            imageViewHeight = a.getDimension(1, 0);
            imageViewRound = a.getDimension(3, 0);
            titleBackground = a.getColor(5, 0x00000000);
            title = a.getString(11);
            if (title == null) {
                title = "";
            }
            titleTextColor = a.getColor(12, Color.BLACK);
            // Read in pixels and turned back into dp below because TextView.setTextSize takes sp;
            // without the attribute the size stays at 11.
            titleTextSize = a.getDimensionPixelSize(13, 11);
            titleTextSize = a.hasValue(13) ? px2dip((int) titleTextSize) : 11;
            titleMarginLeft = a.getDimension(8, 0);
            titleMarginRight = a.getDimension(9, 0);
            titleMarginTop = a.getDimension(10, 0);
            titleMarginBottom = a.getDimension(7, 0);
            titleTextHidden = a.getBoolean(6, false);
            value = a.getInteger(0, 0);
            // Inflation sits inside the try, so showAttrs finds its children and the TypedArray is
            // recycled even if either call throws.
            initView();
            showAttrs();
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qf_badge_value_view, this);
        imageView = (QFImageView) findViewById(R.id.image_view);
        titleTV = (TextView) findViewById(R.id.title_tv);
        badgeValueTV = (TextView) findViewById(R.id.badge_value);
    }

    protected void showAttrs() {
        if (imageView != null) {
            imageView.setImageResource(image);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                // Only positive sizes replace the layout's values, so an unset attribute (0) keeps
                // the inflated size.
                if (imageViewWidth > 0) {
                    params.width = (int) imageViewWidth;
                }
                if (imageViewHeight > 0) {
                    params.height = (int) imageViewHeight;
                }
                imageView.setLayoutParams(params);
            }
            // The radius is cut to int before it is passed on.
            imageView.setRound((int) imageViewRound);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (titleTV != null) {
            titleTV.setText(title);
            titleTV.setTextColor(titleTextColor);
            titleTV.setTextSize(titleTextSize);
            titleTV.setBackgroundColor(titleBackground);
            ViewGroup.LayoutParams params = titleTV.getLayoutParams();
            // Margins are applied only when the title's params are LinearLayout.LayoutParams;
            // other params keep the layout's margins.
            if (params instanceof LayoutParams) {
                LayoutParams p = (LayoutParams) params;
                p.setMargins((int) titleMarginLeft, (int) titleMarginTop, (int) titleMarginRight, (int) titleMarginBottom);
                titleTV.setLayoutParams(p);
            }
            titleTV.setVisibility(titleTextHidden ? GONE : VISIBLE);
        }
        setBadgeValue(value);
    }

    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds, e.g. 45 px at density 3.0 gives 15 + 0.5 → 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    

    /**
     * Margins of the title under the icon (as QFBtn.setTitleSeparate).
     */
    public void setTitleSeparate(int left, int top, int right, int bottom) {
        // Takes any margin-capable params, unlike showAttrs, which accepts only LinearLayout ones.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleTV.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        titleTV.setLayoutParams(lp);
    }
}
