/*
 * An icon and a title for one entry of a TitlePopup menu, where the icon may be null for a
 * text-only item.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem  {
    public Drawable mDrawable;
    public CharSequence mTitle;
     
    public ActionItem(Drawable drawable, CharSequence title) {
        mDrawable = drawable;
        mTitle = title;
    }
    public ActionItem(CharSequence title) {
        mDrawable = null;
        mTitle = title;
    }
    
    public ActionItem(Context ctx, int titleId, int drawableId) {
        mTitle = ctx.getResources().getText(titleId);
        mDrawable = ctx.getResources().getDrawable(drawableId);
    }
    public ActionItem(Context ctx, CharSequence title, int drawableId) {
        mTitle = title;
        // Passing -1 as drawableId means no icon; any other value is loaded as a drawable
        // resource.
        if(drawableId == -1){
            mDrawable = null;
        }else{
            mDrawable = ctx.getResources().getDrawable(drawableId);
        }
    }

    public void setItemTv(CharSequence title){
        mTitle = title;
    }
}
