/*
 * Static helpers that build dialogs in the dialog03 style at Config.SCREEN_WIDTH width. The public
 * showAialog overloads fill in defaults step by step: title 提示, one 确定 button, no colors, no
 * callback. They end in a private builder that fills or hides the title and content and adds an
 * equal-width button per name, separated by 1px dividers. Text dialogs are shown on the
 * application's current foreground activity, while the web dialogs and showDialog return unshown
 * Dialogs for the caller. The two warning helpers send the 去设置 button to the app's system details
 * settings page.
 */
package com.calravan.ytb.QFView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.DialogStringInfo;

import java.util.HashMap;
import java.util.Map;

/***
 * 创建一个对话框
 */
public class QFDialogView {
    /**
     * The callback receives the dialog, the tapped TextView and its label. When a callback is
     * supplied, the builder does not dismiss the dialog, so the callback must do it.
     */
    public interface BtnClick {
        void btnClick(Dialog dialog, View view, String title);
    }

    public static void showAialog(String content) {
        showAialog("提示", content);
    }

    public static void showAialog(String title, String content) {
        showAialog(title, content, new String[]{"确定"}, (BtnClick) null);
    }

    public static void showAialog(String title, String content, String[] btnNameArray, BtnClick btnClick) {
        showAialog(title, content, btnNameArray, null, btnClick);
    }

    public static void showAialog(String title, String content, String[] btnNameArray, Map<String, String> colors, BtnClick btnClick) {
        showAialogUseShowActivity(title, content, btnNameArray, colors, btnClick);
    }

    /**
     * 显示对话框，使用显示的activity作为dialog上下文参数
     */
    private static void showAialogUseShowActivity(String title, String content, String[] btnNameArray, Map<String, String> colors, BtnClick btnClick) {
        // If the application reports that no activity can show a dialog, the request is dropped
        // silently rather than queued.
        Activity activity = YTBApplication.getInstance().getShowActivity();
        if (!YTBApplication.isActivityCanShow()) {
            return;
        }
        showAialog(activity, title, content, btnNameArray, colors, btnClick).show();
    }

