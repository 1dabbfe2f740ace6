package com.calravan.ytb.util;

import android.view.View;

/**
 * CustomDialog 的文字和按钮回调，文字为 null 的部分不显示
 */
public abstract class DialogStringInfo {

    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    private String middleText;

    public abstract void LeftBtnClick(View v);

    /**
     * @param msg 对话框里输入或选择的内容，没有时为 ""
     */
    public abstract void RightBtnClick(View v, String msg);

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public String getMiddleText() {
        return middleText;
    }

    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }
}
