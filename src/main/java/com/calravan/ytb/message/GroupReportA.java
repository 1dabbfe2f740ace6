/*
 * Lets the user report a group with required text and up to maxImageCount images, taking the group
 * id from the launching intent's groupId extra. images holds file paths followed by an "addImage"
 * sentinel; updateImages keeps the sentinel last and pushes the list to the grid adapter, which
 * draws it as the add tile. Tapping that tile opens the album picker with PICTUR_SELECTOR as its
 * receiver key, and mReceiver, registered in onCreate and unregistered in onDestroy, takes the
 * chosen paths and compresses copies on a worker thread. The send button strips the sentinel and
 * posts text, paths and user number through InterFace.reportGroup.
 */
package com.calravan.ytb.message;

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

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFImageView.QFImageView;
import com.calravan.ytb.QFView.QFLoadBtn;
import com.calravan.ytb.QFView.QFReply.QFReplyBigImageActivity;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GroupReportA extends BaseFragmentActivity {

    //选择发布图片
    public static final String PICTUR_SELECTOR = "com.huyi.cyk.activity.pictur.selector.group.report";
    /**
     * Mixed list of image paths and the "addImage" sentinel; the adapter is built on this same
     * list, and every change to it runs on the main thread.
     */
    private final List images = new ArrayList<>();
    private String groupId;
    private GridView gridView;
    private EditText contentET;
    private Bitmap addImageBtnMap;
    private CommonObjectAdapter adapter;
    /**
     * Limit on real images; the sentinel does not count against it.
     */
    private final int maxImageCount = 8;
    private QFLoadBtn sendTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initNavBar(R.layout.a_group_report), params);
        groupId = getIntent().getStringExtra("groupId");
        getTitleTV().setText("举报");
        initView();
        // Called before any image is picked so the grid starts with only the add tile.
        updateImages();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PICTUR_SELECTOR);
        // This registration is paired with the unregister in onDestroy; the filter admits only the
        // PICTUR_SELECTOR action.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    // Compresses the picked images off the main thread, then refreshes the grid
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            MyLog.i("updateImages", "getAction:" + intent.getAction());
            MyLog.i("updateImages", "getAction:" + PICTUR_SELECTOR);
            // requireNonNull throws if an intent arrives without an action.
            if (PICTUR_SELECTOR.equals(Objects.requireNonNull(intent.getAction()))) {
                // paths may be missing; the worker then adds nothing but still refreshes the grid.
                ArrayList paths = intent.getStringArrayListExtra("paths");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> newPaths = new ArrayList<>();
                        if (paths != null) {
                            for (Object object : paths) {
                                String path = (String) object;
                                // Skips null, empty and literal "null" entries.
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    // Each copy is named from the MD5 of the current time plus the
                                    // source's extension, e.g. /x/a.jpg gives a name ending in
                                    // .jpg, under PHOTOGRAPH_PATH.
                                    String imagePath = QFDownloadImage.PHOTOGRAPH_PATH + StringUtil.md5String(String.valueOf(System.currentTimeMillis())) + path.substring(path.lastIndexOf(".") > 0 ? path.lastIndexOf(".") : 0);
                                    QFDownloadImage.editAndCompress(path, 2000, 2000, 300, imagePath);
                                    // Collected here and added to images on the main thread.
                                    newPaths.add(imagePath);
                                }
                            }
                        }
                        MyLog.i("updateImages", "images:" + newPaths);
                        // gridView.post runs the block on the UI thread, where updateImages moves
                        // the sentinel back behind the newly added paths.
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


    private void initView() {
        // The add-tile bitmap is scaled once to a fifth of the screen width on each side; item
        // images are scaled to the same size on every bind.
        addImageBtnMap = QFDownloadImage.editImageSize(BitmapFactory.decodeResource(this.getResources(), R.drawable.add_image), (int) (Config.SCREEN_WIDTH / 5.0), (int) (Config.SCREEN_WIDTH / 5.0), 1001);
        adapter = new CommonObjectAdapter(images);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> mImgList, int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                // Recycled rows reuse their ViewHolder from the tag; both listeners are set again
                // on every bind so they capture the row's current path.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(GroupReportA.this, R.layout.qf_add_delete_view, null);
                    holder.imageView = convertView.findViewById(R.id.image_view);
                    holder.imageView.setMaxHeight(Config.SCREEN_WIDTH / 5);
                    holder.imageView.setMaxWidth(Config.SCREEN_WIDTH / 5);
                    holder.deleteImageView = convertView.findViewById(R.id.delete_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                String path = (String) images.get(position);
                MyLog.i("updateImages", "path:" + path);
                // The sentinel row hides the delete icon and shows the add bitmap.
                if (path.equals("addImage")) {
                    holder.deleteImageView.setVisibility(View.GONE);
                    holder.imageView.setImageBitmap(addImageBtnMap);
                } else {
                    // Decoded and scaled on the main thread each time the row is bound.
                    Bitmap bp = QFDownloadImage.getBitmap(path);
                    bp = QFDownloadImage.editImageSize(bp, (int) (Config.SCREEN_WIDTH / 5.0), (int) (Config.SCREEN_WIDTH / 5.0), 1001);
                    holder.deleteImageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageBitmap(bp);
                }
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (path.equals("addImage")) {
                            Intent intent = new Intent(GroupReportA.this, QFAlbumActivity.class);
                            // Remaining slots: the list counts the sentinel, so 3 images plus the
                            // tile gives size 4 and 8 - 3 = 5 more may be picked.
                            intent.putExtra("maxSelectImageCount", maxImageCount - (images.size() > 0 ? images.size() - 1 : 0));
                            intent.putExtra("cameraPhotoPattern", 0);
                            intent.putExtra("clipping", 0);
                            intent.putExtra("registerReceiverKey", PICTUR_SELECTOR);
                            startActivity(intent);
                        } else {
                            // index is taken from the full list; it matches the position in the
                            // filtered list because the sentinel always sits after every real
                            // path.
                            int index = 0;
                            ArrayList images = new ArrayList();
                            for (int i = 0; i < GroupReportA.this.images.size(); i++) {
                                String url = (String) GroupReportA.this.images.get(i);
                                if (!url.equals("addImage")) {
                                    images.add(url);
                                }
                                if (url.equals(path)) {
                                    index = i;
                                }
                            }
                            Intent intent = new Intent(GroupReportA.this, QFReplyBigImageActivity.class);
                            intent.putExtra("image_paths", images);
                            intent.putExtra("image_at_index", index);
                            startActivityForResult(intent, 4357);
                        }
                    }
                });
                holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Removes the first entry equal to this path, then updateImages re-adds
                        // the add tile once the count is below the limit.
                        images.remove(path);
                        updateImages();
                    }
                });
                return convertView;
            }

            class ViewHolder {
                private QFImageView imageView;
                private ImageView deleteImageView;
            }

            @Override
            public void updateListoneView(View view, int positn) {

            }
        });
        contentET = findViewById(R.id.content_et);
        gridView = findViewById(R.id.image_gv);
        gridView.setAdapter(adapter);
        sendTV = findViewById(R.id.sender_btn);
        sendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentET.getText().toString().trim();
                // Text rejected by checkNull after trimming stops the send with a toast before the
                // button starts loading.
                if (StringUtil.checkNull(content)) {
                    GroupReportA.this.showToast("请填写相关内容");
                    return;
                }
                sendTV.startLoading();
                ArrayList<String> imagePaths = new ArrayList<>();
                // Copies every entry except the sentinel, so the request carries only real image
                // paths.
                for (Object object : images) {
                    if (!object.equals("addImage")) {
                        imagePaths.add(String.valueOf(object));
                    }
                }
                InterFace.reportGroup(groupId, content, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), imagePaths, new QFHttpInterface.RequestDataCallBack() {
                    @Override
                    public void completeback(Base base, Exception e) {
                        // Only the success code closes the screen; the server's message is shown
                        // either way and the button stops loading.
                        if (BaseInterFace.SUCCESS.equals(base.getCode())) {
                            finishAnim();
                        }
                        showToast(base.getMessage());
                        sendTV.stopLoading();
                    }
                });
            }
        });
    }


    private void updateImages() {
        // The sentinel is removed first so the size checks below count real images only.
        images.remove("addImage");
        int oldSize = images.size();
        // With fewer than maxImageCount paths, e.g. 7, the add tile is appended last; at exactly 8
        // it is left off so no more can be added.
        if (images.size() < maxImageCount || images.size() == 0) {
            images.add("addImage");
        } else if (images.size() > maxImageCount) {
            List deleteObjs = new ArrayList();
            for (int i = maxImageCount; i < oldSize; i++) {
                deleteObjs.add(images.get(i - 1));
            }
            images.removeAll(deleteObjs);
            adapter.updateListView(images);
        }
        MyLog.i("updateImages", "images:" + images);
        // Pushes the list to the adapter on every call.
        adapter.updateListView(images);
    }

}
