/*
 * Draws one group row as a standalone view and handles taps on it. setGroupInfo fills the row from
 * a recommended-group map and shows the join button; setGroup binds a joined EMGroup, hides the
 * button and loads the name and image by request. Both setters set groupId, which the join button
 * and the click handler share, so a setter should run before either is used. initView runs in
 * every constructor, inflating the layout and creating the request object that setGroup relies on.
 * Tapping the row does nothing until addOnClick is called.
 */
package com.calravan.ytb.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyLog;

import java.util.Map;

public class GroupItemView extends LinearLayout {
    private final Context context;
    QFImageView imageView;
    TextView name;
    QFLoadBtn joinBtn;
    private EMGroup group;
    private Map groupInfo;
    /**
     * Starts empty and holds the id from whichever setter ran last.
     */
    private String groupId = "";
    /**
     * Set only when the context is an Activity; otherwise it stays null.
     */
    private YTBApplication application;
    private DataRequestSynchronization request;

    public GroupItemView(Context context) {
        super(context);
        this.context = context;
        // initUI
        initView();
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initUI
        initView();
    }

    public GroupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        // initUI
        initView();
    }

    /**
     * Reads the groupId, groupHead and groupName keys; String.valueOf turns a missing groupId into
     * the text "null".
     */
    public void setGroupInfo(Map groupInfo){
        this.groupInfo = groupInfo;
        groupId = String.valueOf(groupInfo.get("groupId"));
        joinBtn.setVisibility(View.VISIBLE);
        String url = MCBaseAPI.IMG_URL + groupInfo.get("groupHead");
        imageView.imageSize((int)(50* Config.DENSITY), (int)(50*Config.DENSITY)).url(url);
        name.setText(String.valueOf(groupInfo.get("groupName")));
    }

    public void setGroup(EMGroup group){
        // setGroupInfo does not clear group, and setGroup does not clear groupInfo, so after both
        // have been called addOnClick's handler takes the chat branch.
        this.group = group;
        groupId = group.getGroupId();
        joinBtn.setVisibility(View.GONE);
        // Long.parseLong throws NumberFormatException when the group id is not numeric.
        request.getgrupinfo(Long.parseLong(group.getGroupId()), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                MyLog.i("group","我的群:"+base);
                // Fills the name and image only when the response passes the Map check; otherwise
                // it shows the placeholder head and an empty name.
                if (base != null && base instanceof Map){
                    Map map = (Map)base;
                    String url = MCBaseAPI.IMG_URL + map.get("groupHead");
                    imageView.imageSize((int)(50* Config.DENSITY), (int)(50*Config.DENSITY)).url(url);
                    name.setText(String.valueOf(map.get("groupName")));
                }else{
                    imageView.setImageResource(R.drawable.initialheadportrait);
                    name.setText("");
                }
            }
        });
    }

    private void initView() {
        final LayoutInflater flater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        flater.inflate(R.layout.view_group_item, this);
        // The Handler is created here, so it binds to the looper of the thread that constructs the
        // view.
        request = new DataRequestSynchronization(new Handler(), context);
        if (context instanceof Activity){
            application = (YTBApplication)((Activity)context).getApplication();
        }
        imageView = (QFImageView)findViewById(R.id.iv_header);
        name = (TextView)findViewById(R.id.group_name);
        joinBtn = (QFLoadBtn)findViewById(R.id.join_btn);
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] btnArr = {"取消", "加入"};
                DialogAction action = new DialogAction("提示", "确定申请加入该群吗？", btnArr);
                action.setBtnClick(new DialogAction.BtnClick() {
                    @Override
                    public void btnClick(final Dialog dialog, View view, String btnStr) {
                        dialog.dismiss();
                        // Only the "加入" button sends the request, on a new thread because the SDK
                        // call blocks; a failure is only printed, and the user sees no message
                        // either way.
                        if (btnStr.equals("加入")) {
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        EMClient.getInstance().groupManager().applyJoinToGroup(groupId, "入群审请");
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                });
                CustomDialog.getDialog(context, action).show();
            }
        });
    }

    public void addOnClick() {
        // Opens the chat for a joined group, otherwise the group's detail page
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bound EMGroup takes precedence over a map: a joined group opens its chat as
                // conversation type 1, and a recommended group opens its detail page. With neither
                // set, a tap does nothing.
                if (group != null){
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("conversationId",groupId);
                    intent.putExtra("conversationType",1);
                    goActivity(intent);
                }else if (groupInfo != null){
                    Intent intent = new Intent(context, GroupDetilActivity.class);
                    intent.putExtra("groupId", groupId);
                    goActivity(intent);
                }
            }
        });
    }

    /**
     * The slide transition is applied only when the context is an Activity, because
     * overridePendingTransition is an Activity method.
     */
    private void goActivity(Intent intent) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
