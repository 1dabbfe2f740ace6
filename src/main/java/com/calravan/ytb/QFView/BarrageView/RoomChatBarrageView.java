/*
 * Shows a column of recent chat messages stacked above a message icon, each as a bubble with an
 * avatar and at most the first ten characters of its text. showStr turns a chat SDK message or a
 * key–value map into a sender id and text. It keeps at most six bubbles by dropping the oldest,
 * and it reuses removed bubbles from a pool instead of creating new ones. clearMsg empties the
 * column into the same pool. The avatar comes from an asynchronous doctor-info lookup by sender id
 * and is applied only if the bubble still shows the same message.
 */
package com.calravan.ytb.QFView.BarrageView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.service.GetMsgService;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.TimeUtil;

import java.util.ArrayList;
import java.util.Map;

public class RoomChatBarrageView extends LinearLayout {

    private final Context context;
    private LinearLayout contentLL;
    private QFImageView msgIV;

    /**
     * Pool of bubbles taken out of the column. showStr reuses them in the order they were added.
     */
    private final ArrayList<RoomChatMsgView> msgViews = new ArrayList<>();

    public RoomChatBarrageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoomChatBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RoomChatBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT);
        // Bubbles go into this inner column so the icon added after it stays at the bottom.
        contentLL = new LinearLayout(context);
        contentLL.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLL.setGravity(Gravity.RIGHT);
        contentLL.setOrientation(VERTICAL);
        addView(contentLL);

        msgIV = new QFImageView(context);
        // Icon size is 45 by 43 dp, converted to pixels with the screen density.
        msgIV.setLayoutParams(new LayoutParams((int) (45 * Config.DENSITY), (int) (43 * Config.DENSITY)));
        msgIV.setRound(0);
        msgIV.setBackgroundResource(R.drawable.pop_msg);
        addView(msgIV);
    }

    public void clearMsg() {
        try {
            // Collects every bubble into the pool, skipping any already there, before the column
            // is cleared.
            for (int i = 0; i < contentLL.getChildCount(); i++) {
                RoomChatMsgView ll = (RoomChatMsgView) contentLL.getChildAt(i);
                if (!msgViews.contains(ll)) {
                    msgViews.add(ll);
                }
            }
            contentLL.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showStr(Object message) {
        MyLog.i("showStr", "message:" + message);
        // With six bubbles shown, the oldest one at the top moves to the pool first, so at most
        // six remain after the add.
        if (contentLL.getChildCount() > 5) {
            RoomChatMsgView ll = (RoomChatMsgView) contentLL.getChildAt(0);
            if (!msgViews.contains(ll)) {
                msgViews.add(ll);
            }
            contentLL.removeView(ll);
        }
        RoomChatMsgView msgView = null;
        // Reuses the first pooled bubble if there is one; otherwise a new one is made below.
        if (msgViews.size() > 0) {
            msgView = msgViews.get(0);
            msgViews.remove(msgView);
        }
        String from = "";
        String msg;
        if (msgView == null) {
            msgView = new RoomChatMsgView(context);
            msgView.setGravity(Gravity.RIGHT);
        }
        // The bubble is added at the bottom of the column before its text is set.
        contentLL.addView(msgView);
        if (message instanceof EMMessage) {
            EMMessage emMessage = (EMMessage) message;
            // Only text messages from senders whose id starts with "APP" (any case) yield text.
            // Other EMMessage senders or body types give an empty bubble.
            if (emMessage.getFrom() != null && emMessage.getFrom().toUpperCase().startsWith("APP")
                    && emMessage.getBody() instanceof EMTextMessageBody) {
                // The body is known to be a text body here.
                EMTextMessageBody txtEB = (EMTextMessageBody) emMessage.getBody();
                // The sender id is mapped to a user number, which is also the key for the avatar
                // lookup.
                from = GetMsgService.getUserNo(emMessage.getFrom());
                msg = txtEB.getMessage().trim();
                String time = TimeUtil.getDateStringWithSec(emMessage.getMsgTime());
            } else {
                msg = "";
            }
        } else if (message instanceof Map) {
            Map<String, Object> keyvalue = (Map<String, Object>) message;

            // String.valueOf turns a missing key into the text "null", so a map without
            // message_content shows that word.
            String maderTime = String.valueOf(keyvalue.get("mader_time"));
            from = GetMsgService.getUserNo(String.valueOf(keyvalue.get("serder")));
            msg = String.valueOf(keyvalue.get("message_content"));
        } else {
            msg = "";
        }
        MyLog.i("showStr", "message:" + message);
        RoomChatMsgView finalMsgView = msgView;
        // The avatar loads asynchronously. It is applied only while this bubble still shows the
        // message it was asked for, since bubbles are recycled.
        msgView.setTag(message);
        new DataRequestSynchronization(new Handler(), context).getDoctorInfo(from, new DataRequestSynchronization.GetDataCallBack() {
            @Override
            public void completeback(Object object) {
                // Compared by identity. A bubble recycled for another message holds a different
                // tag, so a late reply is ignored.
                if (object != null && object instanceof DoctorInfo && finalMsgView.getTag() == message){
                    DoctorInfo info = (DoctorInfo) object;
                    finalMsgView.getImageView().setImageUrl(MCBaseAPI.IMG_URL + info.getHeadPortrait(),
                            (int) (30 * Config.DENSITY), (int) (30 * Config.DENSITY));
                }
            }
        });
        // Text longer than ten characters is cut to ten plus an ellipsis. For example, "hello
        // world!" becomes "hello worl...".
        if (msg.length() > 10) {
            msg = msg.substring(0, 10) + "...";
        }
        msgView.getTextView().setText(msg);
    }
}
