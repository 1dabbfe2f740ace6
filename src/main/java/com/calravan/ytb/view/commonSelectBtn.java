/*
 * Presents up to four tab-like buttons, each a row with a text label and an underline view, and
 * reports taps to a btnListener as 1-based positions. The layout is inflated without a parent and
 * is never added to this view, so callers place the result of getView in their own hierarchy.
 * setDate must run before any tap, because it stores the list and listener that setOnclick reads.
 */
package com.calravan.ytb.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.model.selectBtnModel;

import java.util.ArrayList;
import java.util.List;

public class commonSelectBtn extends LinearLayout implements View.OnClickListener{
	private final Context context;
	private final Activity activity;
	private final View view;
	private List<Object> list;
	private btnListener listener;
	private final List<TextView> textViews = new ArrayList<>();
	private final List<View> views = new ArrayList<>();
	private final List<RelativeLayout> layouts = new ArrayList<>();
	public interface btnListener {
		void btnOnclick(int position);
	}

	/**
	 * The context is cast to Activity, so creating this view from any other Context throws
	 * ClassCastException.
	 */
	public commonSelectBtn(Context context) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_select_btn, null);
		init();
	}
	public commonSelectBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = (Activity) context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.view_select_btn, null);
		init();
	}

	/**
	 * Fills three parallel lists in slot order, so index i of textViews, views and layouts belongs
	 * to the same button. Every row starts hidden, with this as its click listener.
	 */
	private void init(){
		textViews.add((TextView) view.findViewById(R.id.switch_tv_text1));
		textViews.add((TextView) view.findViewById(R.id.switch_tv_text2));
		textViews.add((TextView) view.findViewById(R.id.switch_tv_text3));
		textViews.add((TextView) view.findViewById(R.id.switch_tv_text4));
		views.add(view.findViewById(R.id.switch_view_bottom1));
		views.add(view.findViewById(R.id.switch_view_bottom2));
		views.add(view.findViewById(R.id.switch_view_bottom3));
		views.add(view.findViewById(R.id.switch_view_bottom4));
		layouts.add((RelativeLayout) view.findViewById(R.id.switch_rl1));
		layouts.add((RelativeLayout) view.findViewById(R.id.switch_rl2));
		layouts.add((RelativeLayout) view.findViewById(R.id.switch_rl3));
		layouts.add((RelativeLayout) view.findViewById(R.id.switch_rl4));
		for (RelativeLayout relativeLayout : layouts) {
			relativeLayout.setOnClickListener(this);
			relativeLayout.setVisibility(View.GONE);
		}
	}
	public void setDate(List<Object> list,btnListener listener){
		this.list = list;
		this.listener = listener;
		for (RelativeLayout relativeLayout : layouts) {
			relativeLayout.setOnClickListener(this);
			relativeLayout.setVisibility(View.GONE);
		}
		// Shows one row per entry, starting from the first slot, and each entry must be a
		// selectBtnModel. With three entries, slots 1 to 3 show and slot 4 stays hidden. More than
		// four entries run past the lists and throw IndexOutOfBoundsException.
		for (int i = 0;i < list.size();i++){
				layouts.get(i).setVisibility(View.VISIBLE);
				selectBtnModel selectbtnmodel = (selectBtnModel) list.get(i);
				textViews.get(i).setText(selectbtnmodel.getText());
		}
	}


	public View getView() {
		return view;
	}

	/**
	 * position is 1-based. The listener runs first, then every shown slot is reset to the text
	 * color with its underline hidden. Only slot position - 1 then gets its underline and the
	 * title_blue color, so position 2 highlights index 1.
	 */
	public void setOnclick(int position) {
		listener.btnOnclick(position);
		for (int i = 0; i < list.size(); i++) {
			views.get(i).setVisibility(View.INVISIBLE);
			textViews.get(i).setTextColor(getResources().getColor(R.color.text));
		}
		views.get(position - 1).setVisibility(View.VISIBLE);
		textViews.get(position - 1).setTextColor(getResources().getColor(R.color.title_blue));
	}

	@Override
	public void onClick(View v) {
		// Maps each row id to its 1-based position; clicks from any other id do nothing.
		switch (v.getId()) {
			case R.id.switch_rl1:
				setOnclick(1);
				break;
			case R.id.switch_rl2:
				setOnclick(2);
				break;
			case R.id.switch_rl3:
				setOnclick(3);
				break;
			case R.id.switch_rl4:
				setOnclick(4);
				break;
		}
	}
}
