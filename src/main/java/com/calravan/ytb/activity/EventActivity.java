/*
 * Shows a web page, loaded from the "url" extra, as the header of a paged list of replies or
 * participation entries for a top message or an event, and lets a verified user post, delete their
 * own entries, share the page or open a detail page. onCreate reads the extras, initUrl takes the
 * item number, title and share image from whichever model extra is present, init builds the header
 * and list, and initData asks CommunityApi for a page. Replies arrive in onCompleteData, keyed by
 * request code. The pager and count fields are shared between initData and onCompleteData, and the
 * list is shared with the adapter.
 */
package com.calravan.ytb.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Asked;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Event;
import com.calravan.ytb.model.Recruitmentt;
import com.calravan.ytb.model.TopMessage;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 活动
 * 
 * */

public class EventActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Replaced as a whole by init, which runs again when the detail button swaps the header url.
	 */
	private XListView xListView;
	/**
	 * The adapter's backing list; onCompleteData clears or appends to it and then notifies the
	 * adapter.
	 */
	private List<Object> list = new ArrayList<Object>();
	private CommonObjectAdapter adapterList;
	private int type = 1; // 1为活动、招聘，2为活动通知
	/**
	 * Current header view, kept so a repeat call of init can remove the old header before adding a
	 * new one.
	 */
	private View view;
	private WebView webView;
	private EditText editText;
	private TextView textView;
	/**
	 * Item number taken from topMessage or event; it stays null when only recruitmentt is passed,
	 * so no list, post or delete request names an item.
	 */
	private String no;
	private String url;
	private TopMessage topMessage;
	private String title;
	private Event event;
	private Button button;
	/**
	 * Index of the next page to request; onCompleteData moves it forward only while the total
	 * count says more rows remain.
	 */
	private int pager = 0; // 页码
	private int pageCount = 10; // 个数
	/**
	 * Total row count reported by the last successful list reply; initData uses it to stop
	 * requests past the last page.
	 */
	private int count = 0;
	private Recruitmentt recruitmentt;
	private boolean isJump = false;
	private String imgUrl;
	/**
	 * Becomes true once the header page reports progress 100; until then the share button does
	 * nothing.
	 */
	private boolean isShare = false;
	protected Dialog dialogVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_event), params);

		type = getIntent().getIntExtra("type", 1);
		isJump = getIntent().getBooleanExtra("isJump", false);
		url = getIntent().getStringExtra("url");
		ii(type);
		initUrl();
		initTop();
		init();
		initData();
	}

	/**
	 * Precedence is topMessage, then event, then recruitmentt; only the first non-null extra is
	 * used.
	 */
	private void initUrl() {
		topMessage = (TopMessage) getIntent().getSerializableExtra("topmessage");
		event = (Event) getIntent().getSerializableExtra("event");
		recruitmentt = (Recruitmentt) getIntent().getSerializableExtra("recruitmentt");
		if (topMessage != null) {
			no = topMessage.getTopno();
			title = topMessage.getTitle();
		} else if (event != null) {
			no = event.getActivityno();
			title = event.getActivitytitle();
			imgUrl = event.getRemarks2();
		} else if (recruitmentt != null) {
			title = recruitmentt.getTitle();
			imgUrl = recruitmentt.getSmallmap();
		}
	}

	/**
	 * Does nothing for type 2, and for later pages it checks the last page index first. With count
	 * 25 and pageCount 10, pagerNum is 2, so pager 3 returns; with count 20 the zero remainder
	 * lowers pagerNum to 1, so pager 2 returns.
	 */
	private void initData() {
		if (type != 2) {
			// Page 0 is always requested, even when count is still 0.
			if (pager > 0) {
				int pagerNum = 0;
				pagerNum = count / pageCount;
				if (count % pageCount <= 0) {
					pagerNum = pagerNum - 1;
				}
				if (pager > pagerNum) {
					return;
				}
			}
			loadingDialog.show();
			// Only topMessage or event lead to a request; the reply comes back to onCompleteData
			// as 100060 or 100062.
			if (topMessage != null) {
				new CommunityApi(new Handler(), EventActivity.this).uploadtopask(no, pager, pageCount);
			} else if (event != null) {
				new CommunityApi(new Handler(), EventActivity.this).uploadparticipationdate(no, pager, pageCount);
			}
		}
	}

	/**
	 * Runs in onCreate and again from the detail button, each time rebuilding the header, adapter
	 * and list listeners from the current url and type.
	 */
	private void init() {
		switch (type) {
		case 1:
			findViewById(R.id.event_ll).setVisibility(View.VISIBLE);
			editText = (EditText) findViewById(R.id.event_et);
			textView = (TextView) findViewById(R.id.event_tv);
			textView.setOnClickListener(this);
			break;
		case 2:
			findViewById(R.id.event_ll).setVisibility(View.GONE);
			break;
		}

		button = (Button) findViewById(R.id.event_btn_detail);
		if (isJump) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		} else {
			button.setVisibility(View.GONE);
		}

		xListView = (XListView) findViewById(R.id.event_lv);

		// Non-null only on a repeat call, since getHeadView sets view.
		if (view != null) {
			xListView.removeHeaderView(view);
		}
		xListView.addHeaderView(getHeadView(url));
		// Only type 1 can page in more rows; other types turn off both pull actions.
		if (type == 1) {
			xListView.setPullLoadEnable(true);
		} else {
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(false);
		}
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {

			@Override
			public View getItemView(List<Object> listData, int position, View view, ViewGroup group) {
				final Asked asked = (Asked) listData.get(position);
				ViewHolder holder;
				if (view == null) {
					holder = new ViewHolder();
					view = getLayoutInflater().inflate(R.layout.item_post_cards_ask, null);

					holder.name = (TextView) view.findViewById(R.id.item_pcs_name);
					holder.time = (TextView) view.findViewById(R.id.item_pcs_time);
					holder.title = (TextView) view.findViewById(R.id.item_pcs_title);
					holder.reply = (TextView) view.findViewById(R.id.item_pcs_reply);
					holder.head = (ImageView) view.findViewById(R.id.item_pcs_img);
					holder.v = (ImageView) view.findViewById(R.id.item_pcs_v);
					holder.ll = (LinearLayout) view.findViewById(R.id.item_pcs_ll);
					holder.delete = (TextView) view.findViewById(R.id.item_pcs_delete);

					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				// The delete action is shown only when the entry's doctor number equals the
				// signed-in user's number.
				if (asked.getDoctorNo().equals(application.getPersonalInfo().getNo())) {
					holder.delete.setVisibility(View.VISIBLE);
					holder.delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadingDialog.show();
							// Which delete call is made follows the same topMessage-before-event
							// precedence; the reply arrives as 100088 or 100089 and reloads from
							// page 0.
							if (topMessage != null) {
								new CommunityApi(new Handler(), EventActivity.this).deladtivtstickask(asked.getID(),
										application.getPersonalInfo().getNo());
							} else if (event != null) {
								new CommunityApi(new Handler(), EventActivity.this).deladtivtask(asked.getID(),
										application.getPersonalInfo().getNo());
							}

						}
					});
				} else {
					holder.delete.setVisibility(View.GONE);
				}
				if (null != asked.getHeadPortrait() && !asked.getHeadPortrait().equals("")) {
					Picasso.with(EventActivity.this).load(MCBaseAPI.API_SERVER_ROOT + asked.getHeadPortrait())
							.resize((int) (50 * Config.DENSITY), (int) (50 * Config.DENSITY)).centerCrop()
							.into(holder.head);
				}
				// The badge shows only when the entry's statue is exactly "3".
				if (!asked.getStatue().equals("3")) {
					holder.v.setVisibility(View.GONE);
				} else {
					holder.v.setVisibility(View.VISIBLE);
				}
				holder.name.setText(asked.getName());
				// Top message entries show their description, event entries their acount text.
				if (topMessage != null) {
					holder.title.setText(asked.getDescription());
				} else if (event != null) {
					holder.title.setText(asked.getAcount());
				}

				holder.time.setText(Tool.getMilliToDate2(asked.getMarder_time()));
				// Reply count and the extra layout are always hidden in this list.
				holder.reply.setVisibility(View.GONE);
				holder.ll.setVisibility(View.GONE);
				return view;
			}

			class ViewHolder {
				TextView delete;
				ImageView head;
				TextView name;
				TextView time;
				ImageView v;
				TextView title;
				TextView reply;
				LinearLayout ll;
			}
		});
		xListView.setAdapter(adapterList);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts from page 0 and turns load-more back on, since reaching the
				// last page turned it off.
				pager = 0;
				xListView.setPullLoadEnable(true);
				initData();
			}

			@Override
			public void onLoadMore() {
				initData();
			}
		});
		setToTop(xListView, (RelativeLayout) findViewById(R.id.event_rl));
	}

	/**
	 * Ends both the refresh and load-more animations and stamps the refresh time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(Tool.getCurTime("MM-dd  HH:mm"));
	}

	private void initTop() {
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		right_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share, 0, 0, 0);
		right_tv.setOnClickListener(this);
	}

	/**
	 * Inflates the header, stores it in view and webView, and starts loading the given url with
	 * caching off and JavaScript on.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private View getHeadView(String url) {
		view = LayoutInflater.from(this).inflate(R.layout.view_event_head, null);
		webView = (WebView) view.findViewById(R.id.view_event_webview);
		final ProgressBar bar = (ProgressBar) view.findViewById(R.id.view_event_progressbar);
		webView.clearHistory();

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside the same WebView instead of leaving the app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					bar.setVisibility(View.GONE);
					isShare = true;
				} else {
					// The bar is shown again only if it is INVISIBLE; once set GONE at 100 it
					// stays hidden.
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}
		});
		webView.loadUrl(url);
		return view;
	}

	/**
	 * Posts the trimmed input as a reply; the result arrives as 100058 or 100061, which clear the
	 * input and reload page 0.
	 */
	private void send() {
		final String content = editText.getText().toString().trim();
		if (content != null && !content.equals("")) {
			loadingDialog.show();
			if (topMessage != null) {
				new CommunityApi(new Handler(), EventActivity.this).uploadpost(no, application.getPersonalInfo().getNo(), content);
			} else if (event != null) {
				new CommunityApi(new Handler(), EventActivity.this).uploadparticipation(no, application.getPersonalInfo().getNo(),
						content);
			}
		} else {
			showToast("请输入内容");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.event_tv:
			// Users whose statue is "0" get the verification prompt instead of posting.
			if (application.getPersonalInfo().getStatue().equals("0")) {
				initReturnBack("回复");
			} else {
				send();
			}
			break;
		case R.id.img_back_include_header:
			finishAnim();
			break;
		case R.id.tv_rightview_include_header:
			if (isShare) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("useno", application.getPersonalInfo().getNo());
				intent.putExtra("title", title);
				intent.putExtra("des", "宠医客-宠物医生最好用的行医助手");
				// Every occurrence of "APP" is removed from the url before it is shared; stype is
				// passed on from this activity's own intent.
				intent.putExtra("url", url.replace("APP", ""));
				intent.putExtra("stype", getIntent().getStringExtra("stype"));
				intent.putExtra("sno", no);
				intent.putExtra("imgUrl", imgUrl);
				startActivity(intent);
			}
			break;
		case R.id.event_btn_detail:
			if (application.getPersonalInfo().getStatue().equals("0")) {
				initReturnBack("参加活动");
			} else {
				// Points the header at the detail page for this item and user, hides the detail
				// and share buttons, and clears isJump so the rebuild in init keeps the button
				// hidden.
				url = Config.QUEST_INFO + "No=" + no + "&UserNo=" + application.getPersonalInfo().getNo();
				button.setVisibility(View.GONE);
				right_tv.setVisibility(View.GONE);
				isJump = false;
				init();
			}
			break;
		}
	}

	@Override
	public void onCompleteData(List<Object> data, Base base, int type) {
		super.onCompleteData(data, base, type);
		switch (type) {
		case 100058:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				editText.setText("");
				pager = 0;
				initData();
			} else {
				showToast(base.getMessage());
			}
			break;

		case 100061:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				editText.setText("");
				pager = 0;
				initData();
			} else {
				showToast(base.getMessage());
			}
			break;

		case 100060:
			closeLoadingDialog();
			onLoad();
			if (base.getCode().equals("success")) {
				// Page 0 replaces the list, and later pages append to it.
				if (pager == 0) {
					list.clear();
				}
				count = base.getCount();
				// With pageCount 10 and count 25, pager 0 moves to 1 and pager 1 moves to 2; at
				// pager 2, 25 is not above 30, so load-more is turned off and pager stays 2.
				if (count > (pageCount * (pager + 1))) {
					pager++;
				} else {
					xListView.setPullLoadEnable(false);
				}
				for (Object object : data) {
					list.add(object);
				}
				adapterList.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;

		case 100062:
			closeLoadingDialog();
			onLoad();
			if (base.getCode().equals("success")) {
				if (pager == 0) {
					list.clear();
				}
				count = base.getCount();
				if (count > (pageCount * (pager + 1))) {
					pager++;
				} else {
					xListView.setPullLoadEnable(false);
				}
				for (Object object : data) {
					list.add(object);
				}
				adapterList.notifyDataSetChanged();
			} else {
				showToast(base.getMessage());
			}
			break;

		case 100088:
		case 100089:
			closeLoadingDialog();
			if (base.getCode().equals("success")) {
				pager = 0;
				initData();
			} else {
				showToast("删除失败");
			}
			break;
		}
	}

	/**
	 * Asks an unverified user to get verified; the right button opens MainActivity with type 4,
	 * and the left one only closes the dialog.
	 */
	private void initReturnBack(String action) {
		DialogStringInfo dInfo = new DialogStringInfo() {

			@Override
			public void RightBtnClick(View view, String inputMsg) {
				dialogVersion.dismiss();
				Intent intent = new Intent(EventActivity.this, MainActivity.class);
				intent.putExtra("type", 4);
				goActivity(intent);
			}

			@Override
			public void LeftBtnClick(View view) {
				dialogVersion.dismiss();
			}
		};

		dInfo.setTitle("提示");
		dInfo.setContent("请先通过认证，没有通过认证的用户不能" + action + ",是否认证");
		// Kept in dialogVersion so both button callbacks can dismiss the same dialog.
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dInfo, false);
		dialogVersion.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
