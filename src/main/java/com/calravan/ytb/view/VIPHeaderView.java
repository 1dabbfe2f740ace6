/*
 * Header for the logged-in user that shows name, avatar, a verification badge and a membership
 * line styled by whether the membership is still running. The context constructor inflates the
 * layout, sizes the header and fills the name, avatar and badge from the cached user. vipData
 * refreshes the user data and then restyles the text and background for a member or a non-member.
 */
package com.calravan.ytb.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.util.TimeUtil;

/**
 * vip 布局
 * 
 */
public class VIPHeaderView extends LinearLayout {

	private QFImageView img_head_portrait;
	private QFImageView linearLayout4_img;
	private LinearLayout toulayout;
	private ImageView img_v_icon;//是否认证的标识
	private TextView tv_user_name;// 用户名称
	private TextView tv_user_speciality;
	
	protected Dialog loadingDialog;//加载dialog
	public VIPHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public VIPHeaderView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_vip_header, this);
		initView();
		initData();
	}

	private void initView() {
		img_head_portrait = (QFImageView) findViewById(R.id.img_head_portrait);
		linearLayout4_img = (QFImageView) findViewById(R.id.linearLayout4_img);
		toulayout=(LinearLayout) findViewById(R.id.layout_head_portrait);
		img_v_icon = (ImageView) findViewById(R.id.img_v_icon);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_speciality = (TextView) findViewById(R.id.tv_user_speciality);
		// The cast is to LinearLayout.LayoutParams, so the header's parent in the layout must be a
		// LinearLayout. Width is set to the screen width and height to that width divided by
		// 3.1166666666666667: 1080 px gives 346. The params are changed in place before the first
		// layout pass.
		LayoutParams layoutParams = (LayoutParams) toulayout.getLayoutParams();
		layoutParams.width=Config.SCREEN_WIDTH;
		layoutParams.height=(int) (Config.SCREEN_WIDTH/3.1166666666666667);
	}

	
	/**
	 * Reads the cached personal user, which must be present because its fields are read directly.
	 * The avatar is requested at 180 dp square in pixels, for example 540 at density 3, and the
	 * badge shows only for auth status 300.
	 */
	public void initData() {
		UserInfo userInfo = LoginUserManage.getInstance()
				.getPersonalUserInfo();
		tv_user_name.setText(userInfo.getName());
		String url = MCBaseAPI.IMG_URL + userInfo.getHeadPortrait();
		img_head_portrait.imageSize((int) (180 * Config.DENSITY),
				(int) (180 * Config.DENSITY))
				.placeholderResId(R.drawable.initialheadportrait).url(url);
		
		if (LoginUserManage.getUserAuthStatue() == 300) {
			img_v_icon.setVisibility(VISIBLE);
		} else {
			img_v_icon.setVisibility(GONE);
		}
	 
		
		
	}
	
	/**
	 * Styling happens in the callback of LoginUserManage.uploadUserData; vipData leaves the name
	 * text and the avatar image as they are, changing only their styling.
	 */
	public void vipData() {
		MyLog.i("isVip", "vipData:");
		LoginUserManage.uploadUserData(new QFHttpInterface.UploadUserInfoCallBack() {

			@Override
			public void completeback(UserInfo userInfo) {

				// A missing user, or a vip time that StringUtil.checkNull reports as empty, falls
				// through to the non-member styling.
				if (userInfo != null && !StringUtil.checkNull(userInfo.getVipTime())) {
					long time = TimeUtil.stringDate2Sec(userInfo.getVipTime(), "yyyy-MM-dd HH:mm:ss");
					MyLog.i("isVip", "time:"+time);
					MyLog.i("isVip", "currentTimeMillis:"+System.currentTimeMillis());
					// Member styling applies only while the parsed expiry is later than the
					// current time value. An expired date gets the same non-member styling as no
					// date, and a running membership shows only the yyyy-MM-dd part of the expiry.
					if (time>System.currentTimeMillis()) {
						String vipTimestr=TimeUtil.stringDate2Str(userInfo.getVipTime(), "yyyy-MM-dd");
						vipTimestr = "会员到期时间 ：" + vipTimestr;
						tv_user_speciality.setText(vipTimestr);
						tv_user_speciality.setTextColor(getResources().getColor(R.color.text2));
						tv_user_name.setTextColor(getResources().getColor(R.color.white));
						linearLayout4_img.setVisibility(View.VISIBLE);
						
						toulayout.setBackgroundResource(R.drawable.vipbg);
					}else {
						tv_user_speciality.setText("开通会员海量课程任性看");
						tv_user_speciality.setTextColor(getResources().getColor(R.color.viptext));
						tv_user_name.setTextColor(getResources().getColor(R.color.black));
						linearLayout4_img.setVisibility(View.GONE);
						toulayout.setBackgroundResource(R.color.white);
					}
					
					
				} else {
					tv_user_speciality.setText("开通会员海量课程任性看");
					tv_user_speciality.setTextColor(getResources().getColor(R.color.viptext));
					tv_user_name.setTextColor(getResources().getColor(R.color.black));
					linearLayout4_img.setVisibility(View.GONE);
					toulayout.setBackgroundResource(R.color.white);
				}
			}
		});
	}

}
