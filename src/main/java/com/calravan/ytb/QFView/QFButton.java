/*
 * Button built in code that lays out a rounded image view and a text label in one of five
 * arrangements. Its content comes from a swappable ButtonParameter that holds a normal and a
 * selected look. initView creates both child views, and showAttrs adds them again whenever the
 * layout position or image margins change, then re-applies the current selection. setSelected
 * picks the normal or selected values from the parameter and updateButtonView shows them. It hides
 * the image when there is no bitmap and the label when the title is empty. XML attributes supply
 * the position, the image geometry and the normal look.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

import java.io.Serializable;

public class QFButton extends LinearLayout {

    /************参数-Start*****************************************/
    protected Context context;
    /**
     * Default for buttons created in code; initAttrs overwrites it, with 0 when the XML omits the
     * attribute.
     */
    private int imageViewPosition = 1;
    private float imageViewWidth = 0;
    private float imageViewHeight = 0;
    private float imageViewRound = 0;
    private float imageMarginLeft = 0;
    private float imageMarginRight = 0;
    private float imageMarginTop = 0;
    private float imageMarginBottom = 0;
    // 按钮样式
    private ButtonParameter btnParameter = new ButtonParameter();
    /**
     * Own selection flag; the overridden setSelected never updates View's built-in selected state.
     */
    private boolean isSelected = false;
    /************参数-End*****************************************/

    /************布局-Start****************************************/
    public QFImageView imageView;
    public TextView titleTV;
    /************布局-End****************************************/

    public QFButton(Context context) {
        super(context);
        this.context = context;
        initView();
        // Defaults give an image-then-title row with an empty parameter, and since a null image
        // and an empty title are both hidden, nothing shows until content is set.
        showAttrs();
    }

    public QFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public QFButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    /**
     *  位置控制0-4：0是竖排图文、1是横排图文、2是横排文图、3是竖排文图、4只显示文字
     */
    public void setImageViewPosition(int position){
        // Values outside 0 to 4 are ignored and the current arrangement stays.
        if (position>=0&&position<=4){
            this.imageViewPosition = position;
            showAttrs();
        }
    }
    public void setImageViewSize(int w,int h){
        // Raw pixel sizes; a later showAttrs overrides them only where a width or height above 0
        // was read from XML.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        imageView.setLayoutParams(lp);
    }
    public void setImageViewMargins(int left, int top, int right, int bottom) {
        // Stored as well as applied, because showAttrs rebuilds the layout and applies these
        // margins again each time.
        imageMarginLeft = left;
        imageMarginTop = top;
        imageMarginRight = right;
        imageMarginBottom = bottom;
        showAttrs();
    }
    public void setBitmap(Bitmap bitmap) {
        // Writing into the parameter lets a later refresh through setSelected keep the image; a
        // null bitmap hides the view.
        btnParameter.image = bitmap;
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(bitmap != null ? VISIBLE : GONE);
    }
    public void setTitleString(String titleStr) {
        btnParameter.title = titleStr;
        titleTV.setText(titleStr);
        titleTV.setVisibility(titleStr == null || titleStr.isEmpty() ? GONE : VISIBLE);
    }
    public void setTitleTextSize(int size) {
        // An int size in sp, also stored in the parameter so refreshes keep it.
        btnParameter.titleSize = size;
        titleTV.setTextSize(size);
    }
    public void setTitleTextColor(int color) {
        // titleColor holds a resource id; 0 keeps the colour set here when the view is refreshed.
        btnParameter.titleColor = 0;
        titleTV.setTextColor(color);
    }
    public void setBtnParameter(ButtonParameter parameter) {
        // setSelected(false) both clears the selection and redraws the button from the new
        // parameter.
        btnParameter = parameter==null?new ButtonParameter():parameter;
        setSelected(false);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
    /**
     * 设置选中状态，调用者必须先调用setBtnParameter方法设置对象
     */
    @Override
    public void setSelected(boolean sel) {
        if (btnParameter==null) return;
        isSelected = sel;
        // Selected values fall back to the normal ones when unset, through ButtonParameter's
        // getters.
        if (sel) {
            updateButtonView(btnParameter.getSelectedImage(), btnParameter.getSelectedTitle(), btnParameter.getSelectedTitleColor(), btnParameter.getSelectedTitleSize());
        }else {
            updateButtonView(btnParameter.getImage(), btnParameter.getTitle(), btnParameter.getTitleColor(), btnParameter.getTitleSize());
        }
    }

    private void updateButtonView(Bitmap image, String titleStr, int color, int size) {
        // A null image only hides the image view; the bitmap set before stays in it but is not
        // shown.
        if (image!=null) {
            getImageView().setVisibility(VISIBLE);
            getImageView().setBitmap(image);
        }else {
            getImageView().setVisibility(GONE);
        }
        // A null or empty title hides the label, and then its size and colour are not applied
        // either.
        if (titleStr==null||titleStr.isEmpty()) {
            getTitleTV().setVisibility(GONE);
        }else {
            getTitleTV().setVisibility(VISIBLE);
            getTitleTV().setText(titleStr);
            getTitleTV().setTextSize(size);
            // color is a colour resource id resolved here; 0 leaves the label's current colour
            // untouched.
            if(color!=0 && getResources() != null){
                getTitleTV().setTextColor(ResourcesCompat.getColor(getResources(), color,null));
            }
        }
    }

    public QFImageView getImageView() {
        return imageView;
    }
    public TextView getTitleTV() {
        return titleTV;
    }

    protected void initAttrs(AttributeSet attrs) {
        TypedArray mTypedArray = null;
        try {
            mTypedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.QFButton);

            // Indices are positions in the QFButton styleable array and must match its order; an
            // absent position reads as 0, a vertical layout with the image on top.
            imageViewPosition = mTypedArray.getInt(8,
                    0);

            imageViewWidth = mTypedArray.getDimension(1,
                    0);
            imageViewHeight = mTypedArray.getDimension(1,
                    0);
            imageViewRound = mTypedArray.getDimension(6,
                    0);

            imageMarginLeft = mTypedArray.getDimension(3,
                    0);
            imageMarginRight = mTypedArray.getDimension(6,
                    0);
            imageMarginTop = mTypedArray.getDimension(5,
                    0);
            imageMarginBottom = mTypedArray.getDimension(2,
                    0);

            int imageViewImageResId = mTypedArray.getResourceId(0,
                    0);
            // With no image attribute the id is 0, decodeResource returns null, and the image
            // stays hidden.
            btnParameter.image = BitmapFactory.decodeResource(getResources(), imageViewImageResId);
            btnParameter.title = mTypedArray.getString(9);
            // Stored as a resource id so updateButtonView can resolve it; 0 when absent.
            btnParameter.titleColor = mTypedArray.getResourceId(10,
                    0);
            // Pixel size from XML turned into dip for setTextSize (11 if missing); at density
            // 2, 22 px gives 11.
            btnParameter.titleSize = mTypedArray.hasValue(11) ? px2dip(mTypedArray.getDimensionPixelSize(11, 0)) : 11;

            // initView must come before showAttrs, which adds the views it creates; the finally
            // block recycles the array even if reading throws.
            initView();
            showAttrs();
        } finally {
            if (mTypedArray != null)
                mTypedArray.recycle();
        }
    }

    protected void initView() {
        // Centres the children within the button.
        setGravity(Gravity.CENTER);
        imageView = new QFImageView(context);
        // These are LinearLayout.LayoutParams, which is what lets showAttrs cast them to set
        // margins.
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

        titleTV = new TextView(context);
        titleTV.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    }

    protected void showAttrs(){
        // Clearing first lets repeated calls reorder the same two views without adding them twice.
        removeAllViews();
        switch (imageViewPosition) {
            case 0: //上下竖排，图片在上
                setOrientation(VERTICAL);
                addView(imageView);
                addView(titleTV);
                break;
            case 1: //左右横排，图片左边
                setOrientation(HORIZONTAL);
                addView(imageView);
                addView(titleTV);
                break;
            case 2: //左右横排，标题左边
                setOrientation(HORIZONTAL);
                addView(titleTV);
                addView(imageView);
                break;
            case 3: //上下竖排，标题上边
                setOrientation(VERTICAL);
                addView(titleTV);
                addView(imageView);
                break;
            // Position 4, or any other value read from XML, shows only the title and keeps the
            // previous orientation.
            default:
                addView(titleTV);
                break;
        }
        if(null != imageView){
            if(null != imageView.getLayoutParams() && imageView.getLayoutParams() instanceof LinearLayout.LayoutParams){
                LinearLayout.LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                lp.setMargins((int)imageMarginLeft,(int)imageMarginTop,(int)imageMarginRight,(int)imageMarginBottom);
                if(imageViewWidth>0){
                    lp.width = (int)imageViewWidth;
                }
                if(imageViewHeight>0){
                    lp.height = (int)imageViewHeight;
                }
                imageView.setLayoutParams(lp);
            }
            // Corner radius in pixels, then centre-crop so the bitmap fills the image bounds.
            imageView.setRound((int) imageViewRound);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Re-applies the current look, since parameter values reach the views only through
        // setSelected.
        setSelected(isSelected);
    }

    /**
     * Rounds px divided by density to the nearest whole number: at density 3, 10 px gives 3.33 +
     * 0.5 = 3.83, so 3.
     */
    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The type Button Parameter.
     */
    public static class ButtonParameter implements Serializable {
        private Bitmap image; //图片
        private Bitmap selectedImage;
        private String title = ""; //标题
        /**
         * A colour resource id, not a colour value; 0 makes the view keep its current colour.
         */
        private int titleColor = R.color.black;
        /**
         * 0 means the same as titleColor: with the default black id here and 0,
         * getSelectedTitleColor returns black's id.
         */
        private int selectedTitleColor = 0;
        private int titleSize = 11;
        /**
         * 0 falls back to titleSize: with titleSize 11 the selected size is 11 until this is set,
         * for example to 14.
         */
        private int selectedTitleSize = 0;

        public Bitmap getImage() {
            return image;
        }

        public Bitmap getSelectedImage() {
            return (selectedImage == null) ? image : selectedImage;
        }

        public String getTitle() {
            // Null is normalised to empty, so setTitle(null) hides the label.
            return (title==null)?"":title;
        }

        public String getSelectedTitle() {
            // Only a null selected title falls back; an empty one is used as given and hides the
            // label while selected.
            return (selectedTitle == null) ? getTitle() : selectedTitle;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getSelectedTitleColor() {
            return (selectedTitleColor == 0) ? titleColor : selectedTitleColor;
        }

        public int getTitleSize() {
            return titleSize;
        }

        public int getSelectedTitleSize() {
            return (selectedTitleSize == 0) ? titleSize : selectedTitleSize;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public void setSelectedImage(Bitmap selectedImage) {
            this.selectedImage = selectedImage;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSelectedTitle(String selectedTitle) {
            this.selectedTitle = selectedTitle;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setSelectedTitleColor(int selectedTitleColor) {
            this.selectedTitleColor = selectedTitleColor;
        }

        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }

        public void setSelectedTitleSize(int selectedTitleSize) {
            this.selectedTitleSize = selectedTitleSize;
        }

        private String selectedTitle;
    }
}
