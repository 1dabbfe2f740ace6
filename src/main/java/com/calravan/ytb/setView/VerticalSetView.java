/*
 * A LinearLayout section that inflates view_vertical_set into itself and fills its items container
 * from a list of records. The short-video and training methods lay entries out two per horizontal
 * row, while news, posts and questions get one view per entry. The news and question methods also
 * give the title bar a click handler, which opens a full news list or a question web page.
 * initView runs in every constructor before any show method can reach itemsLL or titleLL. Each
 * show call only appends views, so calling one twice adds the entries again.
 */
package com.calravan.ytb.setView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.TrainingCenter.ShortVideoItemView;
import com.calravan.ytb.TrainingCenter.TrainingItemView;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.WebViewA;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.news.NewsA;
import com.calravan.ytb.news.NewsItem2;
import com.calravan.ytb.question.QuestionView;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.PostCardsView;

import java.util.List;
import java.util.Map;

/**
 * 纵向条目显示
 */
public class VerticalSetView extends LinearLayout implements View.OnClickListener{
	private QFImageView titleIconIV;// 标题图标
	private LinearLayout titleLL;// 标题
	private TextView titleTV;// 标题
	private TextView subTitleTV;// 副标题
	private TextView moreTV;// 更多
	private ImageView nextIcon;// 下一个图标
	private SelectOnClick selectOnClick;
	private LinearLayout topLineLL;// 头部横线
	private LinearLayout itemsLL;// 横条容器
	private LinearLayout lineLL;// 底部横线

