/*
 * Shows a full-screen, transparent bottom popup for writing a comment or reply with up to four
 * attached photos, then submits it. The host activity builds it once, calls a showPopWindow
 * overload with the reply target, and passes picked photo paths back through setzhaopian after the
 * picker opened by XuanZheDanZhang returns. All button clicks go through the single onClick
 * switch. The send path passes each photo through QFDownloadImage.editAndCompress into a new file,
 * dismisses the popup and posts the text through DataRequestSynchronization. The id, DoctorNo and
 * arraylist fields carry state between showing, picking and sending.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoAndCameraActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评论，回复popwindow
 */
public class ReplyPopWindow implements View.OnClickListener {

	/**
	 * Supplies the current user's number that save sends with each comment.
	 */
	private YTBApplication application;
	
	public static interface coverPopWindowCallBack {

		public void onCoverPopWindowClick(int num);

		public void onDismiss();

	}

	/**
	 * 展现的view
	 */
	private View popupWindowView;

	/**
	 * Built fresh by each showPopWindow call and set back to null by close and save, so a non-null
	 * value means the popup is currently shown.
	 */
	private PopupWindow popupWindow;

	/**
	 * fuzhilayout is the copy/paste menu opened by a long press on the input; zhaopianlayout is
	 * the strip of four photo slots.
	 */
	private LinearLayout fuzhilayout,zhaopianlayout;

	/**
	 * 参数
	 */
	private HashMap info;

	private final coverPopWindowCallBack callBack;
	private final Activity activity;

	private EditText shurukuang;
	private ImageView tupianbutton;
	private Button fasongbutton;
	private TextView pinlunzishu,tupiannum;
	public Dialog loadingDialog;
	
	private LinearLayout mainlayout;
	/**
	 * Pixels of the screen hidden below the visible window frame, which is the soft keyboard
	 * height while it is open; refreshed on each global layout until that listener removes itself.
	 */
	private int heightDifference = 0;
	/**
	 * Stays -1 when the platform status_bar_height dimen is not found, and the max-height formula
	 * then adds 1 pixel instead of subtracting a bar height.
	 */
	private int statusBarHeight1 = -1;

	
	private ClipData mClipData;
	private final ClipboardManager mClipboardManager;
	
	private TextView menu_1,menu_2;
	private View line1;
	
