/*
 * Shows one medical article as a list row. The constructor inflates the row, binds its views,
 * shows a default image and hides the arrow. setMedicalinfo then binds the thumbnail, title,
 * summary, view count and comment count, and installs the click handler. That handler optionally
 * records the module tap, then opens the article in a web detail screen.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebDetailActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Medicalinfo;
import com.calravan.ytb.model.WebConfigure;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.StringUtil;

public class MedicalView extends LinearLayout {
	private Context context;
	private View view = null;
	
	private QFImageView image;
	private TextView title,contenttext;
	private ImageView jiantou;
	
	private LinearLayout content;
	/**
	 * Set by setMedicalinfo. The click handler reads its number, title, summary and image.
	 */
	private Medicalinfo medicalinfo;
	private YTBApplication application;
	
	/**
	 * When this is null, the click does not record the module tap.
	 */
	private String showPositionType ;
	
	private TextView numder,yulannum,pinglunnum;

	public MedicalView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_medial_info, this);
		
		yulannum = (TextView) findViewById(R.id.yulan_text);
		pinglunnum = (TextView) findViewById(R.id.pinglun_text);
		
		
		image = (QFImageView) findViewById(R.id.item_mi_img);
		title = (TextView) findViewById(R.id.item_mi_tv_name);
		jiantou = (ImageView) findViewById(R.id.jiantou);
		contenttext= (TextView) findViewById(R.id.item_mi_tv_content);
		content= (LinearLayout) findViewById(R.id.yixunlayout);
		
		image.setBackgroundResource(R.color.imagebrakground);
		image.setImageResource(R.drawable.defaultimage);
		jiantou.setVisibility(INVISIBLE);
	}

	/**
	 * The thumbnail is requested at 50dp square from the image base URL plus the small image path;
	 * at density 3 that is 150x150 px.
	 */
	public void setMedicalinfo(final Medicalinfo medicalinfo,YTBApplication app,String showPositionType) {
		this.medicalinfo = medicalinfo;
		this.application=app;
		this.showPositionType=showPositionType;

		image.setBackgroundResource(R.color.gray_bg);
		image.imageSize((int) (Config.DENSITY * 50), (int) (Config.DENSITY * 50))
		.placeholderResId(R.drawable.defaultimage)
		.url(MCBaseAPI.IMG_URL +medicalinfo.getSmallImg());
		
		title.setText(medicalinfo.getNewsTitle());
		contenttext.setText(medicalinfo.getRemarks1());
		// Counts show "0" when StringUtil.checkNull accepts the concatenated value. Otherwise the
		// raw value is shown.
		yulannum.setText(StringUtil.checkNull("" + medicalinfo.getRemarks_dec1())? "0":medicalinfo.getRemarks_dec1()+"");
		
		pinglunnum.setText(StringUtil.checkNull("" + medicalinfo.getRemarks_dec3())? "0":medicalinfo.getRemarks_dec3()+"");
		
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showPositionType!=null){
				InterFaceZhao.modularRecord(showPositionType,null);	
				}
				WebConfigure wc = new WebConfigure();
				// Type "3" together with the article number, title, summary and image make up the
				// WebConfigure passed as the webConfigure extra.
				wc.setType("3");
				wc.setNo(medicalinfo.getNO());
				wc.setTitle(medicalinfo.getNewsTitle());
				wc.setDescribe(medicalinfo.getRemarks1());
				wc.setImageUrl(medicalinfo.getSmallImg());
				Intent intent = new Intent(context, WebDetailActivity.class);
				intent.putExtra("webConfigure", wc);
				goActivity(intent);
			}
		});

	}

	/**
	 * Needs an Activity context for the cast that applies the slide transition.
	 */
	protected void goActivity(Intent intent) {
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
