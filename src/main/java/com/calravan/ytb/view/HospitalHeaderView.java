/*
 * Fills a hospital profile header from a loosely typed map and opens other screens when parts of
 * it are tapped. The constructor that takes the application inflates the layout, binds the views
 * and sizes the banner. Then setyiyuandata stores the map, writes the name, counts, address and
 * hours, builds up to five tag chips and loads the avatar. onClick reads the stored map, so the
 * intro and QR targets do nothing until data has been set. The address target works at any time.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.BaiduMapActivity;
import com.calravan.ytb.activity.CopyOfPrintDialogActivity;
import com.calravan.ytb.activity.CopyofDrugHandbookActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header for a hospital or clinic profile page. Inflates its layout and binds views in the
 * three-argument constructor; the hospital data arrives later through setyiyuandata, so clicks
 * that need it are ignored before that.
 */
public class HospitalHeaderView extends LinearLayout implements View.OnClickListener {

	private ImageView headerimg,erweima;
	private TextView name, guanzhushu, biaoqian1,biaoqian2, biaoqian3, biaoqian4, biaoqian5,dizhi,yiyeshijian;
	private RelativeLayout layout1, layout3,jieshao_layout,dizhi_layout;
	private LinearLayout biejing;
	private Context context;
	private int jishu;
	private int viewType;
	/**
	 * Record passed to setyiyuandata. It stays null until then, and onClick checks for that.
	 */
	private Map map;

