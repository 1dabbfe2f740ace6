/*
 * Builds a popup window whose content is one horizontal row of text items, one per title,
 * separated by thin white vertical lines. Tapping an item passes that item's title to the BtnClick
 * callback, if one is registered. All layout work happens in the constructor, so the popup is
 * ready to show once it is built.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;

public class QFMenuView extends PopupWindow {

    private final Context context;
    public LinearLayout contentView;//布局
    private final String[] menuTitles;
    private BtnClick btnClick;

    public void setBtnClick(BtnClick btnClick) {
        this.btnClick = btnClick;
    }

    public QFMenuView(Context context, String[] menuTitles) {
        super(context);
        this.context = context;
        this.menuTitles = menuTitles;
        // With a null context or no titles the constructor stops here. contentView then stays
        // null, and no size, content or focus is set on the popup.
        if (context == null || menuTitles == null || menuTitles.length == 0) {
            return;
        }
        //设置各个控件的布局
        LinearLayout.LayoutParams rlLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        contentView = new LinearLayout(context);
        contentView.setLayoutParams(rlLayoutParam);

        contentView.setBackground(context.getResources().getDrawable(R.drawable.round_border_white_side_black_bg));

        for (int i = 0; i < menuTitles.length; i++) {
            String title = menuTitles[i];

            // A width of 0 with weight 1 for each item splits the row's width equally among the
            // titles.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.gravity = Gravity.CENTER;
            //创建一个TextView控件
            TextView textView = new TextView(context);
            //设置textview布局 宽度为0px，通过weight来设置比例
            textView.setLayoutParams(layoutParams);
            textView.setText(title);
            textView.setTextSize(16);
            textView.setPadding(5, 10, 5, 10);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read when the click happens, not when the item is built.
                    // This means setBtnClick can be called after construction, and clicks do
                    // nothing while no callback is set.
                    if(btnClick != null) {
                        btnClick.btnClick(title);
                    }
                }
            });
            contentView.addView(textView);
            //两个控件之间设置一条分割线
            if(i < menuTitles.length - 1) {
                View line = new View(context);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);

                line.setLayoutParams(lineParams);
                line.setBackgroundColor(context.getResources().getColor(R.color.white));
                contentView.addView(line);
            }
        }

        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);

        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // a touch outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        //设置背景颜色 方法继承于父类
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.to_ming));
    }

    /**
     * The callback receives the tapped title itself, not its position. Two items with the same
     * title therefore cannot be told apart.
     */
    public interface BtnClick {
        void btnClick(String type);
    }
}
