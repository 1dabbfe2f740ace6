/*
 * Holds the title, content, button titles and click callback that CustomDialog.getDialog reads to
 * build its runtime buttons. A null title or content hides that view, and a null or empty title
 * array produces no buttons.
 */
package com.calravan.ytb.util;

import android.app.Dialog;
import android.view.View;

/**
 * 自定义Dialog内容 
 *
 */
public class DialogAction {
	private String title;
	private String content;
	private String[] btnTitles;
	private BtnClick btnClick;
	
	public DialogAction() {
	}
	
	public DialogAction(String title, String content, String []btnTitles){
		this.title = title;
		this.content = content;
		this.btnTitles = btnTitles;
	}
	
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

	public String[] getBtnTitles() {
		return btnTitles;
	}

	public void setBtnTitles(String[] btnTitles) {
		this.btnTitles = btnTitles;
	}

	public BtnClick getBtnClick() {
		return btnClick;
	}

	public void setBtnClick(BtnClick btnClick) {
		this.btnClick = btnClick;
	}

	/**
	 * btn的回调
	 *
	 */
	public interface BtnClick{
		/**
		 * Receives the dialog so the handler can dismiss it, plus the clicked view and its title
		 * to tell the buttons apart.
		 */
		public void btnClick(Dialog dialog, View view, String title);
	}
	
	
}
