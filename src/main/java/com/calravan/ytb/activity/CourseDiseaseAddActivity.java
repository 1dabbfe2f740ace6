/*
 * Lets the user write or edit one disease-course entry: a date, a description and up to four
 * pictures, then sends it to the server. Pictures come from the crop screen, either directly or
 * after a camera shot. The ordered list of local image paths is the shared state that drives slot
 * display, deletion, saving and cleanup. An entry passed in with an ID is prefilled and updated;
 * otherwise a new one is inserted under the passed medical record. Replies arrive in
 * onCompleteData, which closes the loading dialog and finishes on success, and leaving the screen
 * first asks whether to save.
 */
package com.calravan.ytb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ImageCropActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.CourseDisease;
import com.calravan.ytb.model.MedicalRecords;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.ImageViewAsyncTask;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CourseDiseaseAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private ImageView img1, img2, img3, img4;
    private RelativeLayout imgRl1, imgRl2, imgRl3, imgRl4;
    private TextView textView;
    private ImageView imgDel1, imgDel2, imgDel3, imgDel4;
    private MedicalRecords medicalRecords;
    private Dialog dialogVersion;
    private CommonPopWindowBottom popSetAvatar;
    /**
     * Request code for the crop screen, used both from the picker and after a camera shot; its
     * result carries the final image path in the "imgpath" extra.
     */
    private static final int RESULT_IMAGE_CROP = 2;
    /**
     * Request code for the system camera, whose result may carry no data because the photo is
     * written to a file named in advance.
     */
    private final int RESULT_IMAGE_CARAME = 4117;
    // 表示正在上传的是哪个图片
    private int index;
    /**
     * Name of the file the camera writes into the image cache; it is replaced on each camera pick
     * and never cleared.
     */
    private String tempfilename;

    /**
     * Local paths of the chosen images in slot order, so slot n shows entry n-1; this list is what
     * save sends and what onDestroy deletes from disk.
     */
    private ArrayList<String> path = new ArrayList<String>();
    /**
     * Overwritten in onCreate by the intent extra, so it is null when the screen is opened without
     * an existing entry.
     */
    private CourseDisease courseDisease = new CourseDisease();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.activity_course_disease_add), params);
        // The medical record is needed for an insert and the existing entry for an update; either
        // extra may be absent.
        medicalRecords = (MedicalRecords) getIntent().getSerializableExtra("MedicalRecords");
        courseDisease = (CourseDisease) getIntent().getSerializableExtra("CourseDisease");
        setBar();
        init();
        initPop();
    }

    private void init() {
        textView = (TextView) findViewById(R.id.add_course_disease_time);
        editText = (EditText) findViewById(R.id.add_medical_records_type);
        img1 = (ImageView) findViewById(R.id.course_disease_img1);
        img2 = (ImageView) findViewById(R.id.course_disease_img2);
        img3 = (ImageView) findViewById(R.id.course_disease_img3);
        img4 = (ImageView) findViewById(R.id.course_disease_img4);
        imgDel1 = (ImageView) findViewById(R.id.course_disease_img1_delete);
        imgDel2 = (ImageView) findViewById(R.id.course_disease_img2_delete);
        imgDel3 = (ImageView) findViewById(R.id.course_disease_img3_delete);
        imgDel4 = (ImageView) findViewById(R.id.course_disease_img4_delete);
        imgRl1 = (RelativeLayout) findViewById(R.id.course_disease_rl1);
        imgRl2 = (RelativeLayout) findViewById(R.id.course_disease_rl2);
        imgRl3 = (RelativeLayout) findViewById(R.id.course_disease_rl3);
        imgRl4 = (RelativeLayout) findViewById(R.id.course_disease_rl4);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        imgDel1.setOnClickListener(this);
        imgDel2.setOnClickListener(this);
        imgDel3.setOnClickListener(this);
        imgDel4.setOnClickListener(this);
        // The current time is the default date; setData overwrites it with the stored date when
        // editing.
        textView.setText(Tool.getCurTime(""));

        // Only an entry that already has a server ID is treated as an edit.
        if (courseDisease != null && courseDisease.getID() != null) {
            setData();
        }
    }

    private void setData() {
        textView.setText(Tool.getMilliToDate2(courseDisease.getCourse_date()));
        editText.setText(courseDisease.getCourse_description());

        // Each non-empty image field is loaded from the server and its delete button is shown. The
        // stored path minus its first eight characters, placed under the image cache directory, is
        // appended to path. The next slot is then revealed, so with img1 and img2 set, slots 1 and
        // 2 show pictures and slot 3 becomes the add slot.
        String imagePath1 = courseDisease.getImg1();
        int MAP_ICON_W = (int) (((Config.SCREEN_WIDTH - 80) / 4) * Config.DENSITY);
        if (imagePath1 != null && !imagePath1.equals("")) {
            new ImageViewAsyncTask(img1, true).execute(MCBaseAPI.API_SERVER_ROOT + imagePath1);
            path.add(Config.CACHE_IMG_PATH + File.separator + imagePath1.substring(8));
            imgDel1.setVisibility(View.VISIBLE);
            imgRl2.setVisibility(View.VISIBLE);
        }
        String imagePath2 = courseDisease.getImg2();
        if (imagePath2 != null && !imagePath2.equals("")) {
            new ImageViewAsyncTask(img2, true).execute(MCBaseAPI.API_SERVER_ROOT + imagePath2);
            path.add(Config.CACHE_IMG_PATH + File.separator + imagePath2.substring(8));
            imgDel2.setVisibility(View.VISIBLE);
            imgRl3.setVisibility(View.VISIBLE);
        }
        String imagePath3 = courseDisease.getImg3();
        if (imagePath3 != null && !imagePath3.equals("")) {
            new ImageViewAsyncTask(img3, true).execute(MCBaseAPI.API_SERVER_ROOT + imagePath3);
            path.add(Config.CACHE_IMG_PATH + File.separator + imagePath3.substring(8));
            imgDel3.setVisibility(View.VISIBLE);
            imgRl4.setVisibility(View.VISIBLE);
        }
        String imagePath4 = courseDisease.getImg4();
        if (imagePath4 != null && !imagePath4.equals("")) {
            new ImageViewAsyncTask(img4, true).execute(MCBaseAPI.API_SERVER_ROOT + imagePath4);
            path.add(Config.CACHE_IMG_PATH + File.separator + imagePath4.substring(8));
            imgDel4.setVisibility(View.VISIBLE);
        }
    }

    private void setBar() {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        infor.setText("添加病程");
        right_tv.setText("保存");
        right_tv.setOnClickListener(this);
    }

    private void initPop() {
        popSetAvatar = new CommonPopWindowBottom(this, CommonModel.getPhotoSetBottom());
        popSetAvatar.setCommonPopWindowCallBack(new CommonPopWindow.ICommonPopWindowCallBack() {
            @Override
            public void onCommonPopWindowItemClick(int index) {
                // Item 0 opens the crop screen to pick an image, item 1 takes a photo first, and
                // item 2 only cancels; the window is closed after any choice.
                switch (index) {
                    case 0:
                        Intent cropIntent = new Intent(CourseDiseaseAddActivity.this, ImageCropActivity.class);
                        startActivityForResult(cropIntent, RESULT_IMAGE_CROP);
                        break;
                    case 1:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A time-based name gives each shot its own file in the image cache, and
                        // the camera result later hands this file to the crop screen.
                        tempfilename = System.currentTimeMillis() + ".jpg";
                        Uri uri = Uri.fromFile(new File(Config.CACHE_IMG_PATH + File.separator + tempfilename)); // 指定存放照片的位置
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, RESULT_IMAGE_CARAME);
                        break;
                    case 2:
                        popSetAvatar.close();
                        break;
                }
                popSetAvatar.close();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results need RESULT_OK but may have null data. Crop results need RESULT_OK and
        // non-null data.
        if (resultCode == Activity.RESULT_OK && (data != null || requestCode == RESULT_IMAGE_CARAME)) {
            switch (requestCode) {
                case RESULT_IMAGE_CARAME:
                    ii("data " + data + ",  tempfilename : " + tempfilename);
                    // The known camera file name wins over any returned Uri because the camera was
                    // told where to write; the Uri is read only if no camera file name was ever
                    // set.
                    String path = null;
                    if (tempfilename != null) {
                        path = Config.CACHE_IMG_PATH + File.separator + tempfilename;
                    } else if (data != null && data.getData() != null) {
                        path = FileUtils.getImagePath(this, data.getData());
                    }
                    ii("path " + path);
                    Intent cropIntent = new Intent(this, ImageCropActivity.class);
                    cropIntent.putExtra("tempfilename", path);
                    startActivityForResult(cropIntent, RESULT_IMAGE_CROP);

                    break;
                case RESULT_IMAGE_CROP:
                    // The cropped image replaces the tapped slot when that slot already holds one
                    // and is otherwise appended. With three images, tapping slot 2 sets entry 1,
                    // while tapping slot 4 adds a fourth.
                    String imgpath = data.getStringExtra("imgpath");
                    if (imgpath != null && !imgpath.equals("")) {
                        if (this.path.size() < index) {
                            this.path.add(imgpath);
                        } else {
                            this.path.set(index - 1, imgpath);
                        }
                        setImg();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws all four slots from path. Every slot is first reset to the placeholder, all delete
     * buttons are hidden and slots 2 to 4 are hidden. Then each image present is decoded at about
     * 100 by 100 and shows its delete button and the next slot. With two paths, slots 1 and 2 show
     * images, slot 3 is the visible add slot and slot 4 stays hidden.
     */
    private void setImg() {
        img1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img4.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));

        imgRl2.setVisibility(View.INVISIBLE);
        imgRl3.setVisibility(View.INVISIBLE);
        imgRl4.setVisibility(View.INVISIBLE);

        imgDel1.setVisibility(View.GONE);
        imgDel2.setVisibility(View.GONE);
        imgDel3.setVisibility(View.GONE);
        imgDel4.setVisibility(View.GONE);

        if (path.size() >= 1) {
            imgDel1.setVisibility(View.VISIBLE);
            imgRl2.setVisibility(View.VISIBLE);
            img1.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(0), 100, 100));
        }
        if (path.size() >= 2) {
            imgDel2.setVisibility(View.VISIBLE);
            imgRl3.setVisibility(View.VISIBLE);
            img2.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(1), 100, 100));
        }
        if (path.size() >= 3) {
            imgDel3.setVisibility(View.VISIBLE);
            imgRl4.setVisibility(View.VISIBLE);
            img3.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(2), 100, 100));
        }
        if (path.size() >= 4) {
            imgDel4.setVisibility(View.VISIBLE);
            img4.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(3), 100, 100));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_rightview_include_header:
                save();
                break;
            // Each image slot records its 1-based number in index before the picker opens, so the
            // crop result knows which entry to fill.
            case R.id.course_disease_img1:
                index = 1;
                popSetAvatar.showPopWindow();
                break;
            case R.id.course_disease_img2:
                index = 2;
                popSetAvatar.showPopWindow();
                break;
            case R.id.course_disease_img3:
                index = 3;
                popSetAvatar.showPopWindow();
                break;
            case R.id.course_disease_img4:
                index = 4;
                popSetAvatar.showPopWindow();
                break;
            // Removing an entry shifts the later ones down, and setImg then redraws so the
            // remaining images close the gap.
            case R.id.course_disease_img1_delete:
                path.remove(0);
                setImg();
                break;
            case R.id.course_disease_img2_delete:
                path.remove(1);
                setImg();
                break;
            case R.id.course_disease_img3_delete:
                path.remove(2);
                setImg();
                break;
            case R.id.course_disease_img4_delete:
                path.remove(3);
                setImg();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onBackKey() {
        initReturnBack();
    }

    /**
     * Requires a non-blank description. An entry with an ID is updated with the shown date and
     * text; otherwise a new one is inserted under the medical record. The loading dialog stays up
     * until onCompleteData handles the reply.
     */
    private void save() {
        String editStr = editText.getText().toString().trim();
        if (editStr != null && !editStr.equals("")) {
            loadingDialog.show();
            if (courseDisease != null && courseDisease.getID() != null) {
                courseDisease.setCourse_date(textView.getText().toString());
                courseDisease.setCourse_description(editStr);
                new CommunityApi(new Handler(), this).updatedisease(courseDisease,
                        application.getPersonalInfo().getNo(), path);
            } else {
                new CommunityApi(new Handler(), this).insertcoursedisease(textView.getText().toString(), editStr,
                        medicalRecords.getID(), application.getPersonalInfo().getNo(), path);
            }
        } else {
            showToast("请输入病程描述");
        }
    }

    @Override
    public void onCompleteData(List<Object> listData, Base base, int whichAPI) {
        super.onCompleteData(listData, base, whichAPI);
        switch (whichAPI) {
            // The 100017 branch reports an added entry and 100076 an updated one. Both close the
            // loading dialog, finish on a "success" code and otherwise show the server's message.
            case 100017:
                closeLoadingDialog();
                if (base.getCode().equals("success")) {
                    showToast("病程添加成功");
                    finishAnim();
                } else {
                    showToast(base.getMessage());
                }
                break;
            case 100076:
                closeLoadingDialog();
                if (base.getCode().equals("success")) {
                    showToast("病程修改成功");
                    finishAnim();
                } else {
                    showToast(base.getMessage());
                }
                break;

            default:
                break;
        }
    }

    /**
     * The left button leaves without saving. The right button runs save, which on an empty
     * description only shows a toast and keeps the screen open.
     */
    private void initReturnBack() {
        DialogStringInfo dialogInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
                finishAnim();
            }

            @Override
            public void RightBtnClick(View v, String title) {
                dialogVersion.dismiss();
                save();
            }
        };
        dialogInfo.setTitle("是否保存");
        dialogInfo.setContent("请检查是否保存");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo, false);
        dialogVersion.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes every file still listed in path, including crop outputs and the cache paths
        // derived in setData.
        for (int i = 0; i < path.size(); i++) {
            File fileDir = new File(path.get(i));
            if (fileDir.exists()) {
                fileDir.delete();
            }
        }
    }
}
