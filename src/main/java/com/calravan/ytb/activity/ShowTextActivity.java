/*
 * Picks one of three displays from the "type" extra in onCreate and sets the nav bar title to
 * match. Type "0" renders the message text as HTML in the TextView. Type "1" hides the TextView's
 * parent and shows a WebView loaded from the server root. Any other value, null included, shows
 * the fixed statement.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.model.CoMessage;
import com.calravan.ytb.net.MCBaseAPI;

/**
 * Shows a text by the extra "type": "0" the system message in the extra "coMessage",
 * "1" the user agreement page, "2" the statement of the medical tools.
 */
public class ShowTextActivity extends BaseActivity {

    private static final String STATEMENT = "本工具的计算结果仅供参考，不能代替执业兽医的临床诊断与判断。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_show_text), params);
        TextView textTV = (TextView) findViewById(R.id.show_text_tv);
        String type = getIntent().getStringExtra("type");
        if ("0".equals(type)) {
            getTitleTV().setText("系统消息");
            CoMessage mes = (CoMessage) getIntent().getSerializableExtra("coMessage");
            // A missing message or text leaves the TextView empty but keeps the title.
            if (mes != null && mes.getText() != null) {
                textTV.setText(Html.fromHtml(mes.getText()));
            }
        } else if ("1".equals(type)) {
            getTitleTV().setText("用户协议");
            ((View) textTV.getParent()).setVisibility(View.GONE);
            WebView webView = (WebView) findViewById(R.id.show_text_web);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(MCBaseAPI.ROOT_URL + "/appPage/setUp/privacy.html");
        } else {
            getTitleTV().setText("声明");
            textTV.setText(STATEMENT);
        }
    }
}
