/*
 * Builds a list header that shows pinned posts and two rows of filter tabs, and reports the user's
 * filter choices to a callback. The constructor sets the fields, inflates the layout, finds the
 * views, then starts two requests: one for pinned posts and one for the category list. The
 * pinned-post callback adds one clickable row per post, and each row opens a detail page. The
 * category callback builds the tab TextViews for both rows and highlights them through setMark.
 * Tab clicks update the selection fields and pass the choice to the ShaiXuanDataCallBack, and both
 * request callbacks clear and refill the same headList.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.TopMessage;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StickPostView extends LinearLayout {
	private LinearLayout topMsgLL;
	private LinearLayout screening, zhidinglayout;
	private Context context;

	private TextView textView;
	private GradientDrawable drawable;
	private Hospital hospital_data;
	private Dialog dialogVersion;
	private YTBApplication application;
	private int num1, num2, pager;
	/**
	 * Name of the selected category tab. DelClick replaces it, and the tab builders compare their
	 * labels against it.
	 */
	private String name_shaixuan = "全部";
	/**
	 * Label of the selected sort tab in the second row. DelClick1 sets it to one of the two fixed
	 * labels.
	 */
	private String name_shaixuan2 = "发帖时间";
	private final List<Object> headList = new ArrayList<>();
	/**
	 * A screen of "3" hides the first tab row and asks for pinned posts with consultType 1.
	 * DelClick later overwrites it with the chosen category's number.
	 */
	private String statu, screen = "";

	private HorizontalScrollView id_horizontalScrollView1,
			id_horizontalScrollView2;
	private LinearLayout id_horizontalScrollView_linear1,
			id_horizontalScrollView_linear2;
	private boolean is_show = true;
	private boolean is_show_xiuxian = true;
	private final List<View> viewList1 = new ArrayList<>();
	private final List<View> viewList2 = new ArrayList<>();

	/**
	 * Index 0 holds the category tabs and index 1 holds the two time tabs. setMark reads it with
	 * the same index it uses for linearLayoutall.
	 */
	private final List<List<View>> viewListall = new ArrayList<>();

	/**
	 * Tab containers filled by setMark. Index 0 is the first scroll row and index 1 is the second.
	 */
	private final List<LinearLayout> linearLayoutall = new ArrayList<>();

	private final int viewType = 1;

	private DataRequestSynchronization.ShaiXuanDataCallBack shaixuan;

	/**
	 * The context must be an Activity because of the cast below. The fields are assigned before
	 * initView because initView reads screen.
	 */
	public StickPostView(Context context, boolean is_show, String screen,
			int num2, boolean is_show_xiuxian,
			DataRequestSynchronization.ShaiXuanDataCallBack shaixuan) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_pca_headview_item, this);
		this.context = context;
		this.is_show = is_show;
		this.is_show_xiuxian = is_show_xiuxian;
		this.screen = screen;
		this.num2 = num2;
		this.shaixuan = shaixuan;
		application = (YTBApplication) ((Activity) context).getApplication();
		initView();
		initData();
		getScreen(num2);
	}

	/**
	 * Inflates nothing and leaves screen, context and the callback unset, so initView, initData
	 * and getScreen depend on the other constructor.
	 */
	public StickPostView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	private void initView() {
		topMsgLL = (LinearLayout) findViewById(R.id.top_msg_ll);
		topMsgLL.setVisibility(View.GONE);
		textView = (TextView) findViewById(R.id.view_pca_item_tv);
		screening = (LinearLayout) findViewById(R.id.screening);
		zhidinglayout = (LinearLayout) findViewById(R.id.zhidinglayout);
		id_horizontalScrollView1 = (HorizontalScrollView) findViewById(R.id.id_horizontalScrollView1);
		id_horizontalScrollView2 = (HorizontalScrollView) findViewById(R.id.id_horizontalScrollView2);
		id_horizontalScrollView_linear1 = (LinearLayout) findViewById(R.id.id_horizontalScrollView_linear1);
		id_horizontalScrollView_linear2 = (LinearLayout) findViewById(R.id.id_horizontalScrollView_linear2);
		linearLayoutall.add(id_horizontalScrollView_linear1);
		linearLayoutall.add(id_horizontalScrollView_linear2);
		// One drawable is shared by every highlighted tab, so each setSize call in the tab
		// builders resizes it for all of them.
		drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(2, getResources().getColor(R.color.head_back_blue));
		drawable.setColor(getResources().getColor(R.color.button_normal));

		if (screen.equals("3")) {
			id_horizontalScrollView1.setVisibility(View.GONE);
		} else {
			id_horizontalScrollView1.setVisibility(View.VISIBLE);
		}
	}

	public void setDoctorNo(String doctor_no) {
	}

	public void initData() {

		int consultType = 0;
		if (screen.equals("3")) {
			consultType = 1;
		}

		// Each result element is turned into a string and parsed by fastjson into a TopMessage. A
		// row is built only when is_show is true, and headList is left empty when it is false.
		InterFace.getTopPost(consultType,
				new QFHttpInterface.RequestDataCallBack() {

					@Override
					public void completeback(Base base, Exception exception) {
						if (base.getCode()
								.equals(DataRequestSynchronization.SUCCESS)) {
							headList.clear();
							if (is_show) {
								headList.addAll((Collection<?>) base.getResult());
								// Clears the old rows so that a repeated call does not stack
								// duplicate posts.
								zhidinglayout.removeAllViews();

								for (Object object : headList) {
									Log.i("StickPostView",
											"StickPostView =========");
									final TopMessage topMessage = JSON
											.parseObject(object.toString(),TopMessage.class);
									LinearLayout layout = new LinearLayout(
											context);
									layout.setLayoutParams(new LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
									layout.setOrientation(LinearLayout.HORIZONTAL);
									layout.setGravity(Gravity.CENTER_VERTICAL);
									layout.setPadding(0, 0, 0, 0);

									zhidinglayout.addView(layout);

									ImageView iv = new ImageView(context);
									iv.setLayoutParams(new LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
									iv.setAdjustViewBounds(true);
									iv.setImageResource(R.drawable.head_top);
									iv.setPadding(20, 20, 20, 20);
									layout.addView(iv);

									TextView tv = new TextView(context);
									tv.setLayoutParams(new LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
									tv.setPadding(15, 15, 15, 15);
									tv.setLines(1);
									tv.setTextColor(getResources().getColor(
											R.color.black));
									tv.setTextSize(16);
									tv.setText(topMessage.getTitle());

									layout.addView(tv);

									layout.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View arg0) {
														// A statue of "0" shows the verification dialog and
														// stops, so no record is sent and no page is opened.
														if (application
																.getPersonalInfo()
																.getStatue()
																.equals("0")) {
															initReturnBack();
															return;
														}
														InterFaceZhao
																.modularRecord(
																		"D0010",
																		null);
														// Packs the pinned post's number, title and
														// description under type "12" so that
														// WebDetailActivity can load it.
														WebConfigure webConfigure = new WebConfigure();
														webConfigure
																.setType("12");
														webConfigure
																.setNo(topMessage
																		.getTopno());
														webConfigure
																.setTitle(topMessage
																		.getTitle());
														webConfigure.setDescribe(topMessage.getDescription());
														Intent intent = new Intent(
																context,
																WebDetailActivity.class);
														intent.putExtra(
																"webConfigure",
																webConfigure);
														context.startActivity(intent);
													}
												});
								}
							}
						}
					}
				});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}


	/**
	 * Maps the tab group number to the request's consultType string: 0 or 1 gives "1", 4 gives
	 * "2", 5 gives "3", and any other value keeps "0". For example, num2 = 4 requests "2". The
	 * constructor calls this once, so the view lists are filled once.
	 */
	private void getScreen(int num) {
		String consultType = "0";
		switch (num) {
		case 0:
		case 1:
			consultType = "1";
			break;
		case 4:
			consultType = "2";
			break;
		case 5:
			consultType = "3";
			break;
		default:
			break;
		}
		InterFace.getPostScreen(consultType,
				new QFHttpInterface.RequestDataCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void completeback(Base base, Exception exception) {
						headList.clear();
						if (base.getCode().equals(
								DataRequestSynchronization.SUCCESS)) {
							final List<Object> listOne = (List<Object>) base
									.getResult();
							headList.addAll(listOne);
							int j = 0;
							// Each element must be a Map with a "pub_areacategory_name" entry, and
							// j gives each tab its index for setMark.
							for (Object type : headList) {
								viewList1.add(getTitleViewnew(type, j++, 0));
							}

							viewList2
									.add(getTitleView("发帖时间", 0, 1));

							viewList2
									.add(getTitleView("回复时间", 1, 1));
							viewListall.add(viewList1);
							viewListall.add(viewList2);
							// Marks the first tab of each row as selected and adds the tabs to
							// both containers.
							setMark(0, 0);
							setMark(0, 1);

						}
					}
				});
	}

	/**
	 * 重新构造标题
	 */
	private TextView getTitleView(String k, final int id, final int num) {
		final TextView titleView;
		// Measures with a default Paint rather than the TextView's size. Labels narrower than 55
		// get a width of 70 dip, and wider ones get their width plus 25, so an 80-pixel label
		// becomes 105 dip.
		int textWidth = (int) new Paint().measureText(k);
		int leng;
		if (textWidth < 55) {
			leng = 70;
		} else {
			leng = textWidth + 25;
		}
		titleView = new TextView(context);
		drawable.setSize(Tool.dip2px(context, textWidth + 6), Tool.dip2px(context, 28));
		// setMark runs after the tabs are built and overwrites this colour.
		if (name_shaixuan.equals(k) || name_shaixuan2.equals(k)) {
			titleView.setTextColor(context.getResources().getColor(
					R.color.head_back_blue));
		}
		// Centres the text both ways.
		titleView.setGravity(Gravity.CENTER);
		titleView.setWidth(Tool.dip2px(context, leng));
		titleView.setText(k);
		titleView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Moves the highlight before the click is reported, so the row redraws even if the
				// callback fails.
				setMark(id, num);
				DelClick1(titleView);
			}
		});

		return titleView;
	}

	/**
	 * 重新构造标题
	 */
	private TextView getTitleViewnew(Object type, final int id, final int num) {
		@SuppressWarnings("unchecked")
		final Map<String, Object> map = (Map<String, Object>) type;
		final TextView titleView;
		// A null name becomes the string "null" through String.valueOf before StringUtil.nonEmpty
		// sees it.
		int leng = (int) new Paint().measureText(StringUtil
				.nonEmpty(String.valueOf(map.get("pub_areacategory_name"))));
		if (leng < 55) {
			leng = 70;
		} else {
			leng += 25;
		}
		titleView = new TextView(context);
		drawable.setSize(Tool.dip2px(context, leng - 8), 0);
		if (name_shaixuan.equals(StringUtil.nonEmpty(String.valueOf(map
				.get("pub_areacategory_name"))))
				|| name_shaixuan2.equals(StringUtil.nonEmpty(String.valueOf(map
						.get("pub_areacategory_name"))))) {
			titleView.setTextColor(context.getResources().getColor(
					R.color.head_back_blue));
		}
		titleView.setGravity(Gravity.CENTER);
		titleView.setWidth(Tool.dip2px(context, leng));
		titleView
				.setText(StringUtil.nonEmpty(String.valueOf(map
						.get("pub_areacategory_name"))));
		titleView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setMark(id, num);
				DelClick(map);
			}
		});

		return titleView;
	}

	/**
	 * 分类筛选
	 *
	 */
	public void DelClick(Map<String, Object> map) {
		// Keeps the chosen category's name and number and resets the page counter to 0, then
		// passes the whole map to the callback.
		name_shaixuan = StringUtil.nonEmpty(String.valueOf(map
				.get("pub_areacategory_name")));
		screen = StringUtil.nonEmpty(String.valueOf(map
				.get("pub_areacategory_no")));
		pager = 0;
		shaixuan.shaixuanback(map);
	}

	/**
	 * 发帖时间回复时间选择
	 *
	 */
	public void DelClick1(TextView textView) {
		// The callback gets the trimmed label before name_shaixuan2 and num1 change. num1 becomes
		// 0 for the reply-time label and 1 for the post-time label, and any other text leaves both
		// unchanged.
		shaixuan.shaixuanback(textView.getText().toString().trim());
		if (textView.getText().equals("回复时间")) {
			name_shaixuan2 = "回复时间";
			num1 = 0;
		} else if (textView.getText().equals("发帖时间")) {
			name_shaixuan2 = "发帖时间";
			num1 = 1;
		}
		pager = 0;
	}

	/**
	 * Removes all children of row num and re-adds every tab in its stored order. When num is 0 or
	 * 1, only the tab at index position gets the shared drawable and the personage colour, and the
	 * rest get no background and the text colour.
	 */
	private void setMark(int position, int num) {
		linearLayoutall.get(num).removeAllViews();
		for (int i = 0; i < viewListall.get(num).size(); i++) {
			final TextView titleView = (TextView) viewListall.get(num).get(i);
			// Applies only when num is 2, a row index that getScreen never fills.
			if (num == 2) {
				if (viewListall.get(num).size() > 2) {
					if (i != 0) {
						if (i == viewListall.get(num).size() - 1) {
							titleView.setBackgroundDrawable(null);
							titleView.setTextColor(getResources().getColor(
									R.color.personage));
						} else {
							titleView.setBackgroundDrawable(drawable);
							titleView.setTextColor(getResources().getColor(
									R.color.personage));
						}
					} else {
						titleView.setBackgroundDrawable(null);
						titleView.setTextColor(getResources().getColor(
								R.color.text));
					}
				} else {
					if (i == viewListall.get(num).size() - 1) {
						titleView.setBackgroundDrawable(null);
						titleView.setTextColor(getResources().getColor(
								R.color.personage));
					} else {
						titleView.setBackgroundDrawable(drawable);
						titleView.setTextColor(getResources().getColor(
								R.color.personage));
					}
				}
			} else {
				if (position == i) {
					titleView.setBackgroundDrawable(drawable);
					titleView.setTextColor(getResources().getColor(
							R.color.personage));
				} else {
					titleView.setBackgroundDrawable(null);
					titleView.setTextColor(getResources().getColor(
							R.color.text));
				}
			}
			linearLayoutall.get(num).addView(titleView);
		}
	}

	/**
	 * Both buttons only dismiss the dialog. dialogVersion is assigned before show(), so it is
	 * always set when a button is pressed.
	 */
	private void initReturnBack() {
		DialogStringInfo info = new DialogStringInfo() {

			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String result) {
				dialogVersion.dismiss();
			}
		};
		info.setTitle("提示");
		info.setContent("请先通过认证，没有通过认证的用户不能查看详情,是否认证");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(context, info, false);
		dialogVersion.show();
	}
}
