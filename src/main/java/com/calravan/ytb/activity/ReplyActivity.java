/*
 * Runs a reply screen where the user types text, attaches images and sends the reply to the server
 * through DataRequestSynchronization. onCreate reads the intent extras (setBar), binds eight image
 * slots with their delete icons (init) and builds the image-source chooser (initPop). Tapping a
 * slot records its 1-based number in index and opens the chooser. onActivityResult then carries
 * camera shots through ImageCropActivity, or photo-wall picks through a cache copy, into the
 * shared path list, and setImg redraws every slot from that list. The send button picks a request
 * by the "type" extra, and every request ends with result code 1111 and a "code" extra of "yes" or
 * "no".
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ImageCropActivity;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoWallActivity;
import com.calravan.ytb.customView.pickPhoto.utils.Utility;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.CommonObject;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends BaseFragmentActivity implements View.OnClickListener,CommonPopWindow.ICommonPopWindowCallBack{
	private EditText titleET,textET;
	private TextView sendTV,riTV,doctorTV;
	private String id;
	private PostCards postCards;
	private CommonPopWindow selectTypePopwin;
	private int selcetType;
	private Dialog dialogVersion;
	private ImageView img1,img2,img3,img4,img5,img6,img7,img8;
	private RelativeLayout imgRl1,imgRl2,imgRl3,imgRl4,imgRl5,imgRl6,imgRl7,imgRl8;
	private ImageView imgDel1,imgDel2,imgDel3,imgDel4,imgDel5,imgDel6,imgDel7,imgDel8;
	private LinearLayout layout2;
	/**
	 * topno and askno start as empty strings, but setBar overwrites topno, stycomtype, id,
	 * bedoctno and code with whatever the launching intent carries, which may be null when an
	 * extra is absent.
	 */
	private String topno="",bedoctno,askno ="",code ="",stycomtype;
	private CommonPopWindowBottom popSetAvatar;
	/**
	 * Holds the name of the camera output file between launching the camera and its result,
	 * because the camera writes to a file instead of returning the image in the result intent.
	 */
	private String tempfilename;
	private static final int RESULT_IMAGE_CROP = 2;
	private final int RESULT_IMAGE_CARAME = 4117;
	/**
	 * Ordered image file paths attached to the reply; slot n shows path.get(n - 1), and the same
	 * list is uploaded by each save method.
	 */
	private ArrayList<String> path = new ArrayList<String>();
	/**
	 * 1-based number of the slot the user last tapped; the crop result uses it to decide between
	 * appending and replacing.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_reply_add), params);
		// Runs before init because it fills the header views that initBar created.
		setBar();// 给顶部Bar赋值
		// init ends with setImg, so the slot views must be bound before anything redraws them.
		init();
		initPop();
	}

	private void init() {
		sendTV = (TextView)findViewById(R.id.add_post_cards_send);
		titleET = (EditText)findViewById(R.id.add_post_cards_title);
		textET = (EditText)findViewById(R.id.add_post_cards_text);
		layout2 = (LinearLayout)findViewById(R.id.course_disease_ll2);

		img1 = (ImageView)findViewById(R.id.add_post_cards_img1);
		img2 = (ImageView)findViewById(R.id.add_post_cards_img2);
		img3 = (ImageView)findViewById(R.id.add_post_cards_img3);
		img4 = (ImageView)findViewById(R.id.add_post_cards_img4);
		img5 = (ImageView)findViewById(R.id.add_post_cards_img5);
		img6 = (ImageView)findViewById(R.id.add_post_cards_img6);
		img7 = (ImageView)findViewById(R.id.add_post_cards_img7);
		img8 = (ImageView)findViewById(R.id.add_post_cards_img8);

		imgDel1 = (ImageView)findViewById(R.id.add_post_cards_img1_delete);
		imgDel2 = (ImageView)findViewById(R.id.add_post_cards_img2_delete);
		imgDel3 = (ImageView)findViewById(R.id.add_post_cards_img3_delete);
		imgDel4 = (ImageView)findViewById(R.id.add_post_cards_img4_delete);
		imgDel5 = (ImageView)findViewById(R.id.add_post_cards_img5_delete);
		imgDel6 = (ImageView)findViewById(R.id.add_post_cards_img6_delete);
		imgDel7 = (ImageView)findViewById(R.id.add_post_cards_img7_delete);
		imgDel8 = (ImageView)findViewById(R.id.add_post_cards_img8_delete);

		imgRl1 = (RelativeLayout)findViewById(R.id.add_post_cards_rl1);
		imgRl2 = (RelativeLayout)findViewById(R.id.add_post_cards_rl2);
		imgRl3 = (RelativeLayout)findViewById(R.id.add_post_cards_rl3);
		imgRl4 = (RelativeLayout)findViewById(R.id.add_post_cards_rl4);
		imgRl5 = (RelativeLayout)findViewById(R.id.add_post_cards_rl5);
		imgRl6 = (RelativeLayout)findViewById(R.id.add_post_cards_rl6);
		imgRl7 = (RelativeLayout)findViewById(R.id.add_post_cards_rl7);
		imgRl8 = (RelativeLayout)findViewById(R.id.add_post_cards_rl8);

		sendTV.setOnClickListener(this);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		img6.setOnClickListener(this);
		img7.setOnClickListener(this);
		img8.setOnClickListener(this);
		imgDel1.setOnClickListener(this);
		imgDel2.setOnClickListener(this);
		imgDel3.setOnClickListener(this);
		imgDel4.setOnClickListener(this);
		imgDel5.setOnClickListener(this);
		imgDel6.setOnClickListener(this);
		imgDel7.setOnClickListener(this);
		imgDel8.setOnClickListener(this);
		postCards = new PostCards();

		setImg();
	}
	private void setBar() {
		topno = getIntent().getStringExtra("topno");
		stycomtype = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		bedoctno = getIntent().getStringExtra("bedoctno");
		code = getIntent().getStringExtra("code");
		infor.setText("回复");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	private void initPop() {
		/** 选择图片 */
		popSetAvatar = new CommonPopWindowBottom(this, CommonModel.getPhotoSetBottom());
		// Position 0 only closes the sheet, position 1 takes a photo and position 2 opens the
		// multi-select photo wall.
		popSetAvatar.setCommonPopWindowCallBack(new CommonPopWindow.ICommonPopWindowCallBack() {
			@Override
			public void onCommonPopWindowItemClick(int position) {
				switch (position) {
					case 0:
						{
							popSetAvatar.close();
						}
						break;
					case 1:
						{
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// A millisecond timestamp keeps each capture under its own file name
							// in the image cache folder, for example "1700000000000.jpg".
							tempfilename = System.currentTimeMillis() + ".jpg";
							ii("-----------------------myFilename1:" + tempfilename);
							Uri imageUri = Uri.fromFile(new File(Config.CACHE_IMG_PATH + File.separator + tempfilename));
							// 指定相机拍摄照片保存地址
							intent.putExtra("orientation", 0);
							// With EXTRA_OUTPUT the camera saves the full picture into the cache
							// file, so onActivityResult rebuilds the path from tempfilename
							// instead of reading the returned intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, RESULT_IMAGE_CARAME);
						}
						break;
					case 2:
						{
							Intent intent = new Intent(ReplyActivity.this, PhotoWallActivity.class);
							// The photo wall is told to allow at most four selections, and its
							// result comes back under request code 4353.
							intent.putExtra("maxSelectImageCount", 4);
							startActivityForResult(intent, 4353);
						}
						break;
				}
				// Runs for every position, so in case 0 the sheet is closed twice.
				popSetAvatar.close();
			}
			@Override
			public void onDismiss() {}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera and photo-wall requests pass this check even when cancelled or without data,
		// so their branches test resultCode or data themselves; the crop branch is only reached
		// with RESULT_OK and a non-null intent.
		if((resultCode == RESULT_OK && data != null) || requestCode == RESULT_IMAGE_CARAME || requestCode == 4353){
			switch(requestCode){
			case RESULT_IMAGE_CROP:
				String url = data.getStringExtra("imgpath");
				if(url!=null&&!url.equals("")) {
					// With one stored image, tapping slot 2 (index 2) gives 1 < 2, so the crop is
					// appended as path[1]; tapping slot 1 (index 1) gives 1 >= 1, so path[0] is
					// replaced.
					if(path.size()<index) {
						path.add(url);
					}else {
						path.set(index - 1,url);
					}
					setImg();
				}
				break;
			case RESULT_IMAGE_CARAME:
				ii("data " + data + ",  tempfilename : " + tempfilename);
				if(resultCode == RESULT_OK) {
					//启动裁剪
					String path = null;
					// The stored cache file name is used first; the result intent's data URI is
					// only a fallback when tempfilename is null.
					if(tempfilename != null){
						path = Config.CACHE_IMG_PATH + File.separator + tempfilename;
					} else {
						if(data != null && data.getData() != null){
							path = FileUtils.getImagePath(this, data.getData());
						}
					}
					ii("path " + path);
					Intent intent = new Intent(this, ImageCropActivity.class);
					intent.putExtra("tempfilename", path);
					// The cropped image comes back through the RESULT_IMAGE_CROP branch as the
					// "imgpath" extra, so the path list changes only after cropping, not right
					// after the shot.
					startActivityForResult(intent, RESULT_IMAGE_CROP);
				}
				break;
			case 4353:
				if(data == null)
					return;
				// Only a result carrying code 100 adds images; any other code leaves the list
				// unchanged.
				if(data.getIntExtra("code", -1) == 100){
					// hasLogoRepeat makes the duplicate toast show once per batch; addedNew records
					// whether anything new was added, so the slots are redrawn only then.
					boolean hasLogoRepeat = false, addedNew = false;
					ArrayList<String> paths = data.getStringArrayListExtra("paths");
					for(String imgPath: paths){
						// Duplicate picks are skipped without stopping the loop, so the other
						// images in the same batch are still added.
						if(path.contains(imgPath)){
							if(!hasLogoRepeat){
								showToast("请勿上传相同的图片");
								hasLogoRepeat = true;
							}
							continue;
						}
						// Four stored images stop the whole batch. For example, with three stored
						// images and two picks, the first pick is added and the second ends the
						// loop with the limit toast.
						if(path.size() ==4){
							Utility.showToast(this, "最多可添加" + 4 + "张图片。" + path.size());
							break;
						}else if(path.size() >=3){
							img5.setVisibility(View.GONE);
						}else{
							img5.setVisibility(View.VISIBLE);
						}
						try {
							// Each pick is copied into the cache under a timestamp plus four
							// random characters, so two picks in the same millisecond still get
							// different names; the cache copy is what gets stored and uploaded.
							String filename = System.currentTimeMillis() + Tool.getRandom(4) + ".jpg";
							Tool.saveCahceBitmapToFile(Tool.loadBitmapToFile(imgPath), filename);
							path.add(Config.CACHE_IMG_PATH + "/" + filename);
						}catch (IOException e) {e.printStackTrace();}
						// Set after every non-duplicate pick that got past the limit check, even
						// when the copy threw and nothing was added.
						addedNew = true;
					}
					if(addedNew)
						setImg();
				}
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_back_include_header:
				finishAnim();
				break;
			case R.id.add_post_cards_send:
				// The "type" extra decides the request: "3" goes to save3, "32" goes to save2 (the
				// conversation-reply request), and any other value goes to save.
				switch (StringUtil.nonEmpty(stycomtype)){
					case "3":
						{
							save3();
						}
						break;
					case "32":
						{
							save2();
						}
						break;
					default:
						{
							save();
						}
						break;
				}
				break;
			case R.id.add_post_cards_img1:
				{
					index = 1;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img1_delete:
				{
					// A delete icon is only visible over a filled slot, so index n - 1 exists
					// here; removing it shifts the later images one slot left when setImg redraws.
					path.remove(0);
					setImg();
				}
				break;
			case R.id.add_post_cards_img2:
				{
					index =2;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img2_delete:
				{
					path.remove(1);
					setImg();
				}
				break;
			case R.id.add_post_cards_img3:
				{
					index =3;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img3_delete:
				{
					path.remove(2);
					setImg();
				}
				break;
			case R.id.add_post_cards_img4:
				{
					index =4;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img4_delete:
				{
					path.remove(3);
					setImg();
				}
				break;
			case R.id.add_post_cards_img5:
				{
					index =5;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img5_delete:
				{
					path.remove(4);
					setImg();
				}
				break;
			case R.id.add_post_cards_img6:
				{
					index =6;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img6_delete:
				{
					path.remove(5);
					setImg();
				}
				break;
			case R.id.add_post_cards_img7:
				{
					index =7;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img7_delete:
				{
					path.remove(6);
					setImg();
				}
				break;
			case R.id.add_post_cards_img8:
				{
					index =8;
					popSetAvatar.showPopWindow();
				}
				break;
			case R.id.add_post_cards_img8_delete:
				{
					path.remove(7);
					setImg();
				}
				break;
			case R.id.add_post_cards_ri://选择科室
				{
					// Both branches build the same department popup; selcetType 1 tells
					// onCommonPopWindowItemClick that the positions index into
					// CommonModel.getRI().
					if(application.getPersonalInfo().getUserlevel().equals("3")){
						selcetType = 1;
						selectTypePopwin = new CommonPopWindow(this,CommonModel.getRI());
						selectTypePopwin.setCommonPopWindowCallBack(this);
						selectTypePopwin.showPopWindow(riTV);
					}else{
						selcetType = 1;
						selectTypePopwin = new CommonPopWindow(this,CommonModel.getRI());
						selectTypePopwin.setCommonPopWindowCallBack(this);
						selectTypePopwin.showPopWindow(riTV);
					}
					doctorTV.setText("");
				}
				break;
			case R.id.add_post_cards_doctor://选择科室专家

				// The doctor list is filtered by the stored department id, so a department must be
				// chosen first.
				if(postCards.getDepartment() == null || postCards.getDepartment().equals("")) {
					showToast("请先选择科室");
					return;
				}
				getData();
				break;
		}
	}
	/**
	 * Redraws all slots from the path list. First it resets every slot to the add image, hides
	 * slots 2-4 and 6-8, hides layout2 and hides every delete icon. Then each filled slot gets a
	 * 100x100 sampled thumbnail and a delete icon, and the next slot is revealed as the add
	 * button. For example, with two paths, slots 1 and 2 show thumbnails and slot 3 shows the add
	 * image. Slot 4 stays hidden, and layout2 only appears once four images exist.
	 */
	private void setImg(){
		img1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		img2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		img3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		img4.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		img5.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		img6.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		img7.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		img8.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
		imgRl2.setVisibility(View.INVISIBLE);
		imgRl3.setVisibility(View.INVISIBLE);
		imgRl4.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.GONE);
		imgRl6.setVisibility(View.INVISIBLE);
		imgRl7.setVisibility(View.INVISIBLE);
		imgRl8.setVisibility(View.INVISIBLE);
		imgDel1.setVisibility(View.GONE);
		imgDel2.setVisibility(View.GONE);
		imgDel3.setVisibility(View.GONE);
		imgDel4.setVisibility(View.GONE);
		imgDel5.setVisibility(View.GONE);
		imgDel6.setVisibility(View.GONE);
		imgDel7.setVisibility(View.GONE);
		imgDel8.setVisibility(View.GONE);
		if(path.size() >= 1){
			imgDel1.setVisibility(View.VISIBLE);
			imgRl2.setVisibility(View.VISIBLE);
			img1.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(0), 100, 100));
		}
		if(path.size() >= 2){
			imgDel2.setVisibility(View.VISIBLE);
			imgRl3.setVisibility(View.VISIBLE);
			img2.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(1), 100, 100));
		}
		if(path.size() >= 3){
			imgDel3.setVisibility(View.VISIBLE);
			imgRl4.setVisibility(View.VISIBLE);
			img3.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(2), 100, 100));
		}
		if(path.size() >= 4){
			imgDel4.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			img4.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(3), 100, 100));
		}
		if(path.size() >= 5){
			imgDel5.setVisibility(View.VISIBLE);
			imgRl6.setVisibility(View.VISIBLE);
			img5.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(4), 100, 100));
		}
		if(path.size() >= 6){
			imgDel6.setVisibility(View.VISIBLE);
			imgRl7.setVisibility(View.VISIBLE);
			img6.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(5), 100, 100));
		}
		if(path.size() >= 7){
			imgDel7.setVisibility(View.VISIBLE);
			imgRl8.setVisibility(View.VISIBLE);
			img7.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(6), 100, 100));
		}
		if(path.size() >= 8){
			imgDel8.setVisibility(View.VISIBLE);
			img8.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(7), 100, 100));
		}
	}

	/**
	 * Doctor choices for the second popup. getData fills the list on a worker thread and the
	 * handler reads it on the main thread; onCommonPopWindowItemClick maps a position back to a
	 * doctor id through it.
	 */
	private List<Object> list = new ArrayList<>();
	/**提交信息 */
	private void save(){
		// An empty or whitespace-only reply is refused before the loading dialog appears, so no
		// request is sent.
		String textStr = textET.getText().toString().trim();
		if(textStr==null||textStr.equals("")){
			showToast("请输入内容");
			return;
		}
		loadingDialog.show();
		DataRequestSynchronization synchronization = new DataRequestSynchronization(new Handler(),this);
		// Sends the type, topic number, current user number, text, bedoctno, id and the image path
		// list in one insertAsk call.
		synchronization.insertAsk(stycomtype,topno,application.getPersonalInfo().getNo(),textStr,bedoctno,
				id, path,//图片
				new DataRequestSynchronization.RequestDataCallBack() {
					@Override
					public void completeback(Base _base, Exception exception) {
						loadingDialog.dismiss();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The caller receives result code 1111 either way and tells success from
						// failure only by the "code" extra being "yes" or "no".
						if(_base.getCode().equals(DataRequestSynchronization.SUCCESS))
							intent.putExtra("code", "yes");
						else
							intent.putExtra("code", "no");
						ReplyActivity.this.setResult(1111,intent);
						showToast(_base.getMessage());
						finishAnim();
					}
				});
	}
	/**提交信息 */
	private void save3(){
		String textStr = textET.getText().toString().trim();
		if(textStr==null||textStr.equals("")){
			showToast("请输入内容");
			return;
		}
		loadingDialog.show();
		DataRequestSynchronization synchronization = new DataRequestSynchronization(new Handler(),this);
		// Sends the same insertAsk request with the same arguments and callback as save.
		synchronization.insertAsk(stycomtype,topno,application.getPersonalInfo().getNo(),textStr,bedoctno,
				id, path,//图片
				new DataRequestSynchronization.RequestDataCallBack() {
					@Override
					public void completeback(Base _base, Exception exception) {
						loadingDialog.dismiss();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if(_base.getCode().equals(DataRequestSynchronization.SUCCESS))
							intent.putExtra("code", "yes");
						else
							intent.putExtra("code", "no");
						ReplyActivity.this.setResult(1111,intent);
						showToast(_base.getMessage());
						finishAnim();
					}
				});
	}
	/**获取科室专家 */
	private void getData() {

		// The local database query runs off the main thread; the popup itself is only built after
		// the handler receives message 0x3366 on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CommonObject> doctors = new ArrayList<>();
				//获取医生
				CommonObject doctor = null;
				UserInfo info = new UserInfo();
				List<Object> planeList = new ArrayList<>();
				planeList.addAll(application.getDbHelper().selectDoctor("SELECT * FROM t_doctor_information where Userlevel = '" +
						"3" + "'and Remarks4 = '" + postCards.getDepartment() + "'"));
				for(int i = 0; i < planeList.size(); i++){
					info = (UserInfo) planeList.get(i);
					doctor = new CommonObject();
					doctor.setId(info.getNo());
					doctor.setTitle(info.getName());
					// Doctors without a name are listed as "(未知)" so the popup never shows a blank
					// row.
					if(doctor.getTitle() == null || doctor.getTitle().equals(""))
						doctor.setTitle("(未知)");
					doctors.add(doctor);
				}
				// The list is cleared and refilled in one step so that a repeated request replaces
				// the old doctors instead of adding to them.
				list.clear();list.addAll(doctors);
				Message msg = new Message();
				msg.what = 0x3366;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so messages from the getData worker are handled where views may
	 * be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0x3366){
				if(list.size()>0){
					// selcetType 2 makes the next item click read the doctor from list instead of
					// the department table.
					selcetType = 2;
					selectTypePopwin = new CommonPopWindow(ReplyActivity.this,list);
					selectTypePopwin.setCommonPopWindowCallBack(ReplyActivity.this);
					selectTypePopwin.showPopWindow(doctorTV);
				}else{
					showToast("此科室暂无专家");
				}
			}
		}
	};

	/**提交信息 */
	private void save2(){
		String textStr = textET.getText().toString().trim();
		// Builds a value from the current user number followed by the current time as 14 digits in
		// yyyyMMddHHmmss form, for example "U7" plus those digits, and sends it as the time
		// argument.
		String time = application.getPersonalInfo().getNo() + Tool.getMilliToDate5new(System.currentTimeMillis() + "","yyyyMMddHHmmss");
		if(textStr==null||textStr.equals("")){
			showToast("请输入内容");
			return;
		}
		loadingDialog.show();
		DataRequestSynchronization synchronization = new DataRequestSynchronization(new Handler(),this);
		// Unlike insertAsk, this conversation reply sends the fixed value "1", the user's
		// H_account, and code and id passed through StringUtil.nonEmpty.
		synchronization.inserconversationreply(
				topno,
				"1",
				textStr,
				application.getPersonalInfo().getNo(),
				StringUtil.nonEmpty(code),
				application.getPersonalInfo().getH_account(),
				StringUtil.nonEmpty(id),
				time,
				path,//图片
				new DataRequestSynchronization.RequestDataCallBack() {
					@Override
					public void completeback(Base _base, Exception exception) {
						loadingDialog.dismiss();
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						if(_base.getCode().equals(DataRequestSynchronization.SUCCESS))
							intent.putExtra("code", "yes");
						else
							intent.putExtra("code", "no");
						ReplyActivity.this.setResult(1111,intent);
						showToast(_base.getMessage());
						finishAnim();
					}
				});
	}
	@Override
	public void onCommonPopWindowItemClick(int position) {
		selectTypePopwin.close();
		// The activity is the callback for both the department popup and the doctor popup, so
		// selcetType tells the two apart: 1 stores a department id and 2 stores a doctor number.
		switch (selcetType){
			case 1:
				riTV.setText(((CommonObject)CommonModel.getRI().get(position)).getTitle());
				postCards.setDepartment(((CommonObject)CommonModel.getRI().get(position)).getId());
				break;
			case 2:
				doctorTV.setText(((CommonObject)list.get(position)).getTitle());
				postCards.setDoctorNo(((CommonObject)list.get(position)).getId());
				break;
		}
	}

	@Override
	public void onDismiss() {
		selectTypePopwin.close();
	}

	@Override
	protected void onBackKey() {
		// Back closes the screen straight away, without the save prompt that initReturnBack
		// builds.
		finishAnim();
	}
	/**
	 * Builds a two-button "save?" dialog: the right button sends the reply through save, and the
	 * left button discards it and closes the screen.
	 */
	private void initReturnBack(){
		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void RightBtnClick(View v, String inputPsw) {
				dialogVersion.dismiss();
				save();
			}
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
				finishAnim();
			}
		};
		dialogInfo.setTitle("是否保存");
		dialogInfo.setContent("请确认是否保存");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo, false);
		dialogVersion.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
