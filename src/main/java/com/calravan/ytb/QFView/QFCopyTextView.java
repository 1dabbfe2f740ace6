/*
 * Text view that, on a long press, shows a one-item copy menu over itself and copies its trimmed
 * text to the system clipboard when that item is tapped.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calravan.ytb.YTBApplication;

public class QFCopyTextView extends TextView {

    public QFCopyTextView(Context context) {
        super(context);
        initView(context);
    }

    public QFCopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QFCopyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                String menuTitles[] = {"复制"};
                final QFMenuView menuView = new QFMenuView(context, menuTitles);//传入文字
                //菜单显示在文字上方居中
                int xOff = (getWidth() - 80) / 2;
                // A drop-down opens below its anchor, so moving it up by the view's height brings
                // it to the view's top edge.
                int yOff = -getHeight();
                menuView.showAsDropDown(QFCopyTextView.this, xOff, yOff);
                menuView.setBtnClick(new QFMenuView.BtnClick() {
                    @Override
                    public void btnClick(String code) {
                        ClipboardManager cmb = (ClipboardManager) YTBApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        //往黏贴板存东西
                        cmb.setText(getText().toString().trim());
                        menuView.dismiss();
                    }
                });
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

}
