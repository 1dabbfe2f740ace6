/*
 * Collects a report's text and up to eight attached images for the target named by the dataType
 * and dataNo extras, then submits them through InterFace3.report. The images list is the grid's
 * data: file paths plus a trailing "addImage" sentinel that draws as the add button, which
 * updateImages re-appends only while fewer than maxImageCount real paths exist. Tapping the
 * sentinel opens QFAlbumActivity, which answers with a broadcast on PICTUR_SELECTOR. The receiver
 * compresses each chosen file on a worker thread, then posts back to the UI thread to append the
 * new paths and refresh. The receiver lives from onCreate to onDestroy.
 */
package com.calravan.ytb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.QFReply.QFReplyBigImageActivity;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace3;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReportA extends BaseActivity {
    /**
     * Action string handed to the album screen as registerReceiverKey and used in the receiver's
     * filter, so the picker's reply only reaches this screen if both sides use this same value.
     */
    public static final String PICTUR_SELECTOR = "com.huyi.cyk.activity.pictur.selector.group.report";
    private final int maxImageCount = 8;
    private CommonObjectAdapter adapter;
    private GridView gridView;
    /**
     * Raw list of String entries shared by the adapter, the click handlers and the receiver; every
     * change to it happens on the UI thread, because the receiver's worker hands its results over
     * through gridView.post.
     */
    private final List images = new ArrayList<>();
    private EditText contentET;
    private QFLoadBtn sendTV;
    private String dataType;
    private String dataNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_group_report), params);

        // Both extras go unchanged into the report call when the user sends.
        dataType = getIntent().getStringExtra("dataType");
        dataNo = getIntent().getStringExtra("dataNo");

        getTitleTV().setText("举报");
        initView();
        // Runs on the still-empty list, so the grid starts with a single add-button cell.
        updateImages();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PICTUR_SELECTOR);
        // Listens for the album screen's result broadcast; this registration must stay paired with
        // the unregister in onDestroy.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the receiver would outlive the activity and still touch its views.
        unregisterReceiver(mReceiver);
    }

    private Bitmap addImageBtnMap;

    private void initView() {

        // Scales the add drawable once to a fifth of the screen width, the same box used for
        // picked thumbnails, so every add cell reuses one bitmap.
        addImageBtnMap = QFDownloadImage.editImageSize(BitmapFactory.decodeResource(getResources(), R.drawable.add_image), (int) (Config.SCREEN_WIDTH / 5d), (int) (Config.SCREEN_WIDTH / 5d), QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE);

        adapter = new CommonObjectAdapter(images);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            // Caches the two child views of an inflated cell so recycled cells skip findViewById.
            class ViewHolder {
                private QFImageView imageView;
                private ImageView deleteImageView;
            }

            @Override
            public void updateListoneView(View root, int i) {
            }

            @Override
            public View getItemView(final List<Object> list, final int position, View view, ViewGroup viewGroup) {
                final ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = View.inflate(ReportA.this, R.layout.qf_add_delete_view, null);
                    holder.imageView = (QFImageView) view.findViewById(R.id.image_view);
                    holder.imageView.setMaxHeight(Config.SCREEN_WIDTH / 5);
                    holder.imageView.setMaxWidth(Config.SCREEN_WIDTH / 5);
                    holder.deleteImageView = (ImageView) view.findViewById(R.id.delete_iv);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Captured as final so both click listeners act on this cell's entry, not on
                // whatever later occupies the position.
                final String path = (String) images.get(position);

                MyLog.i("updateImages", "path:" + path);

                // The sentinel cell hides the delete badge and shows the shared add bitmap; a real
                // path is decoded and scaled again on every bind.
                if (path.equals("addImage")) {
                    holder.deleteImageView.setVisibility(View.GONE);
                    holder.imageView.setImageBitmap(addImageBtnMap);
                } else {
                    Bitmap bitmap = QFDownloadImage.editImageSize(QFDownloadImage.getBitmap(path), (int) (Config.SCREEN_WIDTH / 5d), (int) (Config.SCREEN_WIDTH / 5d), QFDownloadImage.EDIT_IMAGE_TYPE_CENTER_INSIDE);
                    holder.deleteImageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageBitmap(bitmap);
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (path.equals("addImage")) {
                            Intent intent = new Intent(ReportA.this, QFAlbumActivity.class);
                            // Subtracts the sentinel from the count: with [a, b, addImage] the
                            // size is 3, so 8 - 2 = 6 more images may be picked; the zero guard
                            // stops an empty list from giving 9.
                            int number = maxImageCount - (images.size() > 0 ? images.size() - 1 : 0);
                            intent.putExtra("maxSelectImageCount", number);
                            intent.putExtra("cameraPhotoPattern", 0);
                            intent.putExtra("clipping", 0);
                            intent.putExtra("registerReceiverKey", PICTUR_SELECTOR);
                            startActivity(intent);
                        } else {
                            // The viewer list omits the sentinel; atIndex is taken from images,
                            // which matches imagePaths because the sentinel is always the last
                            // entry. If a path appears twice, the last match wins.
                            ArrayList<String> imagePaths = new ArrayList<>();
                            int atIndex = 0;
                            for (int i = 0; i < images.size(); i++) {
                                String p = (String) images.get(i);
                                if (!p.equals("addImage"))
                                    imagePaths.add(p);
                                if (p.equals(path)) {
                                    atIndex = i;
                                }
                            }
                            Intent intent = new Intent(ReportA.this, QFReplyBigImageActivity.class);
                            intent.putExtra("image_paths", imagePaths);
                            intent.putExtra("image_at_index", atIndex);
                            startActivityForResult(intent, 4357);
                        }
                    }
                });

                holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by value, dropping the first equal entry; updateImages then
                        // restores the add button if the count fell below the limit.
                        images.remove(path);
                        updateImages();
                    }
                });

                return view;
            }
        });

        contentET = (EditText) findViewById(R.id.content_et);
        gridView = (GridView) findViewById(R.id.image_gv);
        gridView.setAdapter(adapter);

        sendTV = (QFLoadBtn) findViewById(R.id.sender_btn);
        sendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed text is required; a report with no images is accepted.
                final String content = contentET.getText().toString().trim();
                if (StringUtil.checkNull(content)) {
                    showToast("请填写相关内容");
                    return;
                }

                // The button stays in its loading state until the callback stops it, on success or
                // failure.
                sendTV.startLoading();
                ArrayList<String> imgs = new ArrayList<>();
                // Sends only real paths, leaving out the sentinel.
                for (Object o : images) {
                    if (!o.equals("addImage")) {
                        imgs.add(String.valueOf(o));
                    }
                }
                InterFace3.report(dataType, dataNo, content, imgs, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        sendTV.stopLoading();
                        // Any code other than SUCCESS keeps the screen open so the user can retry;
                        // success closes it.
                        if (!BaseInterFace.SUCCESS.equals(base.getCode())) {
                            showToast("举报失败，请稍后重试");
                            return;
                        }
                        finishAnim();
                    }
                });

            }
        });
    }


    private void updateImages() {
        // The sentinel is taken out first so the size checks below count real paths only.
        images.remove("addImage");

        int size = images.size();
        // With eight or more real paths no sentinel is added, so the add button disappears; below
        // that it goes back at the end, keeping it the last entry.
        if (images.size() >= maxImageCount && images.size() != 0) {
            if (images.size() > maxImageCount) {
                List deleteImages = new ArrayList<>();
                for (int i = maxImageCount; i < size; i++) {
                    deleteImages.add(images.get(i - 1));
                }
                images.removeAll(deleteImages);
                adapter.updateListView(images);
            }
        } else {
            images.add("addImage");
        }
        MyLog.i("updateImages", "images:" + images);
        adapter.updateListView(images);
    }

    //接收发送方发送的消息类
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("updateImages", "getAction:" + intent.getAction());
            MyLog.i("updateImages", "getAction:" + PICTUR_SELECTOR);
            // requireNonNull throws on a broadcast without an action; the filter only lets
            // PICTUR_SELECTOR through.
            if (PICTUR_SELECTOR.equals(Objects.requireNonNull(intent.getAction()))) {
                final ArrayList<String> paths = intent.getStringArrayListExtra("paths");
                // Decoding and compressing full-size photos is kept off the main thread; images is
                // not touched until the post below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> newPaths = new ArrayList<>();
                        if (paths != null) {
                            for (String p : paths) {
                                // Skips null, empty and literal "null" entries from the picker.
                                if (p == null || p.equals("") || p.equals("null")) {
                                    continue;
                                }
                                // The copy is named by the MD5 of the current millisecond plus the
                                // source extension: "/a/b.jpg" gives ".jpg". With no dot, or a dot
                                // only at index 0, substring(0) appends the whole source path
                                // instead.
                                String path = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis())) + p.substring(p.lastIndexOf(".") <= 0 ? 0 : p.lastIndexOf("."));
                                // The compressed copy at path, not the picked file, is what gets
                                // listed, shown and later uploaded.
                                QFDownloadImage.editAndCompress(p, 2000, 2000, 300, path);

                                newPaths.add(path);
                            }
                        }
                        MyLog.i("updateImages", "images:" + newPaths);
                        // Returns to the UI thread, where the adapter and every other change to
                        // images run.
                        gridView.post(new Runnable() {

                            @Override
                            public void run() {
                                images.addAll(newPaths);
                                updateImages();
                            }
                        });
                    }
                }).start();
            }
        }
    };

}
