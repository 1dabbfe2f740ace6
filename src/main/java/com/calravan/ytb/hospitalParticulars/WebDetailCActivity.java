/*
 * Shows a detail screen built from the WebConfigure passed in the launching intent: either a bare
 * WebView, or, for type "32", a pull-to-refresh list whose headers are the WebView and a
 * JiankangHeaderView and whose rows are paged replies. The URL comes from the configuration or,
 * when empty, is assembled by GlobalObject.getDetailUrl. When the page finishes, injected
 * JavaScript makes every image clickable and calls back into JavascriptInterface, which opens the
 * image gallery. The first reply page is requested when the page's load progress reaches 100.
 * Refresh, deletion and a "yes" activity result all reload from page zero.
 */
package com.calravan.ytb.hospitalParticulars;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.galleryView.ImagePagerActivity;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.JiankangHeaderView;
import com.calravan.ytb.view.SecondLevelReplyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 根据详情类型加载网页，或网页加回复列表
 */
public class WebDetailCActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult to decide whether to reload the replies.
	 */
	private final static int WEBACTIVITY = 1111;
	private LinearLayout content, content_ll;
	private WebView webView;
	private String loginUserNo = "";
	private String detailType = "";
	private String no = "";
	private String url;
	private HashMap map;
	private ProgressBar progressbar;
	private WebConfigure webConfigure;// 界面配置
	protected Dialog dialogVersion;
	private CommonObjectAdapter adapter;
	private List<Object> list = new ArrayList<Object>();
	private XListView listView;
	private JiankangHeaderView jiankang;
	/**
	 * Extras read from the launching intent.
	 */
	private String c_description,huifunum,liuliangnum,youyongnum;
	private String c_id;
	private String jiankangtylpe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_web_detail2), params);
		if (application != null && application.getPersonalInfo() != null)
			loginUserNo = "" + application.getPersonalInfo().getNo();
		// Everything after this depends on webConfigure; when the extra is missing, no view, top
		// bar handler or URL is set up.
		webConfigure = (WebConfigure) getIntent().getSerializableExtra("webConfigure");
		jiankangtylpe = getIntent().getStringExtra("jiankangtylpe");
		liuliangnum = getIntent().getStringExtra("liuliangnum");
		huifunum = getIntent().getStringExtra("huifunum");
		youyongnum = getIntent().getStringExtra("youyongnum");
		c_id = getIntent().getStringExtra("c_id");
		c_description = getIntent().getStringExtra("c_description");
		if (null != webConfigure) {
			detailType = "" + webConfigure.getType();
			no = "" + webConfigure.getNo();
			url = webConfigure.getUrl();
			map = webConfigure.getInfo();
			Log.i("WebDetail1Activity", "detailType = " + detailType);
			if (StringUtil.checkNull(url)) {
				url = GlobalObject.getDetailUrl(detailType, no, map);// 按需要拼接url
			}
			Log.i("WebDetail1Activity", "url:" + url);
			initView();
			initTop();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows the back and share icons in the inherited title bar. The share icon is sized to a
	 * square one thirteenth of the screen width, e.g. 1080 / 13 = 83 px with integer division.
	 */
	private void initTop() {
		back.setVisibility(View.VISIBLE);
		right_img.setVisibility(View.VISIBLE);
		right_img.setBackgroundResource(R.drawable.share);
		ViewGroup.LayoutParams para;
		para = right_img.getLayoutParams();
		para.height =Config.SCREEN_WIDTH/13;
		para.width = Config.SCREEN_WIDTH/13;
		right_img.setLayoutParams(para);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Back steps through the WebView's own history first and only closes the screen
                // when there is nothing left to go back to.
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }else{
                        finishAnim();
                    }
                }else{
                    finishAnim();
                }
            }
		});
		right_img.setVisibility(View.VISIBLE);
		right_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hands the detail's title, the image path prefixed with MCBaseAPI.IMG_URL, and
				// the resolved page URL to the share screen.
				Intent intent = new Intent(WebDetailCActivity.this, ShareActivity.class);
				if (application.getPersonalInfo() != null)
					intent.putExtra("useno", application.getPersonalInfo().getNo());
				intent.putExtra("title", webConfigure.getTitle());
				intent.putExtra("des", "");
				intent.putExtra("imgUrl", MCBaseAPI.IMG_URL + webConfigure.getImageUrl());
				intent.putExtra("sno", "");
				intent.putExtra("url", url);
				Bundle bd = new Bundle();
				bd.putSerializable("info", "");
				intent.putExtras(bd);
				startActivity(intent);
			}
		});
	}

	/**
	 * Type "32" gets the list layout with the WebView as a header; every other type gets the
	 * WebView alone. Both get the bottom tool bar appended below.
	 */
	private void initView() {
		content_ll = (LinearLayout) findViewById(R.id.content_ll);
		content = (LinearLayout) findViewById(R.id.content);
		if(detailType.equals("32")){
			initListView();
		}else{
			initWebView();
		}
		DetailBottomToolView detailBottomToolView = new DetailBottomToolView(WebDetailCActivity.this, webConfigure,jiankangtylpe);
		content.addView(detailBottomToolView);
	}
	//加载网页webview
	private View getWebView() {
		// Builds the WebView, its progress bar and the JavaScript bridge, then starts loading url;
		// each layout calls this exactly once.
		View view = LayoutInflater.from(this).inflate(R.layout.web_detail_webview, null);
		progressbar = (ProgressBar) view.findViewById(R.id.webProgressBar);
		webView = (WebView) view.findViewById(R.id.webview);
		// 设置网页的默认编码为gb2312，避免乱码
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Registers the bridge under the name "imagelistner", which the injected script calls as
		// window.imagelistner.openImages.
		webView.addJavascriptInterface(new JavascriptInterface(WebDetailCActivity.this), "imagelistner");// 加载js，将方法暴露出来，供js使用
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// html加载完成之后，添加监听图片的点击js函数
				super.onPageFinished(view, url);
				Log.i("JavascriptInterface", "url = " + url);
				// Type "32" pages are expected to provide adrGetImages themselves; for other types
				// the script below is defined and then called.
				if (webConfigure.getType().equals("32")) { 
					webView.loadUrl("javascript:adrGetImages()");
				}else{
					// The injected function collects the src of every img into a list, then sets
					// each image's onclick to pass its own src and the whole list, as a JSON
					// string, to openImages.
					webView.loadUrl("javascript:" + " function appFunctionGetImages() {" + "var lis = [];" + "var objs = document.getElementsByTagName(\"img\");"
							+ "for (var i = 0; i < objs.length; i++) {" + "var done = objs[i].src;" + "lis.push(done);" + "};"
							+ "for (var i = 0; i < objs.length; i++) {" + "objs[i].onclick = function () {" + "var dones = this.src;"
							+ "window.imagelistner.openImages(dones, JSON.stringify(lis));" + "}" + "}" + "}");
					webView.loadUrl("javascript:appFunctionGetImages()");
					Log.i("JavascriptInterface", "js = " + " function appFunctionGetImages() {" + "var lis = [];" + "var objs = document.getElementsByTagName(\"img\");"
							+ "for (var i = 0; i < objs.length; i++) {" + "var done = objs[i].src;" + "lis.push(done);" + "};"
							+ "for (var i = 0; i < objs.length; i++) {" + "objs[i].onclick = function () {" + "var dones = this.src;"
							+ "window.imagelistner.openImages(dones, JSON.stringify(lis));" + "}" + "}" + "}");
				}
				 
					
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		// Clears history before the first load, so the back button's canGoBack check only sees
		// pages visited from here.
		webView.clearHistory();
		webView.loadUrl(url);
		return view;
	}
	/**
	 * Refresh hook: for type "32" only the header data is reloaded; otherwise the page is
	 * reloaded. jiankang exists only in the type "32" layout, which is why the branch is needed.
	 */
	public void shuaxinweb(){
		if(detailType.equals("32")){
			jiankang.getdata2();
		}else{
			webView.reload();
		}
	}

	private void initWebView(){
		content_ll.addView( getWebView());
	}
	private View gettitleView(){
		jiankang = new JiankangHeaderView(WebDetailCActivity.this, loginUserNo,no);
		return jiankang;
	}
	/**
	 * The list starts with pull-to-load-more disabled; getData turns it on once the server reports
	 * more replies than are held.
	 */
	private void initListView() {
		adapter = new CommonObjectAdapter(list);
		adapter.setCommonAdapterCallBack(new MyCommonAdapterCallBack());
		listView = new XListView(this);
		listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		listView.setVisibility(View.VISIBLE);
		listView.addHeaderView(getWebView());
		if(detailType.equals("36") || detailType.equals("32")){
			// Header view is added below the WebView header.
			listView.addHeaderView(gettitleView());
		}
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new MyIXListViewListener());
		content_ll.addView(listView);
	}
	/**
	 * 停止刷新或加载
	 */
	private void onLoad() {
		loadingDialog.dismiss();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
	}

	private class MyIXListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// Clears the rows at once so stale replies are not shown while page zero is fetched.
			list.clear();
			adapter.notifyDataSetChanged();
			getData(1);
			if(detailType.equals("32")){
				jiankang.getdata2();
			}
		}

		@Override
		public void onLoadMore() {
			getData(2);
			
		}

	}
	/**
	 * Page size for reply requests.
	 */
	int count = 10;
	/**
	 * Type 1 reloads from the start; type 2 asks for the next page. The page index is the number
	 * of rows held divided by count, e.g. 20 rows / 10 gives page 2.
	 */
	public void getData(int type) {
		loadingDialog.show();
		int startIndex = 0;
		if (type == 2) {
			startIndex = list.size() / count;
		}
		new DataRequestSynchronization(new Handler(),WebDetailCActivity.this).gethospcaseasklist(startIndex, count,no,new DataRequestSynchronization.RequestDataCallBack() {
			@Override
			public void completeback(Base base, Exception e) {
				WebDetailCActivity.this.onLoad();
				if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
					if (null != base.getResult() && base.getResult() instanceof List) {
						Log.i("setXListViewListener", "base.getCode() == " + base.getResult());
						// On a reload the list is cleared again here, so a repeated load at
						// progress 100 does not duplicate rows.
						if (type == 1) {
							list.clear();
						}
						list.addAll((List) base.getResult());
						adapter.updateListView(list);
					}
					// Pull-to-load-more stays enabled only while fewer rows are held than the
					// server's total, e.g. 20 of 25 enables it and 25 of 25 disables it.
					if (list.size() < base.getCount()) {
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
				}
			}

		});
	}

	// 删除回复
	private void deleteReply(final String no) {
		DialogStringInfo info = new DialogStringInfo() {// 系统提示

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String msg) {
				dialogVersion.dismiss();
				loadingDialog.show();
				// The logged-in user's number is sent for both user arguments.
				new DataRequestSynchronization(new Handler(), WebDetailCActivity.this).delhospcaseask(no, application.getPersonalInfo().getNo(), application.getPersonalInfo().getNo(),
						new DataRequestSynchronization.RequestDataCallBack() {
							@Override
							public void completeback(Base base, Exception e) {
								// After a successful delete the replies are reloaded from page
								// zero; the loading dialog is dismissed whatever the result.
								if (base.getCode().equals(DataRequestSynchronization.SUCCESS)) {
									list.clear();
									getData(1);
								}
								loadingDialog.dismiss();
							}

						});
			}
		};
		info.setTitle("提示");
		info.setContent("确定删除除回复吗？");
		info.setLeftBtnText("取消");
		info.setRightBtnText("删除");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(WebDetailCActivity.this, info, true);
		dialogVersion.show();
	}

	/**
	 * Builds reply rows for CommonObjectAdapter; each item is expected to be a Map from the reply
	 * response.
	 */
	private class MyCommonAdapterCallBack implements CommonObjectAdapter.CommonAdapterCallBack {
		class ViewHolder{
			ImageView imageView;
			TextView name;
			TextView time;
			TextView title;
			LinearLayout content;
			SecondLevelReplyView secondLevelReplyView;
		}
		@Override
		public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
			int width = (Config.SCREEN_WIDTH - 60) / 4;
			final Map map = (Map) data.get(position);
			final String noo = map.get("c_invitation_code")+"";
			ViewHolder holder = null;
			// A new row gets a SecondLevelReplyView inside view_clean and keeps it in the tag; a
			// recycled row reuses that view and is only rebound to the current item.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.view_clean, null);
				holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
				holder.secondLevelReplyView = new SecondLevelReplyView(WebDetailCActivity.this);
				holder.content.addView(holder.secondLevelReplyView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.secondLevelReplyView.setType(detailType);
			holder.secondLevelReplyView.setSecondLevelReplyViewInfo(map);
			return convertView;
			
		}

		@Override
		public void updateListoneView(View view, int position) {
			if (null != view) {
				adapter.getView(position, view, listView);
			}
		}

		private void updateSingleRow(ListView listView, long No) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
				}else{
					finishAnim();
				}
			}else{
				finishAnim();
			}
			break;
		default:
			break;
		}
	}

	private void goPersonalInfo(String userNo) {

	}

	/**
	 * js通信接口
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * 点击图片查看
		 */
		@android.webkit.JavascriptInterface
		public void openImages(String img, String images) {
			Log.i("JavascriptInterface", "img = " + img);
			Log.i("JavascriptInterface", "images = " + images);
			// images is the JSON array of every image src on the page, in document order.
			JSONArray JsonArray = JSON.parseArray(images);
			int id = 0;
			List<String> imageUrls = new ArrayList<String>();
			for (Object name : JsonArray) {
				imageUrls.add(name + "");
			}
			// 调试时输出打印图片名字
			System.out.println(img);
			System.out.println(images);
			System.out.println(imageUrls);
			// Finds the clicked image's position, e.g. img "b" in ["a","b","c"] gives 1; when
			// there is no match the gallery opens at index 0.
			for (int i = 0; i < imageUrls.size(); i++) {
				String p = imageUrls.get(i) + "";
				Log.i("url", p);
				Log.i("url", img);
				if (p.equals(img)) {
					id = i;
					break;
				}
			}


			// 打开图片浏览，定位到点击的图片
			Intent infentimg = new Intent(context, ImagePagerActivity.class);
			infentimg.putExtra("image_urls", (ArrayList<String>) imageUrls);
			infentimg.putExtra("image_index", id);
			context.startActivity(infentimg);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result carrying code "yes" reloads the replies, and for type "32" the header data as
		// well.
		case WEBACTIVITY:
			if (data != null) {
				if (data.getStringExtra("code") != null && data.getStringExtra("code").equals("yes")) {
					getData(1);
					if(detailType.equals("32")){
						jiankang.getdata2();
					}
				}
			}
			break;
		}
	}

	/**
	 * Drives the progress bar. When loading completes it also requests the first reply page, but
	 * only in the list layout, where listView is non-null.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
				if(listView != null){
					getData(1);
				}
			} else {
				// Reload or navigation can start a new load after the bar was hidden, so it is
				// shown again before updating.
				if (progressbar.getVisibility() == View.GONE)
					progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
		}
	}

}