	/**
	 * 显示短视频数据
	 * @param list
	 */
	public void showShortVideoDatas(List list) {
        MyLog.i("showVideoDatas", "list:" + list);
        // The row count is the list size divided by two, rounded up. For 5 items that is 5/2 + 1 =
        // 3 rows, and for an empty list it is 0, so nothing is added. a is the flat index into the
        // list and equals 2*i + b.
        for (int i = 0, a = 0; i < ((list.size() / 2) + (list.size() % 2 > 0 ? 1 : 0)); i++) {
            MyLog.i("showVideoDatas", "i:" + i);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The left and right margins are 10 and the bottom margin is 5, each multiplied by
            // Config.DENSITY and truncated to int.
            layoutParams.setMargins((int) (10 * Config.DENSITY), 0,
                    (int) (10 * Config.DENSITY), (int) (5 * Config.DENSITY));
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemsLL.addView(linearLayout);
            for (int b = 0; b < 2; b++) {
                // This guard handles an odd count. With 5 items the last row checks a = 4, which
                // adds an item, and then a = 5, which fails, so that row holds one view.
                if(list.size() > a){
                    // Every element must be a Map, or this cast throws ClassCastException.
                    Map map = (Map) list.get(a);
                    ShortVideoItemView shortVideoItemView = new ShortVideoItemView(context);
                    shortVideoItemView.showData(map);
                    linearLayout.addView(shortVideoItemView);
                }
                // a advances even when the slot stays empty, which keeps a equal to 2*i + b.
                a++;
            }
        }
    }
	/**
	 * 医讯显示
	 * @param list
	 */
	public void showNewsDatas(List list) {
        for (int i = 0; i < list.size(); i++) {
            NewsItem2 newsItem = new NewsItem2(context);
            newsItem.showData(list.get(i));
            itemsLL.addView(newsItem);
        }
        // This replaces any earlier title listener. A click records the code "A0014" and then
        // opens NewsA with the display name passed as the "name" extra.
        titleLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InterFaceZhao.modularRecord("A0014", null);
                Intent intent = new Intent();
                intent.setClass(context, NewsA.class);
                intent.putExtra("name","全部医讯");
                context.startActivity(intent);
            }
        });
    }
	/**
	 * 显示培训视频数据
	 * @param list
	 */
	public void showTrainingDatas(List list) {
		MyLog.i("showTrainingDatas", "list:" + list);
		for (int i = 0, a = 0; i < ((list.size() / 2) + (list.size() % 2 > 0 ? 1
                : 0)); i++) {
			MyLog.i("showTrainingDatas", "i:" + i);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins((int) (10 * Config.DENSITY), 0,
					(int) (10 * Config.DENSITY), (int) (5 * Config.DENSITY));
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(layoutParams);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemsLL.addView(linearLayout);
			for (int b = 0; b < 2; b++) {
				MyLog.i("showTrainingDatas", "a:" + a);
				if(list.size() > a){
					// Same two-per-row scheme as the short-video list, but with TrainingItemView.
					// 3 items give 2 rows, the second holding one view.
					Map map = (Map) list.get(a);
					TrainingItemView trainingItemView = new TrainingItemView(context);
					trainingItemView.showData(map);
					linearLayout.addView(trainingItemView);
				}
				a++;
			}
		}
		
	}
	/**
	 * 帖子显示
	 * @param list
	 */
	public void showPostDatas(List list) {
        for (int i = 0; i < list.size(); i++) {
        	// Each element's toString() must be JSON text that fastjson can map onto PostCards,
        	// for example a fastjson JSONObject.
        	PostCards postCards = JSON.parseObject(
        			list.get(i).toString(), PostCards.class);
            PostCardsView postCardsView = new PostCardsView(context);
            postCardsView.setPostCardsInfo(postCards);
            itemsLL.addView(postCardsView);
        }
    }
	/**
	 * 提问显示
	 * @param list
	 */
	public void showQuestionDatas(List list) {
        MyLog.i("showPositionDatas", "list: " + list);
        for (Object object : list) {
        	Map map = (Map) object;
            MyLog.i("showPositionDatas", "map: " + map);
            // With zero height and weight 1, each question view is sized by its share of the
            // container's leftover space rather than by its content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    	LinearLayout.LayoutParams.MATCH_PARENT,0,1);
            QuestionView questionView = new QuestionView(context);
            questionView.setLayoutParams(lp);
            // The second argument passed for every question is an empty string.
            questionView.showData(map,"");
            itemsLL.addView(questionView);
        }
        titleLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens only when GlobalObject holds a question URL that
                // StringUtil.checkNull accepts; otherwise the click does nothing.
                if (!StringUtil.checkNull(GlobalObject.getInstance().questionUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(YTBApplication.getAppContext(), WebViewA.class);
                    intent.putExtra("url", GlobalObject.getInstance().questionUrl);
                    // The activity is started from the application context rather than an
                    // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    YTBApplication.getAppContext().startActivity(intent);
                }
            }
        });
    }
	
	/**
	 * Kept so the show methods can build child views and start activities.
	 */
	private final Context context;
	/**
	 * Inflating with this as the root attaches the layout's children directly to this view. The
	 * title icon, top line and bottom line start GONE, and the subtitle starts INVISIBLE, so it
	 * still takes space.
	 */
	protected void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_vertical_set, this);
		titleIconIV = (QFImageView) findViewById(R.id.icon_iv);
		titleIconIV.setVisibility(View.GONE);
		titleLL = (LinearLayout) findViewById(R.id.title_ll);
		titleTV = (TextView) findViewById(R.id.title_tv);
		subTitleTV = (TextView) findViewById(R.id.sub_title_tv);
		subTitleTV.setVisibility(View.INVISIBLE);
		moreTV = (TextView) findViewById(R.id.more_title_tv);
		nextIcon = (ImageView) findViewById(R.id.next_icon);
		topLineLL = (LinearLayout) findViewById(R.id.top_line_ll);
		topLineLL.setVisibility(View.GONE);
		itemsLL = (LinearLayout) findViewById(R.id.set_view_ll);
		lineLL = (LinearLayout) findViewById(R.id.line_ll);
		lineLL.setVisibility(View.GONE);
		
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public QFImageView getTitleIconIV() {
		return titleIconIV;
	}

	/**
	 * The setters below only swap the stored reference and don't touch the inflated layout. For
	 * example, setItemsLL changes which container later show calls add to.
	 */
	public void setTitleIconIV(QFImageView titleIconIV) {
		this.titleIconIV = titleIconIV;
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

	public SelectOnClick getSelectOnClick() {
		return selectOnClick;
	}

	public void setSelectOnClick(SelectOnClick selectOnClick) {
		this.selectOnClick = selectOnClick;
	}
	public LinearLayout getTopLineLL() {
		return topLineLL;
	}

	public void setTopLineLL(LinearLayout topLineLL) {
		this.topLineLL = topLineLL;
	}

	public LinearLayout getLineLL() {
		return lineLL;
	}

	public void setLineLL(LinearLayout lineLL) {
		this.lineLL = lineLL;
	}

	/**
	 * Every constructor stores the context before initView, because initView needs it for the
	 * inflater.
	 */
	public VerticalSetView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public VerticalSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public VerticalSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initView();

	}
	
	
	
	/**
	 * Callback with one title-click hook and one hook that receives an item's data object. It is
	 * held through setSelectOnClick and getSelectOnClick.
	 */
	public interface SelectOnClick {
		void titleOnClick();
		void videoOnClick(Object data);
	}
	

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
