/*
 * A bottom-bar button that keeps three images, titles and text colors for its normal, highlighted
 * and selected looks, and shows one set on demand. The three setters only store values, so they
 * must be called before showViewType, which copies the chosen set into the show fields and pushes
 * it to the badge view it extends.
 */
package com.calravan.ytb.bottomBtnBarView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calravan.ytb.QFView.QFBadgeValueView;

public class BarBtnView extends QFBadgeValueView {

    /**
     * The three color fields hold color resource ids, not color values, because showViewType
     * resolves them with getResources().getColor.
     */
    int normalColor;
    int highlightedColor;
    int selectedColor;
    Bitmap normalImage;
    Bitmap highlightedImage;
    Bitmap selectedImage;
    String normalTitle;
    String highlightedTitle;
    String selectedTitle;

    /**
     * The show fields hold whichever state showViewType picked last.
     */
    Bitmap showImage=null;
    String showTitle=null;
    int showColor=0;

    public BarBtnView(Context context) {
        super(context);
    }

    public BarBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImage(Bitmap normalImage,Bitmap highlightedImage,Bitmap selectedImage){
        this.normalImage=normalImage;
        this.highlightedImage=highlightedImage;
        this.selectedImage=selectedImage;
    }

    public void setTitle(String normalTitle,String highlightedTitle,String selectedTitle){
        this.normalTitle=normalTitle;
        this.highlightedTitle=highlightedTitle;
        this.selectedTitle=selectedTitle;
    }

    public void setTitleColor(int normalColor,int highlightedColor,int selectedColor){
        this.normalColor=normalColor;
        this.highlightedColor=highlightedColor;
        this.selectedColor=selectedColor;
    }

    /**
     * Type 1 selects the highlighted set, type 2 the selected set, and any other number the normal
     * set. Parts that were never set (a null image or title, or color 0) are skipped, so the view
     * keeps what it showed before for that part.
     */
    public void showViewType(int type){
        switch (type){
            case 1:
                this.showImage=highlightedImage;
                this.showTitle=highlightedTitle;
                this.showColor=highlightedColor;
                break;
            case 2:
                this.showImage=selectedImage;
                this.showTitle=selectedTitle;
                this.showColor=selectedColor;
                break;
            default:
                this.showImage=normalImage;
                this.showTitle=normalTitle;
                this.showColor=normalColor;
                break;
        }
        if(this.showImage!=null){
            setBitmap(this.showImage);
        }
        if(this.showTitle!=null){
            this.setTitleString(this.showTitle);
        }
        // A color id of 0 means no color was set; when one is set, it goes both through
        // setTitleTextColor and straight onto titleTV.
        if(this.showColor>0){
            setTitleTextColor(getResources().getColor( this.showColor));
            this.titleTV.setTextColor(getResources().getColor( this.showColor));
        }
    }
}