    private static Dialog showAialog(Context activity, String title, String content, String[] btnNameArray, Map<String, String> colors, BtnClick btnClick) {
        // density converts the 12dp button padding to pixels; at density 3 the padding is 36px on
        // each side.
        final float density = activity.getResources().getDisplayMetrics().density;
        final Context context = activity;
        final Dialog dialog = new Dialog(context, R.style.dialog03);
        final BtnClick listener = btnClick;
        dialog.setContentView(R.layout.qf_dialog_view);

        // A null title hides the title view, while an empty string keeps an empty visible title.
        // The same holds for content below.
        if (title == null) {
            (dialog.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
        } else {
            TextView titleTv = dialog.findViewById(R.id.dialog_title);
            titleTv.setText(title);
        }

        if (content == null) {
            (dialog.findViewById(R.id.dialog_content)).setVisibility(View.GONE);
        } else {
            TextView contentTv = dialog.findViewById(R.id.dialog_content);
            contentTv.setText(content);
        }
        LinearLayout ll = dialog.findViewById(R.id.dialog_btn_ll);

        // A null array falls back to a single 确定 button. An empty array adds no buttons, and the
        // child-count check afterwards handles that case.
        for (String btnName : null == btnNameArray ? new String[]{"确定"} : btnNameArray) {
            // A width of 0 with weight 1 splits the button row equally; for example, two buttons
            // each get half.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.gravity = Gravity.CENTER;
            final TextView btn = new TextView(context);
            btn.setLayoutParams(layoutParams);
            final String btnTitle = btnName;
            btn.setText(btnTitle);
            btn.setTextSize(17);
            int dp_12 = (int) (12 * density);
            btn.setPadding(dp_12, dp_12, dp_12, dp_12);
            btn.setGravity(Gravity.CENTER);
            // Colors are looked up by button label and must be strings that Color.parseColor
            // accepts; otherwise that call throws IllegalArgumentException. Labels without an
            // entry get the default blue (65, 137, 226).
            if (null != colors && null != colors.get(btnTitle)) {
                btn.setTextColor(Color.parseColor(colors.get(btnTitle)));
            } else {
                btn.setTextColor(Color.argb(255, 65, 137, 226));
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a listener, the dialog stays open until the listener dismisses it.
                    // Without one, every button just closes the dialog.
                    if (null != listener) {
                        listener.btnClick(dialog, btn, btnTitle);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            ll.addView(btn);
            // A 1px divider in color_content is appended after every button, and the trailing one
            // is removed below.
            View vColor = new View(context);
            vColor.setLayoutParams(new LinearLayout.LayoutParams(1,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            vColor.setBackgroundColor(context.getResources()
                    .getColor(R.color.color_content));
            ll.addView(vColor);
        }
        // For two buttons the row holds button, divider, button, divider (4 children). Removing
        // index 3 leaves dividers only between buttons.
        if (ll.getChildCount() > 0) {
            ll.removeViewAt(ll.getChildCount() - 1);
        }

        // The dialog is not cancelable, so the back key and outside taps do not close it; a button
        // has to.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Config.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 弹出警告框
     */
    public static void showWaringDialog(final Context context, final String tips) {
        String[] btnNames = new String[]{"取消", "去设置"};
        showAialog("提示", tips, btnNames, new QFDialogView.BtnClick() {
            @Override
            public void btnClick(Dialog dialog, View btn, String title) {
                // The tapped button is disabled first so a repeated tap cannot start settings
                // twice before the dismiss takes effect.
                btn.setEnabled(false);
                if ("去设置".equalsIgnoreCase(title)) {
                    Uri packageURI = Uri.fromParts("package",
                            context.getPackageName(), null);
                    Intent settingsIntent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                    // Context that is not an Activity.
                    settingsIntent
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.setData(packageURI);
                    context.startActivity(settingsIntent);
                }
                // Both 取消 and 去设置 end by dismissing the dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * 关闭权限弹窗
     */
    public static void showWaringDialog2(final Context context, final String text) {
        String[] btnNames = new String[]{"取消", "去设置"};
        Map<String, String> map = new HashMap<>();
        // Same flow as showWaringDialog, but with explicit colors: grey for 取消 and blue for 去设置.
        map.put("取消", "#ff666666");
        map.put("去设置", "#379DF2");
        showAialog("提示", text, btnNames, map, new QFDialogView.BtnClick() {
            @Override
            public void btnClick(final Dialog dialog, View btn, String title) {
                btn.setEnabled(false);
                if (title.equals("去设置")) {
                    Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(packageURI);
                    context.startActivity(intent);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示网页的弹窗
     *
     * @param dialogStringInfo 按钮的点击事件
     * @param strUrl           网址
     * @param cancelable       是否能点击空白取消
     */
    public static Dialog showWebAlertDialog(Context context, DialogStringInfo dialogStringInfo, String strUrl, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.dialog03);
        dialog.setContentView(R.layout.view_alert_web);
        // dialogStringInfo must be non-null, because its title is read immediately.
        if (dialogStringInfo.getTitle() == null) {
            (dialog.findViewById(R.id.alert_title_tv)).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.alert_title_tv)).setText(dialogStringInfo.getTitle());
        }
        WebView webView = ((WebView) dialog.findViewById(R.id.webview));
        webView.loadUrl(strUrl);
        (dialog.findViewById(R.id.dialog_btn_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogStringInfo.RightBtnClick(arg0, "");
            }
        });
        // Unlike the other builders, this one honors the caller's cancelable flag.
        dialog.setCancelable(cancelable);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Config.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 创建一个加载网页的对话框
     */
    public static Dialog showWebAlertDialog(Context context, String title, String strUrl, String[] btnNameArray, Map<String, String> colors, BtnClick btnClick) {
        final float density = context.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(context, R.style.dialog03);
        // Built like the private text dialog, but with a WebView loading strUrl in place of the
        // content text.
        dialog.setContentView(R.layout.qf_dialog_webview);

        if (title == null) {
            (dialog.findViewById(R.id.dialog_title)).setVisibility(View.GONE);
        } else {
            TextView titleTv = dialog.findViewById(R.id.dialog_title);
            titleTv.setText(title);
        }

        WebView webView = ((WebView) dialog.findViewById(R.id.webview));
        // The page starts loading as soon as the dialog is built, before the caller shows it.
        webView.loadUrl(strUrl);

        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.dialog_btn_ll);

        for (String btnName : null == btnNameArray ? new String[]{"确定"} : btnNameArray) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            layoutParams.gravity = Gravity.CENTER;
            final TextView btn = new TextView(context);
            final BtnClick listener = btnClick;
            btn.setLayoutParams(layoutParams);
            final String btnTitle = btnName;
            btn.setText(btnTitle);
            btn.setTextSize(17);
            int dp_12 = (int) (12 * density);
            btn.setPadding(dp_12, dp_12, dp_12, dp_12);
            btn.setGravity(Gravity.CENTER);
            if (null != colors && null != colors.get(btnTitle)) {
                btn.setTextColor(Color.parseColor(colors.get(btnTitle)));
            } else
                btn.setTextColor(Color.argb(255, 65, 137, 226));

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.btnClick(dialog, btn, btnTitle);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            ll.addView(btn);
            View vColor = new View(context);
            vColor.setLayoutParams(new LinearLayout.LayoutParams(1,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            vColor.setBackgroundColor(context.getResources()
                    .getColor(R.color.color_content));
            ll.addView(vColor);
        }
        if (ll.getChildCount() > 0) {
            ll.removeViewAt(ll.getChildCount() - 1);
        }

        // This variant is never cancelable, whatever buttons are passed.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Config.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }


    /**
     * 获取一个PopupWindow
     */
    public static PopupWindow getPopupWindow(View view) {
        // The popup spans the full width and wraps its content's height.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let a tap outside or the back key dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setElevation(0f);
        return popupWindow;
    }

    /**
     * 用给定的视图创建对话框
     */
    public static Dialog showDialog(Context context, View content) {
        // The caller supplies the whole content view. The dialog is not cancelable and is returned
        // unshown, so showing and dismissing it is the caller's job.
        Dialog dialog = new Dialog(context, R.style.dialog03);

        dialog.setContentView(content);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Config.SCREEN_WIDTH;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }
}
