/*
 * Shows a paged list of asks for one short video, lets the user post a top-level ask or a nested
 * reply through a shared reply popup, and deletes an ask after confirmation. setVideoNo starts the
 * load. getAskData fetches pages of ten into askDatas, which it shares with the adapter, and
 * isLoadingAsk allows one request at a time. Rows are ShortVideoReplyItem views whose reply and
 * delete callbacks are wired when the row is created. A successful delete reloads the list from
 * the first page.
 */
package com.calravan.ytb.shortVideo;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.reply.ReplyInterface;
import com.calravan.ytb.webJSInterface.WebReplyView;

import java.util.List;
import java.util.Map;

public class ShortVideoAskView extends LinearLayout implements View.OnClickListener {
	private ImageView fullScreenIV;
	private ImageView closeIV;
	private XListView askListView;
	private TextView askTV;
	private BaseAdapter replyAdapter;
	/**
	 * Shared with the adapter; its size also decides which page is requested next.
	 */
	private final JSONArray askDatas = new JSONArray();
	/**
	 * Stays set for the whole request, and calls made meanwhile return at once.
	 */
	private boolean isLoadingAsk = false;
	private final Context context;
	private String videoNo;
	private TextView notRelpyTV;

	public ShortVideoAskView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ShortVideoAskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ShortVideoAskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	/**
	 * Inflates the layout into this view; pull-to-load starts disabled and is turned on only after
	 * a full page arrives.
	 */
	private void initView() {
		View rootView = View.inflate(context, R.layout.view_short_ask, this);
		fullScreenIV = (ImageView) rootView.findViewById(R.id.full_screen_iv);
		closeIV = (ImageView) rootView.findViewById(R.id.close_iv);
		askTV = (TextView) rootView.findViewById(R.id.ask_tv);

		fullScreenIV.setOnClickListener(this);
		closeIV.setOnClickListener(this);
		askTV.setOnClickListener(this);

		askListView = (XListView) rootView.findViewById(R.id.list_view);
		askListView.setAdapter(getReplyAdapter());
		askListView.setPullLoadEnable(false);
		askListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				getAskData(true);
			}
		});
		// videoNo is not yet assigned here, so the real first load comes from setVideoNo.
		getAskData(false);
	}

	@Override
	public void onClick(View v) {
		// Clicks on close_iv match no case and do nothing here.
		switch (v.getId()) {
			case R.id.full_screen_iv:
				// Stretches this view to fill its parent in both directions.
				this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				break;
			case R.id.ask_tv:
				// A top-level ask on the video: no reply target, up to 4 images and 300
				// characters.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("dataType", 81);
				jsonObject.put("dataNo", videoNo);
				jsonObject.put("beUserName", null);
				jsonObject.put("beUserNo", null);
				jsonObject.put("beAskId", null);
				jsonObject.put("maxImageCount", 4);
				jsonObject.put("maxContentLength", 300);
				MyLog.i("replyTwoLeve", "jsonObject:" + jsonObject);
				popReplyEditView(jsonObject);

				break;
		}
	}

	private void popReplyEditView(JSONObject jsonObject) {
		WebReplyView.getInstance().showPopWindow(jsonObject, new QFReplyView.ReplyListener() {
			@Override
			public void complete(Object object, Object returnObject, String error) {
				MyLog.i("oneReplyView", "ask -> object:" + object);
				MyLog.i("oneReplyView", "ask -> returnObject:" + returnObject);
				MyLog.i("oneReplyView", "ask -> error:" + error);
				// Only a non-empty error is acted on, as a toast; the other results are just
				// logged.
				if (!StringUtil.checkNull(error)) {
					YTBApplication.showToast(error);
				}
			}
		});
	}

	private BaseAdapter getReplyAdapter() {
		// Created once; initView calls this before any load, so getAskData can use replyAdapter
		// directly.
		if (null == replyAdapter) {
			replyAdapter = new BaseAdapter(null);
			replyAdapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
				@Override
				public View getItemView(List<?> itemList, int position, View convertView, ViewGroup parent) {
					if (null == convertView) {
						// Listeners are attached only when a row is first created, so recycled
						// rows keep them.
						convertView = new ShortVideoReplyItem(context);
						((ShortVideoReplyItem) convertView).setReplyTwoLeveListener(new ReplyInterface.ReplyTwoLeveListener() {
							@Override
							public void replyTwoLeve(Map map, String askId, String userNo) {
								// A nested reply takes its target and data keys from the row's map
								// and allows no images and 300 characters.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("dataType", map.get("dataType"));
								jsonObject.put("dataNo", map.get("dataNo"));
								jsonObject.put("beUserName", map.get("userName"));
								jsonObject.put("beUserNo", userNo);
								jsonObject.put("beAskId", askId);
								jsonObject.put("maxImageCount", 0);
								jsonObject.put("maxContentLength", 300);
								MyLog.i("replyTwoLeve", "jsonObject:" + jsonObject);
								popReplyEditView(jsonObject);
							}
						});

						((ShortVideoReplyItem) convertView).setReplyInfoListener(new ReplyInterface.ReplyInfoListener() {
							@Override
							public void replyInfo(JSONObject jsonObject) {
							}
						});
						((ShortVideoReplyItem) convertView).setDeleteReplyListener(new ReplyInterface.DeleteReplyListener() {
							@Override
							public void deleteReply(Map map) {
								String askId = String.valueOf(map.get("askId"));
								QFDialogView.showAialog("提示", "确定删除回复吗？",
										new String[]{"取消", "删除"}, new QFDialogView.BtnClick() {
											@Override
											public void btnClick(Dialog dialog, View v, String tag) {
												dialog.dismiss();
												// The tag is the label of the pressed button, so
												// only the second button deletes.
												if (tag.equals("删除")) {
													YTBApplication.getServiceApi()
															.deleteAsk("81", askId,
																	LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
																	new DataRequestSynchronization.RequestDataCallBack() {
																		@Override
																		public void completeback(Base base, Exception e) {
																			if (BaseInterFace.SUCCESS.equals(base.getCode())) {
																				// Reloads from the first page so the list matches
																				// the server after the removal.
																				getAskData(false);
																			}
																		}
																	});
												}
											}
										});
							}
						});
					}
					return convertView;
				}
			});
		}
		return replyAdapter;
	}

	public void getAskData(boolean isMore) {
		// Skips while a request is in flight or no video is set.
		if (isLoadingAsk || StringUtil.checkNull(videoNo)) {
			return;
		}
		isLoadingAsk = true;
		// A fresh load clears the list and shows it empty before the request goes out.
		if (!isMore) {
			askDatas.clear();
			replyAdapter.updateListView(askDatas);
		}
		// The page index comes from the loaded count: 20 items give page 2, and a partial count
		// such as 25 also gives page 2.
		int currentIndex = askDatas.size() / 10;
		final String requestVideoNo = videoNo;
		InterFace3.getAskList("81", videoNo, currentIndex, 10, new QFHttpInterface.RequestDataCallBack() {
							@Override
							public void completeback(Base base, Exception e) {
								// If setVideoNo changed the video during the request, the result
								// is dropped and a fresh load starts for the new video, which the
								// busy guard had blocked.
								if (!requestVideoNo.equals(videoNo)) {
									isLoadingAsk = false;
									getAskData(false);
									return;
								}
								MyLog.i("getAskList:" + base.getResult());
								if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null &&
										base.getResult() instanceof List) {
									List resultList = (List) base.getResult();
									askDatas.addAll(resultList);
									// Ten or more results mean another page may exist; fewer turn
									// load-more off.
									askListView.setPullLoadEnable(resultList.size() >= 10);
								}
								// Both stop calls run on each response for the current video, so
								// the list's loading indicators are cleared whether or not the
								// request succeeded.
								askListView.stopRefresh();
								askListView.stopLoadMore();
								if (askDatas.size() == 0) {
									if (null == notRelpyTV) {
										notRelpyTV = new TextView(context);
										notRelpyTV.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200));
										notRelpyTV.setGravity(Gravity.CENTER);
										notRelpyTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text1, null));
										notRelpyTV.setTextSize(20f);
										notRelpyTV.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
										notRelpyTV.setText("没有评论，快来抢沙发");
									}
									// Removing first keeps at most one placeholder header when
									// repeated loads return nothing.
									askListView.removeHeaderView(notRelpyTV);
									askListView.addHeaderView(notRelpyTV);
								} else {
									askListView.removeHeaderView(notRelpyTV);
								}
								replyAdapter.updateListView(askDatas);
								// Cleared last, after the adapter has the new data.
								isLoadingAsk = false;

							}
						}
				);

	}

	/**
	 * Each new video reloads from the first page; a call made while a request is pending is picked
	 * up by the check in the callback.
	 */
	public void setVideoNo(String videoNo) {
		this.videoNo = videoNo;
		MyLog.i("getAskList:" + videoNo);
		getAskData(false);
	}

	/**
	 * Getters expose the controls so the host can adjust them.
	 */
	public ImageView getFullScreenIV() {
		return fullScreenIV;
	}

	public ImageView getCloseIV() {
		return closeIV;
	}

	public XListView getAskListView() {
		return askListView;
	}

	public TextView getAskTV() {
		return askTV;
	}
}
