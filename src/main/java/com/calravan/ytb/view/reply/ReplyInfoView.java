/*
 * Shows one top-level ask in a header row with its second-level replies paged in an XListView
 * below it, all inside one LinearLayout. An initData overload stores askInfo, renders it in
 * oneReplyView, then calls getTwoLeveAsk(false) to reset and fetch page 0; pull-to-refresh and
 * load-more reuse that same method. Reply buttons build a parameter JSONObject for
 * popReplyEditView, and a successful send reloads the list. Deletes ask for confirmation first,
 * then either reload the list (second-level reply) or report closing through ReplyViewListener
 * (top-level ask). initView runs in every constructor, so oneReplyView and listView exist before
 * any initData call.
 */
package com.calravan.ytb.view.reply;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFReply.QFReplyView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.webJSInterface.WebReplyView;

import java.util.List;
import java.util.Map;

public class ReplyInfoView extends LinearLayout {

	private Context context;
	private LinearLayout navLL; // 标题
	private QFImageView closeIV; // 关闭按钮
	private TextView titleTV; // 标题
	private XListView listView;
	private BaseAdapter adapter;
	/**
	 * Header row for the top-level ask; created in initView and added as the first list header.
	 */
	private ReplyItem2 oneReplyView;
    /**
     * Starts as an empty object, so handlers that read it before any data arrives get null values.
     */
    private JSONObject askInfo = new JSONObject();
	/**
	 * The adapter is built over this same array, so pages are added to it in place and never
	 * replace it.
	 */
	private final JSONArray twoAskList = new JSONArray(); // 二级问题
	/**
	 * Lets only one page request run at a time; cleared in that request's callback.
	 */
	private boolean isLoadingAsk = false;

	private ReplyViewListener replyViewListener;

	private TextView replyTV;

	public interface ReplyViewListener {
		/**
		 * Every call made in this view passes false for isDelete.
		 */
		void closeView(JSONObject askInfo, boolean isDelete);
	}

	public ReplyInfoView(Context context) {
		super(context);
		initView(context);
	}

	public ReplyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ReplyInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Loads the ask by id from the server; only a success code with a Map result updates askInfo
	 * and starts the reply list, otherwise nothing changes.
	 */
	public void initData(String askId, String dataType) {
		InterFace.getAskInfo(dataType, askId,
				new QFHttpInterface.RequestDataCallBack() {

					@Override
					public void completeback(Base bean, Exception e) {
						if (BaseInterFace.SUCCESS.equalsIgnoreCase(bean.getCode())) {
							if(bean.getResult() == null || !(bean.getResult() instanceof Map)) return;
							askInfo = (JSONObject)bean.getResult();
							oneReplyView.showData(askInfo);
							getTwoLeveAsk(false);
						}
					}
				});
	}

	/**
	 * 设置这个ask的全部信息，不再请求接口
	 *
	 * @param strAskInfo
	 */
	public void initData(String strAskInfo) {
		askInfo = JSON.parseObject(strAskInfo);
		oneReplyView.showData(askInfo);
		getTwoLeveAsk(false);
	}
	public void initData(JSONObject askInfo) {
		this.askInfo = askInfo;
		oneReplyView.showData(askInfo);
		getTwoLeveAsk(false);
	}

