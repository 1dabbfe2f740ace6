package com.calravan.ytb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.PersonalCoverActivity;
import com.calravan.ytb.base.BaseFragment;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.model.MsgList;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one row per chat session (SID starting with "APP") that involves the current user, newest
 * first, and keeps only sessions whose sender matches a known doctor record.
 */
public class PersonalMsgFragement extends BaseFragment {

    private static final int UPDATE_LIST = 111;
    private View view;
    private YTBApplication application;
    private ListView listView;
    private CommonObjectAdapter adapterList;
    private List<Object> list = new ArrayList<Object>();
    /**
     * Runs on the thread that creates the fragment, so the worker thread in getData posts
     * UPDATE_LIST here instead of touching the adapter directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    // getData may finish before init has built the adapter, and the message is
                    // then dropped; init refreshes once itself.
                    if (adapterList != null) {
                        adapterList.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragement_personal_msg, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    //转义单引号,用于拼接SQL字符串字面量
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the list on a new thread. Each session costs three more queries after the SID query,
     * so 20 sessions make 61 database calls.
     */
    public void getData(final YTBApplication application) {
        this.application = application;
        application.getPersonalInfo().getNo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Object> senderList = new ArrayList<Object>();
                String me = escapeSql(application.getPersonalInfo().getIMID());
                // Grouping by SID yields one row per conversation, and ordering by serverTime puts
                // the most recent conversation first.
                String sql_sender = "SELECT SID from t_message where ( receiver = '" + me + "' or sender = '" + me + "' ) and SID like 'APP%' and receiver is not null group by SID order by serverTime desc";
                List<Object> send_list = application.getDbHelper().getMsg(sql_sender);
                System.out.println("----------:" + send_list.size());
                for (int i = 0; i < send_list.size(); i++) {
                    MsgList msgList = new MsgList();
                    msgList.setSender((String) send_list.get(i));
                    String sender = escapeSql(msgList.getSender());
                    //获取未读消息数量,一个发送者id对应一个未读消息记录数
                    String sql_r_size = "SELECT " + " count(*) " + " from " + " t_message " + "WHERE remark ='0'" + "and receiver is not null AND SID = '" + sender + "' ";
                    List<Object> r_nums = application.getDbHelper().getMsg(sql_r_size);
                    // count(*) always returns one row, so index 0 is present even when the count
                    // is zero.
                    msgList.setNot_read((String) r_nums.get(0));
                    //获取消息元素,最新的一条消息记录
                    String sql_msg = "select text from t_message WHERE SID = '" + sender + "' and receiver is not null order by serverTime desc LIMIT 1";
                    List<Object> msgs = application.getDbHelper().getMsg(sql_msg);
                    // The SID came from a row with a non-null receiver, so this query finds at
                    // least that row and index 0 exists.
                    msgList.setText((String) msgs.get(0));
                    //获取类型,1-文字,2-音频
                    String sql_msgType = "select msgType from t_message WHERE SID = '" + sender + "' and receiver is not null order by serverTime desc LIMIT 1";
                    List<Object> msgTypeList = application.getDbHelper().getMsg(sql_msgType);
                    msgList.setMsgType((String) msgTypeList.get(0));
                    senderList.add(msgList);
                }
                List<Object> doctors = application.getDbHelper().selectDoctor();
                // Doctor lookup is a nested scan, so the cost is sessions times doctors.
                for (int i = 0; i < senderList.size(); i++) {
                    MsgList msgList = ((MsgList) senderList.get(i));
                    for (int j = 0; j < doctors.size(); j++) {
                        UserInfo userInfo = (UserInfo) doctors.get(j);
                        // A sender matching several doctor records keeps the values of the last
                        // match.
                        if (userInfo.getIMID().equals(msgList.getSender())) {
                            msgList.setImgUrl(userInfo.getHeadPortrait());
                            msgList.setName(userInfo.getName());
                            msgList.setNo(userInfo.getNo());
                            msgList.setImID(userInfo.getIMID());
                        }
                    }
                    // A session with no matching doctor is removed, and i is stepped back so the
                    // element shifted into slot i is not skipped.
                    if (msgList.getImID() == null) {
                        senderList.remove(i);
                        i--;
                    }
                }
                // list is the adapter's backing list, and here it is cleared and refilled off the
                // main thread. The adapter is told only afterwards through mHandler.
                list.clear();
                list.addAll(senderList);
                mHandler.sendEmptyMessage(UPDATE_LIST);
            }
        }).start();
    }

    private void init() {
        listView = (ListView) view.findViewById(R.id.pet_personal_msg_lv);
        adapterList = new CommonObjectAdapter(list);
        adapterList.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            //必须实现自定义适配器
            ViewHolder holder;

            class ViewHolder {
                ImageView imageView;
                TextView title;
                TextView time;
                TextView num;
            }

            @Override
            public View getItemView(List<Object> data, int index, View convertView, ViewGroup parent) {
                // Reads the fragment's list rather than data. Both are the same object only while
                // the adapter keeps the reference it was given.
                MsgList msgList = ((MsgList) list.get(index));
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_medial_info, null);
                    holder.imageView = (ImageView) convertView.findViewById(R.id.item_mi_img);
                    holder.title = (TextView) convertView.findViewById(R.id.item_mi_tv_name);
                    holder.time = (TextView) convertView.findViewById(R.id.item_mi_tv_content);
                    holder.num = (TextView) convertView.findViewById(R.id.item_mi_tv_num);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The image path is appended to the server root, so a null path loads
                // "<root>null".
                Picasso.with(getActivity()).load(new StringBuilder(MCBaseAPI.API_SERVER_ROOT).append(msgList.getImgUrl()).toString()).into(holder.imageView);
                holder.title.setText(msgList.getName());
                //1-文字,2-音频,4-图片
                if(msgList.getMsgType().equals("1")){
                    holder.time.setText(msgList.getText());
                }else if(msgList.getMsgType().equals("2")){
                    holder.time.setText("(语音)");
                }else if(msgList.getMsgType().equals("4")){
                    holder.time.setText("(图片)");
                }
                // A null count or "0" hides the badge. Any other string, including a non-numeric
                // one, is shown as is.
                if (msgList.getNot_read()==null||msgList.getNot_read().equals("0")) {
                    holder.num.setVisibility(View.GONE);
                } else {
                    holder.num.setVisibility(View.VISIBLE);
                    holder.num.setText(msgList.getNot_read());
                }
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MsgList msgList = (MsgList) list.get(position);
                Intent intent = new Intent(getActivity(), PersonalCoverActivity.class);
                // The target screen reads these extras by the keys "imID", "imgUrl" and "name", so
                // renaming them breaks that screen.
                intent.putExtra("imID", msgList.getImID());
                intent.putExtra("imgUrl", msgList.getImgUrl());
                intent.putExtra("name", msgList.getName());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapterList);
        if (adapterList != null) {
            adapterList.notifyDataSetChanged();
        }
    }
}
