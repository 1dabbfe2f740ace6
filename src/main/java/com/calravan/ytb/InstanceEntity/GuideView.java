/*
 * Keeps one shared full-width dialog that shows a picture from a drawable resource. The first call
 * to showAd, or any call when no dialog is showing, inflates the layout, wires the image click to
 * the registered SkipOnClick callback, hides the skip label and opens the dialog. A call while the
 * dialog is still showing reuses the existing views and only swaps the picture.
 */
package com.calravan.ytb.InstanceEntity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;

/**
 * 全屏幕广告显示管理
 */
public class GuideView {
    private Dialog dialog;
    public View contentView;
    private QFImageView imageView;
    private TextView skip;
    private SkipOnClick skipOnClick;

    private GuideView() {
    }

    public static GuideView getInstance() {
        return GuideView.FullScreenAdHolder.globalObject;
    }

    public void showAd(Context context, int resourceId) {
        // A new dialog is built when there is none, when it has been dismissed, or when
        // contentView was cleared through the setter. Otherwise the current views are kept.
        if (dialog == null || !dialog.isShowing() || contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.view_guide, null);
            imageView = (QFImageView) contentView.findViewById(R.id.image_view);
            // skipOnClick is read when the click happens, so a callback set after showAd still
            // takes effect, and a click with no callback does nothing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (skipOnClick != null) {
                        skipOnClick.skipOnClick();
                    }
                }
            });
            skip = (TextView) contentView.findViewById(R.id.close_tv);
            skip.setVisibility(View.GONE);
            dialog = new Dialog(context, R.style.dialog03);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            // Only the width is changed, to Config.SCREEN_WIDTH, so the dialog spans the screen
            // and the height comes from the dialog03 style.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Config.SCREEN_WIDTH;
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
        // This runs on both paths, so a repeated call while the dialog is open only changes the
        // picture.
        imageView.setImageResource(resourceId);
    }

    public void close() {
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public View getContentView() {
        return contentView;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public QFImageView getImageView() {
        return imageView;
    }

    public void setImageView(QFImageView imageView) {
        this.imageView = imageView;
    }

    public interface SkipOnClick {
        void skipOnClick();
    }

    public TextView getSkip() {
        return skip;
    }

    public void setSkip(TextView skip) {
        this.skip = skip;
    }

    public SkipOnClick getSkipOnClick() {
        return skipOnClick;
    }

    public void setSkipOnClick(SkipOnClick skipOnClick) {
        this.skipOnClick = skipOnClick;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class FullScreenAdHolder {
        static final GuideView globalObject = new GuideView();
    }
}
