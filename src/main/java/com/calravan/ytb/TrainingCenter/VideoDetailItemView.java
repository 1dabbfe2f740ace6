/*
 * Inflates a header-plus-horizontal-list layout into itself and exposes each child view through
 * getters and setters, so that subclasses and callers can fill and restyle it. Every constructor
 * stores the context and then calls initView, which looks up the children and hides the divider
 * row. Taps are reported through the nested SelectOnClick callback, which callers register. This
 * class attaches no listeners itself, and its onClick does nothing. The series subclass overrides
 * initView and relies on the base lookups having run first.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;

/**
 * 视频详情页面组件，系列课程选择
 */
public class VideoDetailItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * Needed by initView to get the inflater service. It is assigned before initView is called in
	 * every constructor, so an overriding initView can rely on it.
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
	 * 左右滚动列表组件
	 */
	private HorizontalScrollView scrollView;
	/**
	 * 视频列表
	 */
	private LinearLayout itemsLL;

	private LinearLayout lineLL;

	/**
	 * Callback shared by the detail views: titleOnClick is for the header's "more" action, and
	 * videoOnClick receives the data object behind the tapped row (a Map in the shown views).
	 */
	public interface SelectOnClick {
		public void titleOnClick();

		public void videoOnClick(Object selectedVideo);
	}

	/**
	 * Null until setSelectOnClick is called. Listeners check it for null at tap time, so a
	 * callback registered after rows were built still receives taps.
	 */
	private SelectOnClick selectOnClick;

	protected void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views as children of this
		// LinearLayout. The returned view is therefore this view itself, and the lookups below
		// search its children.
		View view = inflater.inflate(R.layout.view_detail_serise, this);
		titleLL = (LinearLayout) view.findViewById(R.id.title_ll);
		titleTV = (TextView) view.findViewById(R.id.title_tv);
		subTitleTV = (TextView) view.findViewById(R.id.sub_title_tv);
		moreTV = (TextView) view.findViewById(R.id.more_title_tv);
		nextIcon = (ImageView) view.findViewById(R.id.next_icon);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_view);
		itemsLL = (LinearLayout) view.findViewById(R.id.items_ll);
		lineLL = (LinearLayout) view.findViewById(R.id.line_ll);
		// The divider row starts hidden, and callers can reveal it through getLineLL.
		lineLL.setVisibility(View.GONE);
	}

	public LinearLayout getTitleLL() {
		return titleLL;
	}

	/**
	 * The setters replace only the stored field. The inflated child stays in the hierarchy, and
	 * later getter calls return the new object.
	 */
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

	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public LinearLayout getItemsLL() {
		return itemsLL;
	}

	public void setItemsLL(LinearLayout itemsLL) {
		this.itemsLL = itemsLL;
	}

	public SelectOnClick getSelectOnClick() {
		return selectOnClick;
	}

	public void setSelectOnClick(SelectOnClick selectOnClick) {
		this.selectOnClick = selectOnClick;
	}

	public LinearLayout getLineLL() {
		return lineLL;
	}

	public void setLineLL(LinearLayout lineLL) {
		this.lineLL = lineLL;
	}

	/**
	 * initView is overridable, so a subclass override runs here, before the subclass constructor's
	 * own body.
	 */
	public VideoDetailItemView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public VideoDetailItemView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initView();
	}

	public VideoDetailItemView(Context context, AttributeSet attr, int arg) {
		super(context, attr);
		this.context = context;
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {

	}

}
