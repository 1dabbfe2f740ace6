/*
 * A bottom bar button built on QFBadgeValueView. It keeps two sets of image, title, colour
 * resource and text size, one normal and one selected, in a MarkBtnParameter. setNormaData and
 * setSelectedData fill those sets, and setSelected records the state and redraws from the matching
 * set through updateButtonView. Selected values that are left unset fall back to the normal ones,
 * so a caller need supply only the parts that differ.
 */
package com.calravan.ytb.bottomBtnBarView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFBadgeValueView;

import java.io.Serializable;

/**
 * 底部工具条的按钮
 */
public class MarkBtnView extends QFBadgeValueView {

    private MarkBtnParameter markBtnParameter = new MarkBtnParameter();

    public MarkBtnView(Context context){
        super(context);
    }

    public MarkBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarkBtnView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    @Override
    public void setSelected(boolean isSelected){
        // Field initializers run after the superclass constructor, so a setSelected call made
        // during that constructor would find this null and return early.
        if(markBtnParameter == null){
            return;
        }
        // The state is kept only in this field because super.setSelected is not called.
        // isSelected() below reads it back.
        this.isSelected = isSelected;
        if(isSelected){
            updateButtonView(markBtnParameter.getSelectedImage(), markBtnParameter.getSelectedTitle(),
                    markBtnParameter.getSelectedTitleColor(), markBtnParameter.getSelectedTitleSize());
        }else{
            updateButtonView(markBtnParameter.getImage(), markBtnParameter.getTitle(),
                    markBtnParameter.getTitleColor(), markBtnParameter.getTitleSize());
        }
    }

    private void updateButtonView(Bitmap image, String title, int titleColor, float titleSize){
        if(image != null){
            getImageView().setVisibility(VISIBLE);
            setBitmap(image);
        }else{
            getImageView().setVisibility(GONE);
        }
        // A null or empty title leaves the previous title in place instead of clearing it.
        if(title != null && !title.isEmpty()){
            setTitleString(title);
        }

        if(getResources() != null){
            // titleColor is a colour resource id, not an ARGB value. It is resolved against the
            // current resources here.
            setTitleTextColor(ResourcesCompat.getColor(getResources(), titleColor, null));
        }

        setTitleTextSize(titleSize);
    }

    public void setMarkBtnParameter(MarkBtnParameter markBtnParameter){
        // A null argument is replaced with defaults so the field stays non-null. The button then
        // redraws in the normal state.
        if(markBtnParameter == null){
            markBtnParameter = new MarkBtnParameter();

        }
        this.markBtnParameter = markBtnParameter;
        setSelected(false);
    }

    /**
     * 按钮默认状态的设置
     */
    public void setNormaData(Bitmap image, String title, int titleColor, int title_size){
        if(markBtnParameter != null){
            markBtnParameter.setTitle(title);
            markBtnParameter.setImage(image);
            markBtnParameter.setTitleColor(titleColor);
            markBtnParameter.setTitleSize(title_size);
        }
        // This redraws at once in the normal state, which also clears any selected look. A caller
        // who wants the selected look must call setSelected(true) afterwards.
        setSelected(false);
    }

    /**
     * 按钮选中状态的值
     */
    public void setSelectedData(Bitmap image, String title, int titleColor, int title_size){
        // Nothing is redrawn here. These values appear on the next setSelected(true).
        if(markBtnParameter != null){
            markBtnParameter.setSelectedTitle(title);
            markBtnParameter.setSelectedImage(image);
            markBtnParameter.setSelectedTitleColor(titleColor);
            markBtnParameter.setSelectedTitleSize(title_size);
        }
    }
    private boolean isSelected = false;
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public static class MarkBtnParameter implements Serializable{
        private String title = "";
        private String selectedTitle;
        private Bitmap image;
        private Bitmap selectedImage;
        private int titleColor = android.R.color.black;    //按钮默认title的颜色
        /**
         * Zero means unset: getSelectedTitleColor then returns titleColor, and selectedTitleSize
         * follows the same rule.
         */
        private int selectedTitleColor;
        private int titleSize = 11;             //按钮默认title的字体大小
        private int selectedTitleSize;

        public String getTitle(){
            return this.title == null ? "" : title;
        }

        /**
         * The selected getters fall back to the normal values when a selected title or image is
         * null, or a selected colour or size is zero. For example, with titleSize 11 and
         * selectedTitleSize 0, the selected size is 11.
         */
        public String getSelectedTitle(){
            return this.selectedTitle == null ? getTitle() : selectedTitle;
        }

        public Bitmap getImage(){
            return image;
        }

        public Bitmap getSelectedImage(){
            return this.selectedImage == null ? image : selectedImage;
        }

        public int getTitleColor(){
            return this.titleColor;
        }

        public int getSelectedTitleColor(){
            return this.selectedTitleColor == 0 ? titleColor : selectedTitleColor;
        }

        public int getTitleSize(){
            return this.titleSize;
        }

        public int getSelectedTitleSize(){
            return this.selectedTitleSize == 0 ? titleSize : selectedTitleSize;
        }

        public void setTitle(String title){
            this.title = title;
        }

        public void setSelectedTitle(String selectedTitle){
            this.selectedTitle = selectedTitle;
        }

        public void setImage(Bitmap image){
            this.image = image;
        }

        public void setSelectedImage(Bitmap selectedImage){
            this.selectedImage = selectedImage;
        }

        public void setTitleColor(int titleColor){
            this.titleColor = titleColor;
        }

        public void setSelectedTitleColor(int selectedTitleColor){
            this.selectedTitleColor = selectedTitleColor;
        }

        public void setTitleSize(int titleSize){
            this.titleSize = titleSize;
        }

        public void setSelectedTitleSize(int selectedTitleSize){
            this.selectedTitleSize = selectedTitleSize;
        }

    }
}
