/*
 * Builds the footer under the review list: a text box for the review and four photo slots that
 * fill from left to right. Photos are chosen in PhotoAndCameraActivity, started for result through
 * the host PingJiangActivity, which passes the returned paths back to setzhaopian. setzhaopian
 * keeps at most four paths and redraws every slot from that list, and each delete button removes
 * one path and redraws through the same method. The host reads the review text directly from the
 * public edittext field.
 */
package com.calravan.ytb.ShoppingCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.customView.pickPhoto.ui.PhotoAndCameraActivity;
import com.calravan.ytb.util.Tool;

import java.util.ArrayList;

public class PinjiaFootView extends LinearLayout implements View.OnClickListener {
	public EditText edittext;
	private ImageView xuanzhexiangce;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView imgDel1;
	private ImageView imgDel2;
	private ImageView imgDel3;
	private ImageView imgDel4;
	private RelativeLayout imgRl1;
	private RelativeLayout imgRl2;
	private RelativeLayout imgRl3;
	private RelativeLayout imgRl4;
	private LinearLayout zhaopianlayout;
	private TextView tupiannum;
	
	/**
	 * Paths currently shown, at most four; list position equals slot position.
	 */
	private  final ArrayList<String> arraylist = new ArrayList<String>();
	private Context context;
	private YTBApplication application;

