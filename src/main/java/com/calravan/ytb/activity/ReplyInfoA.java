/*
 * Hosts a ReplyInfoView for one reply: onCreate inflates the layout, wires the view's callback to
 * finishAnim, then passes the two intent extras to initData.
 */
package com.calravan.ytb.activity;

import android.os.Bundle;

import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.view.reply.ReplyInfoView;

/**
 * A reply's details: the reply named by the extras "dataNo" (its askId) and "dataType",
 * with its second-level replies, shown in a ReplyInfoView; closing the view ends the screen.
 */
public class ReplyInfoA extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_reply_info);
        ReplyInfoView replyInfoView = (ReplyInfoView) findViewById(R.id.reply_info_view);
        // Both callback arguments are ignored; any report from the view just ends the screen.
        replyInfoView.setReplyViewListener((askInfo, isDelete) -> finishAnim());
        replyInfoView.initData(getIntent().getStringExtra("dataNo"), getIntent().getStringExtra("dataType"));
    }
}
