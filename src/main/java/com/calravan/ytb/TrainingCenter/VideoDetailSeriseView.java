/*
 * Specializes the series header view to list a course's episodes horizontally and highlight the
 * one matching a given video number. showData clears the items, sets the title and adds one
 * SeriseVideoView per Map. It colors the matching entry blue_3 and the others text5. After a 100
 * ms delay it scrolls the horizontal scroll view so that the matching entry is visible. initView
 * hides the subtitle, "more" text and arrow after the base inflation.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.calravan.ytb.R;

import java.util.List;
import java.util.Map;

/**
 * 视频详情页面组件，系列课程选择
 */
public class VideoDetailSeriseView extends VideoDetailItemView implements View.OnClickListener {

	/**
	 * If several entries match videoNo, the last one becomes the selected view, but all matches
	 * are colored blue. An entry without a "videoNo" key throws a NullPointerException at the
	 * equals call.
	 */
	public void showData(List videoList, String videoNo) {
		getItemsLL().removeAllViews();
		getTitleTV().setText("课程选集");
		SeriseVideoView selectView = null;
		for (Object object : videoList) {
			final Map map = (Map) object;
			SeriseVideoView view = new SeriseVideoView(getContext());
			view.showData(map);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getSelectOnClick() != null) {
						getSelectOnClick().videoOnClick(map);
					}
				}
			});
			if (map.get("videoNo").equals(videoNo)) {
				selectView = view;
				selectView.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.blue_3));
			} else {
				view.getTitleTV().setTextColor(getContext().getResources().getColor(R.color.text5));
			}
			getItemsLL().addView(view);
		}
		final SeriseVideoView finalSelectView = selectView;
		// This Handler is bound to the calling thread's Looper. The 100 ms delay lets the new
		// children be laid out first, because getLeft and getRight are 0 before layout.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (finalSelectView == null)
					return;
				// 使标识的课程处于显示区域
				if (finalSelectView.getRight() > getScrollView().getWidth() + getScrollView().getScrollX()) {
					getScrollView().scrollTo(finalSelectView.getRight() - finalSelectView.getWidth() - 100, 0);
				} else if (finalSelectView.getLeft() < getScrollView().getScrollX()) {
					// If the entry's left edge is before the visible area, it scrolls to 100 px
					// before it. HorizontalScrollView clamps a negative target to 0.
					getScrollView().scrollTo(finalSelectView.getLeft() - 100, 0);
				}
			}
		}, 100);
	}

	/**
	 * This runs from the base constructor through dynamic dispatch. super.initView must come first
	 * so that the getters return the inflated views rather than null.
	 */
	protected void initView() {
		super.initView();
		getSubTitleTV().setVisibility(View.INVISIBLE);
		getMoreTV().setVisibility(View.GONE);
		getNextIcon().setVisibility(View.GONE);
	}

	public VideoDetailSeriseView(Context context) {
		super(context);
	}

	public VideoDetailSeriseView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public VideoDetailSeriseView(Context context, AttributeSet attr, int arg) {
		super(context, attr);
	}

	@Override
	public void onClick(View v) {
	}
}
