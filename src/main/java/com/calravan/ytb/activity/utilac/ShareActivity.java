/*
 * Shows a dialog-styled grid of share targets for one piece of content and sends it to a WeChat
 * chat, WeChat Moments, followed users or a discussion group. onCreate takes the share data from a
 * ShareObject extra or, failing that, from separate extras that it packs into a new ShareObject,
 * then fills defaults, registers with the WeChat API, builds the grid and starts loading the
 * thumbnail. The grid stays hidden while an image URL downloads and reappears when the download
 * ends, so targets cannot be tapped while shareImg may still change. Tapping any item records the
 * share on the server, dispatches by the item's label and closes the activity.
 */
package com.calravan.ytb.activity.utilac;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFHttpDownloadCacheType;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.GroupShareActivity;
import com.calravan.ytb.activity.ShareGuanZhuActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.GVBaseAdapter;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.ItemModel;
import com.calravan.ytb.model.ShareObject;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享dialog
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar progressBar;
	private String useNo; // 使用者　编号
	private String url = "www.sharelink.example"; // 连接
	private String title = "标题标题"; // 标题
	private String des = "描述描述"; // 描述
	private String imgUrl = "描述描述"; // 分享的图片
	private String stype; // 分享的类型
	private String sno; // 分享的编号
	/**
	 * Extra key-value data for the share; a plain Map extra is copied into a HashMap so it fits
	 * this field.
	 */
	private HashMap shareInfo;
	private ShareObject shareObject;
	private IWXAPI iwxapi;
	private GridView gridView;
	private GVBaseAdapter adapter;
	/**
	 * Bitmap sent to WeChat: a bundled drawable at first, replaced by the downloaded image when
	 * the download succeeds.
	 */
	private Bitmap shareImg;
	/**
	 * Grid items; each is cast to ItemModel when tapped, and its text picks the target.
	 */
	private List<Object> list;
	private boolean isDowloadImage = false; // 是否下载成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_dialog);
		// The ShareObject extra wins; the separate extras are read only when it is absent and are
		// then packed into a new ShareObject, so the group and follow screens always receive one.
		shareObject = (ShareObject) getIntent().getExtras().get("shareObject");
		if (shareObject != null) {
			this.useNo = application.getPersonalInfo().getNo();
			this.url = shareObject.getUrl();
			this.title = shareObject.getTitle();
			this.des = shareObject.getDescribe();
			this.imgUrl = shareObject.getImageUrl();
			this.stype = shareObject.getShareType();
			this.sno = shareObject.getShareContentNo();
			this.shareInfo = shareObject.getShareInfo();
		} else {
			useNo = getIntent().getStringExtra("useno");
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
			des = getIntent().getStringExtra("des");
			imgUrl = getIntent().getStringExtra("imgUrl");
			stype = getIntent().getStringExtra("stype");
			sno = getIntent().getStringExtra("sno");
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.get("info") instanceof HashMap) {
				HashMap info = (HashMap) bundle.get("info");
				if (info != null) {
					shareInfo = info;
				}
			} else if (bundle != null && bundle.get("info") instanceof Map) {
				Map info = (Map) bundle.get("info");
				if (info != null) {
					shareInfo = new HashMap(info);
				}
			}
			shareObject = new ShareObject();
			shareObject.setUrl(url);
			shareObject.setTitle(title);
			shareObject.setDescribe(des);
			shareObject.setImageUrl(imgUrl);
			shareObject.setShareType(stype);
			shareObject.setShareContentNo(sno);
			shareObject.setShareInfo(shareInfo);
		}

		// Relative image paths are made absolute with MCBaseAPI.IMG_URL; anything already starting
		// with http, including https, is left as is.
		if (imgUrl != null && !imgUrl.startsWith("http")) {
			imgUrl = MCBaseAPI.IMG_URL + imgUrl;
		}
		if (title == null || title.equals("")) {
			title = "宠医客－宠物医生自己的APP";
		}
		// Descriptions longer than 51 characters are cut to their first 50: a 52-character text
		// becomes 50 characters, while one of exactly 51 is kept whole.
		if (des == null || des.equals("")) {
			des = "宠医客－宠物医生自己的APP";
		} else if (des.length() > 51) {
			des = des.substring(0, 50);
		}
		// Full width with height fitted to the content, so the dialog-styled activity spans the
		// screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// refToWX must run before any share because shareToWX uses iwxapi, and init must precede
		// the download below because its callbacks toggle the gridView and progressBar that init
		// looks up.
		refToWX();
		init();

		// The fallback thumbnail depends on the exact title text; it stays in use when no image
		// URL is given or the download delivers no bitmap.
		if (title.equals("问宠医—掌上爱宠健康管理神器")) {
			shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.wcy_icon_80);
		} else {
			shareImg = BitmapFactory.decodeResource(getResources(), R.drawable.share_launcher);
		}

		if (imgUrl != null && !imgUrl.equals("")) {
			gridView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// Requests the image at 100 by 100 with full caching; every callback except progress
			// shows the grid again, but only completeBack swaps in the new bitmap.
			QFDownloadImage.httpDownload(imgUrl, 100, 100, 1001, QFHttpDownloadCacheType.QFHttpDownloadCacheTypeAll, new QFDownloadImage.Callback() {
				@Override
				public void completeBack(Bitmap bitmap) {
					shareImg = bitmap;
					isDowloadImage = true;
					gridView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void progressBack(long currentBytes, long totalBytes, long networkSpeed) {

				}

				@Override
				public void saveCompleteBack(String path) {
					isDowloadImage = true;
					gridView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void errorBack(String errorMsg) {
					isDowloadImage = true;
					gridView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}

			});
		}

		Log.i("share", "imgUrl:" + imgUrl);
		Log.i("share", "url:" + url);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 初始化元素
	 */
	private void init() {
		progressBar = (ProgressBar) findViewById(R.id.progess_bar);
		progressBar.setVisibility(View.GONE);
		findViewById(R.id.share_view).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.share_gv);
		findViewById(R.id.share_exit).setOnClickListener(this);
		// Explicit share item codes on the ShareObject take precedence; otherwise the list is
		// chosen by the share type.
		if(shareObject != null && !StringUtil.checkNull(shareObject.getShareItems())) {
			list = CommonModel.getShareItems(shareObject.getShareItems());
		} else {
			list = CommonModel.getShareList(stype);// 获取分享的列表信息
		}
		adapter = new GVBaseAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("position:" + position);
				ItemModel item = (ItemModel) list.get(position);
				// The share is recorded before dispatching, for every tapped item, including one
				// whose label matches no case.
				InterFaceZhao.shareRecord(stype, sno, item.getId(), "", null); // 记录分享情况
				switch (item.getText()) {
				case "微信":
					shareToWX(false);
					break;
				case "朋友圈":
					shareToWX(true);
					break;
				case "关注的人":
					shareToGuangZhu();
					break;
				case "讨论群":
					shareToGroup();
					break;
				default:
					break;
				}
				// finish runs after every tap; for the group and follow targets the next activity
				// has already been started.
				finish();
			}
		});
	}

	/**
	 * 分享至微信、微信朋友圈
	 * 
	 * @param isWeixinCircle
	 *            true：朋友圈，false：微信好友
	 */
	private void shareToWX(boolean isWeixinCircle) {
		// With a url that StringUtil.checkNull flags and a bitmap present, the bitmap itself is
		// shared; otherwise a web page link is sent with title, description and thumbnail.
		if (StringUtil.checkNull(url) && shareImg != null) {
			// 分享图片给微信好友
			WXImageObject imgObj = new WXImageObject(shareImg);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.thumbData = bmpToByteArray1(shareImg, true);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// Timeline posts to Moments, Session to a single chat.
			req.scene = isWeixinCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// 调用api接口，发送数据到微信
			iwxapi.sendReq(req);
		} else {
			if (url.startsWith("https://")) {
				url = url.replace("https://", "http://");
			}
			// 分享链接给微信好友
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = des;
			msg.thumbData = bmpToByteArray1(shareImg, true);
			System.out.println("iwxapi:" + iwxapi);
			System.out.println("ShareUrl:" + url);
			System.out.println("title:" + title);
			System.out.println("des:" + des);
			System.out.println("thumbData:" + msg.thumbData.length);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = isWeixinCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// 调用api接口，发送数据到微信
			iwxapi.sendReq(req);
		}
	}

	private void shareToGroup() {
		Intent intent = new Intent(ShareActivity.this, GroupShareActivity.class);
		intent.putExtra("shareObject", shareObject);
		startActivity(intent);
	}

	private void shareToGuangZhu() {
		Intent intent = new Intent(ShareActivity.this, ShareGuanZhuActivity.class);
		intent.putExtra("shareObject", shareObject);
		startActivity(intent);
	}

	/**
	 * Tapping the backdrop view or the exit button only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_view:
			finish();
			break;
		case R.id.share_exit:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 引用微信平台的东西
	 */
	private void refToWX() {
		// Creates the WeChat API handle with signature checking on and registers the app under the
		// same id.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		iwxapi.registerApp("YOUR_WX_APP_ID");
		System.out.println(iwxapi);
	}

	/*
	 * 按键监听
	 */
	@Override
	protected void onBackKey() {
		finish();
	}

	/**
	 * Makes a square JPEG thumbnail: the side is the smaller of width and height, and the top-left
	 * square of that size is copied unscaled into an RGB_565 bitmap, compressed at quality 100,
	 * and then that temporary bitmap is recycled. For an image 200 wide and 100 high the side is
	 * 100, so the left half is kept. The source bitmap itself is not recycled here.
	 */
	public static byte[] bmpToByteArray1(final Bitmap bmp, final boolean needRecycle) {
		int length = bmp.getHeight();
		int width = bmp.getWidth();
		if (bmp.getHeight() > bmp.getWidth()) {
			length = bmp.getWidth();
			width = bmp.getWidth();
		} else {
			length = bmp.getHeight();
			width = bmp.getHeight();
		}
		Bitmap b = null;
		// Retries until createBitmap returns a non-null bitmap.
		do {
			b = Bitmap.createBitmap(length, width, Bitmap.Config.RGB_565);
		} while (b == null);
		Canvas c = new Canvas(b);
		Matrix m = new Matrix();
		m.postScale(120.0F, 120.0F);
		c.drawBitmap(bmp, new Rect(0, 0, length, width), new Rect(0, 0, length, width), null);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, output);
		b.recycle();

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			length = bmp.getHeight();
			width = bmp.getHeight();
		}
		return result;
	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, giving ids such as "img" followed
		// by digits, so requests sent at different moments get different ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
