/*
 * Shows the logged-in user's video notes from the local database in one shared list, in one of two
 * modes: a flat time list or a list grouped by video. showType holds the mode, and setMark
 * switches it, recolours the two tabs and calls initTimeDatas or initVideoData. Each loader
 * queries DbMethod only when its cached list is empty, filters by the theme picked in the
 * dropdown, and rebinds listView to its adapter. Callers force a reload by clearing the caches
 * first. Grouped rows can expand their notes, open the video, share a picture, share an encrypted
 * code, or delete every note on the server and then locally.
 */
package com.calravan.ytb.note;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.EDetailA;
import com.calravan.ytb.TrainingCenter.VideoPlayerlA;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.BaseAdapter;
import com.calravan.ytb.base.BaseAdapter.AdapterCallBack;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.db.DbMethod;
import com.calravan.ytb.db.MyDBHelperV2;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteA extends BaseActivity implements OnClickListener {
	private TextView timeWheelTV;
	private TextView videoWheelTV;
	private XListView listView;
	private ImageView noteThemeOpenIV;
	private TextView noteThemeTV;
	private XListView themeListView;

	/**
	 * Per-mode caches. An empty list is the signal for the matching loader to query the database
	 * again, which is why refresh, theme picks and edits clear them before reloading.
	 */
	private List<Map<String, Object>> timeDatas = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> videoDatas = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> themeDatas = new ArrayList<Map<String, Object>>();

	private BaseAdapter timeAdapter;
	private BaseAdapter videoAdapter;
	private BaseAdapter themeAdapter;
	private TextView alertView;
	/**
	 * video_id values of the expanded groups in video mode. Row binding reads this, so expansion
	 * survives view recycling and rebinds.
	 */
	public List<Object> openVideoItems = new ArrayList<>();
	/**
	 * 1 means time mode and 2 means video mode. Pull-to-refresh and theme selection use it to
	 * decide which loader to call.
	 */
	private int showType = 1;
	/**
	 * Set for the whole of a load. A loader entered while it is set returns at once without
	 * touching the list.
	 */
	private boolean isLoadingData = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				this.finishAnim();
				break;
			case R.id.time:
				setMark(1);
				break;
			case R.id.video:
				setMark(2);
				break;
			case R.id.open_theme_rl:
				// The theme list is read from the database only on the first open. A "全部主题" entry
				// is inserted at index 0, and picking it makes the loaders pass a null theme.
				if (themeDatas.size() <= 0) {
					themeDatas = DbMethod.getVideoNoteClassList(LoginUserManage.getInstance().getPersonalUserInfo().getNo(),null,null);
					Map<String, Object> obj = new HashMap<String, Object>();
					obj.put("note_title", "全部主题");
					themeDatas.add(0,obj);
				}
				// Toggles the dropdown. The arrow turns blue and rotates 180 degrees while the
				// list is open, then returns to black at 0 when it closes.
				if (themeListView.getVisibility() == View.VISIBLE) {
					noteThemeOpenIV.setImageResource(R.drawable.open_bottom_32_black);
					noteThemeOpenIV.setRotation(0);
					themeListView.setVisibility(View.GONE);
				} else {
					noteThemeOpenIV.setImageResource(R.drawable.open_bottom_32_blue);
					noteThemeOpenIV.setRotation(180);
					themeListView.setVisibility(View.VISIBLE);
					getThemeAdapter().updateListView(themeDatas);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Records the mode and swaps the colours: the selected tab gets blue background with white
	 * text, the other the reverse. For example, setMark(2) highlights the video tab and loads
	 * grouped data.
	 */
	private void setMark(int num) {
		showType = num;
		int blueColor = ResourcesCompat.getColor(getResources(), R.color.blue_4, null);
		int whiteColor = ResourcesCompat.getColor(getResources(), R.color.white, null);
		switch (num) {
			case 1:
				timeWheelTV.setBackgroundColor(blueColor);
				timeWheelTV.setTextColor(whiteColor);
				videoWheelTV.setBackgroundColor(whiteColor);
				videoWheelTV.setTextColor(blueColor);
				initTimeDatas();
				break;
			case 2:
				timeWheelTV.setBackgroundColor(whiteColor);
				timeWheelTV.setTextColor(blueColor);
				videoWheelTV.setBackgroundColor(blueColor);
				videoWheelTV.setTextColor(whiteColor);
				initVideoData();
				break;
			default:
				break;
		}
	}

	private void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		timeWheelTV = (TextView) findViewById(R.id.time);
		timeWheelTV.setOnClickListener(this);
		videoWheelTV = (TextView) findViewById(R.id.video);
		videoWheelTV.setOnClickListener(this);
		findViewById(R.id.open_theme_rl).setOnClickListener(this);
		noteThemeTV = findViewById(R.id.note_theme_tv);
		noteThemeOpenIV = findViewById(R.id.note_theme_open_iv);

		listView = findViewById(R.id.list_view);
		// Refresh is on and load-more is off, because each loader reads the whole result set in
		// one call.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		// The time adapter is attached first to match the time mode that onCreate starts in.
		listView.setAdapter(getTimeAdapter());
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing only the current mode's cache makes its loader query the database again
				// instead of rebinding old rows.
				if (showType == 1) {
					timeDatas.clear();
					initTimeDatas();
				} else if (showType == 2) {
					videoDatas.clear();
					initVideoData();
				}
				// The loaders run synchronously, so the refresh header can be stopped right after
				// them.
				listView.stopRefresh();
				listView.setRefreshTime(TimeUtil.getTimeString("MM-dd HH:mm"));
			}
			@Override
			public void onLoadMore() {
			}
		});

		themeListView = findViewById(R.id.theme_list_view);
		themeListView.setPullLoadEnable(false);
		themeListView.setPullRefreshEnable(true);
		themeListView.setAdapter(getThemeAdapter());
		themeListView.setVisibility(View.GONE);
		themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The picked title becomes the text of noteThemeTV, which both loaders read as
				// their filter. Both caches are cleared so the other mode also reloads under the
				// new theme when selected.
				Map<String,Object> map = themeDatas.get((int)(id));
				noteThemeTV.setText(String.valueOf(map.get("note_title")));
				noteThemeOpenIV.setImageResource(R.drawable.open_bottom_32_black);
				themeListView.setVisibility(View.GONE);
				timeDatas.clear();
				videoDatas.clear();
				if(showType == 1){
					initTimeDatas();
				}else if(showType == 2){
					initVideoData();
				}
			}
		});
	}

	/**
	 * Created once on first use. Each row wraps a NoteItemView1 inside the view_clean layout, and
	 * the holder is stored with the view for recycling.
	 */
	private BaseAdapter getTimeAdapter() {
		if (timeAdapter == null) {
			timeAdapter = new BaseAdapter(timeDatas);
			timeAdapter.setAdapterCallBack(new AdapterCallBack() {

				@Override
				public View getItemView(List list, int pos, View view, ViewGroup parent) {
					ViewHolder holder;
					if (view == null) {
						holder = new ViewHolder();
						view = getLayoutInflater().inflate(R.layout.view_clean, null);
						holder.content = view.findViewById(R.id.content_ll);
						holder.content.setBackgroundColor(Color.WHITE);
						holder.noteItemView1 = new NoteItemView1(NoteA.this);
						holder.content.addView(holder.noteItemView1);

						// Thumbnail is 80dp wide at a 4:3 ratio with a 10dp right margin. For
						// example, at density 2.0 this gives 160x120 px with a 20 px margin.
						int width = (int) (80 * Config.DENSITY);
						int height = (int) (width * 0.75);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
						params.rightMargin = (int) (10 * Config.DENSITY);
						holder.noteItemView1.getNoteIV().setLayoutParams(params);

						// Operation types 1, 2 and 3 clear both caches and reload the time list.
						// Any other type is ignored.
						holder.noteItemView1.setOperationListener(new NoteInterface.NoteOperationListener() {
							@Override
							public void operation(int type, Map<String, Object> map) {
								if (type == 1 || type == 2 || type == 3) {
									timeDatas.clear();
									videoDatas.clear();
									initTimeDatas();
								}
							}
						});
						view.setTag(R.id.video_series_adapter, holder);
					} else {
						holder = (ViewHolder) view.getTag(R.id.video_series_adapter);
					}

					Map<String, Object> item = (Map<String, Object>) list.get(pos);
					holder.noteItemView1.showData(item);
					return view;
				}

				class ViewHolder {
					LinearLayout content;
					NoteItemView1 noteItemView1;
				}
			});

		}
		return timeAdapter;
	}

	/**
	 * Each item is one video group holding video_id, video_title, video_image and a note_items
	 * list of that video's notes.
	 */
	private BaseAdapter getVideoAdapter() {
		if (videoAdapter == null) {
			videoAdapter = new BaseAdapter(videoDatas);
			videoAdapter.setAdapterCallBack(new AdapterCallBack() {

				@Override
				public View getItemView(List<?> list, int pos, View view, ViewGroup parent) {
					ViewHolder holder;
					if (view == null) {
						holder = new ViewHolder();
						view = getLayoutInflater().inflate(R.layout.view_note_item2, null);
						holder.videoTitleTV = view.findViewById(R.id.video_title_tv);
						holder.noteCountAlertTV = view.findViewById(R.id.note_count_alert_tv);
						holder.videoImageView = view.findViewById(R.id.video_image_iv);
						holder.generateImageTV = view.findViewById(R.id.generate_image_tv);
						holder.generatePasswordTV = view.findViewById(R.id.generate_password_tv);
						holder.deleteTV = view.findViewById(R.id.delete_tv);
						holder.openIconIV = view.findViewById(R.id.open_icon);
						holder.noteItemsOpenAclertLL = view.findViewById(R.id.note_items_open_aclert_ll);
						holder.noteItemsLL = view.findViewById(R.id.note_items_ll);
						view.setTag(R.id.video_series_adapter, holder);
					} else {
						holder = (ViewHolder) view.getTag(R.id.video_series_adapter);
					}

					Map<String, Object> item = (Map<String, Object>) list.get(pos);
					List<Map<String, Object>> noteItems= (List<Map<String, Object>>)item.get("note_items");;
					// Expansion is looked up by video_id, not by position, so it follows the group
					// when the list order changes.
					boolean isExpend = openVideoItems.contains(item.get("video_id"));
					holder.videoTitleTV.setText(String.valueOf(item.get("video_title")));

					holder.videoImageView.setImageUrl(MCBaseAPI.IMG_URL + item.get("video_image"));
					holder.videoImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ids starting with "VE" open EDetailA as dataNo. Every other id,
							// including a null one, opens VideoPlayerlA as videoNo.
							if (item.get("video_id") != null && item.get("video_id").toString().startsWith("VE")) {
								Intent intent = new Intent(NoteA.this, EDetailA.class);
								intent.putExtra("dataNo", String.valueOf(item.get("video_id")));
								startActivity(intent);
							} else {
								Intent intent = new Intent(NoteA.this, VideoPlayerlA.class);
								intent.putExtra("videoNo", String.format("%s", item.get("video_id")));
								startActivity(intent);
							}
						}
					});
					holder.generateImageTV.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The whole group map, notes included, is serialised to JSON and
							// passed to ShareNotePictureA as one string extra.
							String jsonStr = JSONObject.toJSONString(item);
							MyLog.i(tag,"jsonStr:"+jsonStr);
							Intent intent = new Intent(NoteA.this, ShareNotePictureA.class);
							intent.putExtra("videoNote", jsonStr);
							startActivity(intent);
						}
					});
					holder.generatePasswordTV.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Builds a payload {type:"CYKNOTE", no:user number, all_id:[note
							// ids]}, encrypts it with AESUtil, and prefixes a bracketed label with
							// the user's name. If encryption throws, the trace is printed and no
							// popup appears.
							List<String> notesIds = new ArrayList<String>();
							for (Map<String,Object> noteMap : noteItems) {
								notesIds.add(String.valueOf(noteMap.get("id")));
							}
							JSONObject obj = new JSONObject();
							obj.put("type","CYKNOTE");
							obj.put("no", LoginUserManage.getInstance().getPersonalUserInfo().getNo());
							obj.put("all_id", notesIds);
							try {
								// share code: user name followed by the encrypted note id list
								String password = "【示例社区-"+LoginUserManage.getInstance().getPersonalUserInfo().getName()+"@的学习笔记】"+AESUtil.encryptAES(obj.toJSONString());
								NotePasswordView.getInstance().showPopWindow(password);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					holder.deleteTV.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// QFDialogView reports the pressed button by its text, so the label
							// checked in btnClick must match these strings exactly.
							String[] deleteEnsure = {"我再想想","确定删除"};
							Map<String,String> ensureColors=new HashMap<String,String>();
							ensureColors.put("我再想想", "#379DF2");
							ensureColors.put("确定删除", "#ff666666");
							QFDialogView.showAialog("警告!","确定要删除该视频下的所有笔记吗？",deleteEnsure, ensureColors, new QFDialogView.BtnClick() {
								@Override
								public void btnClick(Dialog dialog, View view, String ensureString) {
									// Disables the pressed button so repeated taps cannot send a
									// second delete while the dialog is still showing.
									view.setEnabled(false);
									if (ensureString.equals("确定删除")) {
										// Joins the note ids with commas and drops the trailing
										// one. For example, ids 5 and 7 give "5,7," and then
										// "5,7". With no notes the builder stays empty and nothing
										// is removed.
										StringBuilder noteIds = new StringBuilder();
										for (Map<String,Object> noteMap : noteItems) {
											noteIds.append(noteMap.get("id")).append(",");
										}
										if (noteIds.length() > 1) {
											noteIds.deleteCharAt(noteIds.length() - 1);
										}
										// Only after the server reports SUCCESS with a String
										// result are the returned ids removed from a_video_note2.
										// The SQL is restricted to rows whose mader is the current
										// user, and then video mode is reloaded.
										InterFace.deleteNote(noteIds.toString(), LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
											@Override
											public void completeback(Base base, Exception e) {
												if (BaseInterFace.SUCCESS.equals(base.getCode()) && base.getResult() != null && base.getResult() instanceof String){
													// Both the id list and the user number go through
													// sqlEscapeString before being placed into the SQL
													// text.
													MyDBHelperV2.execSQL("DELETE FROM a_video_note2 WHERE  id IN ("+quotedList((String) base.getResult())+")  AND mader = "+DatabaseUtils.sqlEscapeString(String.valueOf(LoginUserManage.getInstance().getPersonalUserInfo().getNo()))+" ");
													timeDatas.clear();
													videoDatas.clear();
													initVideoData();
												}
											}
										});
									}
									// Runs for either button, so the dialog closes without waiting
									// for the delete response.
									dialog.dismiss();
								}
							});
						}
					});
					// Count banner as HTML: small dark text around the note count in large bold
					// red.
					Spanned str = Html.fromHtml("<font color='#282a36'><small>该视频下共有笔记</small></font><font color='#ff0000'><strong><big>" + noteItems.size() + "</big></strong></font><font color='#282a36'><small>个</small></font>", 0);
					holder.noteCountAlertTV.setText(str);
					holder.openIconIV.setImageResource(isExpend ?R.drawable.note_close:R.drawable.note_open);

					// Child note views are rebuilt on every bind. removeAllViews first keeps a
					// recycled row from collecting children left by earlier groups.
					if (isExpend) {
						holder.noteItemsLL.setVisibility(View.VISIBLE);
						holder.noteItemsLL.removeAllViews();

						// Expanded thumbnails are 60dp wide at 4:3, for example 120x90 px at
						// density 2.0. One params object is shared by all the children.
						int width = (int) (60 * Config.DENSITY);
						int height = (int) (width * 0.75);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
						params.rightMargin = (int) (10 * Config.DENSITY);

						for(Map<String,Object> noteItem : noteItems){
							NoteItemView1 noteItemView = new NoteItemView1(NoteA.this);
							// The group header already shows the video title, so each child note
							// hides its own.
							noteItemView.getVideoTitleTV().setVisibility(View.GONE);
							noteItemView.getNoteIV().setLayoutParams(params);
							noteItemView.showData(noteItem);
							noteItemView.setOperationListener(new NoteInterface.NoteOperationListener() {
								@Override
								public void operation(int type, Map<String, Object> map) {
									if (type == 1 || type == 2 || type == 3) {
										timeDatas.clear();
										videoDatas.clear();
										initVideoData();
									}
								}
							});
							holder.noteItemsLL.addView(noteItemView);
						}
					} else {
						holder.noteItemsLL.setVisibility(View.GONE);
					}

					// Toggles this video_id in openVideoItems. notifyDataSetChanged then rebinds
					// the rows so the arrow and the child list follow the new state.
					holder.noteItemsOpenAclertLL.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (openVideoItems.contains(item.get("video_id"))) {
								openVideoItems.remove(item.get("video_id"));
							} else {
								openVideoItems.add(item.get("video_id"));
							}
							videoAdapter.notifyDataSetChanged();
						}
					});
					return view;
				}

				class ViewHolder {
					TextView videoTitleTV;
					TextView noteCountAlertTV;
					QFImageView videoImageView;
					TextView generateImageTV;
					TextView generatePasswordTV;
					TextView deleteTV;
					ImageView openIconIV;
					LinearLayout noteItemsOpenAclertLL;
					LinearLayout noteItemsLL;
				}
			});

		}
		return videoAdapter;
	}

	/**
	 * Escapes each comma-separated value as an SQL string literal for an IN clause. For example,
	 * "5, 7" becomes "'5','7'", and an empty input yields a single empty literal.
	 */
	private static String quotedList(String values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(DatabaseUtils.sqlEscapeString(value.trim()));
		}
		return sb.toString();
	}

	/**
	 * Theme rows are plain 13sp black titles. The bind reads themeDatas directly rather than the
	 * list argument.
	 */
	private BaseAdapter getThemeAdapter() {
		if (themeAdapter == null) {
			themeAdapter = new BaseAdapter(themeDatas);
			themeAdapter.setAdapterCallBack(new AdapterCallBack() {

				@Override
				public View getItemView(List<?> list, int pos, View view, ViewGroup parent) {
					ViewHolder holder;
					if (view == null) {
						holder = new ViewHolder();
						view = getLayoutInflater().inflate(R.layout.adapter_title, null);
						holder.titleTV = view.findViewById(R.id.title);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						holder.titleTV.setLayoutParams(params);
						holder.titleTV.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black, null));
						holder.titleTV.setTextSize(13);
						view.setTag(holder);
					} else {
						holder = (ViewHolder) view.getTag();
					}
					Map<String, Object> item = themeDatas.get(pos);
					holder.titleTV.setText(String.valueOf(item.get("note_title")));
					return view;
				}

				class ViewHolder {
					private TextView titleTV;
				}
			});

		}
		return themeAdapter;
	}

	/**
	 * When the cache already holds rows they are rebound without a query. Selecting "全部主题" passes
	 * null as the theme instead of that label.
	 */
	public void initTimeDatas() {
		if (isLoadingData) return;
		isLoadingData = true;

		if (this.timeDatas == null || this.timeDatas.size() == 0) {
			String noteTheme = "全部主题".equals(noteThemeTV.getText().toString()) ? null:noteThemeTV.getText().toString();
			this.timeDatas = DbMethod.getVideoNoteList(LoginUserManage.getInstance().getPersonalUserInfo().getNo(),null, noteTheme);
		}

		// listView is shared by both modes, so the adapter must be reattached before each update.
		listView.setAdapter(getTimeAdapter());
		getTimeAdapter().updateListView(this.timeDatas);
		isLoadingData = false;
	}

	/**
	 * Same flow as initTimeDatas, but getVideoNoteList2 returns rows grouped by video, each with
	 * its own note_items list.
	 */
	public void initVideoData() {
		if (isLoadingData) return;
		isLoadingData = true;

		if (this.videoDatas == null || this.videoDatas.size() == 0) {
			String noteTheme = "全部主题".equals(noteThemeTV.getText().toString()) ? null:noteThemeTV.getText().toString();
			this.videoDatas = DbMethod.getVideoNoteList2(LoginUserManage.getInstance().getPersonalUserInfo().getNo(), noteTheme);
		}

		listView.setAdapter(getVideoAdapter());
		getVideoAdapter().updateListView(this.videoDatas);
		isLoadingData = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before the first load, because the loaders read noteThemeTV and
		// listView, which initView looks up.
		addContentView(initNavBar(R.layout.a_note), params);
		getTitleTV().setText("全部笔记");
		initView();
		initTimeDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
