/*
 * Builds a small popup for one chat message with a copy item (text bodies only) and a delete item,
 * both routed to onClick. Delete removes the message from its conversation, falling back to
 * GlobalObject's current conversation, then broadcasts DELETE_MESSAGE_ACTION so a listening chat
 * screen reloads. The popup dismisses itself after either action.
 */
package com.calravan.ytb.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;

/**
 * Long-press menu of a chat message: "复制" copies a text message's text to the clipboard, "删除"
 * removes the message from its conversation and tells the open chat screen to reload its list.
 */
public class MsgOperationMenuView extends PopupWindow implements View.OnClickListener {

    /** Broadcast the chat screens listen to for reloading after a delete. */
    public static final String DELETE_MESSAGE_ACTION = "com.huyi.cyk.activity.gotyeapi.delete.message";

    private final Context context;
    private final EMMessage message;
    /**
     * Stays null for non-text messages, so the copy item simply does not exist for them.
     */
    private TextView copyTV;
    private TextView deleteTV;

    public MsgOperationMenuView(Context context, EMMessage message) {
        super(context);
        this.context = context;
        this.message = message;
        LinearLayout contentView = new LinearLayout(context);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setBackground(context.getResources().getDrawable(R.drawable.round_border_white_side_black_bg));
        // Only a text body has something to copy.
        if (message.getBody() instanceof EMTextMessageBody) {
            copyTV = addItem(contentView, "复制");
            View line = new View(context);
            line.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            line.setBackgroundColor(context.getResources().getColor(R.color.white));
            contentView.addView(line);
        }
        // Delete is always offered, after the copy item and divider when those exist.
        deleteTV = addItem(contentView, "删除");

        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        // Being focusable and outside-touchable lets a tap outside the popup close it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.to_ming));
    }

    private TextView addItem(LinearLayout contentView, String title) {
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(16);
        textView.setPadding(20, 10, 20, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setOnClickListener(this);
        contentView.addView(textView);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // v is never null, so this matches only when the copy item exists. That guarantees the
        // body is an EMTextMessageBody and the cast below holds.
        if (v == copyTV) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("message", ((EMTextMessageBody) message.getBody()).getMessage()));
            YTBApplication.showToast("已复制");
        } else if (v == deleteTV) {
            // Looks up the conversation by the message's own id first; the global current
            // conversation is used only when that lookup returns null.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
            if (conversation == null) {
                conversation = GlobalObject.getInstance().nowConversation;
            }
            if (conversation != null) {
                conversation.removeMessage(message.getMsgId());
            }
            // The broadcast goes out even if no conversation was found, so the screen still
            // reloads.
            context.sendBroadcast(new Intent(DELETE_MESSAGE_ACTION));
        }
        // Runs after both items, so every tap on the menu closes it.
        dismiss();
    }
}
