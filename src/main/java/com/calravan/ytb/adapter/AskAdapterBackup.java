/*
 * Binds a list of Map records to rows, each hosting one AdapterReplyView inside a white container,
 * with the same flow as AskAdapter. getView forwards dataType and the reply listener on every
 * bind. It then picks a delete handler: the caller's DeleteReplyListener if set, otherwise a
 * built-in confirm-then-deleteAsk handler when a DeleteReplyCompleteListener exists, otherwise
 * none. The list comes in through setData, which does not redraw, or updateListView, which does.
 */
package com.calravan.ytb.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFDialogView;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.view.AdapterReplyView;

import java.util.List;
import java.util.Map;

public class AskAdapterBackup extends BaseAdapter {
    private final Activity context;
    /**
     * Raw list of Map rows; getCount treats null as empty, but getItem and getView assume it is
     * set.
     */
    private List data;
    private String dataType;
    /**
     * Consulted only while binding, so setting it after rows are drawn needs a refresh before it
     * takes effect.
     */
    private DeleteReplyCompleteListener deleteReplyCompleteListener; // 删除回复完成事件（通用型）当未设置 deleteReplyListener 时，根据此事件进行删除

    public void setReplyTwoLeveListener(AdapterReplyView.ReplyTwoLeveListener replyTwoLeveListener) {
        this.replyTwoLeveListener = replyTwoLeveListener;
    }

    private AdapterReplyView.ReplyTwoLeveListener replyTwoLeveListener;

    public void setDeleteReplyListener(AdapterReplyView.DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    private AdapterReplyView.DeleteReplyListener deleteReplyListener;

    public AskAdapterBackup(Activity context, String dataType) {
        this.context = context;
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDeleteReplyCompleteListener(DeleteReplyCompleteListener deleteReplyCompleteListener) {
        this.deleteReplyCompleteListener = deleteReplyCompleteListener;
    }


    /**
     * Empties the previously held list object before adopting the new one and does not redraw; the
     * caller must refresh.
     */
    public void setData(List data) {
        if (this.data != null) {
            this.data.clear();
        }
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map map = (Map) data.get(position);
        final ViewHolder viewHolder;
        // A recycled view without a tag is rebuilt rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_clean, null);
            viewHolder.content = convertView.findViewById(R.id.content_ll);
            viewHolder.content.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.replyView = new AdapterReplyView(context);
            viewHolder.content.addView(viewHolder.replyView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // showLog
        MyLog.i("AskAdapter", "data:" + data);
        MyLog.i("AskAdapter", "askMap:" + map);
        MyLog.i("AskAdapter", "holder:" + viewHolder);
        MyLog.i("AskAdapter", "holder.replyView:" + viewHolder.replyView);
        viewHolder.replyView.setDataType(dataType);
        viewHolder.replyView.setReplyTwoLeveListener(replyTwoLeveListener);

        // The delete behaviour is chosen per bind in priority order; the last branch clears any
        // listener carried over on a recycled row.
        if (deleteReplyListener != null) {
            viewHolder.replyView.setDeleteReplyListener(deleteReplyListener);
        } else if (deleteReplyCompleteListener != null) {
            viewHolder.replyView.setDeleteReplyListener(new AdapterReplyView.DeleteReplyListener() {
                @Override
                public void deleteReply(final Map askMap) {
                    // Either button dismisses the dialog, and only the "删除" label proceeds.
                    QFDialogView.showAialog("提示", "确定删除回复吗？", new String[]{"取消", "删除"}, new QFDialogView.BtnClick() {
                        @Override
                        public void btnClick(Dialog dialog, View view, String text) {
                            dialog.dismiss();
                            if (text.equals("删除")) {
                                // Sends "askId" as a string, so a missing key becomes "null", plus
                                // the logged-in user's number; the server's Base result is
                                // forwarded unchanged.
                                YTBApplication.getServiceApi().deleteAsk(dataType, String.valueOf(askMap.get("askId")), LoginUserManage.getInstance().getPersonalUserInfo().getNo(), new DataRequestSynchronization.RequestDataCallBack() {
                                    @Override
                                    public void completeback(Base object, Exception e) {
                                        deleteReplyCompleteListener.deleteReplyComplete(object);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            viewHolder.replyView.setDeleteReplyListener(null);
        }

        viewHolder.replyView.showData(map);
        return convertView;
    }

    /**
     * Swaps in the new list without emptying the old one and redraws immediately.
     */
    public void updateListView(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public interface DeleteReplyCompleteListener {
        void deleteReplyComplete(Base object);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        LinearLayout content;
        AdapterReplyView replyView;
    }

}
