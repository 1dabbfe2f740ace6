/*
 * Adapts a list of Map records to rows, each hosting one AdapterReplyView inside a white container
 * from a shared layout. Callers supply the list through setData or updateListView, and the
 * listeners through setters. getView pushes dataType and the listeners into the row view on every
 * bind, so changes show on the next refresh. For deletion, a caller-supplied DeleteReplyListener
 * takes priority. Otherwise, when a DeleteReplyCompleteListener is set, the adapter asks for
 * confirmation itself, calls deleteAsk on the service and hands the server result to that
 * listener.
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

public class AskAdapter extends BaseAdapter {
    private final Activity context;
    /**
     * Raw list of Map rows; getCount treats null as empty, but getItem and getView assume it is
     * set.
     */
    private List data;
    /**
     * Sent to each row view and to deleteAsk; setDataType affects only rows bound after the
     * change.
     */
    private String dataType;
    private DeleteReplyCompleteListener deleteReplyCompleteListener; // 删除回复完成事件（通用型）当未设置 deleteReplyListener 时，根据此事件进行删除

    public void setReplyTwoLeveListener(AdapterReplyView.ReplyTwoLeveListener replyTwoLeveListener) {
        this.replyTwoLeveListener = replyTwoLeveListener;
    }

    private AdapterReplyView.ReplyTwoLeveListener replyTwoLeveListener;

    public void setDeleteReplyListener(AdapterReplyView.DeleteReplyListener deleteReplyListener) {
        this.deleteReplyListener = deleteReplyListener;
    }

    private AdapterReplyView.DeleteReplyListener deleteReplyListener;

    public AskAdapter(Activity context, String dataType) {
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
     * Clears the previous list before swapping it; the same list instance passed back in is kept as
     * it is. No notifyDataSetChanged is issued here.
     */
    public void setData(List data) {
        // The old list object is emptied, so a caller still holding it will see it empty.
        if (this.data != null && this.data != data) {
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
        // A recycled view without a tag was not built here, so a new row is inflated instead of
        // casting a null tag.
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

        // The delete behaviour is picked on every bind in priority order; the final branch clears
        // any listener left on a recycled row.
        if (deleteReplyListener != null) {
            viewHolder.replyView.setDeleteReplyListener(deleteReplyListener);
        } else if (deleteReplyCompleteListener != null) {
            viewHolder.replyView.setDeleteReplyListener(new AdapterReplyView.DeleteReplyListener() {
                @Override
                public void deleteReply(final Map askMap) {
                    // The dialog is dismissed for either button, and only the "删除" label goes on
                    // to delete.
                    QFDialogView.showAialog("提示", "确定删除回复吗？", new String[]{"取消", "删除"}, new QFDialogView.BtnClick() {
                        @Override
                        public void btnClick(Dialog dialog, View view, String text) {
                            dialog.dismiss();
                            if (text.equals("删除")) {
                                // Sends the row's "askId" through String.valueOf, so a missing key
                                // becomes "null", together with the logged-in user's number. Only
                                // the Base result is passed on, and refreshing the list is left to
                                // the listener.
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
     * Unlike setData, this adopts the new list without emptying the old one and refreshes at once.
     */
    public void updateListView(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Used only by the built-in delete path; receives whatever Base object deleteAsk returns.
     */
    public interface DeleteReplyCompleteListener {
        void deleteReplyComplete(Base object);
    }

    static class ViewHolder {
        LinearLayout content;
        AdapterReplyView replyView;
    }

}
