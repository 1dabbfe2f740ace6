/*
 * A PopupWindow that asks for confirmation before sending a share to one chat user. It shows the
 * user's avatar and name plus either a preview of a picture file or a share object's title. On OK,
 * an optional listener may veto the send. Otherwise senderData sends an image message or a JSON
 * extras message to the user's conversation and registers mReceiver. The receiver waits for a
 * "SendMessage" broadcast, passes its code to ShareCompleteBlack, shows a success or failure
 * toast, unregisters itself and dismisses the popup.
 */
package com.calravan.ytb.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.model.ShareUser;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

/**
 * 分享确定
 */
public class DetermineShareView extends PopupWindow implements
		View.OnClickListener {
	public QFImageView receiverIV, imageView;
	public TextView receiverNameTV, titleTV;
	public QFLoadBtn okBtn;
	public TextView cancelBtn;
	public View contentView;
	private final Context context;
	private ShareObject shareObject;
	private ShareUser shareUser;
	private String sharePicturePath;
	private OnClickBtnListener onClickBtnListener;
    private ShareCompleteBlack shareCompleteBlack;

	/**
	 * Returning false from this callback stops the send; returning true lets it go ahead.
	 */
	public interface OnClickBtnListener {
		boolean onTouchingLetterBtn(View v, ShareObject shareObject,
				ShareUser shareUser);
	}
    public interface ShareCompleteBlack{
        void completeBlack(int status);
    }
	/**
	 * Builds the popup without showing any data, so shareObject and shareUser stay null. Pressing
	 * OK then starts the loading state and returns at the both-null branch without sending.
	 */
	public DetermineShareView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Object mode: the picture path is null, so showData shows the title and senderData takes the
	 * JSON branch. shareUser must be non-null, because showData reads it at once.
	 */
	public DetermineShareView(Context context, ShareObject shareObject,
			ShareUser shareUser) {
		super(context);
		this.context = context;
		this.shareObject = shareObject;
		this.shareUser = shareUser;
		this.sharePicturePath = null;
		initView();
		showData();
	}
	/**
	 * Picture mode: shareObject is null, so showData shows the image preview and senderData sends
	 * an image message.
	 */
	public DetermineShareView(Context context, String sharePicturePath,
			ShareUser shareUser) {
		super(context);
		this.context = context;
		this.shareObject = null;
		this.shareUser = shareUser;
		this.sharePicturePath = sharePicturePath;
		initView();
		showData();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.share_determine_view, null);
		receiverIV = (QFImageView) contentView.findViewById(R.id.receiver_iv);
		receiverNameTV = (TextView) contentView
				.findViewById(R.id.receiver_name_tv);
		titleTV = (TextView) contentView.findViewById(R.id.title_tv);
        imageView = (QFImageView) contentView.findViewById(R.id.image_view);
		okBtn = (QFLoadBtn) contentView.findViewById(R.id.ok);
		okBtn.setTextSize(18.0f);
		okBtn.setOnClickListener(this);
		cancelBtn = (TextView) contentView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(this);
		// The popup wraps its content and takes focus, and touches outside it are passed to it.
		// The background is a fully transparent color, with alpha 0.
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(contentView);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}
	private void showData() {
		// The avatar loads only when the URL is non-empty, at 80 by 80 scaled by Config.DENSITY.
		if(!StringUtil.checkNull(shareUser.getHeadPortraitUrl())){
			receiverIV.imageSize((int) (80 * Config.DENSITY), (int) (80 * Config.DENSITY))
			.url(shareUser.getHeadPortraitUrl());
		}
    	receiverNameTV.setText(StringUtil.nonEmpty(
    			shareUser.getName()));
        // A picture path takes priority over a share object. If both are null, only the avatar and
        // name are filled.
        if(sharePicturePath != null){
            imageView.setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.GONE);
            Bitmap bitmap = QFDownloadImage.getBitmap(sharePicturePath);
            imageView.setImageBitmap(bitmap);
        }else if(shareObject != null){
            imageView.setVisibility(View.GONE);
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(StringUtil.nonEmpty(
                    shareObject.getTitle()));
        }
	}
	private void senderData(){
		okBtn.startLoading();
		// The image is sent only when there is no share object. If both are null, the method
		// returns before registering the receiver, so the button stays in its loading state.
		if(sharePicturePath != null && shareObject == null){
			InputView.sendImageMessage(shareUser.getConversation(),
					sharePicturePath);
		}else if(shareObject == null){
			return;
		}else{
			// The share is packed under fixed keys, and "info" is added only when it is non-null.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", shareObject.getShareType());
			jsonObject.put("no", shareObject.getShareContentNo());
			jsonObject.put("title", shareObject.getTitle());
			jsonObject.put("describe", shareObject.getDescribe());
			jsonObject.put("smallimg", shareObject.getImageUrl());
			jsonObject.put("url", shareObject.getUrl());
			if(shareObject.getShareInfo() != null){
				jsonObject.put("info", shareObject.getShareInfo());
			}
			
			// String.valueOf calls the JSONObject's toString, which yields its JSON text.
			String shareJson = String.valueOf(jsonObject);
			InputView.sendExtrsDateMessage(shareUser.getConversation(),
					shareObject.getTitle(),shareJson);
		}
		// The send result comes back later as a broadcast, so the receiver is registered right
		// after the message is handed to InputView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.huyi.cyk.activity.gotyeapi");
		context.registerReceiver(mReceiver, filter);
	}
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.huyi.cyk.activity.gotyeapi")) {
				String msgType = intent.getStringExtra("msgType");
				MyLog.i("RoomChatFragement","msgType:"+msgType);
				if (msgType.equals("SendMessage")) {
					// A missing code reads as -1, which counts as failure. The completion callback
					// receives the raw code before the toast is shown.
					int state = intent.getIntExtra("code", -1);
                    if(shareCompleteBlack != null){
                        shareCompleteBlack.completeBlack(state);
                    }
					if(state == 0){
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					}
					// The receiver removes itself after the first "SendMessage" result, then
					// dismisses the popup.
					context.unregisterReceiver(mReceiver);
					closeView();
				}
			}

		}
	};
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ok) {// 确定
			boolean isOk =  true;
			// Without a listener, isOk stays true, so OK always sends.
			if (onClickBtnListener != null) {
				isOk = onClickBtnListener.onTouchingLetterBtn(v,shareObject,shareUser);
			}
			if(isOk){
				senderData();
			}
		} else if (id == R.id.cancel) {// 取消
			closeView();
		}
	}
	public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
		this.onClickBtnListener = onClickBtnListener;
	}
    public void setShareCompleteBlack(ShareCompleteBlack shareCompleteBlack) {
        this.shareCompleteBlack = shareCompleteBlack;
    }

    /**
     * Only dismisses the popup; it does not unregister mReceiver.
     */
    public void closeView() {
		dismiss();
	}
}
