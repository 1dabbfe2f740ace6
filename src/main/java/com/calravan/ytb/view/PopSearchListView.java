/*
 * An indexed list with a tappable search header that opens a full-screen search popup. initView
 * inflates the list and side bar, adds the search header to the list, and builds the popup
 * content: an EditText, a cancel button and a second XListView. Tapping the header removes it from
 * the list and shows the popup. Dismissing the popup puts the header back. Enter presses, text
 * edits and cancel taps are reported through one OnClickSearchListener.
 */
package com.calravan.ytb.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.SideBar;
import com.calravan.ytb.customView.listview.XListView;

public class PopSearchListView extends LinearLayout {
    
    private Context context;
    /**
     * Created lazily on the first header tap and reused after that, so its dismiss listener is
     * attached only once.
     */
    private PopupWindow popupWindow;
    public EditText editText;
    private TextView cancel;
    private OnClickSearchListener onClickSearchListener;
    /**
     * Content of the popup, inflated without a parent. The header's click listener reads it only
     * when tapped, after initView has assigned it.
     */
    private View mContentView;
    public XListView listView;
    public SideBar sideBar;
    /**
     * Lives inside the popup content, not in this view's own layout.
     */
    public XListView searchListView;
    
    public PopSearchListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    /**
     * Calls the two-argument super only. It neither stores context nor inflates, so all the view
     * fields stay null.
     */
    public PopSearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
    
    public PopSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.search_list_view_qf, this);
        // Inflated with no parent so it can be added as a list header. Dismissing the popup puts it
        // back after the popup has removed it.
        final View searchAction = LayoutInflater.from(context).inflate(R.layout.view_search, null);
        // This listener uses listView and mContentView, which are assigned further down in
        // initView. That works because it can only run after initView returns.
        searchAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is taken out of the list while the popup is open. Dismissing the
                // popup adds it back, so the list never holds it twice.
                listView.removeHeaderView(searchAction);
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    // Together with setFocusable, this lets a touch outside the popup dismiss it,
                    // and the dismiss listener then restores the header.
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.update();
                    // The literal is zero, which gives a fully transparent background.
                    ColorDrawable dw = new ColorDrawable(0000000000);
                    // 设置边缘背景
                    popupWindow.setBackgroundDrawable(dw);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            listView.addHeaderView(searchAction);
                        }
                    });
                }
                // The negative y offset moves the popup up by 45 × Config.DENSITY pixels (135px at
                // density 3), so it starts over the header instead of below it.
                popupWindow.showAsDropDown(searchAction, 0, (int) (-45 * Config.DENSITY));
                editText.requestFocus();
            }
        });
        listView = (XListView)view.findViewById(R.id.list_view_qf);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        
        listView.addHeaderView(searchAction);
        
        sideBar = (SideBar)view.findViewById(R.id.indexes_side_bar_qf);
        sideBar.setTextView((TextView)view.findViewById(R.id.indexes_title_tv));
        
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_pop_search_list,null);
        editText = (EditText) mContentView.findViewById(R.id.edit_text);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) { // 修改回车键功能
                    if (onClickSearchListener != null) {
                        onClickSearchListener.onClickSearchListener(String.valueOf(editText.getText()));
                    }
                    editText.clearFocus();
                }
                // Returning false lets the EditText go on handling the key itself.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            // Called after every edit, including edits that empty the field, so the listener
            // receives an empty string once the text is cleared.
            @Override
            public void afterTextChanged(Editable s) {
                if (onClickSearchListener != null) {
                    onClickSearchListener.onSearchTextChanged(String.valueOf(s));
                }
            }
        });
        editText.requestFocus();
        
        cancel = (TextView) mContentView.findViewById(R.id.cancel);
        // The cancel button exists only inside the popup, so popupWindow has already been created
        // whenever this runs. Dismissing first fires onDismiss, which re-adds the header before
        // the listener is told.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (onClickSearchListener != null) {
                    onClickSearchListener.cancelSearchListener(v);
                }
            }
        });
        
        searchListView = (XListView) mContentView.findViewById(R.id.list_view);
        searchListView.setPullLoadEnable(false);
        searchListView.setPullRefreshEnable(false);
    }
    
    /**
     * onClickSearchListener receives the text on Enter. cancelSearchListener receives the cancel
     * button. onSearchTextChanged receives the text after each edit.
     */
    public interface OnClickSearchListener {
        void onClickSearchListener(String input);
        void cancelSearchListener(View v);
        void onSearchTextChanged(String input);
    }
    
    /**
     * May be null. Every callback site checks for null before calling.
     */
    public void setOnClickSearchListener(OnClickSearchListener onClickSearchListener) {
        this.onClickSearchListener = onClickSearchListener;
    }
}