	/**
	 * Used only in the intro click, to read the signed-in user's invitation number.
	 */
	private YTBApplication application;
	/**
	 * Only passes context and attrs to the superclass. It does not inflate the layout or bind any
	 * views.
	 */
	public HospitalHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	/**
	 * The inflate must run before initView, because findViewById only finds children that already
	 * exist.
	 */
	public HospitalHeaderView(Context context,YTBApplication application, int viewType) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.hospital_header_layout, this);

		this.context = context;
		this.viewType = viewType;
		this.application=application;
		initView();
		initData();
	}

	private void initView() {
		name = (TextView) findViewById(R.id.tv1);
		headerimg = (ImageView) findViewById(R.id.item_fragement02_img);
		erweima = (ImageView) findViewById(R.id.erweima);
		guanzhushu = (TextView) findViewById(R.id.tv2);
		biaoqian1 = (TextView) findViewById(R.id.biaoqian1);
		biaoqian2 = (TextView) findViewById(R.id.biaoqian2);
		biaoqian3 = (TextView) findViewById(R.id.biaoqian3);
		biaoqian4 = (TextView) findViewById(R.id.biaoqian4);
		biaoqian5 = (TextView) findViewById(R.id.biaoqian5);
		dizhi=(TextView) findViewById(R.id.dizhi_text);
		yiyeshijian=(TextView) findViewById(R.id.yiyeshijian_text);
		layout1 = (RelativeLayout) findViewById(R.id.jieshao_layout);
		layout3 = (RelativeLayout) findViewById(R.id.dizhi_layout);
		biejing = (LinearLayout) findViewById(R.id.layout_doctor_infor_item_fragment02);
		jieshao_layout = (RelativeLayout) findViewById(R.id.jieshao_layout);
		dizhi_layout = (RelativeLayout) findViewById(R.id.dizhi_layout);
		erweima.setOnClickListener(this);
		jieshao_layout.setOnClickListener(this);
		dizhi_layout.setOnClickListener(this);
		// The banner height is about 57.3% of the screen width; for example, a width of 750 gives
		// a height of 430.
		biejing.setLayoutParams(new LayoutParams(Config.SCREEN_WIDTH, (int) (Config.SCREEN_WIDTH * 0.5733333333333334)));
	}

	public void setyiyuandata(Map map) {
		this.map=map;
		name.setText(StringUtil.nonEmpty("" + map.get("company_name")));
		// Shows the follower count from img1 and the view count from img3, joined by a bar.
		guanzhushu.setText("宠主关注 " + StringUtil.nonEmpty("" + map.get("img1"))+" | 浏览量 "+ StringUtil.nonEmpty("" + map.get("img3")));
			String[] rzlab = StringUtil.nonEmpty("" + map.get("img4")).split(",");
	
		String[] labrnot = StringUtil.nonEmpty("" + map.get("img5")).split(",");
		String[] fwlab = StringUtil.nonEmpty("" + map.get("tb_b_serverlabernot")).split(",");
		String[] cyklab = StringUtil.nonEmpty("" + map.get("tb_b_cyklabernot")).split(",");

		// Ordered chip texts. Index 0 is the account status, index 1 is either 在线咨询 or 一键不通, and
		// the rest are the non-empty labels from img5.
		List<String> tags = new ArrayList<String>();

		if (StringUtil.checkNull("" + map.get("tb_h_accountrz"))) {
			tags.add("未开通");
		} else {
			tags.add(StringUtil.nonEmpty("" + map.get("tb_h_accountrz")));
		}
		
		// With no img4 labels the second tag is 一键不通. Otherwise it is 在线咨询 only when the first
		// non-empty label is exactly that, and the size check below adds 一键不通 in every other case.
		if (StringUtil.checkNull("" + map.get("img4"))) {
			tags.add("一键不通");
		} else {
			// only the first non-empty label is considered
			for (String rz : rzlab) {
				if (!StringUtil.checkNull(rz)) {
					if(rz.equals("在线咨询")){
					tags.add(rz);
					}
					break;
				}
			}
			if(tags.size()<2){
				tags.add("一键不通");
			}
		}
		
		// Empty entries from the split are skipped. For example, "A,,B" adds only A and B.
		for (int i = 0; i < labrnot.length; i++) {
			if (!StringUtil.checkNull("" + labrnot[i])) {
				tags.add(labrnot[i]);
			}
		}
		  
		// Both branches above add one entry each, so tags always holds at least two items. This
		// block therefore always runs and hides chips 2 to 5 before the later blocks show as many
		// as are needed.
		if(tags.size()>0){
			biaoqian1.setText(tags.get(0));
			if(!tags.get(0).equals("未开通")){
				biaoqian1.setTextColor(getResources().getColor(R.color.white));
				biaoqian1.setBackgroundResource(R.drawable.round_border_rectangle_new);
			}else{
				biaoqian1.setTextColor(getResources().getColor(R.color.weishiyong));
				biaoqian1.setBackgroundResource(R.drawable.round_border_rectangle_bgnew);
			}
			biaoqian1.setVisibility(View.VISIBLE);
			biaoqian2.setVisibility(View.GONE);
			biaoqian3.setVisibility(View.GONE);
			biaoqian4.setVisibility(View.GONE);
			biaoqian5.setVisibility(View.GONE);
		}
		// The second chip always reads 在线咨询. The tag only picks white styling or muted styling,
		// the muted one for 一键不通.
		if(tags.size()>1){
			if(!tags.get(1).equals("一键不通")){
				biaoqian2.setTextColor(getResources().getColor(R.color.white));
				biaoqian2.setBackgroundResource(R.drawable.round_border_rectangle_new);
			}else{
				biaoqian2.setTextColor(getResources().getColor(R.color.weishiyong));
				biaoqian2.setBackgroundResource(R.drawable.round_border_rectangle_bgnew);
			}
			biaoqian2.setText("在线咨询");
			biaoqian2.setVisibility(View.VISIBLE);
		}
		// Chips 3 to 5 show tags 2 to 4 in white, and any tags past the fifth are not shown. For
		// example, with no account status, 在线咨询 as the first label and img5 "A,,B", the tags are
		// 未开通, 在线咨询, A, B: chip 1 is muted, chip 2 is white, chips 3 and 4 show A and B, and chip
		// 5 stays hidden.
		if(tags.size()>2){
			biaoqian3.setTextColor(getResources().getColor(R.color.white));
			biaoqian3.setText(tags.get(2));
			biaoqian3.setVisibility(View.VISIBLE);
		}
		if(tags.size()>3){
			biaoqian4.setTextColor(getResources().getColor(R.color.white));
			biaoqian4.setText(tags.get(3));
			biaoqian4.setVisibility(View.VISIBLE);
		}
		if(tags.size()>4){
			biaoqian5.setTextColor(getResources().getColor(R.color.white));
			biaoqian5.setText(tags.get(4));
			biaoqian5.setVisibility(View.VISIBLE);
		}
		
		
		
		
		
		dizhi.setText(StringUtil.nonEmpty("" + map.get("com_addr")));
		// Hours read start-end. The avatar is then loaded from remarks3 as a 100dp square with
		// center crop; at density 2 that is 200x200 px. The default head image is used while
		// loading and on error.
		yiyeshijian.setText("营业时间 " + StringUtil.nonEmpty("" + map.get("b_businesstimestar")) + "-"
				+ StringUtil.nonEmpty("" + map.get("b_businesstime")));
		//加载机构头像
				Picasso.with(context).load(MCBaseAPI.IMG_URL + StringUtil.nonEmpty("" + map.get("remarks3")))
						.resize((int) (Config.DENSITY * 100), (int) (Config.DENSITY * 100)).centerCrop()
						.placeholder(R.drawable.initialheadportrait)
						.error(R.drawable.initialheadportrait).into(headerimg);
	}

	/**
	 * Called by the constructor after initView.
	 */
	public void initData() {

	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);  
		
	}

	@Override
	public void onClick(View v) {
		// The address target reads only the address TextView, not the map, so it is the one target
		// allowed before data arrives.
		if (map == null && v.getId() != R.id.dizhi_layout) return;
		switch (v.getId()) {
		case R.id.jieshao_layout:
			// The page request is a JSON object holding the company ID and the user's invitation
			// number. Its AES ciphertext is sent as the text query parameter.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("comid", StringUtil.nonEmpty("" + map.get("ID")));
				jsonObject.put("invitationcode", application.getPersonalInfo().getNo());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			String encryptedParams = "";
	        try {
				// On encryption failure encryptedParams stays empty and the page opens with an empty
				// text parameter.
				encryptedParams = AESUtil.encryptAES(String.valueOf(jsonObject));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The intro opens a page from the API base URL, with the company name passed as the
			// title.
			Intent intent1 = new Intent();
			intent1.putExtra("name", "" + map.get("company_name"));
			intent1.setClass(context, CopyOfPrintDialogActivity.class);
			intent1.putExtra("url", MCBaseAPI.API_URL
					+ "/CompanInfoMation/GetBackHispitnew?text=" + encryptedParams);
			
			goActivity(intent1);

			break;
		case R.id.dizhi_layout:
			// Hands the displayed, trimmed address to the map screen and clears any activities
			// above it in the task.
			Intent intent = new Intent(this.context, BaiduMapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("address", dizhi.getText().toString().trim());
			this.context.startActivity(intent);
			break;
		case R.id.erweima:
			// The QR screen gets the company ID, name, invitation code, avatar URL and a fixed
			// type and title.
			Intent intent2 = new Intent(this.context, CopyofDrugHandbookActivity.class);
			intent2.putExtra("text", StringUtil.nonEmpty("" + map.get("ID"))); 
			intent2.putExtra("name", StringUtil.nonEmpty("" + map.get("company_name")));
			intent2.putExtra("Invitationcode", StringUtil.nonEmpty("" + map.get("b_Invitationcode")));
			intent2.putExtra("type", "one");
			intent2.putExtra("img", MCBaseAPI.IMG_URL + StringUtil.nonEmpty("" + map.get("remarks3")));
			intent2.putExtra("title", "二维码");
			this.context.startActivity(intent2);
			break;
		}
		
	}
	
	/**
	 * Casts context to Activity for the slide-in transition, so this view must be created with an
	 * Activity context.
	 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	
	
	
}
