/*
 * Row view for a join-group request: each constructor inflates item_group_notify, and
 * setEvaluateInfo binds a request map and shows either the two action buttons or a result label
 * depending on handle_type. For senders whose name starts with APP it chains two requests, doctor
 * info then group info, and writes the sender's avatar and a line combining the doctor's name with
 * the group name. Both callbacks compare the map they started for with the current evaluateInfo,
 * so a reused row ignores replies meant for an earlier binding.
 */
package com.calravan.ytb.message;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.DoctorInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class JoinGroupMessageView extends LinearLayout {
    /**
     * Public so the owning list can attach its own click handlers; they are visible only while
     * handle_type is "0".
     */
    public TextView tv_yess;
    public TextView tv_no;
    private QFImageView imageView;
    private TextView name;
    private final Context context;
    private LinearLayout anniu_layout;
    private TextView messagetype;
    /**
     * The request map currently bound; replaced on each setEvaluateInfo and used as the identity
     * check in both network callbacks.
     */
    private HashMap evaluateInfo;

    public JoinGroupMessageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public JoinGroupMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public JoinGroupMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setEvaluateInfo(HashMap evaluateInfo) {
        this.evaluateInfo = evaluateInfo;
        // Value "0" shows the buttons and hides the label; "1" shows one label text, and every
        // other value shows the other.
        if (StringUtil.nonEmpty(String.valueOf(evaluateInfo.get("handle_type"))).equals("0")) {
            anniu_layout.setVisibility(View.VISIBLE);
            messagetype.setVisibility(GONE);
        } else if (StringUtil.nonEmpty(String.valueOf(evaluateInfo.get("handle_type"))).equals("1")) {
            anniu_layout.setVisibility(View.GONE);
            messagetype.setVisibility(VISIBLE);
            messagetype.setText("已同意");
        } else {
            anniu_layout.setVisibility(View.GONE);
            messagetype.setVisibility(VISIBLE);
            messagetype.setText("已拒绝");
        }
        String sender_name = StringUtil.nonEmpty(String.valueOf(evaluateInfo.get("sender_name")));
        // Only senders whose name starts with "APP" are looked up. The id is taken from characters
        // 3 to 13, or to the end of a shorter name.
        if (sender_name.toUpperCase().startsWith("APP")) {
            DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), context);
            // For example "APP12345" yields the id "12345".
            dataRequestSynchronization.getDoctorInfo(sender_name.substring(3, Math.min(14, sender_name.length())), new DataRequestSynchronization.GetDataCallBack() {
                @Override
                public void completeback(Object object) {
                    // A row rebound to another request in the meantime keeps what it shows.
                    if (JoinGroupMessageView.this.evaluateInfo != evaluateInfo) return;
                    if (object != null && object instanceof DoctorInfo) {
                        DoctorInfo info = (DoctorInfo) object;
                        // The avatar is requested at 45 dp square, e.g. 90 px at a density of 2,
                        // with the default head drawable as fallback.
                        imageView.setImageUrl(MCBaseAPI.IMG_URL + info.getHeadPortrait(), R.drawable.initialheadportrait, (int) (45 * Config.DENSITY), (int) (45 * Config.DENSITY));
                        setName(info.getName());
                    } else {
                        // A failed lookup clears the name and leaves the image as it was.
                        name.setText("");
                    }
                }
            });
        }
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_group_notify, this);
        imageView = (QFImageView) findViewById(R.id.iv_head);
        name = (TextView) findViewById(R.id.tv_name);
        tv_yess = (TextView) findViewById(R.id.tv_yess);
        tv_no = (TextView) findViewById(R.id.tv_no);
        anniu_layout = (LinearLayout) findViewById(R.id.anniu_layout);
        messagetype = (TextView) findViewById(R.id.messagetype);
    }

    private void setName(String doctorInfoname) {
        // Captured when the request starts; the callback drops the reply if the row was rebound in
        // the meantime.
        final HashMap boundInfo = evaluateInfo;
        DataRequestSynchronization dataRequestSynchronization = new DataRequestSynchronization(new Handler(), context);
        // group_id must parse as a long, or parseLong throws before any request is made.
        dataRequestSynchronization.getgrupinfo(Long.parseLong(StringUtil.nonEmpty(String.valueOf(evaluateInfo.get("group_id")))), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base base, Exception e) {
                if (boundInfo != evaluateInfo) return;
                if (base != null && base.getResult() != null && base.getResult() instanceof Map) {
                    String groupname = String.valueOf(((Map) base.getResult()).get("groupName"));
                    // Names over 8 characters are cut to their first 8, so a 10-character name
                    // shows only 8 inside the quotes.
                    if (groupname.length() > 8) {
                        String shortName = groupname.substring(0, 8);
                        name.setText(doctorInfoname + "申请加入\"" + shortName + "\"");
                    } else {
                        name.setText(doctorInfoname + "申请加入\"" + groupname + "\"");
                    }

                } else {
                    // Without a Map result, a generic word takes the place of the group name.
                    name.setText(doctorInfoname + "申请加入\"群\"");
                }
            }
        });

    }
}
