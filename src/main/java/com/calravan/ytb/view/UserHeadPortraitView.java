/*
 * Avatar layout that shows a remote head portrait in an inner image view together with a badge
 * icon, plus a static helper that opens a user page in the in-app web view. Three showData
 * overloads fill the same two views: one from a DoctorInfo, one from a raw image path and status,
 * and one asynchronously from a doctor number, whose lookup result is passed to the DoctorInfo
 * overload. Construction from XML reads a round value and applies it to the image view after
 * inflation.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.AESUtil;
import com.calravan.ytb.util.StringUtil;

public class UserHeadPortraitView extends RelativeLayout {

	private final Context context;
	public QFImageView userHeadPortraitIV;
	public ImageView iconIV;
	
	private int round;
	
	/**
	 * The doctor number is wrapped in JSON, serialised, encrypted with AESUtil and appended as the
	 * text query parameter of the page URL, which WebViewA receives under the "url" extra. If any
	 * of these steps throws, the exception is printed and no activity starts.
	 */
	public static void goUserInfo(String doctorNo,Context context){
		try {
			JSONObject param = new JSONObject();
			param.put("doctorNo", doctorNo);
			JSONObject paramsJson = new JSONObject(param);
			String encryptedParams = AESUtil.encryptAES(paramsJson.toJSONString());
			String url = "https://www.app-host.example/appPage/userCenter/index.html#/pages/userInfo/userInfo?pageType=1&text="+encryptedParams;
			Intent intent = new Intent(context, WebViewA.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UserHeadPortraitView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
	}
	
	public UserHeadPortraitView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.context = context;
		initAttrs(attrs);
	}
	
	public UserHeadPortraitView(Context context) {

		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * inflate with this as the root returns this view, so view.findViewById searches the children
	 * that were just attached.
	 */
	private void initView() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_user_head_portrait, this);
		userHeadPortraitIV = (QFImageView) view.findViewById(R.id.head_portrait_iv);
		iconIV = (ImageView) view.findViewById(R.id.icon_iv);
	}
	
	public void showDefaultImage(){
		userHeadPortraitIV.setImageResource(R.drawable.initialheadportrait);
	}
	
	/**
	 * A null info resets the avatar to the placeholder and hides the badge. Otherwise the image is
	 * requested from IMG_URL plus the stored path at 50 dp square in pixels, for example 150 x 150
	 * at density 3. Putting the constant first in equals keeps a null status from throwing.
	 */
	public void showData(DoctorInfo  info){
		if (info == null) {
			userHeadPortraitIV.setImageResource(R.drawable.initialheadportrait);
			iconIV.setVisibility(GONE);
		} else {
			userHeadPortraitIV.imageSize((int) (50*Config.DENSITY), (int) (50*Config.DENSITY)).placeholderResId(R.drawable.initialheadportrait).url(MCBaseAPI.IMG_URL + info.getHeadPortrait());
			if ("3".equals(info.getStatue())) {
				iconIV.setVisibility(VISIBLE);
			} else {
				iconIV.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Paths that do not start with "http" are treated as relative and prefixed with IMG_URL, so
	 * "a/b.png" becomes IMG_URL + "a/b.png", while a full URL passes unchanged. The badge is set
	 * from statue whichever image branch ran.
	 */
	public void showData(String headPortrait, String statue) {
		if (!StringUtil.checkNull(headPortrait)) {
			if (!headPortrait.startsWith("http")) {
				headPortrait = MCBaseAPI.IMG_URL + headPortrait;
			}
			userHeadPortraitIV.imageSize((int) (50*Config.DENSITY), (int) (50*Config.DENSITY)).placeholderResId(R.drawable.initialheadportrait).url(headPortrait);
		} else {
			userHeadPortraitIV.setImageResource(R.drawable.initialheadportrait);
		}
		if ("3".equals(statue)) {
			iconIV.setVisibility(VISIBLE);
		} else {
			iconIV.setVisibility(GONE);
		}

	}
	
	/**
	 * Doctor number of the latest asynchronous lookup; results from earlier calls are dropped by
	 * comparing against it.
	 */
	private String lookupNo;

	/**
	 * The avatar only changes once the lookup returns a DoctorInfo, and only while this is still
	 * the last number asked for; any other result leaves it as it was.
	 */
	public void showData(String doctorNo){
		lookupNo = doctorNo;
		YTBApplication.getServiceApi().getDoctorInfo(doctorNo, new DataRequestSynchronization.GetDataCallBack() {
			@Override
			public void completeback(Object object) {
				// == compares references, so a result is kept only while lookupNo still holds this
				// exact String object. A later call with an equal but distinct string also makes
				// this result stale.
				if (object instanceof DoctorInfo && doctorNo == lookupNo) {
					DoctorInfo info = (DoctorInfo) object;
					showData(info);
				}
			}
		});
	}
	
	/**
	 * getDimension returns pixels as a float, truncated here, so the 0.1f default becomes 0 when
	 * the attribute is absent. initView must run before showAttrs, which uses the inflated image
	 * view; the one-argument constructor skips both and never sets round.
	 */
	private void initAttrs(AttributeSet attrs) {
		
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.UserHeadPortraitView);
		round = (int) ta.getDimension(R.styleable.UserHeadPortraitView_round, 0.1f);
		initView();
		showAttrs();
		ta.recycle();
	}
	
	private void showAttrs() {
		userHeadPortraitIV.setRound(round);
	}
}
