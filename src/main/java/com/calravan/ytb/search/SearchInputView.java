package com.calravan.ytb.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

/**
 * 搜索框：返回按钮、输入框、搜索按钮。
 * 输入变化、搜索、返回通过 SearchInterface.SelectInputListener 回调；
 * startSearch/stopSearch 标记一次搜索请求正在进行。
 */
public class SearchInputView extends LinearLayout {

    /** 输入状态：NORMAL 未输入，INPUTING 正在输入，END 输入结束（已搜索） */
    public enum InputState {
        NORMAL, INPUTING, END
    }

    private final Context context;
    private ImageView backIV;
    private EditText inputET;
    private TextView searchTV;

    private SearchInterface.SelectInputListener selectInputListener;
    private InputState inputState = InputState.NORMAL;
    private boolean searching = false;
    private boolean aiSearch = true;
    private String lastText = "";

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputET.hasFocus()) {
                inputState = InputState.INPUTING;
            }
            if (selectInputListener != null) {
                selectInputListener.inputChanged(lastText, s.toString());
            }
        }
    };

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(Config.dp(5), Config.dp(5), Config.dp(10), Config.dp(5));

        backIV = new ImageView(context);
        backIV.setImageResource(R.drawable.back);
        backIV.setPadding(Config.dp(10), Config.dp(8), Config.dp(10), Config.dp(8));
        addView(backIV, new LayoutParams(Config.dp(40), Config.dp(40)));
        backIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectInputListener != null) {
                    selectInputListener.onClickBack(v);
                }
            }
        });

        inputET = new EditText(context);
        inputET.setSingleLine(true);
        inputET.setTextSize(14);
        inputET.setHint("请输入需要查找的关键词");
        inputET.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputET.setPadding(Config.dp(10), Config.dp(5), Config.dp(10), Config.dp(5));
        addView(inputET, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        inputET.addTextChangedListener(textWatcher);
        inputET.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputState = InputState.INPUTING;
                }
            }
        });
        inputET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });

        searchTV = new TextView(context);
        searchTV.setText("搜索");
        searchTV.setTextSize(15);
        searchTV.setPadding(Config.dp(10), Config.dp(5), 0, Config.dp(5));
        addView(searchTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        searchTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        String keyword = inputET.getText().toString().trim();
        MyLog.i("SearchInputView", "search:" + keyword);
        inputState = InputState.END;
        if (selectInputListener != null) {
            selectInputListener.onSearch(keyword);
        }
    }

    public void setSelectInputListener(SearchInterface.SelectInputListener selectInputListener) {
        this.selectInputListener = selectInputListener;
    }

    public Editable getText() {
        return inputET.getText();
    }

    /** 设置输入框内容，光标移到末尾 */
    public void setText(String text) {
        inputET.setText(text);
        inputET.setSelection(inputET.getText().length());
    }

    public InputState getInputState() {
        return inputState;
    }

    public void setInputState(InputState inputState) {
        this.inputState = inputState;
        if (inputState != InputState.INPUTING) {
            inputET.clearFocus();
        }
    }

    /** 关闭软键盘 */
    public void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputET.getWindowToken(), 0);
        }
    }

    /** 开始一次搜索请求 */
    public void startSearch() {
        searching = true;
        inputState = InputState.END;
    }

    /** 搜索请求结束 */
    public void stopSearch() {
        searching = false;
    }

    public boolean isSearching() {
        return searching;
    }

    /** 全部内容的搜索同时显示 AI 搜索 */
    public boolean isAiSearch() {
        return aiSearch;
    }

    public void destroy() {
        inputET.removeTextChangedListener(textWatcher);
        selectInputListener = null;
    }
}
