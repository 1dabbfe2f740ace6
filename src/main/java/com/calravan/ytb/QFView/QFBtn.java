/*
 * Compound button that inflates an image, a hidden progress spinner and a text label into itself,
 * then styles them from XML attributes. Constructors that take an AttributeSet read the attributes
 * into fields, inflate the layout, and then apply those fields to the child views. The plain
 * constructor only inflates, so the layout's defaults stay in place. Setters write straight to the
 * child views and so work only after inflation. startLoading and stopLoading swap the image for
 * the spinner and change the enabled state together with the isLoading flag.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;

public class QFBtn extends LinearLayout {

    private final Context context;

    public QFImageView imageView; //主图

    public ProgressBar progressBar; //等待图层

    public TextView textView; //文字

    private boolean isLoading = false;//主图是否在等待

    private Bitmap bitmap; //主图

    /**
     * Resolved from resources when the view is constructed; initAttrs overwrites it from XML.
     */
    private int textColor = ResourcesCompat.getColor(getResources(),R.color.text5,null); //字体颜色

    /**
     * Only a starting value: XML-built buttons replace it with the attribute or 15 before applying
     * it, while code-built ones report it from getTextSize without pushing it to the label.
     */
    private float textSize = 11.0f; //字体大小

    /**************************xml文件属性值*********************************************/
    //图片资源
    private int image;
    //四边内边距
    private float padding;
    //图片宽度
    private float imageViewWidth;
    //高度
    private float imageViewHeight;
    //图片角度
    private float imageViewRound;
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;
    //背景颜色
    private int background;
    private String titleString;
    //文本距左边距
    private float marginLeft;
    //文本距右边距
    private float marginRight;
    //文本距顶边距
    private float marginTop;
    //文本距底边距
    private float marginBottom;

    public QFImageView getImageView() {
        return imageView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Kept for getBitmap and shown at once; imageView exists only after init has run.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Sizes are raw pixels written into the image's existing layout params, so
     * ViewGroup.LayoutParams constants such as MATCH_PARENT work too.
     */
    public void setImageViewSize(int w,int h){
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        imageView.setLayoutParams(lp);
    }

    public String getText(){
        return textView.getText().toString();
    }

    public void setText(String text){
        textView.setText(text);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textView.setTextColor(textColor);
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textView.setTextSize(textSize);
    }

    public void setTextViewBackgroudColor(int color){
        textView.setBackgroundColor(color);
    }

    /**
     * Margins are in pixels; the label's params are cast to LinearLayout.LayoutParams, so the
     * inflated layout must hold it directly in a LinearLayout or the cast throws.
     */
    public void setTitleSeparate(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        textView.setLayoutParams(lp);
    }

    public boolean isLoading() {
        return isLoading;
    }

    private void initAttrs(AttributeSet attrs) {
        // Attributes are read by their index in the QFBtn styleable array, so each number must
        // match that array's order; absent dimensions read as 0.
        TypedArray mTypedArray = context
                .obtainStyledAttributes(attrs, R.styleable.QFBtn);

        padding = mTypedArray.getDimension(11,0);
        paddingLeft = mTypedArray.getDimension(13,0);
        paddingRight = mTypedArray.getDimension(14,0);
        paddingTop = mTypedArray.getDimension(15,0);
        paddingBottom = mTypedArray.getDimension(12,0);
        // Without an image attribute a default drawable resource is shown.
        image = mTypedArray.getResourceId(0,R.drawable.initialheadportrait);
        imageViewWidth = mTypedArray.getDimension(3,0);
        imageViewHeight = mTypedArray.getDimension(1,0);
        imageViewRound = mTypedArray.getDimension(2,0);
        // The label background falls back to a colour resource when the attribute is absent.
        background = mTypedArray.getColor(5, ResourcesCompat.getColor(getResources(),R.color.to_ming,null));
        textColor = mTypedArray.getColor(6, ResourcesCompat.getColor(getResources(),R.color.text5,null));
        titleString = mTypedArray.getString(4);
        // The size is read in pixels and turned back into dip, since setTextSize takes sp (15 if
        // missing); at density 2, 30 px gives 15.
        textSize = mTypedArray.hasValue(16) ? px2dip(mTypedArray.getDimensionPixelSize(16,0)) : 15;
        marginLeft = mTypedArray.getDimension(8,0);
        marginRight = mTypedArray.getDimension(9,0);
        marginTop = mTypedArray.getDimension(10,0);
        marginBottom = mTypedArray.getDimension(7,0);

        // init must run before showAttrs, which writes into the views init looks up; the array is
        // recycled only after both have run.
        init();
        showAttrs();

        mTypedArray.recycle();
    }

    private void showAttrs(){
        LinearLayout root_ll = findViewById(R.id.root_ll);
        // A nonzero uniform padding, truncated to whole pixels, overrides all four per-side
        // values.
        if((int)padding!=0){
            int p = (int)padding;
            root_ll.setPadding(p,p,p,p);
        }else if((int)paddingTop==0.01&&(int)paddingBottom==0&&(int)paddingLeft==0&&(int)paddingRight==0){
            int p = px2dip(5);
            root_ll.setPadding(p,p,p,p);
        }else {
            // Per-side values are truncated to int pixels; when all are zero the root gets no
            // padding.
            root_ll.setPadding((int)paddingLeft,(int)paddingTop,(int)paddingRight,(int)paddingBottom);
        }
        imageView.setImageResource(image);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Width and height are replaced only when the attribute gave a positive size; 0 keeps the
        // inflated layout's value.
        if(imageViewWidth>0){
            lp.width = (int)imageViewWidth;
        }
        if(imageViewHeight>0){
            lp.height = (int)imageViewHeight;
        }
        imageView.setLayoutParams(lp);
        // Corner radius is truncated to whole pixels.
        imageView.setRound((int)imageViewRound);
        textView.setText(titleString);
        textView.setTextColor(textColor);
        // setTextSize reads the value as sp, which is why initAttrs converts the pixel attribute
        // down first.
        textView.setTextSize(textSize);
        textView.setBackgroundColor(background);

        LinearLayout.LayoutParams tvLp = (LayoutParams) textView.getLayoutParams();
        tvLp.setMargins((int)marginLeft,(int)marginTop,(int)marginRight,(int)marginBottom);
        textView.setLayoutParams(tvLp);
    }
    public QFBtn(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QFBtn(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    public QFBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
    }

    public void init() {
        String infServie = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infServie);
        li.inflate(R.layout.qf_load_btn_view, this);

        imageView = findViewById(R.id.image_view);
        progressBar = findViewById(R.id.progress_bar);
        // The spinner starts hidden and is revealed only by startLoading.
        progressBar.setVisibility(View.GONE);
        textView = findViewById(R.id.text_view);

    }

    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the image's space in the layout while the spinner
        // shows.
        imageView.setVisibility(View.INVISIBLE);
        // Disabling the button stops it from handling clicks until stopLoading enables it again.
        this.setEnabled(false);
        isLoading = true;
    }

    public void stopLoading() {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        this.setEnabled(true);
        isLoading = false;
    }

    /**
     * Divides by screen density and adds 0.5 before truncating, which rounds to nearest: at
     * density 1.5, 7 px gives 4.67 + 0.5 = 5.17, so 5.
     */
    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
