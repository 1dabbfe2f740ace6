/*
 * Counts infusion drops by touch. The first touch on the image starts a timer, and each later
 * touch adds one drop and refreshes the volume, elapsed seconds and drip rate. The chosen drop
 * factor (10, 15, 20 or 60 drops per ml) divides the tap count to give millilitres. Every click
 * handled by onClick, including a factor change, the reset button and back, ends in reset, which
 * returns to the waiting state so the next touch starts a new timing.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.util.BitmapHelper;

public class DropRecorderActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_num10, tv_num15, tv_num20, tv_num60, tv_reset;
	/**
	 * Drops per millilitre. Volume is clickNum divided by this value, so 15 taps at the default of
	 * 15 is 1.0 ml.
	 */
	private float dropFactor = 15;// 点击数值

	private int clickNum = 0;// 点击数
	private float volume = 0.0f;// 体积
	private float dripRate = 0.0f;// 滴速
	private float secondNum = 0.0f;// 时间
	private TextView tv_volume, tv_dripRate, tv_clickNum, tv_secondNum, tv_clickHint;
	private ImageView imgClick;
	private long startTime = 0;
	private long curTime = 0L;
	private int curState = 0;// 用来标记是开始点击还是正在点击 0，开始 1 正在点击
							// (滴液计算开始的条件：1.点击图片 2. 数值改变（10，15，20，60）)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(initBar(R.layout.acitvity_drop_recorder_layout), params);
		init();
	}

	private void init() {
		infor.setText("计滴器");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_num10 = (TextView) findViewById(R.id.tv_num10_drop_recorder_layout);
		tv_num15 = (TextView) findViewById(R.id.tv_num15_drop_recorder_layout);
		tv_num20 = (TextView) findViewById(R.id.tv_num20_drop_recorder_layout);
		tv_num60 = (TextView) findViewById(R.id.tv_num60_drop_recorder_layout);
		tv_reset = (TextView) findViewById(R.id.tv_reset_drop_recorder_layout);

		tv_volume = (TextView) findViewById(R.id.tv_drop_recorder_ut_drop_recorder_layout);
		tv_dripRate = (TextView) findViewById(R.id.tv_drop_recorder_at_drop_recorder_layout);
		tv_clickNum = (TextView) findViewById(R.id.tv_click_num_drop_recorder_layout);
		tv_secondNum = (TextView) findViewById(R.id.tv_second_num_drop_recorder_layout);
		tv_clickHint = (TextView) findViewById(R.id.tv_click_hint_drop_recorder_layout);

		imgClick = (ImageView) findViewById(R.id.img_heart_click_drop_recorder_layout);
		imgClick.setImageBitmap(BitmapHelper.readBitMap(DropRecorderActivity.this, R.drawable.drop_recorder_false));

		tv_num10.setOnClickListener(this);
		tv_num15.setOnClickListener(this);
		tv_num20.setOnClickListener(this);
		tv_num60.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
		imgClick.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// The starting touch only records startTime and is not counted, so clickNum
					// counts only the touches after it.
					if (curState == 1) {
						// While counting, the pressed image is shown on ACTION_DOWN, and the
						// released image is restored on every ACTION_UP.
						imgClick.setImageBitmap(BitmapHelper.readBitMap(DropRecorderActivity.this, R.drawable.drop_recorder_true));
						clickNum++;
						setData();
					} else if (curState == 0) {
						curState = 1;
						tv_clickHint.setText("每滴液体点一下");
						startTime = System.currentTimeMillis();
					}
					break;
				case MotionEvent.ACTION_UP:
					imgClick.setImageBitmap(BitmapHelper.readBitMap(DropRecorderActivity.this, R.drawable.drop_recorder_false));
					break;
				}
				// Returning true consumes ACTION_DOWN, so the view keeps receiving the matching
				// ACTION_UP that restores the image.
				return true;
			}
		});
	}

	private void setData() {
		this.curTime = System.currentTimeMillis();
		// Volume is cut, not rounded, to one decimal: 23 taps at 15 gives 1.533, which times 10
		// truncates to 15 and is shown as 1.5 ml.
		volume = (int) ((float) this.clickNum / dropFactor * 10) / 10.0f;
		// Elapsed milliseconds divided by 100 in long arithmetic give whole tenths, which divided
		// by 10 give seconds: 12345 ms becomes 123 and then 12.3.
		secondNum = (int) ((curTime - startTime) / 100) / 10.0f;
		// The rate in ml/h is 3600 × volume / seconds. Using 36000 and then dividing by 10 keeps
		// one decimal. The volume used here is not truncated. For example, 23 taps at 15 over
		// 12.3 s gives 4487.8, truncated to 4487, shown as 448.7. A 0.0 second count makes the
		// division infinite or NaN before the cast.
		dripRate = (int) ((36000 * ((float) this.clickNum / dropFactor)) / secondNum) / 10.0f;
		tv_clickNum.setText("次数：" + this.clickNum);
		tv_dripRate.setText(dripRate + " ml/h");
		tv_volume.setText("体积：" + volume + " ml");
		tv_secondNum.setText("秒数：" + secondNum);
	}

	/**
	 * Returns all four factor buttons to a white background with the text colour, so the caller
	 * can then highlight only the chosen one.
	 */
	private void initNum() {
		tv_num10.setTextColor(getResources().getColor(R.color.text));
		tv_num10.setBackgroundColor(getResources().getColor(R.color.white));
		tv_num15.setTextColor(getResources().getColor(R.color.text));
		tv_num15.setBackgroundColor(getResources().getColor(R.color.white));
		tv_num20.setTextColor(getResources().getColor(R.color.text));
		tv_num20.setBackgroundColor(getResources().getColor(R.color.white));
		tv_num60.setTextColor(getResources().getColor(R.color.text));
		tv_num60.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_include_header:
			onBackKey();
			break;
		case R.id.tv_num10_drop_recorder_layout:
			initNum();
			tv_num10.setBackgroundColor(getResources().getColor(R.color.blue_4));
			tv_num10.setTextColor(getResources().getColor(R.color.white));
			dropFactor = 10;
			break;
		case R.id.tv_num15_drop_recorder_layout:
			initNum();
			tv_num15.setBackgroundColor(getResources().getColor(R.color.blue_4));
			tv_num15.setTextColor(getResources().getColor(R.color.white));
			dropFactor = 15;
			break;
		case R.id.tv_num20_drop_recorder_layout:
			initNum();
			tv_num20.setBackgroundColor(getResources().getColor(R.color.blue_4));
			tv_num20.setTextColor(getResources().getColor(R.color.white));
			dropFactor = 20;
			break;
		case R.id.tv_num60_drop_recorder_layout:
			initNum();
			tv_num60.setBackgroundColor(getResources().getColor(R.color.blue_4));
			tv_num60.setTextColor(getResources().getColor(R.color.white));
			dropFactor = 60;
			break;
		default:
			break;
		}
		// Runs for every click, including back and tv_reset; tv_reset has no case of its own and
		// reaches this call through default.
		reset();
	}

	private void reset() {
		// Setting curState to 0 makes the next touch restart the timer. startTime is left
		// unchanged here and is overwritten at that touch.
		curState = 0;
		clickNum = 0;
		volume = 0.0f;// 体积
		dripRate = 0.0f;// 滴速
		secondNum = 0.0f;// 时间
		tv_clickHint.setText("点击图标开始计算");
		tv_dripRate.setText("0 ml/h");
		tv_volume.setText("体积：");
		tv_clickNum.setText("次数：");
		tv_secondNum.setText("秒数：");
	}
}
