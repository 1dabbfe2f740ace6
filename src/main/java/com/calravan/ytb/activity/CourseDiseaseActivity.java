/*
 * Shows the course-of-illness entries of one medical record as a list in which each row can be
 * swiped to edit or delete it. onCreate reads the record from the launching intent, and init fills
 * the shared list from the entries the record already carries, then wires up the adapter and the
 * swipe menu. Adding or editing opens CourseDiseaseAddActivity with request code 111, and its
 * return triggers initData, which asks the server for the list again. Server replies arrive in
 * onCompleteData keyed by API id: 100026 replaces the list contents and 100077 drops one entry,
 * each then refreshing the adapter.
 */
package com.calravan.ytb.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CourseDisease;
import com.calravan.ytb.model.MedicalRecords;
import com.calravan.ytb.model.Pet;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.ImgPopWindow;
import com.calravan.ytb.view.swipbtn.SwipeMenu;
import com.calravan.ytb.view.swipbtn.SwipeMenuCreator;
import com.calravan.ytb.view.swipbtn.SwipeMenuItem;
import com.calravan.ytb.view.swipbtn.SwipeMenuListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CourseDiseaseActivity extends BaseActivity implements View.OnClickListener{
	private SwipeMenuListView listView;
	private CommonObjectAdapter adapterList;
	/**
	 * Backs the adapter and is also read by the swipe-menu handler, whose position argument
	 * indexes straight into it, so it must keep the order the adapter displays.
	 */
	private List<Object> list = new ArrayList<Object>();
	private TextView textView;
	private Pet pet;
	private MedicalRecords medicalRecords;
	private ImgPopWindow imgPopWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.activity_course_disease),params);
		
		pet=(Pet) getIntent().getSerializableExtra("pet");
		// This extra is required, because init calls getT_course_disease() on it at once and
		// initData reads its ID.
		medicalRecords=(MedicalRecords) getIntent().getSerializableExtra("MedicalRecords");
		setBar();
		init();
	}
	
	/**
	 * The loading dialog shown here is closed in onCompleteData when the reply to this request
	 * arrives through the handler.
	 */
	private void initData(){
		loadingDialog.show();
		CommunityApi api = new CommunityApi(new Handler(), this);
		api.uploadcoursediseaselist(medicalRecords.getID(),application.getPersonalInfo().getNo());
	}
	
	private void init(){
		imgPopWindow=new ImgPopWindow(this);
		textView = (TextView) findViewById(R.id.course_disease_tv);
		listView = (SwipeMenuListView) findViewById(R.id.course_disease_lv);
		
		textView.setOnClickListener(this);
		// The first display uses the entries already embedded in the record, so no network request
		// is made on opening.
		list.addAll(medicalRecords.getT_course_disease());
		adapterList = new CommonObjectAdapter(list);
		adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
			@Override
			public View getItemView(List<Object> data, int position, View view, ViewGroup viewGroup) {
				// Rows are recycled, so every field and the visibility of every image must be set
				// again below, or a recycled view would keep the previous row's pictures.
				final CourseDisease courseDisease = (CourseDisease) data.get(position);
				ViewHolder holder = null;
				if(view == null)
				{
					holder=new ViewHolder();
					view =getLayoutInflater().inflate(R.layout.item_course_disease, null);
					
					holder.time=(TextView) view.findViewById(R.id.course_disease_title);
					holder.text=(TextView) view.findViewById(R.id.course_disease_text);
					holder.linearLayout=(LinearLayout) view.findViewById(R.id.course_disease_ll);
					holder.img1=(ImageView) view.findViewById(R.id.course_disease_img1);
					holder.img2=(ImageView) view.findViewById(R.id.course_disease_img2);
					holder.img3=(ImageView) view.findViewById(R.id.course_disease_img3);
					holder.img4=(ImageView) view.findViewById(R.id.course_disease_img4);
					
					view.setTag(holder);
				}else{
					holder = (ViewHolder) view.getTag();
				}
				
				holder.time.setText(Tool.getMilliToDate(courseDisease.getCourse_date()));
				holder.text.setText(courseDisease.getCourse_description());
				
				// Square thumbnail size in pixels: with SCREEN_WIDTH 360 and DENSITY 2.0 this
				// gives (280 / 4) * 2 = 140, so four thumbnails share the width left after 80
				// units of margin.
				int imgwh = (int) (((Config.SCREEN_WIDTH - 80) / 4) * Config.DENSITY);
				// The first image decides whether the whole image row shows: without it the
				// LinearLayout is hidden, whatever images 2 to 4 hold.
				if(courseDisease.getImg1()!=null&&!courseDisease.getImg1().equals("")){
					holder.img1.setVisibility(View.VISIBLE);
					holder.linearLayout.setVisibility(View.VISIBLE);
					Picasso.with(CourseDiseaseActivity.this).load(MCBaseAPI.API_SERVER_ROOT+courseDisease.getImg1())
					.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh).centerCrop().into(holder.img1);
					// The listener captures this row's entry and is replaced on each bind, so a
					// recycled view opens the image of the entry it now shows.
					holder.img1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imgPopWindow.showPopWindow2(courseDisease.getImg1());
						}
					});
				}else{
					holder.linearLayout.setVisibility(View.GONE);
				}
				if(courseDisease.getImg2()!=null&&!courseDisease.getImg2().equals("")){
					holder.img2.setVisibility(View.VISIBLE);
					Picasso.with(CourseDiseaseActivity.this).load(MCBaseAPI.API_SERVER_ROOT+courseDisease.getImg2())
					.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh).centerCrop().into(holder.img2);
					holder.img2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imgPopWindow.showPopWindow2(courseDisease.getImg2());
						}
					});
				}else{
					// INVISIBLE rather than GONE keeps the empty slot's space, so the remaining
					// thumbnails stay in fixed columns.
					holder.img2.setVisibility(View.INVISIBLE);
				}
				if(courseDisease.getImg3()!=null&&!courseDisease.getImg3().equals("")){
					holder.img3.setVisibility(View.VISIBLE);
					Picasso.with(CourseDiseaseActivity.this).load(MCBaseAPI.API_SERVER_ROOT+courseDisease.getImg3())
					.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh).centerCrop().into(holder.img3);
					holder.img3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imgPopWindow.showPopWindow2(courseDisease.getImg3());
						}
					});
				}else{
					holder.img3.setVisibility(View.INVISIBLE);
				}
				if(courseDisease.getImg4()!=null&&!courseDisease.getImg4().equals("")){
					holder.img4.setVisibility(View.VISIBLE);
					Picasso.with(CourseDiseaseActivity.this).load(MCBaseAPI.API_SERVER_ROOT+courseDisease.getImg4())
					.placeholder(R.drawable.video_defaule).resize(imgwh, imgwh).centerCrop().into(holder.img4);
					holder.img4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imgPopWindow.showPopWindow2(courseDisease.getImg4());
						}
					});
				}else{
					holder.img4.setVisibility(View.INVISIBLE);
				}
				
				return view;
			}
			
			class ViewHolder {
				public TextView time,text;
				public LinearLayout linearLayout;
				public ImageView img1,img2,img3,img4;
				
			}
		});
		listView.setAdapter(adapterList);
		
		// The order of addMenuItem calls sets the index reported to onMenuItemClick: edit is 0 and
		// delete is 1.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
				editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				editItem.setWidth(Tool.dp2px(90, CourseDiseaseActivity.this));
				// set item title
				editItem.setTitle("编辑");
				// set item title fontsize
				editItem.setTitleSize(18);
				// set item title font color
				editItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(editItem);
				
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(Tool.dp2px(90, CourseDiseaseActivity.this));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				final CourseDisease courseDisease=(CourseDisease) list.get(position);
				switch (index) {
				case 0:
					
					Intent intent = new Intent(CourseDiseaseActivity.this, CourseDiseaseAddActivity.class);
					intent.putExtra("MedicalRecords", medicalRecords);
					intent.putExtra("CourseDisease", courseDisease);
					// Editing shares request code 111 with adding, so both paths end in the same
					// refresh in onActivityResult.
					startActivityForResult(intent, 111);
					
					break;
				case 1:
					loadingDialog.show();
					CommunityApi api = new CommunityApi(new Handler(), CourseDiseaseActivity.this);
					// The list is not changed here; the row is removed only when a successful
					// reply reaches onCompleteData.
					api.deldisease(courseDisease.getID(),application.getPersonalInfo().getNo());
					break;
				}
			}
		});
		
		
	}
	
	
	
	
	
	private void setBar(){
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		infor.setText("病程");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is refetched for any result code, including a cancelled return from the add
		// screen.
		switch (requestCode) {
		case 111:
			initData();
			break;
		default:
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.course_disease_tv:
			//添加病程
			Intent intent = new Intent(CourseDiseaseActivity.this, CourseDiseaseAddActivity.class);
			intent.putExtra("MedicalRecords", medicalRecords);
			startActivityForResult(intent, 111);
			break;
		case R.id.img_back_include_header:
			finishAnim();
			break;
		}
	}
	
	@Override
	public void onCompleteData(List<Object> listData, Base base,int whichAPI) {
		super.onCompleteData(listData, base, whichAPI);
		switch (whichAPI) {
		case 100026:
			closeLoadingDialog();
			if(base.getCode().equals("success")){
				list.clear();
				// Clearing before adding makes each refresh replace the contents rather than
				// append duplicates.
				list.addAll(listData);
				adapterList.notifyDataSetChanged();
			}else{
				showToast(base.getMessage());
			}
			break;
			
		case 100077:
			closeLoadingDialog();
			if(base.getCode().equals("success")){
				// The delete reply is expected to carry the removed entry as its first item; its
				// ID selects the row to drop.
				CourseDisease courseDisease = (CourseDisease) listData.get(0);
				for (int i = 0; i < list.size(); i++) {
					if(courseDisease.getID().equals(((CourseDisease)list.get(i)).getID())){
						list.remove(i);
					}
				}
				adapterList.notifyDataSetChanged();
			}else{
				showToast(base.getMessage());
			}
			break;
		}
	}
	
	

}