	/**
	 * Page index is twoAskList.size() / 10 with page size 10: after two full pages (20 items)
	 * load-more asks for page 2, while isLoad false clears the list first so page 0 is asked for.
	 */
	public void getTwoLeveAsk(final boolean isLoad) {
		// A refresh or load-more that starts while a request is pending is dropped; the pending
		// callback still stops both spinners.
		if (isLoadingAsk)
			return;
		isLoadingAsk = true;
		if (!isLoad) {
			twoAskList.clear();
		}
		InterFace.getTwoLeveAsk(askInfo.getString("dataType"),
				askInfo.getString("dataNo"), askInfo.getString("askId"), twoAskList.size() / 10, 10,
                new QFHttpInterface.RequestDataCallBack() {
					@Override
					public void completeback(Base bean, Exception e) {
						if (BaseInterFace.SUCCESS.equals(bean.getCode())
								&& bean.getResult() != null && bean.getResult() instanceof List) {
                            List<Object> list = (List<Object>)bean.getResult();
							twoAskList.addAll(list);
							// Load-more stays on only when a full page came back: 10 items keeps
							// it on, 7 marks the last page and turns it off.
							listView.setPullLoadEnable(list.size() >= 10);
						}
						// Also runs when the request fails, so a failed refresh shows the already
						// cleared list as empty and still stops the spinners.
						getAdapter().updateListView(twoAskList);
						isLoadingAsk = false;
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
	}

	/**
	 * Created on first use and kept, so initView can attach it to listView before any data exists.
	 */
	private BaseAdapter getAdapter() {
		if (adapter == null) {
			adapter = new BaseAdapter(twoAskList);
			adapter.setAdapterCallBack(new BaseAdapter.AdapterCallBack() {
				@Override
				public View getItemView(List<?> list, int position, View convertView, ViewGroup parent) {
					// The like and more buttons are hidden only when a row is created; recycled
					// rows keep that state.
					if (convertView == null) {
						convertView = new ReplyItem2(context);
						((ReplyItem2) convertView).getFabulousBtn()
								.setVisibility(View.GONE);
						((ReplyItem2) convertView).getMoreIV().setVisibility(
								View.GONE);
					}
					// Data and listeners are set again on every bind so each handler acts on the
					// row now shown.
					if (convertView instanceof ReplyItem2) {
						((ReplyItem2) convertView).showTwoReplyData((JSONObject)list.get(position),
								askInfo.getString("doctorNo"));
						((ReplyItem2) convertView)
								.setReplyTwoLeveListener(new ReplyInterface.ReplyTwoLeveListener() {
									@Override
									public void replyTwoLeve(Map bean, String beAskId,
															 String beUserId) {
										// A reply to a second-level reply targets that reply: its
										// askId and author id, plus dataType and dataNo from the
										// row.
										JSONObject replyParams = new JSONObject();
										replyParams.put("dataType", bean.get("dataType"));
										replyParams.put("dataNo", bean.get("dataNo"));
										replyParams.put("beUserName", bean.get("userName"));
										replyParams.put("beUserNo", beUserId);
										replyParams.put("beAskId", beAskId);
										// The editor gets these limits: no images and at most 300
										// characters.
										replyParams.put("maxImageCount", 0);
										replyParams.put("maxContentLength", 300);
										popReplyEditView(replyParams);
									}
								});
						((ReplyItem2) convertView)
								.setDeleteReplyListener(new ReplyInterface.DeleteReplyListener() {
									@Override
									public void deleteReply(Map bean) {
										// The id is read before the dialog opens so the confirm
										// handler deletes the row that was tapped.
										final String askId = String.valueOf(bean.get("askId"));
										QFDialogView
												.showAialog(
														"提示",
														"确定删除回复吗？",
														new String[]{"取消",
																"删除"},
														new QFDialogView.BtnClick() {
															@Override
															public void btnClick(
																	Dialog dialog, View v,
																	String btn) {
																dialog.dismiss();
																// Only the delete button sends the request; cancel
																// just closes the dialog.
																if (btn.equals("删除")) {
																	YTBApplication.getServiceApi().deleteAsk(
																			askInfo.getString("dataType"),
												                            askId,
												                            LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
																			new DataRequestSynchronization.RequestDataCallBack() {

												                                @Override
												                                public void completeback(Base bean, Exception e) {
												                                    if (BaseInterFace.SUCCESS.equals(bean.getCode())) {
															                            // After a second-level reply is deleted, the list
															                            // reloads from page 0.
															                            getTwoLeveAsk(false);
												                                    } else {
																						YTBApplication.showToast(bean.getMessage());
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
		return adapter;
	}

	/**
	 * Opens the shared WebReplyView editor; when it completes, a msg that StringUtil.checkNull
	 * accepts counts as success and reloads the list, any other msg is shown as a toast.
	 */
	private void popReplyEditView(JSONObject bean) {
		WebReplyView.getInstance().showPopWindow(bean,
				new QFReplyView.ReplyListener() {
					@Override
					public void complete(Object replyObject, Object returnObject, String msg) {
						MyLog.i("oneReplyView", "ask -> object:" + replyObject);
						MyLog.i("oneReplyView", "ask -> returnObject:" + returnObject);
						MyLog.i("oneReplyView", "ask -> error:" + msg);
						if(StringUtil.checkNull(msg)){
							getTwoLeveAsk(false);
						}else{
							YTBApplication.showToast(msg);
						}
					}
				});
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater
				.from(context).inflate(R.layout.view_reply_info, this);
		// 标题
		navLL = (LinearLayout) findViewById(R.id.nav_ll);
		// 关闭按钮
		closeIV = (QFImageView) findViewById(R.id.close_iv);
		closeIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing hands back the current askInfo with isDelete false; without a listener
				// the tap does nothing.
				if (replyViewListener != null)
					replyViewListener.closeView(askInfo, false);
			}
		});
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("精彩讨论");
		replyTV = (TextView)findViewById(R.id.ask_tv);
		replyTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bottom reply button answers the top-level ask itself, so beAskId is that
				// ask's id and beUserNo its doctorNo.
				JSONObject replyParams = new JSONObject();
				replyParams.put("dataType", askInfo.get("dataType"));
				replyParams.put("dataNo", askInfo.get("dataNo"));
				replyParams.put("beUserNo", askInfo.get("doctorNo"));
				replyParams.put("beUserName", askInfo.get("userName"));
				replyParams.put("beAskId", askInfo.get("askId"));
				replyParams.put("maxImageCount", 0);
				replyParams.put("maxContentLength", 300);
				popReplyEditView(replyParams);
			}
		});
		// 回复内容控件
		oneReplyView = new ReplyItem2(context);
		oneReplyView.setReplyTwoLeveListener(new ReplyInterface.ReplyTwoLeveListener() {
					@Override
					public void replyTwoLeve(Map bean, String beAskId,
											 String beUserId) {
						JSONObject replyParams = new JSONObject();
						replyParams.put("dataType", bean.get("dataType"));
						replyParams.put("dataNo", bean.get("dataNo"));
						// For the header row, beUserNo comes from askInfo's doctorNo, not from the
						// beUserId argument.
						replyParams.put("beUserNo", askInfo.get("doctorNo"));
						replyParams.put("beUserName", bean.get("userName"));
						replyParams.put("beAskId", beAskId);
						replyParams.put("maxImageCount", 0);
						replyParams.put("maxContentLength", 300);
						popReplyEditView(replyParams);
					}
				});
		oneReplyView
				.setDeleteReplyListener(new ReplyInterface.DeleteReplyListener() {
					@Override
					public void deleteReply(Map bean) {
						final String askId = String.valueOf(bean.get("askId"));
						QFDialogView.showAialog("提示", "确定删除回复吗？",
								new String[]{"取消", "删除"},
								new QFDialogView.BtnClick() {
									@Override
									public void btnClick(Dialog dialog, View v,
                                                         String btn) {
										dialog.dismiss();
										if (btn.equals("删除")) {
											YTBApplication.getServiceApi().deleteAsk(
													askInfo.getString("dataType"),
						                            askId,
						                            LoginUserManage.getInstance().getPersonalUserInfo().getNo(),
													new DataRequestSynchronization.RequestDataCallBack() {
						                                @Override
						                                public void completeback(Base bean, Exception e) {
						                                    // A successful delete of the top-level ask closes
						                                    // the whole view; when no listener is set, the else
						                                    // branch shows the server message instead.
						                                    if (BaseInterFace.SUCCESS.equals(bean.getCode())
						                                    		&& replyViewListener != null) {
						                						replyViewListener.closeView(askInfo, false);
						                                    } else {
																YTBApplication.showToast(bean.getMessage());
						                                    }
														}
						                            });
										}
									}
								});
					}
				});
		// Spacer header below the ask row: 10 dp of top padding scaled by Config.DENSITY, e.g. 20
		// px at density 2.
		LinearLayout listviewHead = new LinearLayout(context);
		listviewHead.setPadding(0, (int) (10 * Config.DENSITY), 0, 0);
		listView = (XListView) findViewById(R.id.left_list);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a full page of replies arrives.
		listView.setPullLoadEnable(false);
		listView.setAdapter(getAdapter());
		// Headers are added in order, so the ask row sits above the spacer and both scroll with
		// the replies.
		listView.addHeaderView(oneReplyView);
		listView.addHeaderView(listviewHead);
		// Refresh restarts at page 0 and load-more appends the next page, both through
		// getTwoLeveAsk.
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getTwoLeveAsk(false);
			}

			@Override
			public void onLoadMore() {
				getTwoLeveAsk(true);
			}
		});
	}

	public void setReplyViewListener(ReplyViewListener replyViewListener) {
		this.replyViewListener = replyViewListener;
	}

	public LinearLayout getNavLL() {
		return navLL;
	}

}
