/*
 * Shows a list of teachers. initView inflates the layout and hides the divider row. showData
 * clears item_ll and adds one TeacherItemView per Map: it sizes the image to 45 dp square, passes
 * setRound half that side and caps the subtitle width at 140 dp, then fills the row with showInfo.
 * Tapping a teacher passes that teacher's Map to the registered callback's videoOnClick, reusing
 * the video callback interface.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

import java.util.List;
import java.util.Map;

/**
 * 视频详情页面组件，老师列表
 */
public class VideoDetailTeaherView extends LinearLayout {

	private final Context context;

	private LinearLayout itemLL;

	private LinearLayout lineLL;
	private VideoDetailItemView.SelectOnClick selectOnClick;
	/**
	 * Holds the inflation result. Because the layout is inflated with this as the root, the field
	 * refers to this view itself.
	 */
	private View view;

	/**
	 * An empty list leaves the container empty, and elements that are not Maps throw
	 * ClassCastException. Old rows are removed first, so repeated calls replace the list.
	 */
	public void showData(List teacherList) {
		itemLL.removeAllViews();
		for (Object object : teacherList) {
			final Map map = (Map) object;
			MyLog.i("VideoDetailTeaherView", "showData map:" + map);
			TeacherItemView view = new TeacherItemView(getContext());
			// Config.DENSITY converts dp to pixels, and the int cast truncates. At density 1.5,
			// the image is 67 px square (67.5 truncated) and the radius is 33 px (33.75
			// truncated).
			view.getImageView()
					.setLayoutParams(new LayoutParams((int) (45 * Config.DENSITY), (int) (45 * Config.DENSITY)));
			view.getImageView().setRound((int) (Config.DENSITY * 22.5));
			view.getSubTitleTV().setMaxWidth((int) (140 * Config.DENSITY));
			view.showInfo(map);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getSelectOnClick() != null) {
						// Teacher taps go through videoOnClick, so the callback receives a teacher
						// Map there, not a video.
						getSelectOnClick().videoOnClick(map);
					}
				}
			});
			itemLL.addView(view);
		}
	}

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_detail_teacher, this);
		itemLL = (LinearLayout) view.findViewById(R.id.item_ll);
		lineLL = (LinearLayout) view.findViewById(R.id.line_ll);
		lineLL.setVisibility(View.GONE);
	}

	public VideoDetailItemView.SelectOnClick getSelectOnClick() {
		return selectOnClick;
	}

	public void setSelectOnClick(VideoDetailItemView.SelectOnClick selectOnClick) {
		this.selectOnClick = selectOnClick;
	}

	public LinearLayout getLineLL() {
		return lineLL;
	}

	public void setLineLL(LinearLayout lineLL) {
		this.lineLL = lineLL;
	}

	/**
	 * Every constructor stores the context before initView, because initView needs it for the
	 * inflater service.
	 */
	public VideoDetailTeaherView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public VideoDetailTeaherView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initView();
	}

	public VideoDetailTeaherView(Context context, AttributeSet attr, int arg) {
		super(context, attr);
		this.context = context;
		initView();
	}
}
