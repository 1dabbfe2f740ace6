/*
 * Builds modal dialogs on demand through static helpers, and also defines a layout-inflating view
 * that keeps an image-index counter. The showAialog overloads take the application's currently
 * shown activity as context. They pass through a private builder that fills in a title, a message
 * and a row of equal-width text buttons, then show the result. The two warning helpers use this
 * path to send the user to this app's system settings page. The two showWebAlertDialog variants
 * build a similar dialog around a WebView but return it unshown, so the caller must call show().
 */
package com.calravan.ytb.QFView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.DialogStringInfo;

import java.util.HashMap;
import java.util.Map;

public class QFLoadingView extends RelativeLayout {
	private final Context context;
	private long intervalTime=1000;
	private int order=0;
	private int[] imgs = {};
	/**
	 * Each message advances order by one and wraps it to 0 after the last image. With three
	 * images, order runs 1, 2, 3, and the next message resets it to 0 and bumps it to 1. The wrap
	 * check only fires when order equals the array length exactly.
	 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			if (order == imgs.length) {
				order = 0;// 如果数到最后一张，从新开始
			}
			int length = imgs.length;
			order++;
		}
	};
	
	public QFLoadingView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public QFLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public QFLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	
	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}


	public void setImages(int[] imgs) {
		this.imgs = imgs;
	}


	/**
	 * Inflates view_loading1 with this view as the parent, so the layout's views become children
	 * of this RelativeLayout; every constructor calls it.
	 */
	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_loading1, this);
		
	}
	
	public void startAnim() {
	}
	
	public void stopAnim() {
	}
	

    /**
     * Receives the dialog, the tapped button view and its title. Once supplied, it replaces the
     * default dismiss, so the implementation closes the dialog itself.
     */
    public interface BtnClick {
        public void btnClick(Dialog dialog, View tv, String btnTitle);
    }

    public static void showAialog(final String content) {
        showAialog("提示", content);
    }

    /**
     * Builds against the application's currently shown activity, so that activity must exist when
     * this runs; the single button just dismisses.
     */
    public static void showAialog(String title, final String content) {
        String[] btnTitles = {"确定"};
        Dialog dialog = showAialog(YTBApplication.getInstance().getShowActivity(), title, content, btnTitles, null, null);
        dialog.show();
    }

    public static void showAialog(String title, String content, String[] btnTitles, BtnClick btnClick) {
        Dialog dialog = showAialog(YTBApplication.getInstance().getShowActivity(), title, content, btnTitles, null, btnClick);
        dialog.show();
    }

    public static void showAialog(String title, String content, String[] btnTitles, Map<String, String> colors, BtnClick btnClick) {
        Dialog dialog = showAialog(YTBApplication.getInstance().getShowActivity(), title, content, btnTitles, colors, btnClick);
        dialog.show();
    }

    /**
     * Builder shared by the public overloads; it returns the dialog without showing it. A null
     * title or content hides that text view rather than leaving it blank.
     */
    private static Dialog showAialog(final Context context, String title, String content, String[] btnTitles, Map<String, String> colors, final BtnClick btnClick) {
        float density = context.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(context, R.style.dialog03);
        dialog.setContentView(R.layout.qf_dialog_view);

        if (title == null) {
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }
        if (content == null) {
            dialog.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
        }

        LinearLayout btnLl = (LinearLayout) dialog.findViewById(R.id.dialog_btn_ll);
        // A null title array falls back to a single 确定 button; an empty array yields a dialog with
        // no buttons at all.
        if (btnTitles == null) {
            btnTitles = new String[]{"确定"};
        }
        for (final String btnTitle : btnTitles) {

            // Zero width with weight 1 splits the row equally, so each of two buttons takes half.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.gravity = Gravity.CENTER;

            final TextView btn = new TextView(context);
            btn.setLayoutParams(lp);
            btn.setText(btnTitle);
            btn.setTextSize(17);
            // Converts 12 dp to pixels: at density 2.0 this gives 24 px on every side.
            int paddingPx = (int) (12 * density);
            btn.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            btn.setGravity(Gravity.CENTER);

            // Colour strings go through Color.parseColor, which throws for formats it does not
            // recognise. Titles without an entry get opaque blue (65, 137, 226).
            if (colors != null && colors.get(btnTitle) != null) {
                btn.setTextColor(Color.parseColor(colors.get(btnTitle)));
            } else {
                btn.setTextColor(Color.argb(255, 65, 137, 226));
            }
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a callback, every button simply closes the dialog.
                    if (null != btnClick) btnClick.btnClick(dialog, btn, btnTitle);
                    else dialog.dismiss();
                }
            });
            btnLl.addView(btn);

            // A 1 px divider follows every button, and the loop below removes the trailing one so
            // dividers sit only between buttons.
            View line = new View(context);
            line.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            line.setBackgroundColor(context.getResources().getColor(R.color.color_content));
            btnLl.addView(line);
        }

        // Two buttons give the children button, line, button, line; removing the last leaves
        // three. With no buttons, nothing is removed.
        if (btnLl.getChildCount() > 0) btnLl.removeViewAt(btnLl.getChildCount() - 1);
        // The back key and outside taps cannot close it, so a button must be used.
        dialog.setCancelable(false);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Forces the window width to the stored screen width instead of the dialog style's
        // default.
        wl.width = Config.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(wl);
        return dialog;
    }

    /**
     * The passed context is used only to start the settings screen; the dialog itself is built on
     * the currently shown activity.
     */
    public static void showWaringDialog(final Context context, String content) {
        String[] btnTitles = {"去设置"};
        showAialog("提示", content, btnTitles, null, new BtnClick() {

            @Override
            public void btnClick(Dialog dialog, View tv, String btnTitle) {
                // Disables the tapped button so a repeated tap cannot start settings again before
                // the dismiss takes effect.
                tv.setEnabled(false);
                // A package URI carrying this app's package name opens the app's own details page
                // in system settings.
                Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                context.startActivity(intent);
                dialog.dismiss();
            }


        });
    }


    public static void showWaringDialog2(final Context context, String content) {
        String[] btnTitles = {"取消", "去设置"};

        Map<String, String> colors = new HashMap<String, String>();
        colors.put("取消", "#ff666666");
        colors.put("去设置", "#379DF2");

        showAialog("提示", content, btnTitles, colors, new BtnClick() {

            @Override
            public void btnClick(Dialog dialog, View tv, String btnTitle) {
                tv.setEnabled(false);
                // Only 去设置 opens settings; 取消 just closes the dialog.
                if (btnTitle.equals("去设置")) {
                    Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    context.startActivity(intent);
                }
                dialog.dismiss();
            }


        });
    }

    /**
     * Returned unshown and not self-dismissing. The left button only forwards the tap to
     * dialogInfo.RightBtnClick with an empty string, so that handler decides whether to close.
     * isCancelable controls closing by the back key and by outside taps.
     */
    public static Dialog showWebAlertDialog(final Context context, final DialogStringInfo dialogInfo, String url, boolean isCancelable) {

        final Dialog dialog = new Dialog(context, R.style.dialog03);
        dialog.setContentView(R.layout.view_alert_web);

        if (dialogInfo.getTitle() == null) {
            dialog.findViewById(R.id.alert_title_tv).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.alert_title_tv)).setText(dialogInfo.getTitle());
        }

        WebView webview = (WebView) dialog.findViewById(R.id.webview);
        // Loading starts as soon as the dialog is built, before it is shown.
        webview.loadUrl(url);

        dialog.findViewById(R.id.dialog_btn_left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogInfo.RightBtnClick(v, "");
            }
        });

        dialog.setCancelable(isCancelable);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = Config.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(wl);
        return dialog;
    }

    /**
     * Builds the same button row as the private builder, but the body is a WebView on url and the
     * dialog is returned unshown. It is never cancelable, so a button must close it.
     */
    public static Dialog showWebAlertDialog(final Context context, final String title, String url, String[] btnTitles, Map<String, String> colors, final BtnClick btnClick) {
        float density = context.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(context, R.style.dialog03);
        dialog.setContentView(R.layout.qf_dialog_webview);

        if (title == null) {
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }

        WebView webview = (WebView) dialog.findViewById(R.id.webview);
        webview.loadUrl(url);

        LinearLayout btnLl = (LinearLayout) dialog.findViewById(R.id.dialog_btn_ll);
        if (btnTitles == null) {
            btnTitles = new String[]{"确定"};
        }
        for (final String btnTitle : btnTitles) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.gravity = Gravity.CENTER;

            final TextView btn = new TextView(context);
            btn.setLayoutParams(lp);
            btn.setText(btnTitle);
            btn.setTextSize(17);
            int paddingPx = (int) (12 * density);
            btn.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            btn.setGravity(Gravity.CENTER);

            if (colors != null && colors.get(btnTitle) != null) {
                btn.setTextColor(Color.parseColor(colors.get(btnTitle)));
            } else {
                btn.setTextColor(Color.argb(255, 65, 137, 226));
            }
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != btnClick) btnClick.btnClick(dialog, btn, btnTitle);
                    else dialog.dismiss();
                }
            });
            btnLl.addView(btn);

            View line = new View(context);
            line.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            line.setBackgroundColor(context.getResources().getColor(R.color.color_content));
            btnLl.addView(line);
        }

        // Drops the trailing divider so dividers stay between buttons.
        if (btnLl.getChildCount() > 0) btnLl.removeViewAt(btnLl.getChildCount() - 1);
        dialog.setCancelable(false);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = Config.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(wl);
        return dialog;
    }
}
