/*
 * Lists slide pages, each an image with its spoken text, followed by a notice row saying the
 * content is AI-assisted. showData appends a Boolean marker to the given array. The lazily built
 * adapter reports view type 1 for Boolean entries and draws the notice TextView for them. It
 * reports type 0 for the rest, which are JSONObjects drawn by PptView. Tapping a page passes its
 * JSONObject to the SelectItemClickListener when one is set, and PptView downloads its page image
 * and scales it to the screen width.
 */
package com.calravan.ytb.TrainingCenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseRecyclerAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.util.MyLog;

import java.util.List;

public class VideoAiPptView extends RecyclerView {
    private final Context context;
    private BaseRecyclerAdapter qaAdapter;
    private JSONArray qaData;
    private SelectItemClickListener selectItemClickListener;

    /**
     * Built on first use and kept, so the constructor and showData work on the same adapter.
     */
    private BaseRecyclerAdapter getQaAdapter() {
        if (qaAdapter == null) {
            qaAdapter = new BaseRecyclerAdapter();
            qaAdapter.setAdapterCallBack(new BaseRecyclerAdapter.AdapterCallBack() {
                @Override
                public int getItemViewType(int position) {
                    MyLog.i("VideoAiView - getItemViewType" + position);
                    // Only the type of the entry matters; the Boolean's value is never read.
                    return qaData.get(position) instanceof Boolean ? 1 : 0;
                }

                @Override
                public View onCreateViewHolder(List<?> List, ViewGroup parent, int viewType) {
                    if (viewType == 1) {
                        TextView view = new TextView(context);
                        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                        view.setPadding(Config.dp(20), Config.dp(10), Config.dp(20), Config.dp(20));
                        view.setGravity(Gravity.CENTER);
                        view.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray, null));
                        view.setTextSize(10);
                        view.setText("内容由AI辅助生成，请结合临床参考");
                        return view;
                    }

                    PptView view = new PptView(context);
                    view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    view.setBackgroundColor(Color.BLACK);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener field is read at click time, so a listener set after
                            // the rows exist still receives taps.
                            if (selectItemClickListener != null) {
                                selectItemClickListener.selectItem(((PptView) view).getData());
                            }
                        }
                    });
                    MyLog.i("VideoAiView - onCreateViewHolder" + view);
                    return view;
                }

                @Override
                public void onBindViewHolder(View itemView, int position) {
                    // The branch repeats the type test on the current data, so every Boolean entry
                    // gets the notice text and every other entry is read as a JSONObject.
                    if (getItemViewType(position) == 1) {
                        ((TextView) itemView).setText("内容由AI辅助生成，请结合临床参考");
                        return;
                    }
                    JSONObject jsonObject = qaData.getJSONObject(position);
                    ((PptView) itemView).setData(jsonObject);
                }
            });
        }
        return qaAdapter;
    }

    public void showData(JSONArray qaData) {
        this.qaData = qaData;
        if (qaData != null) {
            // The marker goes into the caller's own array, so that array holds one extra entry
            // after the call. A null array gets no marker and is passed on as is.
            qaData.add(false);
        }
        getQaAdapter().updateList(qaData);
    }

    public void setSelectItemClickListener(SelectItemClickListener selectItemClickListener) {
        this.selectItemClickListener = selectItemClickListener;
    }

    public VideoAiPptView(Context context) {
        super(context);
        this.context = context;
        setLayoutManager(new LinearLayoutManager(context));
        setBackgroundColor(Color.WHITE);
        setAdapter(getQaAdapter());
    }

    public interface SelectItemClickListener {
        void selectItem(JSONObject jsonObject);
    }


    private static class PptView extends LinearLayout {
        private final TextView textView;
        private final QFImageView imageView;
        private JSONObject data;

        public PptView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.view_video_ai_ppt, this);
            imageView = rootView.findViewById(R.id.image_view);
            textView = rootView.findViewById(R.id.text_view);
        }

        public void setData(JSONObject data) {
            this.data = data;
            // Target width is the screen width minus 40 dp of margin.
            final int w = Config.SCREEN_WIDTH - Config.dp(40);
            final JSONObject bound = data;
            QFDownloadImage.httpDownload(data.getString("page_image_url"), new QFDownloadImage.Callback() {
                @Override
                public void completeBack(Bitmap bitmap) {
                    // A recycled PptView may already hold newer data when an older download
                    // finishes; comparing references drops that stale bitmap.
                    if (PptView.this.data != bound) {
                        return;
                    }
                    // Height keeps the bitmap's aspect ratio using integer division. With w of
                    // 1000 px and a 1600 by 900 bitmap, the height is 1000*900/1600 = 562 px.
                    imageView.getLayoutParams().height = w * bitmap.getHeight() / bitmap.getWidth();
                    imageView.setImageBitmap(bitmap);
                    PptView.this.setVisibility(VISIBLE);
                }

                @Override
                public void saveCompleteBack(String savePath) {
                    MyLog.i("getAd", "savePath: " + savePath);
                }

                @Override
                public void errorBack(String msg) {
                    MyLog.i("getAd", "msg: " + msg);
                }

                @Override
                public void progressBack(long apr, long tot, long tim) {

                }
            });
            // The text is set at once, so it can appear before the image arrives.
            textView.setText(data.getString("spoken_language"));
        }

        public JSONObject getData() {
            return data;
        }

    }
}
