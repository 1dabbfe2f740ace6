/*
 * A tab-style button: a QFButton with a line beneath it that is visible only while selected. init
 * inflates the layout and applies the unselected look: a 15dp icon, 13sp title, TextStyleNormal
 * and a hidden line. setSelected switches between that look and the selected one, which uses an
 * 18dp icon, 15sp title, TextStyleHighlight and a visible line.
 */
package com.calravan.ytb.bottomBtnBarView;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calravan.ytb.QFView.QFButton;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

public class LineBtnView extends LinearLayout {
    private QFButton btnView;
    private LinearLayout lineLayout;

    @Override
    public void setSelected(boolean selected) {
        btnView.setSelected(selected);
        // INVISIBLE rather than GONE keeps the line's space, so the button does not shift when the
        // selection changes.
        lineLayout.setVisibility(selected ? VISIBLE : INVISIBLE);
        if(selected){
            // setTextAppearance(int) needs API 23, so older devices get only the size change. The
            // size is set after the appearance because a text appearance can carry its own size,
            // which would otherwise replace it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnView.getTitleTV().setTextAppearance(R.style.TextStyleHighlight);
            }
            btnView.setImageViewSize(Config.dp(18), Config.dp(18));
            btnView.getTitleTV().setTextSize(15);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnView.getTitleTV().setTextAppearance(R.style.TextStyleNormal);
            }
            btnView.setImageViewSize(Config.dp(15), Config.dp(15));
            btnView.getTitleTV().setTextSize(13);
        }
    }

    public void setBtnParameter(QFButton.ButtonParameter parameter) {
        btnView.setBtnParameter(parameter);
    }


    public QFButton getBtnView() {
        return btnView;
    }


    public LineBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LineBtnView(Context context) {
        super(context);
        init(context);
    }

    public LineBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, which
        // is why findViewById below can find them.
        inflater.inflate(R.layout.view_line_btn, this);
        btnView = (QFButton)findViewById(R.id.btn_view);
        btnView.setImageViewPosition(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btnView.getTitleTV().setTextAppearance(R.style.TextStyleNormal);
        }
        btnView.setImageViewSize(Config.dp(15), Config.dp(15));
        btnView.getTitleTV().setTextSize(13);
        lineLayout = (LinearLayout)findViewById(R.id.line_ll);
        lineLayout.setVisibility(INVISIBLE);
    }
}
