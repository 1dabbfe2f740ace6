/*
 * Builds the app's dialogs through static factory methods; each one inflates a layout into a
 * styled Dialog, fills or hides its views from a DialogStringInfo or DialogAction, wires button
 * clicks to that object's callbacks and returns the dialog unshown. No method here calls dismiss,
 * so closing the dialog after a click is left to the callback. Every method except the two
 * loading-indicator ones also reads the window's layout params and sets their width to
 * Config.SCREEN_WIDTH before returning.
 */
package com.calravan.ytb.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

import java.util.Calendar;

public class CustomDialog {

	public CustomDialog() {
	}

	/**
	 * Loading-indicator dialog that stays open when the user touches outside it.
	 */
	public static Dialog LineDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_common_loading_indicator);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	/**
	 * Same loading-indicator layout as LineDialog; the only difference is that a touch outside
	 * cancels it.
	 */
	public static Dialog LineDialogWeb(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_common_loading_indicator);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	// 带输入框的双按钮对话框，输入为空时不回调
	public static Dialog TwoBtnStringDialog(Context context,
			final DialogStringInfo dialogInfo, boolean isCancelOnTouchOutside) {
		Dialog dialog = new Dialog(context, R.style.dialog03);
		dialog.setContentView(R.layout.dialog_common_two_btn);
		if (null == dialogInfo.getTitle()) {
			dialog.findViewById(R.id.dialog_two_btn_title).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_btn_title))
					.setText(dialogInfo.getTitle());
		}
		final EditText editText = ((EditText) dialog
				.findViewById(R.id.dialog_two_et_content));
		if (null == dialogInfo.getContent()) {
			editText.setVisibility(View.GONE);
		} else {
			// The content string becomes the hint rather than the text, so the field opens empty
			// and the hint disappears once the user types.
			editText.setHint(dialogInfo.getContent());
		}
		Button btnLeft = (Button) dialog.findViewById(R.id.dialog_two_btn_left);
		if (null == dialogInfo.getLeftBtnText()) {
			btnLeft.setText("取消");
		} else {
			btnLeft.setText(dialogInfo.getLeftBtnText());
		}
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInfo.LeftBtnClick(v);
			}
		});
		Button btnRight = (Button) dialog.findViewById(R.id.dialog_two_btn_right);
		if (null == dialogInfo.getRightBtnText()) {
			btnRight.setText("确认");
		} else {
			btnRight.setText(dialogInfo.getRightBtnText());
		}
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is trimmed, so whitespace-only text such as "  " counts as empty and shows
				// the toast instead of calling RightBtnClick; the callback always receives the
				// trimmed string.
				String editInput = editText.getText().toString().trim();
				if(null!=editInput&&!editInput.equals("")){
					dialogInfo.RightBtnClick(v, editInput);
				}else{
					Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The flag goes to setCancelable, so it governs back-key cancellation; passing false also
		// stops outside touches from cancelling.
		dialog.setCancelable(isCancelOnTouchOutside);
		// The width is written after setContentView and then the whole params object is set back
		// on the window, which is what makes the new width take effect.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	/**
	 * Message-style variant in which a null button text hides that button rather than falling back
	 * to a default label. RightBtnClick always receives an empty string.
	 */
	public static Dialog TwoBtnStringDialog1_message(Context context,
			final DialogStringInfo dialogInfo, boolean isCancelOnTouchOutside) {
		Dialog dialog = new Dialog(context, R.style.DialogRemind);
		dialog.setContentView(R.layout.dialog_message_compile);
		
		View view = dialog.findViewById(R.id.dialog_two_view_middle);
		Button btnLeft = (Button) dialog.findViewById(R.id.dialog_two_btn_left);
		if (null == dialogInfo.getLeftBtnText()) {
			// The middle view is hidden together with the left button, so a lone right button is
			// shown without the separator beside it.
			btnLeft.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		} else {
			btnLeft.setText(dialogInfo.getLeftBtnText());
		}
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInfo.LeftBtnClick(v);
			}
		});
		Button btnRight = (Button) dialog.findViewById(R.id.dialog_two_btn_right);
		if (null == dialogInfo.getRightBtnText()) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setText(dialogInfo.getRightBtnText());
		}
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInfo.RightBtnClick(v, "");
			}
		});
		dialog.setCancelable(isCancelOnTouchOutside);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	/**
	 * Two-button dialog that shows the content as plain text instead of an input field. Null
	 * labels fall back to the default left and right texts, and RightBtnClick always receives an
	 * empty string.
	 */
	public static Dialog TwoBtnStringDialog1(Context context,
			final DialogStringInfo dialogInfo, boolean isCancelOnTouchOutside) {
		Dialog dialog = new Dialog(context, R.style.dialog03);
		dialog.setContentView(R.layout.dialog_common_two_btn_1);
		if (null == dialogInfo.getTitle()) {
			dialog.findViewById(R.id.dialog_two_btn_title).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_btn_title))
					.setText(dialogInfo.getTitle());
		}
		if (null == dialogInfo.getContent()) {
			dialog.findViewById(R.id.dialog_two_tv_content).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_tv_content))
					.setText(dialogInfo.getContent());
		}
		Button btnLeft = (Button) dialog.findViewById(R.id.dialog_two_btn_left);
		if (null == dialogInfo.getLeftBtnText()) {
			btnLeft.setText("取消");
		} else {
			btnLeft.setText(dialogInfo.getLeftBtnText());
		}
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogInfo.LeftBtnClick(v);
			}
		});
		Button btnRight = (Button) dialog.findViewById(R.id.dialog_two_btn_right);
		if (null == dialogInfo.getRightBtnText()) {
			btnRight.setText("确认");
		} else {
			btnRight.setText(dialogInfo.getRightBtnText());
		}
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogInfo.RightBtnClick(v, "");
			}
		});
		dialog.setCancelable(isCancelOnTouchOutside);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	/**
	 * Date picker dialog, with an optional time picker, that reports the chosen value as a string
	 * through RightBtnClick. Type 1 or 2 hides the time picker; type 2 returns only year and
	 * month, and every other type returns date plus hour and minute.
	 */
	public static Dialog getdatadialog(Context context,
			final DialogStringInfo dialogInfo, boolean isCancelOnTouchOutside,
			final int type) {
		Dialog dialog = new Dialog(context, R.style.dialog03);
		dialog.setContentView(R.layout.dialog_data_two_btn);
//时间控件
	    final int[] year = new int[1];
	    final int[] month = new int[1];
	    final int[] day = new int[1];
	    final int[] hour = new int[1];
	    final int[] minute = new int[1];


		
		DatePicker myDatePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timepicker);
		final EditText hq = (EditText) dialog.findViewById(R.id.huoqujiaodian);
		//若是只获取年月是要将时分秒隐藏
		if (type == 1||type==2) {
			 timePicker.setVisibility(View.GONE);
		}else {
			timePicker.setVisibility(View.VISIBLE);
		}
		timePicker.setIs24HourView(true);
		Button btnLeft = (Button) dialog.findViewById(R.id.dialog_two_btn_left);
		
		//获取 日历的一个实例
	    Calendar calendar = Calendar.getInstance();
	    year[0] = calendar.get(Calendar.YEAR);
	    month[0] = calendar.get(Calendar.MONTH);
	    day[0] = calendar.get(Calendar.DAY_OF_MONTH);
	    hour[0] = calendar.get(Calendar.HOUR_OF_DAY);
	    minute[0] = calendar.get(Calendar.MINUTE);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
				     hour[0] = hourOfDay;
				     minute[0] = minuteOfHour;
			}
		});
		
			myDatePicker.init(year[0], month[0],
					day[0], new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int selectedYear,
								int monthOfYear, int dayOfMonth) {
							year[0] = selectedYear;
							month[0] = monthOfYear;
							day[0] = dayOfMonth;
						}
					});
		if (null == dialogInfo.getLeftBtnText()) {
			btnLeft.setText("取消");
		} else {
			btnLeft.setText(dialogInfo.getLeftBtnText());
		}
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInfo.LeftBtnClick(v);
			}
		});
		Button btnRight = (Button) dialog.findViewById(R.id.dialog_two_btn_right);
		if (null == dialogInfo.getRightBtnText()) {
			btnRight.setText("确认");
		} else {
			btnRight.setText(dialogInfo.getRightBtnText());
		}
		btnRight.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
				// Moves focus to the hidden helper field before the shared values are read.
				hq.requestFocus();
				// DatePicker reports months from 0 to 11, so the month is raised by one before
				// formatting. For example, a picker month of 0 in 2024 gives "2024-1". The
				// increment is made on a local copy, so the shared array keeps the picker value.
				int shownMonth = month[0] + 1;
				if (type == 2) {
					dialogInfo.RightBtnClick(v, year[0] + "-" + shownMonth);
				}else {
					// Values are not zero-padded: 2024, picker month 2, day 5, 9:07 gives
					// "2024-3-5 9:7".
					dialogInfo.RightBtnClick(v, year[0] + "-" + shownMonth + "-"
							+ day[0] + " " + hour[0] + ":" + minute[0]);
				}
			}
		});
		dialog.setCancelable(isCancelOnTouchOutside);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/**
	 * Single-button notice dialog built from the one-button layout; it differs from
	 * TwoBtnStringDialog_shancu only in its window style.
	 */
	public static Dialog TwoBtnStringDialog_prize(Context context,
			final DialogStringInfo dialogInfo, boolean isCancelOnTouchOutside) {
		Dialog dialog = new Dialog(context, R.style.dialog03);
		dialog.setContentView(R.layout.dialog_common_one_btn_1);
		if (null == dialogInfo.getTitle()) {
			dialog.findViewById(R.id.dialog_two_btn_title).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_btn_title))
					.setText(dialogInfo.getTitle());
		}
		if (null == dialogInfo.getContent()) {
			dialog.findViewById(R.id.dialog_two_tv_content).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_tv_content))
					.setText(dialogInfo.getContent());
		}
		Button btnRight = (Button) dialog
				.findViewById(R.id.dialog_two_btn_right);
		if (null == dialogInfo.getRightBtnText()) {
			btnRight.setText("确认");
		} else {
			btnRight.setText(dialogInfo.getRightBtnText());
		}
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogInfo.RightBtnClick(v, "");
			}
		});
		dialog.setCancelable(isCancelOnTouchOutside);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	/**
	 * Same one-button layout and wiring as TwoBtnStringDialog_prize, but it uses the DialogRemind
	 * style.
	 */
	public static Dialog TwoBtnStringDialog_shancu(Context context,
			final DialogStringInfo dialogInfo, boolean isCancelOnTouchOutside) {
		Dialog dialog = new Dialog(context, R.style.DialogRemind);
		dialog.setContentView(R.layout.dialog_common_one_btn_1);
		if (null == dialogInfo.getTitle()) {
			dialog.findViewById(R.id.dialog_two_btn_title).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_btn_title))
					.setText(dialogInfo.getTitle());
		}
		if (null == dialogInfo.getContent()) {
			dialog.findViewById(R.id.dialog_two_tv_content).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_tv_content))
					.setText(dialogInfo.getContent());
		}
		Button btnRight = (Button) dialog
				.findViewById(R.id.dialog_two_btn_right);
		if (null == dialogInfo.getRightBtnText()) {
			btnRight.setText("确认");
		} else {
			btnRight.setText(dialogInfo.getRightBtnText());
		}
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogInfo.RightBtnClick(v, "");
			}
		});
		dialog.setCancelable(isCancelOnTouchOutside);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	/**
	 * 单按钮Dialog，按钮文字取自 getMiddleText
	 */
	public static Dialog SinglaBtnStringDialog(Context context,
			final DialogStringInfo dialogInfo, boolean isCancelOnTouchOutside) {
		// Reuses the two-button layout but hides the left button and middle separator. The
		// remaining right button takes its label from getMiddleText, yet its click still goes to
		// RightBtnClick with an empty string.
		Dialog dialog = new Dialog(context, R.style.dialog03);
		dialog.setContentView(R.layout.dialog_common_two_btn_1);
		if (null == dialogInfo.getTitle()) {
			dialog.findViewById(R.id.dialog_two_btn_title).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_btn_title))
					.setText(dialogInfo.getTitle());
		}
		if (null == dialogInfo.getContent()) {
			dialog.findViewById(R.id.dialog_two_tv_content).setVisibility(
					View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_two_tv_content))
					.setText(dialogInfo.getContent());
		}
		Button btnLeft = (Button) dialog.findViewById(R.id.dialog_two_btn_left);
		dialog.findViewById(R.id.dialog_two_view_middle)
				.setVisibility(View.GONE);
		btnLeft.setVisibility(View.GONE);
		Button btnRight = (Button) dialog
				.findViewById(R.id.dialog_two_btn_right);
		if (null == dialogInfo.getMiddleText()) {
			btnRight.setText("确认");
		} else {
			btnRight.setText(dialogInfo.getMiddleText());
		}
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogInfo.RightBtnClick(v, "");
			}
		});
		dialog.setCancelable(isCancelOnTouchOutside);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	/**
	 * 自定义Dialog
	 */
	public static Dialog getDialog(Context context, final DialogAction dialogInfo) {
		// The dialog is final because each button's listener passes it to the callback, which can
		// then dismiss it.
		final Dialog dialog = new Dialog(context, R.style.dialog03);
		dialog.setContentView(R.layout.dialog_alert_view_1);
		
		if (null == dialogInfo.getTitle()) {
			dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(dialogInfo.getTitle());
		}
		
		if (null == dialogInfo.getContent()) {
			dialog.findViewById(R.id.dialog_content).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_content)).setText(dialogInfo.getContent());
		}
		
		// With a null or empty title array no buttons are added, and since the dialog is made
		// non-cancelable below, nothing in it can close it.
		if(dialogInfo.getBtnTitles()!=null&&dialogInfo.getBtnTitles().length>0){
			
			LinearLayout llBtn = (LinearLayout)dialog.findViewById(R.id.dialog_btn_ll);
			llBtn.setGravity(Gravity.CENTER);
			for(final String title:dialogInfo.getBtnTitles()){
				// Zero width with weight 1 gives each button an equal share of the row; three
				// titles yield three equal columns.
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				para.gravity = Gravity.CENTER;
				// Margins and padding here are raw pixel values, while setTextSize(16) is in
				// scaled pixels.
				para.setMargins(10, 25, 10, 25);
				
				final TextView btn = new TextView(context); 
				btn.setLayoutParams(para);
				btn.setText(title);
				btn.setTextSize(16);
				btn.setPadding(10, 10, 10, 10);
				btn.setGravity(Gravity.CENTER);
				
				// Only an exact match of this title gets the red color; all other titles are blue.
				if(title.equals("惨忍删除")){
					btn.setTextColor(context.getResources().getColor(R.color.red));
				}else{
					btn.setTextColor(context.getResources().getColor(R.color.head_back_blue));
				}
				
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// With no callback set, clicking a button does nothing.
						if(dialogInfo.getBtnClick()!=null){
							dialogInfo.getBtnClick().btnClick(dialog, btn, title);
						}
					}
				});
				
				llBtn.addView(btn);
				
				// A 1-pixel divider follows every button, including the last one, so n titles add
				// n dividers.
				View line = new View(context);
				line.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
				line.setBackgroundColor(context.getResources().getColor(R.color.color_content));
				llBtn.addView(line);
			}
			
		}
		// The dialog is always non-cancelable, so the BtnClick callback is the only way to close
		// it.
		dialog.setCancelable(false);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
	/**
	 * 显示网页的Dialog
	 */
	public static Dialog showWebAlertDialog(Context context, final DialogStringInfo dialogInfo, String url, boolean isCancelOnTouchOutside) {
		// Shows a page in a WebView under an optional title, with a single button whose click is
		// forwarded as RightBtnClick with an empty string.
		Dialog dialog = new Dialog(context, R.style.dialog03);
		dialog.setContentView(R.layout.view_alert_web);
		
		if (null == dialogInfo.getTitle()) {
			dialog.findViewById(R.id.alert_title_tv).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.alert_title_tv)).setText(dialogInfo.getTitle());
		}
		
		WebView webView = (WebView)dialog.findViewById(R.id.webview);
		
		// The page starts loading as soon as the dialog is built, before it is shown.
		webView.loadUrl(url);
		
		// The button with the left id is wired to RightBtnClick, not LeftBtnClick.
		dialog.findViewById(R.id.dialog_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogInfo.RightBtnClick(v, "");
			}
		});

		dialog.setCancelable(isCancelOnTouchOutside);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Config.SCREEN_WIDTH;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	
}
