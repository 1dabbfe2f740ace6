/*
 * Pops up a small bar of praise and reply buttons beside an anchor view, plus a quick-post button
 * in the type 1 layout. Callers add ActionItems with addAction, set the target with setView and a
 * listener with setItemOnClickListener, then call show, which copies the first two item titles
 * onto the buttons and places the window left of the anchor. A button click dismisses the window
 * and hands the listener the item at that button's index, together with the stored view and id.
 * Items must be added in button order: praise at 0, reply at 1, quick post at 2.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * “评论”“点赞”自定义布局  帖子列表（详情）
 *
 */
public class TitlePopup extends PopupWindow {
	/**
	 * Gap in pixels between the popup's right edge and the anchor's left edge.
	 */
	protected final int LIST_PADDING = 10;
	
    private final Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    @SuppressWarnings("unused")
	private final int popupGravity = Gravity.NO_GRAVITY;
    private OnItemOnClickListener mItemOnClickListener;
    private final Context mContext;
    /**
     * Item i backs button i, so show needs at least two items, and a quick-post click needs a
     * third.
     */
    private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private boolean mIsDirty;
    private TextView priase,comment,kuaishufatie;
    private final LinearLayout dianzanlayout;
    private Map map;
    private int id;//帖子id编号
    private View view;
    
    /**
     * 构造器
     * 
     * @param context
     * @param width 弹窗宽度
     * @param height 弹窗高度
     * @param type 本界面判断是 帖子列表（详情）/评论列表 显示布局的标识
     */
    public TitlePopup(Context context, int width, int height,int type){
        // 设置布局的参数
        this.mContext = context;
        // Focusable plus outside-touchable lets a touch outside the window, or the back key,
        // dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(width);
        setHeight(height);

        // An empty drawable is set as background so that outside touches can dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        View contentView;
        if(type==1){
        	contentView = LayoutInflater.from(context).inflate(R.layout.comment_popu, null);
        }else{
        	contentView = LayoutInflater.from(context).inflate(R.layout.dianzan_huifu, null);
        }
        setContentView(contentView);
        
        // 设置布局里控件的ID
        dianzanlayout=(LinearLayout) getContentView().findViewById(R.id.dianzanlayout);
        priase = (TextView) getContentView().findViewById(R.id.popu_praise);
        comment = (TextView) getContentView().findViewById(R.id.popu_comment);
        // Only the type 1 layout is searched for the quick-post button; both layouts must contain
        // dianzanlayout, popu_praise and popu_comment, or the listener calls below throw
        // NullPointerException.
        if(type==1){
        	kuaishufatie=(TextView) getContentView().findViewById(R.id.kuaishufatie);
        	kuaishufatie.setOnClickListener(onclick);
        }
        priase.setOnClickListener(onclick);
		comment.setOnClickListener(onclick);
    }
    /**
     * 构造器
     * 
     * @param context 上下文
     * @param type 本界面判断是 帖子列表（详情）/评论列表 显示布局的标识
     */
    public TitlePopup(Context context,int type){
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,type);
    }
    
    /**
     * 绑定作用于View
     * @param anchor View
     */
    public void show(View anchor){
    	// 获取控件的位置
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth()+Util.dip2px(mContext, 24.0F),
                mLocation[1] + anchor.getHeight());
        
        // Throws IndexOutOfBoundsException unless at least two actions were added before show.
        priase.setText(mActionItems.get(0).mTitle); //赞
        comment.setText(mActionItems.get(1).mTitle);//回复
        
        // Places the popup to the left of the anchor, LIST_PADDING pixels away, and centers it
        // vertically on the anchor. With WRAP_CONTENT, getWidth and getHeight return negative
        // constants, so the measured size of the content view is used instead.
        int popupWidth = getWidth();
        int popupHeight = getHeight();
        if (popupWidth < 0 || popupHeight < 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            getContentView().measure(spec, spec);
            if (popupWidth < 0) popupWidth = getContentView().getMeasuredWidth();
            if (popupHeight < 0) popupHeight = getContentView().getMeasuredHeight();
        }
        // Example: an anchor at x 500, y 300 with height 40 and a popup of 200 by 60 gives x = 500
        // - 200 - 10 = 290 and y = 300 - (60 - 40) / 2 = 290.
        showAtLocation(anchor,Gravity.NO_GRAVITY,mLocation[0] - popupWidth-LIST_PADDING,
        		mLocation[1] - (popupHeight - anchor.getHeight()) / 2);
    }

    /**
     * 添加条目
     * @param action ActionItem
     */
    public void addAction(ActionItem action) {
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }
    /**
     * 设置"赞" "回复" 布局背景样式
     * @param type 样式编号
     */
    public void setbackground(int type){
    	// Style 0 gives all three views the same comment_bg; any other value uses a rounded
    	// container with separate left and right button backgrounds.
    	if(type==0){
    		dianzanlayout.setBackgroundResource(R.drawable.comment_bg);
    		priase.setBackgroundResource(R.drawable.comment_bg);
    		comment.setBackgroundResource(R.drawable.comment_bg);
    	}else{
    		dianzanlayout.setBackgroundResource(R.drawable.comment_bg_quan);
    		priase.setBackgroundResource(R.drawable.comment_bg_left);
    		comment.setBackgroundResource(R.drawable.comment_bg_right);
    	}
    }
    
    /**
     * 清理所有的条目
     */
    public void cleanAction(){
        mActionItems.clear();
        mIsDirty = true;
    }
    
    /**
     *  获取传递过来map里的参数
     * @param map
     */
    public void getdate(Map map){
    	this.map=map;
    }
    
    public void setView(View view,int id){
    	this.view=view;
    	// The view and id are passed unchanged to the listener on every click, so they should be
    	// set before each show for the row the popup belongs to.
    	this.id=id;
    }
    /**
     * 根据位置得到条目
     * 
     * @param position
     */
    public ActionItem getAction(int position) {
        // Returns null for an out-of-range position instead of throwing.
        if (position < 0 || position >= mActionItems.size())
            return null;
        return mActionItems.get(position);
    }
    
    View.OnClickListener onclick=new View.OnClickListener() {
    	
		@Override
		public void onClick(View v) {
			dismiss();
			switch (v.getId()) {
			case R.id.popu_praise://赞
				// A listener must be set before the first click, since it is called here without a
				// null check.
				mItemOnClickListener.onItemClick(mActionItems.get(0),0,view,id);
				break;
			case R.id.popu_comment://回复
				mItemOnClickListener.onItemClick(mActionItems.get(1),1,view,id);
				break;
			case R.id.kuaishufatie://快速发帖
				mItemOnClickListener.onItemClick(mActionItems.get(2),2,view,id);
				break;	
			default:
				break;
			}
		}
	};
	
    /**
     * 设置监听事件
     * @param listener
     */
    public void setItemOnClickListener(OnItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }
    /**
     * 监听事件
     * 
     */
    public interface OnItemOnClickListener {
        public void onItemClick(ActionItem item, int position,View view,int id);
    }
}
