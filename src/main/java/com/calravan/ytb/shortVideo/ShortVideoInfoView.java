/*
 * Overlay for a short video that holds an ad row, an author row with a follow button, and a title,
 * which the host fills through the getters. Clicks on the ad row, the author row and the follow
 * button become numeric type codes passed to a single OnShortVideoClickListener.
 * setFollowAuthorStatus restyles the follow button once a follow request finishes.
 */
package com.calravan.ytb.shortVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.R;

public class ShortVideoInfoView extends LinearLayout implements View.OnClickListener {

	private QFImageView authorHeadIV;
	private QFImageView adIcon;
	private TextView authorNameTV;
	private LinearLayout adLL;
	private LinearLayout authorLL;
	private QFLoadBtn followAuthorBtn;

	private TextView videoTitleTV;
	private TextView adTitleTV;
	private ShortVideoListener.OnShortVideoClickListener shortVideoListener;

	/**
	 * Ends the button's loading state first; only "1" shows the followed style, and any other
	 * value, null included, shows the follow prompt.
	 */
	public void setFollowAuthorStatus(String status) {
		followAuthorBtn.stopLoading();
		if ("1".equals(status)) {
			followAuthorBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_5_grey_bg, null));
			followAuthorBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text3, null));
			followAuthorBtn.setText("已关注");
		} else {
			followAuthorBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.r_5_head_blue_bg2, null));
			followAuthorBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whit, null));
			followAuthorBtn.setText("点击关注");

		}
	}

	@Override
	public void onClick(View v) {
		// Codes: ad row 1001, follow button 1002, author row 1003; any other view sends -1.
		int type = -1;
		switch (v.getId()) {
			case R.id.ad_ll:
				type = 1001;
				break;
			case R.id.author_ll:
				type = 1003;
				break;
			case R.id.follow_author_btn:
				type = 1002;
				break;
		}
		// With no listener set, the click is ignored.
		if (null != shortVideoListener) {
			shortVideoListener.onClick(type, v);
		}
	}

	/**
	 * Every constructor runs this, so all child views exist before any getter or setter is used.
	 */
	private void initView(Context context) {
		View rootView = View.inflate(context, R.layout.view_short_video_info, this);
		adLL = rootView.findViewById(R.id.ad_ll);
		adIcon = rootView.findViewById(R.id.ad_icon);
		adTitleTV = rootView.findViewById(R.id.ad_title_tv);

		authorLL = rootView.findViewById(R.id.author_ll);
		authorHeadIV = rootView.findViewById(R.id.author_head_iv);
		authorNameTV = rootView.findViewById(R.id.author_name_tv);
		followAuthorBtn = rootView.findViewById(R.id.follow_author_btn);

		videoTitleTV = rootView.findViewById(R.id.video_title_tv);
		adLL.setOnClickListener(this);
		authorLL.setOnClickListener(this);
		followAuthorBtn.setOnClickListener(this);
	}

	public ShortVideoInfoView(Context context) {
		super(context);
		initView(context);
	}

	public ShortVideoInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public ShortVideoInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QFImageView getAuthorHeadIV() {
		return authorHeadIV;
	}

	public QFImageView getAdIcon() {
		return adIcon;
	}

	public TextView getAuthorNameTV() {
		return authorNameTV;
	}

	public QFLoadBtn getFollowAuthorBtn() {
		return followAuthorBtn;
	}

	public TextView getVideoTitleTV() {
		return videoTitleTV;
	}

	public TextView getAdTitleTV() {
		return adTitleTV;
	}

	public LinearLayout getAdLL() {
		return adLL;
	}

	public LinearLayout getAuthorLL() {
		return authorLL;
	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void setShortVideoListener(ShortVideoListener.OnShortVideoClickListener shortVideoListener) {
		this.shortVideoListener = shortVideoListener;
	}
}
