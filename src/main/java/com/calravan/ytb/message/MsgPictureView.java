/*
 * Image view for a picture message from either source. For an EMMessage it decodes the local
 * thumbnail at reduced size; for a chat-history Map it loads message_content as a URL, prefixed
 * with the image server when relative. A tap collects every picture in the conversation list given
 * with the message, in order, and opens the big-image window at this picture's position.
 */
package com.calravan.ytb.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.calravan.ytb.QFView.QFBigImageViewWindow;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 图片消息控件：显示图片，点击在大图窗口中浏览本会话的全部图片 */
public class MsgPictureView extends QFImageView {

	/**
	 * Either an EMMessage or a chat-history Map; both setMessage and the tap handler branch on
	 * which.
	 */
	private Object message;
	private List datas;

	public MsgPictureView(Context context) {
		this(context, null);
	}

	public MsgPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImage();
			}
		});
	}

	/* 展示图片消息；datas 为会话的全部消息 */
	public void setMessage(Object message, List datas) {
		this.message = message;
		this.datas = datas;
		// Target display size: 120 dp, used for sampling and for the URL load.
		int size = (int) (120 * Config.DENSITY);
		if (message instanceof EMMessage && ((EMMessage) message).getBody() instanceof EMImageMessageBody) {
			EMImageMessageBody body = (EMImageMessageBody) ((EMMessage) message).getBody();
			// 环信图片在本机：按显示大小缩小后解码
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the thumbnail's dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(body.thumbnailLocalPath(), options);
			// Samples by the shorter side over the target. For example, a 960×720 thumbnail at
			// density 2 (target 240) gives 720/240 = 3; anything smaller than the target gives 1.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, size));
			options.inJustDecodeBounds = false;
			Bitmap bitmap = body.thumbnailLocalPath() == null ? null : BitmapFactory.decodeFile(body.thumbnailLocalPath(), options);
			if (bitmap != null) {
				setImageBitmap(bitmap);
			} else {
				setImageResource(R.drawable.defaule_3);
			}
		} else {
			String url = getUrl(message);
			if (url != null) {
				setImageUrl(url, R.drawable.defaule_3, size, size);
			} else {
				setImageResource(R.drawable.defaule_3);
			}
		}
	}

	/** 聊天记录图片的地址（message_content），相对地址加图片服务器 */
	private static String getUrl(Object message) {
		if (!(message instanceof Map)) {
			return null;
		}
		Object content = ((Map<?, ?>) message).get("message_content");
		if (content == null) {
			return null;
		}
		String url = String.valueOf(content);
		// Values starting with "http" are used as they are; others are treated as paths on the
		// image server.
		return url.startsWith("http") ? url : MCBaseAPI.IMG_URL + url;
	}

	private static boolean isPicture(Object o) {
		if (o instanceof EMMessage) {
			return ((EMMessage) o).getBody() instanceof EMImageMessageBody;
		}
		// Chat-history records count as pictures when message_type is "1".
		return o instanceof Map && "1".equals(String.valueOf(((Map<?, ?>) o).get("message_type")));
	}

	/** 会话中的图片依次放入大图窗口，从这一张开始显示 */
	private void showBigImage() {
		List<Object> images = new ArrayList<>();
		int position = 0;
		if (datas != null) {
			for (Object o : datas) {
				if (!isPicture(o)) {
					continue;
				}
				// Matches by identity, so the tapped message must be the same object that sits in
				// datas. An equal copy leaves the position at 0.
				if (o == message) {
					position = images.size();
				}
				// The window receives EMMessage objects as they are and chat-history pictures as
				// URL strings.
				images.add(o instanceof EMMessage ? o : getUrl(o));
			}
		}
		// With no list, or none recognised as pictures, the window still opens on this message
		// alone.
		if (images.isEmpty() && message != null) {
			images.add(message instanceof EMMessage ? message : getUrl(message));
		}
		QFBigImageViewWindow.showBigImage(getContext(), images, position);
	}
}