	public PinjiaFootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	/**
	 * The context must be an Activity, since the application is read through it, and
	 * goToPhotoAlbum further requires it to be a PingJiangActivity.
	 */
	public PinjiaFootView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pingjianglayout, this);
		this.context=context;
		application = (YTBApplication) ((Activity) context).getApplication();

		initView();
	}

	private void initView() {
		edittext = (EditText) findViewById(R.id.fb_edittext);
		xuanzhexiangce=(ImageView) findViewById(R.id.xuanzhexiangce);
		
		img1 = (ImageView) findViewById(R.id.add_post_cards_img1);
		img2 = (ImageView) findViewById(R.id.add_post_cards_img2);
		img3 = (ImageView) findViewById(R.id.add_post_cards_img3);
		img4 = (ImageView) findViewById(R.id.add_post_cards_img4);
		
		imgDel1 = (ImageView) findViewById(R.id.add_post_cards_img1_delete);
		imgDel2 = (ImageView) findViewById(R.id.add_post_cards_img2_delete);
		imgDel3 = (ImageView) findViewById(R.id.add_post_cards_img3_delete);
		imgDel4 = (ImageView) findViewById(R.id.add_post_cards_img4_delete);
		imgRl1 = (RelativeLayout) findViewById(R.id.add_post_cards_rl1);
		imgRl2 = (RelativeLayout) findViewById(R.id.add_post_cards_rl2);
		imgRl3 = (RelativeLayout) findViewById(R.id.add_post_cards_rl3);
		imgRl4 = (RelativeLayout) findViewById(R.id.add_post_cards_rl4);
		zhaopianlayout=(LinearLayout) findViewById(R.id.zhaopianlayout);
		tupiannum = (TextView) findViewById(R.id.tupiannum);
		imgDel1.setOnClickListener(this);
		imgDel2.setOnClickListener(this);
		imgDel3.setOnClickListener(this);
		imgDel4.setOnClickListener(this);
		
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		xuanzhexiangce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToPhotoAlbum();
				
			}
		});
	}

	private void goToPhotoAlbum() {
		Intent intent = new Intent(context, PhotoAndCameraActivity.class);
		// The limit of 4 matches the four slots; the result arrives in the host's onActivityResult
		// under request code 4353.
		intent.putExtra("maxSelectImageCount", 4);
		((PingJiangActivity)context).startActivityForResult(
					intent, 4353);
	}

	/**
	 * A non-null list replaces the shown photos; null redraws the current list unchanged, which is
	 * how deletes refresh the slots.
	 */
	public void setzhaopian(ArrayList<String> patharray){
		if (patharray!=null) {
			arraylist.clear();
			// Only the first four paths are kept, so a batch of six shows paths 0 to 3.
			if (patharray.size()>4) {
				arraylist.add(patharray.get(0));
				arraylist.add(patharray.get(1));
				arraylist.add(patharray.get(2));
				arraylist.add(patharray.get(3));
			}else {
				arraylist.addAll(patharray);
			}
		}

		// 初始化界面数据
		img4.setImageBitmap(null);
		img3.setImageBitmap(null);
		img2.setImageBitmap(null);
		img1.setImageBitmap(null);
		// The counter always shows the kept count, and every slot is reset below before the filled
		// ones are drawn again.
		tupiannum.setVisibility(VISIBLE);
		tupiannum.setText(String.valueOf(arraylist.size()));
		zhaopianlayout.setVisibility(VISIBLE);
		imgRl2.setVisibility(INVISIBLE);
		imgRl3.setVisibility(INVISIBLE);
		imgRl4.setVisibility(INVISIBLE);
		imgDel1.setVisibility(GONE);
		imgDel2.setVisibility(GONE);
		imgDel3.setVisibility(GONE);
		imgDel4.setVisibility(GONE);

		// Each filled slot also reveals the next slot, empty, as an add button. For example, two
		// photos show slots 1 and 2 with thumbnails and delete icons, slot 3 empty, and slot 4
		// hidden; thumbnails are decoded at 100 by 100.
		if (arraylist.size() >= 1) {
			imgDel1.setVisibility(VISIBLE);
			imgRl1.setVisibility(VISIBLE);
			imgRl2.setVisibility(VISIBLE);
			img1.setImageBitmap(Tool.decodeSampledBitmapFromResource(
					arraylist.get(0), 100, 100));

		}
		if (arraylist.size() >= 2) {
			imgDel2.setVisibility(VISIBLE);
			imgRl2.setVisibility(VISIBLE);
			imgRl3.setVisibility(VISIBLE);
			img2.setImageBitmap(Tool.decodeSampledBitmapFromResource(
					arraylist.get(1), 100, 100));
		}
		if (arraylist.size() >= 3) {
			imgDel3.setVisibility(VISIBLE);
			imgRl3.setVisibility(VISIBLE);
			imgRl4.setVisibility(VISIBLE);
			img3.setImageBitmap(Tool.decodeSampledBitmapFromResource(
					arraylist.get(2), 100, 100));
		}
		if (arraylist.size() >= 4) {
			imgDel4.setVisibility(VISIBLE);
			imgRl4.setVisibility(VISIBLE);
			img4.setImageBitmap(Tool.decodeSampledBitmapFromResource(
					arraylist.get(3), 100, 100));
		} 

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Tapping any slot opens the picker, and its result replaces the whole set rather than
		// only that slot.
		case R.id.add_post_cards_img1:
			goToPhotoAlbum();
			break;
		case R.id.add_post_cards_img1_delete:
			// A delete icon is visible only on a filled slot, so the index exists; removal shifts
			// later photos left, so deleting slot 2 of [a, b, c] redraws as [a, c] with slot 3
			// empty.
			arraylist.remove(0);
			img1.setImageBitmap(null);// 先清空图片
			setzhaopian(null);
			break;

		case R.id.add_post_cards_img2:
			goToPhotoAlbum();
			break;
		case R.id.add_post_cards_img2_delete:
			arraylist.remove(1);
			img2.setImageBitmap(null);// 先清空图片
			setzhaopian(null);
			break;
		case R.id.add_post_cards_img3:
			goToPhotoAlbum();
			break;
		case R.id.add_post_cards_img3_delete:
			arraylist.remove(2);
			img3.setImageBitmap(null);// 先清空图片
			setzhaopian(null);
			break;
		case R.id.add_post_cards_img4:
			goToPhotoAlbum();
			break;
		case R.id.add_post_cards_img4_delete:
			arraylist.remove(3);
			img4.setImageBitmap(null);// 先清空图片
			setzhaopian(null);
			break;

		default:
			break;
		}
	}
}
