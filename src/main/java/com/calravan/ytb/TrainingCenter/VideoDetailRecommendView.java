package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.util.MyLog;

import java.util.List;
import java.util.Map;

/**
 * 视频详情页面组件，推荐视频列表
 */
public class VideoDetailRecommendView extends LinearLayout implements View.OnClickListener {

	/**
	 * Needed by initView to get the inflater service, and set before initView runs.
	 */
	private final Context context;
	/**
	 * 标题
	 */
	private LinearLayout titleLL;
	/**
	 * 标题
	 */
	private TextView titleTV;
	/**
	 * 次级标题
	 */
	private TextView subTitleTV;
	/**
	 * 更多选择
	 */
	private TextView moreTV;
	/**
	 * 箭头图标
	 */
	private ImageView nextIcon;
	
	/**
	 * 视频列表
	 */
	private LinearLayout itemsLL;

	private LinearLayout lineLL;

	private VideoDetailItemView.SelectOnClick selectOnClick;

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_video_recommend, this);
		titleLL = (LinearLayout) view.findViewById(R.id.title_ll);
		titleTV = (TextView) view.findViewById(R.id.title_tv);
		subTitleTV = (TextView) view.findViewById(R.id.sub_title_tv);
		moreTV = (TextView) view.findViewById(R.id.more_title_tv);
		// Only the "more" text is registered here, which is why onClick below needs to handle only
		// that id.
		moreTV.setOnClickListener(this);
		nextIcon = (ImageView) view.findViewById(R.id.next_icon);
		itemsLL = (LinearLayout) view.findViewById(R.id.items_ll);
		lineLL = (LinearLayout) view.findViewById(R.id.line_ll);
		lineLL.setVisibility(View.GONE);
	}

	/**
	 * Each element must be a Map, or the cast throws ClassCastException. An empty list leaves the
	 * container empty. Because the old rows are removed first, calling this again replaces the
	 * list instead of appending to it.
	 */
	public void showData(List videoList) {
		itemsLL.removeAllViews();
		for (Object object : videoList) {
			// Declared final so that the row's listener captures this row's own Map.
			final Map map = (Map) object;
			MyLog.i("VideoDetailRecommendView", "showData map:" + map);
			VideoItemView view = new VideoItemView(getContext());
			view.showData4(map);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback is read when the row is tapped, not when it is built, so
					// setting it after showData still works.
					if(getSelectOnClick()!=null){
						getSelectOnClick().videoOnClick(map);
					}
				}
			});
			itemsLL.addView(view);
			// A divider follows every row, including the last one. For example, 3 videos produce 6
			// children in itemsLL: row, line, row, line, row, line.
			final LinearLayout line = new LinearLayout(getContext());
			// The divider is full width and 1 raw pixel tall, not 1 dp, so it stays one pixel on
			// any screen density.
			line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundResource(R.color.to_ming_40);
			itemsLL.addView(line);
		}
	}

	public LinearLayout getTitleLL() {
		return titleLL;
	}

	public void setTitleLL(LinearLayout titleLL) {
		this.titleLL = titleLL;
	}

	public TextView getTitleTV() {
		return titleTV;
	}

	public void setTitleTV(TextView titleTV) {
		this.titleTV = titleTV;
	}

	public TextView getSubTitleTV() {
		return subTitleTV;
	}

	public void setSubTitleTV(TextView subTitleTV) {
		this.subTitleTV = subTitleTV;
	}

	public TextView getMoreTV() {
		return moreTV;
	}

	public void setMoreTV(TextView moreTV) {
		this.moreTV = moreTV;
	}

	public ImageView getNextIcon() {
		return nextIcon;
	}

	public void setNextIcon(ImageView nextIcon) {
		this.nextIcon = nextIcon;
	}

	public LinearLayout getItemsLL() {
		return itemsLL;
	}

	public void setItemsLL(LinearLayout itemsLL) {
		this.itemsLL = itemsLL;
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

	public VideoDetailRecommendView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public VideoDetailRecommendView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initView();
	}

	public VideoDetailRecommendView(Context context, AttributeSet attr, int arg) {
		super(context, attr);
		this.context = context;
		initView();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Any view other than the "more" text that has this
		// view as its listener is ignored.
		switch (v.getId()) {
		case R.id.more_title_tv:
			if(getSelectOnClick()!=null){
				getSelectOnClick().titleOnClick();
			}
			break;
		default:
			break;
		}
	}
}
