/*
 * Shows a full-screen popup of labels that the user can tick on or off, and saves the chosen label
 * ids back to the server. Opening it with showView first loads the user's saved label ids into
 * userSelectLabels, then loads all labels into datas. The adapter draws a check mark for every row
 * whose labelId is in userSelectLabels, and a row tap toggles that id. The OK button joins the
 * selection into a comma list and posts it. The popup view is built against the activity being
 * shown at the time and is rebuilt whenever that activity changes.
 */
package com.calravan.ytb.InstanceEntity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.customView.listview.XListView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserLabelView extends DialogFragment implements View.OnClickListener {
    public static final String PICTUR_SELECTOR = "com.huyi.cyk.activity.pictur.selector.reply";
    private CommonObjectAdapter adapter;
    private XListView listView;

    private View popupView;

    private PopupWindow popupWindow;

    /**
     * Label rows as maps holding at least "labelId" and "labelName"; getData replaces this list
     * with the server result, so code must re-read the field rather than keep the old reference.
     */
    private List datas = new ArrayList();
    /**
     * Ids of the ticked labels; the adapter, the row click handler and the OK button all read this
     * same list.
     */
    private final List userSelectLabels = new ArrayList();

    /**
     * Activity that the popup view was inflated from; showView compares it with the current one to
     * decide whether to rebuild.
     */
    private Context context = YTBApplication.getInstance().getShowActivity();

    /**
     * Holder idiom: the single instance is created, and its view inflated, on the first
     * getInstance call.
     */
    private static class ObjectHolder {
        static final UserLabelView globalObject = new UserLabelView();
    }

    public static UserLabelView getInstance() {
        return ObjectHolder.globalObject;
    }

    /**
     * Inflates the view right away, so the application must already have an activity to show when
     * getInstance is first called.
     */
    public UserLabelView() {
        initView();
    }

    /**
     * Builds the popup view from context. Paging and pull-to-refresh are off because the whole
     * label list arrives in one request.
     */
    private void initView() {
        popupView = LayoutInflater.from(context).inflate(R.layout.view_user_label, null);
        listView = popupView.findViewById(R.id.label_list);
        listView.setAdapter(getAdapter());
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up by the item id and not by the position. A tap removes the
                // labelId if it is already ticked and adds it otherwise, then redraws so the check
                // mark follows.
                Map info = (Map) datas.get((int) id);
                if (userSelectLabels.contains(info.get("labelId"))) {
                    userSelectLabels.remove(info.get("labelId"));
                } else {
                    userSelectLabels.add(info.get("labelId"));
                }
                adapter.notifyDataSetChanged();
            }
        });
        popupView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        popupView.findViewById(R.id.ok_btn).setOnClickListener(this);
    }

    /**
     * Returns the one adapter that all rebuilt views share, so the selection and the rows survive
     * a change of activity.
     */
    private CommonObjectAdapter getAdapter() {
        if (null != adapter) {
            return adapter;
        }
        adapter = new CommonObjectAdapter(datas);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> ts, int position, View convertView, ViewGroup parent) {
                ViewHolder mViewHolder;
                if (convertView == null) {
                    mViewHolder = new ViewHolder();
                    // Inflates from the current context field, which showView may have replaced
                    // since the adapter was created.
                    convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_user_label, null);
                    mViewHolder.labelTV = convertView.findViewById(R.id.label_tv);
                    mViewHolder.selectLabelIV = convertView.findViewById(R.id.select_label_iv);
                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                Map info = (Map) datas.get(position);
                mViewHolder.labelTV.setText(String.valueOf(info.get("labelName")));
                // The check image is shown only when this row's labelId is in the selection, and
                // is set to GONE otherwise so recycled rows don't keep an old mark.
                if (userSelectLabels.contains(info.get("labelId"))) {
                    mViewHolder.selectLabelIV.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.selectLabelIV.setVisibility(View.GONE);
                }
                return convertView;
            }

            @Override
            public void updateListoneView(View convertView, int position) {
            }

            class ViewHolder {
                TextView labelTV;
                ImageView selectLabelIV;
            }
        });
        return adapter;
    }

    /**
     * The entry point; each call reloads the data even when the popup is already showing.
     */
    public void showView() {
        Context current = YTBApplication.getInstance().getShowActivity();
        // A new foreground activity drops the old view and window, because a view inflated from
        // one activity can't be shown in another activity's window.
        if (current != context) {
            context = current;
            popupView = null;
            popupWindow = null;
        }
        if (popupWindow == null) {
            if (popupView == null) {
                initView();
            }
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(0);
            popupWindow.setFocusable(true);
        }
        // Anchors at the current activity's decor view, centred, only if the popup isn't already
        // visible, so it is never shown twice.
        if (!popupWindow.isShowing()) {
            Window window = YTBApplication.getInstance().getShowActivity().getWindow();
            View rootView = window.getDecorView();
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
        // Runs after the popup is shown; rows appear once both requests have answered.
        getData();
    }

    private void getData() {
        // Clears the old ticks first, so a failed first request leaves no stale selection.
        userSelectLabels.clear();
        InterFace.getUserLabel(new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base result, Exception e) {
                if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                    if (result.getResult() != null && result.getResult() instanceof List) {
                        List<Map> selectedLabels = (List<Map>) result.getResult();
                        for (Map map : selectedLabels) {
                            userSelectLabels.add(map.get("labelId"));
                        }
                    }
                }
                MyLog.i("userLabel", "userSelectLabels:"+userSelectLabels);
                // The full label list is requested only after the user's own labels have arrived,
                // so check marks are right on the first draw.
                InterFace.getLabel(new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base result, Exception e) {
                        if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                            if (result.getResult() != null && result.getResult() instanceof List) {
                                // datas is replaced and then handed to the adapter; if the request
                                // fails or the result isn't a list, the previous rows stay.
                                datas = (List) result.getResult();
                                adapter.updateListView(datas);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancel closes the popup at once. OK sends the selection and closes only when the server
     * reports success.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                popupWindow.dismiss();
                break;
            case R.id.ok_btn:
                // With nothing ticked, OK does nothing and the popup stays open.
                if (userSelectLabels.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < userSelectLabels.size(); i++) {
                        buffer.append(userSelectLabels.get(i) + ",");
                    }
                    String labels = buffer.toString();
                    // Drops the trailing comma: ids 3 and 7 build "3,7," and are sent as "3,7".
                    labels = labels.substring(0, labels.length() - 1);
                    InterFace.setUserLabel(labels, new QFHttpInterface.RequestDataCallBack() {
                        @Override
                        public void completeback(Base result, Exception e) {
                            if (BaseInterFace.SUCCESS.equals(result.getCode())) {
                                // On failure the popup stays open and the server's message is
                                // shown as a toast.
                                popupWindow.dismiss();
                            } else {
                                YTBApplication.showToast(result.getMessage());
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i("QFReplyView", "onCreateView popupView:" + popupView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Shows the same popupView inside a dialog when the class is used as a DialogFragment. The
     * dialog sits at the bottom at full width and closes on an outside touch.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        MyLog.i("QFReplyView", "onCreateDialog popupView:" + popupView);
        //获取父布局并将自己移除
        ViewGroup parent = (ViewGroup) popupView.getParent();
        // A view can have only one parent; setContentView would throw if popupView were still
        // attached to the popup window.
        if (parent != null) {
            parent.removeView(popupView);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.dialog03);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MyLog.i("QFReplyView", "onTouch getAction:" + event.getAction());
                // Returning false lets touches carry on to the dialog's normal handling; the
                // listener only logs them.
                return false;
            }
        });
        return dialog;
    }
}
