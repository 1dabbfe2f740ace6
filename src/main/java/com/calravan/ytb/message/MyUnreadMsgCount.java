package com.calravan.ytb.message;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * 未读消息数：环信各会话的未读数之和，显示到各页面登记的徽标上。
 * 页面把自己的徽标 TextView 放进这里的字段，收到消息或回到页面时调用 showUnreacMsgCount 刷新。
 */
public class MyUnreadMsgCount {

    private static MyUnreadMsgCount instance;

    /** 首页消息按钮的徽标 */
    public TextView totalUnreadTV;
    /** 功能模块“消息”的徽标 */
    public TextView totalUnreadTV2;
    /** 消息页：全部消息、通知的未读数 */
    public TextView totalMsgCount;
    public TextView noticeCount;
    /** 咨询页评价消息的徽标 */
    public TextView evaluateMsgCountTV;
    /** 商城底部按钮：消息、购物车的徽标 */
    public TextView shopUnreadTV1;
    public TextView shopUnreadTV3;

    /** 商城未读消息数 */
    public int shopMsgCount = 0;
    /** 群通知未读数 */
    public int notifyMsgCount = 0;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MyUnreadMsgCount getInstance() {
        if (instance == null) {
            instance = new MyUnreadMsgCount();
        }
        return instance;
    }

    /** 全部会话的未读消息数；未登录环信时为 0 */
    public static int getTotalUnreadMessageCount() {
        if (EMClient.getInstance().getCurrentUser() == null) {
            return 0;
        }
        int count = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** 刷新所有登记的徽标（在主线程上） */
    public static void showUnreacMsgCount() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUnreacMsgCount();
                }
            });
            return;
        }
        MyUnreadMsgCount m = getInstance();
        int total = getTotalUnreadMessageCount();
        showCount(m.totalUnreadTV, total);
        showCount(m.totalUnreadTV2, total);
        showCount(m.totalMsgCount, total);
        showCount(m.noticeCount, m.notifyMsgCount);
        showCount(m.shopUnreadTV1, m.shopMsgCount);
    }

    /** 数大于 0 时显示数字（超过 99 显示 99+），否则隐藏 */
    private static void showCount(TextView tv, int count) {
        if (tv == null) {
            return;
        }
        if (count > 0) {
            tv.setText(count > 99 ? "99+" : String.valueOf(count));
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