	/**
	 * 0 makes save post the comment and 3 makes it only clear the input; any other value skips
	 * both branches.
	 */
	private int huifutype = 0;
	private String id,DoctorNo,doctorname;
	private String t_orderNo,t_singlecode;
	/**
	 * Height left under a 16:9 area as wide as the screen, e.g. 1920 - 1080*9/16 = 1920 - 607 =
	 * 1313 on a 1080x1920 screen.
	 */
	private int zhonggaodu;
	/**
	 * initView must run first because it inflates every view the later steps and listeners use;
	 * the status bar height is only read later, when the keyboard first appears.
	 */
	public ReplyPopWindow(Activity activity, HashMap info,
			coverPopWindowCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		this.info = info;
		initView();
		getzhuangtailan_height();
		loadingDialog = CustomDialog.LineDialog(this.activity);
		mClipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Replaces the map whose "No" entry save sends as the target of the comment.
	 */
	public void UpDataInFo(HashMap info) {
		this.info = info;
	}

	public boolean isVoice = false;

	private ImageView imgDel1, imgDel2, imgDel3, imgDel4;
	private ImageView img1, img2, img3, img4;
	private RelativeLayout imgRl1, imgRl2, imgRl3, imgRl4;
	/**
	 * Paths of the selected photos in slot order; setzhaopian keeps at most four, and the delete
	 * buttons remove entries by slot index.
	 */
	public ArrayList<String> arraylist = new ArrayList<String>();
	private final int sign = 0;
	/**
	 * Cleared the first time a layout pass sees the keyboard open, so the input's max height is
	 * computed only once; setting it back to true has no effect because that listener also removes
	 * itself.
	 */
	public boolean isjinru = true;																								//第一加载键盘
	public boolean isjianpan = true;																							//第一加载键盘

	/**
	 * Character limit shared by the input's length filter and the remaining-count label;
	 * setNaxTextLength changes it.
	 */
	private int xianzhishuzi = 300;
	/**
	 * 初始化pop自定义view
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		application = (YTBApplication) activity.getApplication();
		zhonggaodu = Config.SCREEN_HEIGHT-Config.SCREEN_WIDTH*9/16;
		// Inflated with no parent because the PopupWindow created in showPopWindow hosts this
		// view.
		popupWindowView = LayoutInflater.from(activity).inflate(R.layout.popup_reply_bottom, null);
		shurukuang = (EditText)popupWindowView.findViewById(R.id.shurukuang);
		tupianbutton = (ImageView)popupWindowView.findViewById(R.id.tupianbutton);
		tupiannum = (TextView)popupWindowView.findViewById(R.id.tupiannum);
		pinlunzishu =  (TextView)popupWindowView.findViewById(R.id.pinlunzishu);
		fasongbutton =  (Button)popupWindowView.findViewById(R.id.fasongbutton);
		mainlayout =  (LinearLayout)popupWindowView.findViewById(R.id.mainlayout);
		zhaopianlayout =  (LinearLayout)popupWindowView.findViewById(R.id.zhaopianlayout);
		fuzhilayout =  (LinearLayout)popupWindowView.findViewById(R.id.fuzhilayout);
		img1 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img1);
		img2 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img2);
		img3 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img3);
		img4 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img4);		
		imgDel1 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img1_delete);
		imgDel2 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img2_delete);
		imgDel3 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img3_delete);
		imgDel4 = (ImageView) popupWindowView.findViewById(R.id.add_post_cards_img4_delete);
		imgRl1 = (RelativeLayout) popupWindowView.findViewById(R.id.add_post_cards_rl1);
		imgRl2 = (RelativeLayout) popupWindowView.findViewById(R.id.add_post_cards_rl2);
		imgRl3 = (RelativeLayout) popupWindowView.findViewById(R.id.add_post_cards_rl3);
		imgRl4 = (RelativeLayout) popupWindowView.findViewById(R.id.add_post_cards_rl4);
		
		menu_1 = (TextView) popupWindowView.findViewById(R.id.menu_1);
		menu_2 = (TextView) popupWindowView.findViewById(R.id.menu_2);
		line1 = popupWindowView.findViewById(R.id.line1);
		fasongbutton.setOnClickListener(this);
		tupianbutton.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		imgDel1.setOnClickListener(this);
		imgDel2.setOnClickListener(this);
		imgDel3.setOnClickListener(this);
		imgDel4.setOnClickListener(this);
		menu_1.setOnClickListener(this);
		menu_2.setOnClickListener(this);
		shurukuang.setOnClickListener(this);
		// The length filter applies to typing and to setText, so pasted text beyond the limit is
		// cut off as well.
		shurukuang.setFilters(new InputFilter[] { new InputFilter.LengthFilter(xianzhishuzi) });
		// Taps on the transparent area around the content reach the root view and close the popup.
		popupWindowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popupWindow != null){
					fuzhilayout.setVisibility(View.GONE);
				}
				close();
			}
		});
		
		// Giving mainlayout its own listener makes it consume taps, so taps inside the content
		// only hide the copy/paste menu instead of falling through to the root and closing.
		mainlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fuzhilayout.setVisibility(View.GONE);
			}
		});
		shurukuang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining characters: with a limit of 300 and 12 typed, the label shows 288.
				pinlunzishu.setText(String.valueOf(xianzhishuzi - String.valueOf(s).length()));
				// Switches the send button between two backgrounds depending on whether the input
				// is empty; onClick still ignores a send whose trimmed text is empty.
				if(String.valueOf(s)==null||String.valueOf(s).equals("")){
					fasongbutton.setBackgroundResource(R.drawable.fillet_qian_huiquan);
				}else{
					 fasongbutton.setBackgroundResource(R.drawable.fillet_lanquan_yuan);
				}
			}
		});
		// Returning true consumes the long press so only this custom menu opens; the copy item and
		// its divider are hidden when the trimmed text is empty, leaving just paste.
		shurukuang.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
            	if(shurukuang.getText().toString().trim().equals("")){
            		menu_1.setVisibility(View.GONE);
            		line1.setVisibility(View.GONE);
            	}else{
            		menu_1.setVisibility(View.VISIBLE);
            		line1.setVisibility(View.VISIBLE);
            	}
            	fuzhilayout.setVisibility(View.VISIBLE);
                return true;
            }
        });
		// Any focus change hides the copy/paste menu; gaining focus toggles the soft keyboard.
		shurukuang.setOnFocusChangeListener(new View.OnFocusChangeListener() {//添加焦点监听器
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				fuzhilayout.setVisibility(View.GONE);
				if (hasFocus) {
					@SuppressWarnings("static-access")
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);//切换到软键盘
					Log.d("Keyboard Size", "获得焦点 ==  "+ heightDifference);
				} else {
					Log.d("Keyboard Size", "失去焦点 ==  "+ heightDifference);
				}
			}
		});
		// One-shot sizing: once the keyboard is open, limits the input's height so the content
		// fits above it. Example: 1313 - 700 keyboard - 300 content + 100 input - 60 status bar =
		// 353 pixels.
		shurukuang.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// 看不见的区域高度
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
				heightDifference = Config.SCREEN_HEIGHT - r.bottom;
				if (isjinru && heightDifference > 0) {
					isjinru = false;
					shurukuang.setMaxHeight(zhonggaodu
							- heightDifference
							- mainlayout.getHeight()
							+ shurukuang.getHeight()
							- statusBarHeight1);
					shurukuang.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * 弹出pop
	 */
	public void showPopWindow(String id,String DoctorNo,String doctorname) {
		// DoctorNo and doctorname must be non-null because equals is called on them; a non-empty
		// DoctorNo clears the previous text and photos, while an empty one keeps the draft.
		this.id = id;
		this.DoctorNo = DoctorNo;
		this.doctorname = doctorname;
		if(!DoctorNo.equals("")){
			shurukuang.setText("");
			arraylist.clear();
			setzhaopian(null);
		}
		if(!doctorname.equals("")){
			shurukuang.setHint("回复 ："+doctorname);
		}else{
			shurukuang.setHint("有什么感想快来说说吧..");
		}
		// Full-screen size lets taps outside the content land on the root view; with a background
		// set and focusable true, the back key also dismisses the popup.
		popupWindow = new PopupWindow(popupWindowView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.toumin);//全透明
		popupWindow.setBackgroundDrawable(drawable);
		
		/**
		 * 设置popupWindow框的动画
		 */
		popupWindow.setAnimationStyle(0);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Each setSoftInputMode call replaces the whole mode, so ADJUST_RESIZE is the one in
		// effect and the window resizes above the keyboard.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
		popupWindow.showAtLocation(
				activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Same as the three-argument overload, but it also stores the two order fields and hides the
	 * copy/paste menu whenever the popup is dismissed.
	 */
	public void showPopWindow(String t_orderNo,String t_singlecode,String id,String DoctorNo,String doctorname) {
		this.id = id;
		this.DoctorNo = DoctorNo;
		this.doctorname = doctorname;
		this.t_orderNo = t_orderNo;
		this.t_singlecode = t_singlecode;
		if(!DoctorNo.equals("")){
			shurukuang.setText("");
			arraylist.clear();
			setzhaopian(null);
		}
		if(!doctorname.equals("")){
			shurukuang.setHint("回复 ："+doctorname);
		}else{
			shurukuang.setHint("有什么感想快来说说吧..");
		}
		popupWindow = new PopupWindow(popupWindowView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.toumin);//全透明
		popupWindow.setBackgroundDrawable(drawable);
		
		/**
		 * 设置popupWindow框的动画
		 */
		popupWindow.setAnimationStyle(0);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
		popupWindow.showAtLocation(
				activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				fuzhilayout.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Hides the photo strip without changing the selected photos.
	 */
	public void setshowtupian(){
		zhaopianlayout.setVisibility(View.GONE);
		isjianpan = false;
	}
	/**
	 * Clears the reply target only when a popup is showing; a second call does nothing.
	 */
	public void close() {
		if (popupWindow != null) {
			DoctorNo = "";//标记是否回复评论
			id = "";//评论动态id，或者直播id
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	

	/******************************      按钮监听       ***********************************/

	@Override
	public void onClick(View v) {
		System.out.println("--------------onClick:");
		switch (v.getId()) {
		// A blank or whitespace-only comment returns here, before the menu-hiding line at the end
		// of the method.
		case R.id.fasongbutton:
			String pinlun = shurukuang.getText().toString().trim();
			if(pinlun==null||pinlun.equals("")){
				return;
			}
			save();
			break;
		case R.id.tupianbutton: //插入图片
			// The count label is hidden exactly when no photos are selected, so the picker opens
			// directly; otherwise the button toggles the strip, hiding the keyboard when the strip
			// is shown.
			if(tupiannum.getVisibility()==View.GONE){
				XuanZheDanZhang(4);
			}else{
				if(zhaopianlayout.getVisibility()==View.GONE){
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(shurukuang.getWindowToken(), 0);
					isjianpan = false;
					zhaopianlayout.setVisibility(View.VISIBLE);
				}else{
					zhaopianlayout.setVisibility(View.GONE);
				}
			}
			break;
		// A slot opens the picker only while it is still empty: with 2 photos, tapping slot 3 (2 >
		// 2 is false) opens it, and tapping slot 2 (2 > 1) returns. The picker always allows 4,
		// and setzhaopian trims the merged list.
		case R.id.add_post_cards_img1:
			if (arraylist.size() > 0)
				return;
			XuanZheDanZhang(4);
			break;
		case R.id.add_post_cards_img2:
			if (arraylist.size() > 1)
				return;
			XuanZheDanZhang(4);
			break;
		case R.id.add_post_cards_img3:
			if (arraylist.size() > 2)
				return;
			XuanZheDanZhang(4);
			break;
		case R.id.add_post_cards_img4:
			if (arraylist.size() > 3)
				return;
			XuanZheDanZhang(4);
			break;
		// setzhaopian shows a delete button only for filled slots, so the index exists; later
		// photos shift down one slot, and the redraw moves them.
		case R.id.add_post_cards_img1_delete:
			arraylist.remove(0);
			setzhaopian(null);
			break;
		case R.id.add_post_cards_img2_delete:
			arraylist.remove(1);
			setzhaopian(null);
			break;
		case R.id.add_post_cards_img3_delete:
			arraylist.remove(2);
			setzhaopian(null);
			break;
		case R.id.add_post_cards_img4_delete:
			arraylist.remove(3);
			setzhaopian(null);
			break;
		// Copies the whole input, including surrounding whitespace.
		case R.id.menu_1:
			mClipData = ClipData.newPlainText("Simple test", shurukuang.getText().toString());
	        mClipboardManager.setPrimaryClip(mClipData);
	        Toast.makeText(activity, "复制成功！" , Toast.LENGTH_SHORT).show();
			break;
		case R.id.menu_2:
			mClipData = mClipboardManager.getPrimaryClip();
			// 剪贴板中没有文字时不粘贴
			if (mClipData == null || mClipData.getItemCount() == 0 || mClipData.getItemAt(0).getText() == null) {
				break;
			}
			// Appends the clipboard text to the trimmed input, so trailing spaces in the draft are
			// dropped; the length filter then cuts the result to the limit.
			String pastrStr = mClipData.getItemAt(0).getText().toString();
			String ss = shurukuang.getText().toString().trim();
			ss = ss+pastrStr;
			shurukuang.setText(ss);
			break;
		}
		fuzhilayout.setVisibility(View.GONE);
	}

	private void getzhuangtailan_height() {
		// Looks up the platform's own status bar dimen by name; a result of 0 means it was not
		// found.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight1 = activity.getResources().getDimensionPixelSize(resourceId);
		}
	}

	/***********************      选择图片		*************************************/
	public void setzhaopian(ArrayList<String> list) {
		// Merges new paths up to four: existing photos take new ones in order until four (3
		// existing + 3 new keeps only the first new one); with none existing, more than four keeps
		// the first four. A null list only redraws.
		if (list != null) {
			if (arraylist != null && arraylist.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (arraylist.size() < 4)
						arraylist.add(list.get(i));
				}
			} else if (list.size() > 4) {
				arraylist.add(list.get(0));
				arraylist.add(list.get(1));
				arraylist.add(list.get(2));
				arraylist.add(list.get(3));
			} else
				arraylist.addAll(list);
		}
		// With no photos, restores the plain picker icon and hides the strip and count.
		if(arraylist.size() < 1){
			tupianbutton.setImageResource(R.drawable.additional_btn_3);
			zhaopianlayout.setVisibility(View.GONE);
			tupiannum.setVisibility(View.GONE);
			return ;
		}
		tupiannum.setVisibility(View.VISIBLE);
		tupiannum.setText(String.valueOf(arraylist.size()));
		zhaopianlayout.setVisibility(View.VISIBLE);
		tupianbutton.setImageResource(R.drawable.lantu);
		// Resets all four slots to the add placeholder and hides slots 2-4 and every delete
		// button, then fills each occupied slot from a 100x100 sampled bitmap and shows the next
		// slot as the add slot. With 2 photos, slots 1-2 show photos, slot 3 shows the
		// placeholder, and slot 4 stays invisible.
		img1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),R.drawable.add_image));
		img2.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),R.drawable.add_image));
		img3.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),R.drawable.add_image));
		img4.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),R.drawable.add_image));
		imgRl2.setVisibility(View.INVISIBLE);
		imgRl3.setVisibility(View.INVISIBLE);
		imgRl4.setVisibility(View.INVISIBLE);
		imgDel1.setVisibility(View.GONE);
		imgDel2.setVisibility(View.GONE);
		imgDel3.setVisibility(View.GONE);
		imgDel4.setVisibility(View.GONE);
		if (arraylist.size() >= 1) {
			imgDel1.setVisibility(View.VISIBLE);
			imgRl2.setVisibility(View.VISIBLE);
			img1.setImageBitmap(Tool.decodeSampledBitmapFromResource(arraylist.get(0), 100, 100));
		}
		if (arraylist.size() >= 2) {
			imgDel2.setVisibility(View.VISIBLE);
			imgRl3.setVisibility(View.VISIBLE);
			img2.setImageBitmap(Tool.decodeSampledBitmapFromResource(arraylist.get(1), 100, 100));
		}
		if (arraylist.size() >= 3) {
			imgDel3.setVisibility(View.VISIBLE);
			imgRl4.setVisibility(View.VISIBLE);
			img3.setImageBitmap(Tool.decodeSampledBitmapFromResource(arraylist.get(2), 100, 100));
		}
		if (arraylist.size() >= 4) {
			imgDel4.setVisibility(View.VISIBLE);
			img4.setImageBitmap(Tool.decodeSampledBitmapFromResource(arraylist.get(3), 100, 100));
	}
	}

	/**
	 * 调用相册多长选择
	 * 
	 * @param n
	 *            选择多张
	 */
	private void XuanZheDanZhang(int n) {
		// The picker's result goes to the host activity under request code 0x1101; the paths reach
		// this popup only if that activity passes them to setzhaopian.
		Intent it = new Intent(activity, PhotoAndCameraActivity.class);
		it.putExtra("maxSelectImageCount", n);
		activity.startActivityForResult(it, 0x1101);
	}

	/**************************************** 保存数据 ***************************************************************/
	/**
	 * 保存数据
	 */
	private void save() {
		// A visible loading dialog means a send is already running, so repeated taps are ignored.
		if(loadingDialog.isShowing()){
			return;
		}
		loadingDialog.show();
		ArrayList<String> list = new ArrayList<String>();
		// The popup closes before the upload, but the input view is kept, so its text is still
		// read below and cleared on success.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (arraylist != null) {
			for (String string : arraylist) {
				// Each photo is written to a new file named by the current time in milliseconds,
				// and those new paths are sent instead of the originals.
				String s = QFDownloadImage.PHOTOGRAPH_PATH
						+ System.currentTimeMillis() + ".jpg";
				QFDownloadImage.editAndCompress(string, 2000, 2000, 300, s);
				list.add(s);
			}
		}
		if(huifutype == 0){
			DataRequestSynchronization dataRequestService = new DataRequestSynchronization(new Handler(), this.activity);
			// The map entry is stringified before StringUtil.nonEmpty, so a missing "No" is passed
			// as the text "null".
			dataRequestService.insertAsk("15",StringUtil.nonEmpty(String.valueOf(info.get("No"))),
					application.getPersonalInfo().getNo(), shurukuang.getText().toString().trim(),DoctorNo, 
					id,list,new DataRequestSynchronization.RequestDataCallBack() {

				@Override
				public void completeback(Base result, Exception e) {
					// The dialog closes on any result; the text, photos and reply target are
					// cleared only on success, so after a failure the draft stays for another try.
					loadingDialog.dismiss();
					if (result.getCode().equals(DataRequestSynchronization.SUCCESS)) {
						DoctorNo = "";//标记是否回复评论
						id = "";//评论动态id，或者直播id
						shurukuang.setText("");
						if(arraylist!=null){
		                   arraylist.clear();
		                   setzhaopian(null);
						}
					}
				}
			});
		}else if(huifutype == 3){
			// Type 3 clears the input without posting anything, although the compressed photo
			// copies above have already been written.
			shurukuang.setText("");
			loadingDialog.dismiss();
		}
	}

	/**
	 * 设置回复类型（0 提交评论，3 只清空输入框）
	 * @param i
	 */
	public void sethuifutype(int i){
		huifutype = i;
	}

	/**
	 * Replaces the length filter with one for the new limit and shows the full limit as remaining;
	 * the label is recalculated on the next edit.
	 */
	public void setNaxTextLength(int i) {//--------------设置评论最大字数
		xianzhishuzi = i;
		shurukuang.setFilters(new InputFilter[] { new InputFilter.LengthFilter(xianzhishuzi) });
		pinlunzishu.setText(String.valueOf(xianzhishuzi));
	}
}
