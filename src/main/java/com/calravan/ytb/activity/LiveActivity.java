/*
 * Shows a live room with a video area on top and three swipeable pages below. It authenticates
 * with the room through the application's core, and only once a non-null token comes back does it
 * start GLPlayer inside the live container. Beneath the video, a ViewPager holds a chat fragment
 * and two web fragments whose URLs carry the room id and the user's number, kept in step with a
 * 1-based tab selector. The loading dialog opened in onCreate closes when authentication returns
 * no token or when the player reports any event. A full wake lock is held between onResume and
 * onPause, and onDestroy stops the player and clears the authentication.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldelor.live.core.GLCore;
import com.taldelor.live.core.model.AuthToken;
import com.taldelor.live.core.model.RoomIdType;
import com.taldelor.live.player.GLPlayer;
import com.taldelor.live.player.GLSurfaceView;
import com.taldelor.live.player.PlayerListener;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.fragment.CommonWebFragement;
import com.calravan.ytb.fragment.RoomChatFragement;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.LiveRoom;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.view.commonSelectBtn;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseFragmentActivity implements
		commonSelectBtn.btnListener, View.OnClickListener {

	private ViewPager viewPager;// 页卡内容
	/**
	 * The tab selector numbers its buttons from 1, so every conversion between this index and a
	 * button number adds or subtracts one.
	 */
	private int curPage = 0;// 当前页卡编号
	/**
	 * Holds the pages in order, and index 0 is always the RoomChatFragement; btnOnclick relies on
	 * that when it casts element 0.
	 */
	private List<Object> fragmentList;
	private commonSelectBtn selectBtn;
	private LinearLayout selectLL;

	/**
	 * Top bar, shown or hidden by tapping the video container.
	 */
	private RelativeLayout topRL;
	private ImageView allIV;
	/**
	 * True while landscape has been requested by the live_all button, which also swaps its icon to
	 * match.
	 */
	private boolean isPro = false;
	private LiveRoom liveRoom;
	/**
	 * Stays null until authentication succeeds, which is why onDestroy checks it.
	 */
	private GLPlayer player;
	private GLSurfaceView surfaceView;
	private RelativeLayout relativeLayout;
	/**
	 * Exit confirmation dialog, rebuilt on every back request; its button callbacks dismiss
	 * whichever instance is current.
	 */
	private Dialog dialogVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading dialog stays up until authentication fails or the player reports its first
		// event.
		addContentView(initBar(R.layout.activity_live), params);
		loadingDialog.show();
		// The room must arrive as the serializable extra "room", because init and addAuth read its
		// id, password and name straight away.
		liveRoom = (LiveRoom) getIntent().getSerializableExtra("room");
		init();
		 // The lock is created here, before the first onResume, because onResume acquires it;
		 // FULL_WAKE_LOCK keeps the screen on while the stream is shown.
		 powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
	     wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock"); 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向
		// Only landscape and portrait are handled; any other orientation leaves the container size
		// unchanged.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			ii("onConfigurationChanged:横屏");
			initCross();
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			ii("onConfigurationChanged:竖屏");
			initVertical();
		}
	}

	/**
	 * Landscape: the video container fills its parent.
	 */
	private void initCross(){
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}
	/**
	 * Portrait: full screen width with a 16:9 height worked out in integers, e.g. a width of 1080
	 * gives 1080 * 9 / 16 = 607.
	 */
	private void initVertical(){
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				Config.SCREEN_WIDTH,(Config.SCREEN_WIDTH * 9 / 16)));
	}
	private void init() {
		relativeLayout = (RelativeLayout) findViewById(R.id.live_container);
		// The container starts at the same portrait 16:9 size that initVertical sets.
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				Config.SCREEN_WIDTH,(Config.SCREEN_WIDTH * 9 / 16)));
		relativeLayout.setOnClickListener(this);
		topRL = (RelativeLayout) findViewById(R.id.live_top);
		findViewById(R.id.live_back).setOnClickListener(this);
		allIV = (ImageView) findViewById(R.id.live_all);
		allIV.setOnClickListener(this);
		// Authentication starts before the pager is built, but the player is created only in its
		// callback, so the pager setup below does not wait for it.
		addAuth();
		selectLL = (LinearLayout) findViewById(R.id.live_ll);
		viewPager = (ViewPager) findViewById(R.id.live_vp);
		selectBtn = new commonSelectBtn(this);
		selectBtn.setDate(CommonModel.getLiveList(), this);
		// Marks button 1 for page 0.
		selectBtn.setOnclick(curPage + 1);
		selectLL.addView(selectBtn.getView());

		fragmentList = new ArrayList<Object>();
		RoomChatFragement oneFragment = new RoomChatFragement();
		CommonWebFragement twoFragement = new CommonWebFragement();
		Bundle bundle = new Bundle();
		// Second page: the GET_ADVITES_APP URL gets No= the room id and UserNo= the logged-in
		// user's number, so a stored user is required here.
		bundle.putString("url", Config.GET_ADVITES_APP + "No="
				+ liveRoom.getRoomId() + "&UserNo="
				+ application.getPersonalInfo().getNo());
		twoFragement.setArguments(bundle);
		CommonWebFragement threeFragement = new CommonWebFragement();
		Bundle bundle2 = new Bundle();
		// Third page: the same room and user query, appended to GET_RECOM_APP.
		bundle2.putString("url", Config.GET_RECOM_APP + "No="
				+ liveRoom.getRoomId() + "&UserNo="
				+ application.getPersonalInfo().getNo());
		threeFragement.setArguments(bundle2);
		fragmentList.add(oneFragment);
		fragmentList.add(twoFragement);
		fragmentList.add(threeFragement);

		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(curPage);
		// Swipes move the selector through onPageSelected, and selector taps move the pager
		// through btnOnclick.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 身份验证
	 */
	private void addAuth(){
		// Passes the room id, the user password, null, the room name and the TALDELOR id type; the
		// callback either ends the loading state or starts playback.
		application.getCore().auth(liveRoom.getRoomId(),
				liveRoom.getUserPwd(),
				null, liveRoom.getName(), RoomIdType.TALDELOR,
				new GLCore.Callback<AuthToken>() {
					@Override
					public void onCallback(int resultCode,
							AuthToken t) {
						ii("onCallback:" + resultCode + t);
						// A null token means authentication failed: the loading dialog closes and
						// no player is created.
						if (t == null) {
							closeLoadingDialog();
							return;
						}
						initLive();
					}
				});
	}
	/**
	 * Runs only after a successful authentication. It takes the shared GLPlayer instance, binds it
	 * to the application core, adds a new surface view that fills the video container, and starts
	 * playback.
	 */
	private void initLive(){

		player = GLPlayer.getInstance();
		player.init(application.getCore());

		surfaceView = new GLSurfaceView(this);
		// 跟背景容器大小一致
		surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		relativeLayout.addView(surfaceView);
		player.setSurfaceView(surfaceView);
		// Every player event, including errors and disconnects, only logs and closes the loading
		// dialog; none of them retries or tells the user.
		player.setListener(new PlayerListener() {

			@Override
			public void onPlayerStart(String sourceId) {
				ii("taldelor onPlayerStart:" + sourceId);
				closeLoadingDialog();
			}

			@Override
			public void onPlayerReconnect(String sourceId) {
				ii("taldelor onPlayerReconnect:" + sourceId);
				closeLoadingDialog();
			}

			@Override
			public void onPlayerError(String sourceId, int errorCode) {
				ii("taldelor onPlayerError:" + sourceId + "  " + errorCode);
				closeLoadingDialog();
			}

			@Override
			public void onPlayerDisconnect(String sourceId) {
				ii("taldelor onPlayerDisconnect:" + sourceId);
				closeLoadingDialog();
			}

			@Override
			public void onLiveStateChange(String sourceId,
					GLPlayer.LiveState liveState) {
				ii("taldelor onLiveStateChange:" + sourceId);
				closeLoadingDialog();
			}
		});
		player.play();
	}
	
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onResume() {
		super.onResume();
		// The lock is acquired on every resume and released on every pause, so acquire and release
		// calls stay paired across the lifecycle.
		wakeLock.acquire(); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// player is still null if authentication never succeeded.
		if (player != null) {
			player.stop();
		}
		// Authentication is cleared whether or not it succeeded, ending the session begun in
		// addAuth.
		application.getCore().clearAuth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the video toggles the top bar.
		case R.id.live_container:
			if (topRL.getVisibility() == View.VISIBLE) {
				topRL.setVisibility(View.GONE);
			} else {
				topRL.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.live_back:
		// live_cross_back is handled the same way as live_back, through the exit confirmation.
		case R.id.live_cross_back:
			onBackKey();
			break;
		case R.id.live_all:
			// Only the requested orientation changes here; the container is resized when
			// onConfigurationChanged reports the new orientation.
			isPro = !isPro;
			if (isPro) {
				allIV.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.live_narrow));
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				allIV.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.live_amplification));
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		}
	}

	/**
	 * The back key and the back buttons never close the screen directly; they always go through
	 * the confirmation dialog.
	 */
	@Override
	protected void onBackKey() {
		initReturnBack();
	}

	private void initReturnBack() {
		DialogStringInfo dialogInfo = new DialogStringInfo() {
			@Override
			public void LeftBtnClick(View v) {
				dialogVersion.dismiss();
			}

			@Override
			public void RightBtnClick(View v, String content) {
				// Only the right button finishes the activity, after dismissing the dialog.
				dialogVersion.dismiss();
				finishAnim();
			}
		};
		dialogInfo.setTitle("是否退出");
		dialogInfo.setContent("请确认是否退出");
		dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo,
				false);
		dialogVersion.show();
	}

	/**
	 * Serves the prebuilt fragments from the shared list, casting each element to Fragment; the
	 * page count is the list size.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Object> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Object> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) list.get(position);
		}
	}

	/**
	 * Only page selection matters: it turns the 0-based page into the selector's 1-based button
	 * number.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			selectBtn.setOnclick(arg0 + 1);
		}
	}

	/**
	 * no is 1-based, e.g. tapping button 2 sets curPage to 1 and shows the second page; tapping
	 * the button that is already current does nothing.
	 */
	@Override
	public void btnOnclick(int no) {
		if (curPage != no - 1) {
			curPage = no - 1;
			viewPager.setCurrentItem(no - 1);
			// Leaving a page hides the chat page's soft keyboard, using element 0 as the chat
			// fragment.
			if (fragmentList.size() > 0) {
				RoomChatFragement chatFragement = (RoomChatFragement) fragmentList.get(0);
				chatFragement.closeSoftKey();
			}
		}
	}

	public LiveRoom getLiveRoom() {
		return liveRoom;
	}

	public void setLiveRoom(LiveRoom liveRoom) {
		this.liveRoom = liveRoom;
	}
}
