/*
 * Shows one content item in a WebView, with the "className" extra choosing the page URL, the share
 * URL and a content type code. Around the page it offers a favourite toggle kept on the server and
 * in the local database, sharing, PDF download or reading, emailing the PDF, and, for videos,
 * paying points before opening an external player. onCreate checks login, starts a mail session on
 * a worker thread, builds the header, wires everything in init and then loads points data in
 * upLoadData. Server replies come back through onCompleteData, keyed by API number. Worker threads
 * report through handler (mail results) and myHandler (time fetched).
 */
package com.calravan.ytb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.app.MyApplication;
import com.email.bean.Attachment;
import com.email.utils.HttpUtil;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.customView.MyWebView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Collection;
import com.calravan.ytb.model.IntegralAdd;
import com.calravan.ytb.model.IntegralSum;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.UpdateManager;
import com.calravan.ytb.util.Verify;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailsContentActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * Message codes the mail-sending thread posts to handler.
	 */
	private static final int FAILED = -1;
	private static final int SUCCESS = 1;
	/**
	 * Sent with favourite and share requests and matched against stored favourites; it stays null
	 * for the video case and for an unknown className.
	 */
	private String c_type;
	private String webUrl = "";
	private String shareUrl = "";
	private String ContentNo;
	private String contextTitle;
	private String UserNo;
	/**
	 * Local database ID of the matching favourite, needed to delete it when the favourite is
	 * removed.
	 */
	private String collecID;
	private String className;
	/**
	 * Decides whether a successful 100032 reply is treated as adding or removing the favourite.
	 */
	private boolean isCollec = false;
	/**
	 * Set only by setButton, when the PDF file is already on disk; it picks opening over
	 * downloading.
	 */
	private boolean pdfIsExist = false;
	/**
	 * Extra lift for the back-to-top button while the PDF button is visible: the PDF button's
	 * height plus btnDistance, otherwise 0.
	 */
	private int downImgH = 0;
	/**
	 * These sizes are read once in the pre-draw listener and stay 0 until the first draw.
	 */
	private int layoutW;
	private int layoutH;
	private int toTopW;
	private int toTopH;
	private int btnDistance;
	/**
	 * Room kept clear for the play button, 45dp in the video case and 0 otherwise.
	 */
	private int playHeight = 0;
	/**
	 * Internet time fetched in upLoadData; after a successful 100066 reply it is stored as the new
	 * update time.
	 */
	private String curTime = "";
	/**
	 * Becomes true once the page reaches 100% progress; the share button does nothing before that.
	 */
	private boolean isShare = false;
	private MyWebView web;
	private ProgressBar bar;
	private ImageView toTop;
	private ImageView downPDF;
	private ImageView sendPDF;
	private TextView playerVideo;
	protected Handler handler;
	private List<Object> colleclist;
	private List<Object> integrralList;
	private String pdf;
	private String pdfPath;
	private UpdateManager manager;
	protected Dialog dialogVersion;
	/**
	 * Built when the activity is constructed, so its messages are handled on that thread.
	 */
	private MyHandler myHandler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_details_content_layout),
				params);
		// Without a logged-in user the activity closes before init, which would otherwise
		// dereference getPersonalInfo().
		if (application.getPersonalInfo() == null) {
			showToast("请先登录应用程序");
			finishAnim();
			return;
		}
		mailLogin();
		application.setSendEmailLimitNum(false);
		setBar();
		init();
		upLoadData();
	}

	/**
	 * Fills the shared MyApplication.info with sender settings and stores the login session in
	 * MyApplication.session; sendPDF later reads both.
	 */
	private void mailLogin() {
		MyApplication.info
				.setUserName("sender@mail.example");
		MyApplication.info
				.setPassword("YOUR_SMTP_PASSWORD");
		MyApplication.info.setMailServerHost("smtp.sina.com");
		MyApplication.info.setMailServerPort("25");
		MyApplication.info.setValidate(true);
		// Login runs off the main thread because Android rejects network calls on the main thread.
		new Thread() {

			public void run() {
				HttpUtil util = new HttpUtil();
				MyApplication.session = util.login();
			}
		}.start();
	}

	@SuppressLint("NewApi")
	private void init() {
		manager = new UpdateManager(this, pdf, new UpdateManager.DownCallBack() {

			@Override
			public void downState(int downState) {
				if (downState == 0) {
					setButton();
				}
			}
		});
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_details_content);
		// The back-to-top button is created in code; the scroll listener below sets its size and
		// position.
		toTop = new ImageView(this);
		toTop.setImageResource(R.drawable.top);
		toTop.setVisibility(View.GONE);
		layout.addView(toTop);
		btnDistance = Tool.dip2px(this, 20);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case SUCCESS:
					showToast("邮件发送成功！");
					// Records a successful send for the limit checked in EdittextDialog.
					application.setSendEmailLimitNum(true);
					break;
				case FAILED:
					showToast("邮件发送失败！");
					break;
				}
				super.handleMessage(msg);
			};
		};
		// Selects the case in the switch below; switching on a null String throws
		// NullPointerException.
		className = getIntent().getStringExtra("className");
		colleclist = application.getDbHelper().selectCollection();
		web = (MyWebView) findViewById(R.id.wv_details_content_layout);
		bar = (ProgressBar) findViewById(R.id.myProgressBar);
		downPDF = (ImageView) findViewById(R.id.img_downpdf_details_content_layout);
		sendPDF = (ImageView) findViewById(R.id.img_sendpdf_details_content_layout);
		playerVideo = (TextView) findViewById(R.id.img_player_details_content_layout);
		web.clearHistory();
		contextTitle = getIntent().getStringExtra("title");
		ContentNo = getIntent().getStringExtra("No");
		UserNo = application.getPersonalInfo().getNo();
		pdf = getIntent().getStringExtra("pdf");
		// Built after pdf is read from the intent, so the manager receives the link; a downState
		// of 0 re-runs setButton, which switches the button to read mode once the file exists.
		manager = new UpdateManager(this, pdf, new UpdateManager.DownCallBack() {

			@Override
			public void downState(int downState) {
				if (downState == 0) {
					setButton();
				}
			}
		});
		integrralList = new ArrayList<Object>();
		// Each case pairs an in-app page (path ending in "App") with a share page, both taking No
		// and UserNo. Example: "DrugDoseListActivity" with ContentNo "12" and UserNo "u1" gives
		// webUrl root + "/Consultation/DrugDosageInfoApp?No=12&UserNo=u1" and c_type "6".
		switch (className) {
		case "LiteratureActivity":// 文献
			// 文献
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/LiteratureInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/LiteratureInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			c_type = "7";
			// The PDF button appears only for a non-empty pdf extra; setButton then checks whether
			// the file is already downloaded.
			if (pdf != null && pdf.length() > 0) {
				downPDF.setVisibility(View.VISIBLE);
				setButton();
			}
			break;
		// Video has no share URL and no c_type. It hides the favourite and share buttons and shows
		// the play button instead.
		case "VideoPlayerActivity":// 点播 视频
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/DemandAPP" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			right_img.setVisibility(View.GONE);
			right_tv.setVisibility(View.GONE);
			playerVideo.setVisibility(View.VISIBLE);
			playHeight = Tool.dip2px(this, 45);
			break;
		case "TestHandbookActivity":// 检查手册
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/TestHandbookInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/TestHandbookInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			infor.setText("检查详情");
			c_type = "4";
			break;
		case "DrugDoseListActivity":// 药品剂量
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/DrugDosageInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/DrugDosageInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			c_type = "6";
			break;
		case "MedicalInfoFragment":// 医学资讯
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/MedicalNewsInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/MedicalNewsInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			c_type = "3";
			break;
		case "DifferentionDagnosisActivity":// 鉴别诊断
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/DifferentialDagnosisInfoApp" + "?No="
					+ ContentNo + "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/DifferentialDagnosisInfo" + "?No="
					+ ContentNo + "&UserNo=" + UserNo;
			infor.setText("诊断详情");
			c_type = "5";
			break;
		case "DrugHandbookActivity":// 药物手册
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/DrugHandbookInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/DrugHandbookInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			infor.setText("药物详情");
			c_type = "2";
			break;
		case "Advertisement":// 广告
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/AdvertInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/AdvertInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			c_type = "1";
			break;
		case "急救药物":// 急救药物
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/FirstAidDrugsInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/FirstAidDrugsInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			c_type = "8";
			break;
		case "ArticleActivity":// 文章
			webUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/ArticleInfoApp" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			shareUrl = MCBaseAPI.API_SERVER_ROOT
					+ "/Consultation/ArticleInfo" + "?No=" + ContentNo
					+ "&UserNo=" + UserNo;
			c_type = "10";
			infor.setText("文章详情");
			if (pdf != null && pdf.length() > 0) {
				downPDF.setVisibility(View.VISIBLE);
				setButton();
			}
			break;
		// An unmatched className leaves webUrl empty and c_type null.
		default:
			break;
		}
		// An item counts as a favourite only when number, type and title all match; if several
		// match, the last one's ID is kept.
		for (Object object : colleclist) {
			Collection collec = (Collection) object;
			if (collec.getC_no().equals(ContentNo)
					&& collec.getC_type().equals(c_type)
					&& collec.getC_titel().equals(contextTitle)) {
				right_img.setBackgroundResource(R.drawable.collections);
				collecID = collec.getID();
				isCollec = true;
			}
		}
		web.loadUrl(webUrl);
		// Links open inside this WebView instead of an external browser; returning true marks the
		// URL as handled.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// At 100% the bar is set GONE and sharing is enabled. The re-show check tests only for
		// INVISIBLE, so a bar already GONE stays hidden on later loads.
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					bar.setVisibility(View.GONE);
					isShare=true;
				} else {
					if (View.INVISIBLE == bar.getVisibility())
						bar.setVisibility(View.VISIBLE);
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// On every scroll the button is placed at the bottom right, above the PDF button and play
		// area. Example: layoutW 1080, toTopW 120, btnDistance 60 gives a left margin of 900. It
		// shows only after scrolling more than one view height.
		web.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						toTopW, toTopH);
				layoutParams.setMargins(layoutW - toTopW - btnDistance, layoutH
						- toTopW - downImgH - playHeight - btnDistance,
						btnDistance, btnDistance);
				toTop.setLayoutParams(layoutParams);
				if (web.getScrollY() > web.getMeasuredHeight()) {
					toTop.setVisibility(View.VISIBLE);
				} else {
					toTop.setVisibility(View.GONE);
				}
			}
		});

		// Reads the measured sizes once, then removes itself so later draws don't redo it. With
		// the PDF button visible, the back-to-top button copies its size and sits above it;
		// otherwise it is 40dp square.
		ViewTreeObserver vto = layout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				layoutW = layout.getMeasuredWidth();
				layoutH = layout.getMeasuredHeight();
				if (downPDF.getVisibility() == View.VISIBLE) {
					toTopW = downPDF.getMeasuredWidth();
					toTopH = downPDF.getMeasuredHeight();
					downImgH = toTopH + btnDistance;
				} else {
					toTopW = Tool.dip2px(DetailsContentActivity.this, 40);
					toTopH = Tool.dip2px(DetailsContentActivity.this, 40);
					downImgH = 0;
				}
				layout.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
		toTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web.setScrollY(0);
				toTop.setVisibility(View.GONE);
			}
		});
		downPDF.setOnClickListener(this);
		sendPDF.setOnClickListener(this);
		playerVideo.setOnClickListener(this);
	}

	private void setBar() {
		back.setVisibility(View.VISIBLE);
		right_img.setBackgroundResource(R.drawable.collection);
		right_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share, 0, 0,
				0);
		back.setOnClickListener(this);
		right_img.setOnClickListener(this);
		right_tv.setOnClickListener(this);
	}

	/**
	 * Back first walks the WebView history and only leaves the activity when there is none.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_downpdf_details_content_layout:
			// Opens the saved file if setButton found it, otherwise asks the manager to download.
			if (pdfIsExist) {
				manager.openPDFReader();
			} else {
				manager.showNoticeDialog();
			}
			break;
		case R.id.img_sendpdf_details_content_layout:
			EdittextDialog();
			break;
		case R.id.img_player_details_content_layout:
			// Plays right away if a local points record shows this user already paid for this
			// content; otherwise asks to spend the "score" extra.
			if (isBuy()) {
				palyVideo();
			} else {
				initReturnBack(ContentNo, getIntent()
						.getStringExtra("score"));
			}
			break;
		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.img_rightview_include_header:
			if (application.getPersonalInfo() == null) {
				showToast("请先登录应用程序");
				finishAnim();
			}
			collection();
			break;
		case R.id.tv_rightview_include_header:
			if (application.getPersonalInfo() == null) {
				showToast("请先登录应用程序");
				finishAnim();
			}
			// Sharing waits for a full page load.
			if (isShare) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("useno", UserNo);
				intent.putExtra("title", contextTitle);
				intent.putExtra("des", "宠医客-宠物医生最好用的行医助手");
				intent.putExtra("url", shareUrl);
				intent.putExtra("stype", c_type);
				intent.putExtra("sno", ContentNo);
				intent.putExtra("imgUrl", getIntent().getStringExtra("imgUrl"));
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the user's points data, then fetches internet time on a worker thread. Only after
	 * curTime is set does message 2 reach myHandler, which asks for point records newer than the
	 * stored update time.
	 */
	private void upLoadData() {
		new CommunityApi(new Handler(), this)
				.getinterlist(application.getPersonalInfo().getNo());
		new Thread() {
			public void run() {
				curTime = Tool.getCurInternetTime("");
				Message message = new Message();
				message.what = 2;
				myHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Builds the local path from the file name at the end of pdf, so "a/b/c.pdf" becomes
	 * ".../files/c.pdf"; pdf must be non-null. It only ever switches to read mode and never back.
	 */
	public void setButton() {
		pdfPath = "/data/data/com.calravan.ytb/files/"
				+ pdf.substring(pdf.lastIndexOf("/") + 1, pdf.length());
		File file = new File(pdfPath);
		if (file != null && file.exists()) {
			pdfIsExist = true;
			downPDF.setBackgroundResource(R.drawable.read);
			sendPDF.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Blank input does nothing. A malformed address clears the field. A valid one is sent unless
	 * the send counter is already above 2.
	 */
	private void EdittextDialog() {
		final EditText edit;
		edit = new EditText(this);
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info).setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						if (edit.getText() != null
								&& edit.getText().toString().trim().length() > 0) {
							String mailAdd = edit.getText().toString().trim();
							if (Verify.verifyEmail(mailAdd)) {
								if (application.getSendEmailLimitNum() > 2) {
									showToast("今日已经发送三次了！明天再来试试吧~");
								} else {
									sendPDF(mailAdd);
								}
								dialog.dismiss();
							} else {
								edit.setText("");
								showToast("邮箱格式不正确，请重新输入");
							}
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Fills the shared MyApplication.info and sends on a worker thread, reporting through handler.
	 * The attachment is added only when the file has a non-zero length; otherwise the mail goes
	 * without one.
	 */
	private void sendPDF(String mailAdd) {
		String Path = pdfPath;
		String Name = "【" + contextTitle + "】.pdf";
		Long size = new File(Path).length();
		List<Attachment> attachmentInfos = new ArrayList<Attachment>();
		if (Path.length() > 0 && Name.length() > 0 && size > 0) {
			attachmentInfos.add(new Attachment(Path, Name, size));
		}
		MyApplication.info.setFromAddress(MyApplication.info.getUserName());
		MyApplication.info.setSubject("【" + contextTitle + "】相关pdf文件");
		MyApplication.info.setContent("感谢使用宠医客！【文件发送专用邮箱，请勿回复！】");
		MyApplication.info.setContentFormat("text/plain");
		MyApplication.info.setEncodFormat("utf-8");
		MyApplication.info.setAttachmentInfos(attachmentInfos);
		String[] receivers = mailAdd.split(",");
		for (int i = 0; i < receivers.length; i++) {
			if (receivers[i].startsWith("<") && receivers[i].endsWith(">")) {
				receivers[i] = receivers[i].substring(
						receivers[i].lastIndexOf("<") + 1,
						receivers[i].lastIndexOf(">"));
			}
		}
		MyApplication.info.setReceivers(receivers);
		Runnable runnable = new Runnable() {
			public void run() {
				HttpUtil http = new HttpUtil();
				boolean send_result = http.sendTextMail(MyApplication.info,
						MyApplication.session);
				android.os.Message msg = new android.os.Message();
				if (send_result) {
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				} else {
					msg.what = FAILED;
					handler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Adding and removing use the same request; the 100032 reply is interpreted using isCollec.
	 */
	private void collection() {
		loadingDialog.show();
		new CommunityApi(new Handler(), this).collecnot(c_type, ContentNo,
				contextTitle, UserNo);
	}

	@Override
	public void onCompleteData(final List<Object> listData, Base base,
			int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		// After an insert, the database is searched again by type and number, not title, to get
		// the new row's ID for a later delete.
		case 100032:
			if (base.getCode().equals("success")) {
				if (!isCollec) {
					application.getDbHelper().insertCollection(listData);
					showToast("收藏成功");
					right_img.setBackgroundResource(R.drawable.collections);
					isCollec = true;
					for (Object object : application.getDbHelper()
							.selectCollection()) {
						Collection collection = (Collection) object;
						if (collection.getC_type().equals(c_type)
								&& ContentNo.equals(collection.getC_no())) {
							collecID = collection.getID();
						}
					}
				} else {
					application.getDbHelper().DeleteCollectionId(collecID);
					showToast("取消收藏成功");
					right_img.setBackgroundResource(R.drawable.collection);
					isCollec = false;
				}
			} else {
				if (!isCollec) {
					showToast("收藏操作失败，请重试");
				} else {
					showToast("取消收藏操作失败，请重试");
				}
			}
			closeLoadingDialog();
			break;
		case 100065:// 视频播放记录上传
			// On success the video plays and upLoadData refreshes the local payment records, so
			// isBuy finds this purchase next time.
			if (base.getCode().equals("success")) {
				closeLoadingDialog();
				palyVideo();
				upLoadData();
			}
			break;
		case 100066:
			// The database writes run on a worker thread. With no stored update time the table is
			// cleared and refilled; otherwise rows are added through insertIntegralAdd_z. Then
			// curTime becomes the new update time.
			if (base.getCode().equals("success")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (Tool.getUpdataTime("100066").equals("")) {
							application.getDbHelper().deleteIntegralAdd();
							application.getDbHelper().
							insertIntegralAdd(listData);
						} else {
							application.getDbHelper().
							insertIntegralAdd_z(listData);
						}
						Tool.writeUpdataTime("100066", curTime);
					}
				}).start();
			}
			break;
		case 100067:
			if (base.getCode().equals("success")) {
				// Uses only the first item; its sum is parsed as an int into the user's points,
				// which initReturnBack compares against the cost.
				IntegralSum igs = (IntegralSum) listData.get(0);
				application.getPersonalInfo().setIntegral(
						Integer.parseInt(igs.getSum()));
			} else {
				showToast(base.getMessage());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Closes the manager's dialogs when the activity pauses.
		if (manager != null) {
			if (manager.alertDialog1 != null && manager.alertDialog1.isShowing()) {
				manager.alertDialog1.dismiss();
			}
			if (manager.alertDialog2 != null && manager.alertDialog2.isShowing()) {
				manager.alertDialog2.dismiss();
			}
		}
		super.onPause();
	}

	/**
	 * Acts only in the video case. It hands the VideoUrl extra to any app handling video/mp4;
	 * resolveActivity avoids ActivityNotFoundException when none exists.
	 */
	private void palyVideo() {
		switch (className) {
		case "VideoPlayerActivity":
			Intent intents = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(getIntent().getStringExtra("VideoUrl"));
			intents.setDataAndType(uri, "video/mp4");
			if (intents.resolveActivity(getPackageManager()) != null) {
				startActivity(intents);
			} else {
				showToast("未找到相关播放软件！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads records for this content from the database and returns true if any belongs to the
	 * current user.
	 */
	private boolean isBuy() {
		integrralList.clear();
		integrralList.addAll(application.getDbHelper()
				.selectIntegralAdd(ContentNo));
		for (Object object : integrralList) {
			IntegralAdd add = (IntegralAdd) object;
			if (add.getDoctor_information_no().equals(
					application.getPersonalInfo().getNo())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks whether to spend score points. "Yes" compares the user's points with score parsed as an
	 * int (a non-numeric score throws NumberFormatException) and, if there are enough, uploads the
	 * spend with the loading dialog showing.
	 */
	private void initReturnBack(final String videoNo, final String score) {
		DialogStringInfo dialogInfo = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String string) {
				dialogVersion.dismiss();
				if (application.getPersonalInfo().getIntegral() >= Integer
						.parseInt(score)) {
					loadingDialog.show();
					new CommunityApi(new Handler(),
							DetailsContentActivity.this)
							.uploadpointbo(
									application.getPersonalInfo().getNo(),
									videoNo, score);
				} else {
					showToast("您的积分不够，请完善认证，或者邀请更多同行，或参加app活动来增加您的积分，谢谢");
				}
			}
		};
		dialogInfo.setTitle("本视频播放需要消耗" + score + "积分，请确认是否观看");
		dialogInfo.setLeftBtnText("否");
		dialogInfo.setRightBtnText("是");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo, false);
		dialogVersion.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Handles only message 2 from upLoadData, requesting point records newer than the stored
	 * 100066 update time.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				new CommunityApi(new Handler(), DetailsContentActivity.this)
						.getuploadpointbolist(
								application.getPersonalInfo().getNo(),
								Tool.getUpdataTime("100066"));
				break;
			}
		}
	}
}
