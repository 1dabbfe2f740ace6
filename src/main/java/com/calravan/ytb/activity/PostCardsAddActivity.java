/*
 * Lets a user compose and send a post: a department picked from a popup list, an optional doctor
 * picked in another screen once a department is set, a title, a body and up to eight photos from
 * an album picker. Picked photo paths collect in path, and setImg redraws the eight thumbnail
 * slots from that list after every add or delete. Sending runs save, which checks the text fields,
 * writes a compressed copy of each photo and hands the post, the user's number and the copies to
 * the network layer. A success response closes the screen, and the back key and header back button
 * first ask whether to save or leave.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.CommonObject;
import com.calravan.ytb.model.PostCards;
import com.calravan.ytb.net.api.InterFace;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostCardsAddActivity extends BaseFragmentActivity implements View.OnClickListener, CommonPopWindow.ICommonPopWindowCallBack {
    private Dialog dialogVersion;
    private CommonPopWindow selectTypePopwin;
    private CommonPopWindowBottom popSetAvatar;
    /**
     * Request code named in the onActivityResult guard, so a result for it is not dropped early;
     * the switch there falls to default for it.
     */
    private final int RESULT_IMAGE_CARAME = 4117;
    private static final int RESULT_IMAGE_CROP = 2;
    /**
     * Request code for the doctor picker screen; its result carries doctorName and doctorNo
     * extras.
     */
    private static final int go_relatedHospitalActivity = 1111;


    private String tempfilename;

    private TextView doctorTV;
    private TextView riTV;
    private TextView sendTV;//发布

    private EditText textET;

    private EditText titleET;

    private ImageView img1, img2, img3, img4, img5, img6, img7, img8;
    private ImageView imgDel1, imgDel2, imgDel3, imgDel4, imgDel5, imgDel6, imgDel7, imgDel8;
    private RelativeLayout imgRl1, imgRl2, imgRl3, imgRl4, imgRl5, imgRl6, imgRl7, imgRl8;

    /**
     * Local file paths of the chosen photos in slot order, so entry 0 fills slot 1 and so on. The
     * album result appends to it, delete clicks remove from it and setImg draws from it.
     */
    private final ArrayList<String> path = new ArrayList<String>();
    /**
     * Paths of the compressed copies that are actually sent; cleared at the start of each send so
     * a repeated send does not also carry the previous attempt's copies.
     */
    private final ArrayList<String> fasongpath = new ArrayList<String>();//为了重命名发布

    /**
     * Tells onCommonPopWindowItemClick which source list the clicked position indexes into.
     */
    private int selcetType;//选择什么类型  1：院区 2：医生

    /**
     * Collects department, doctor, title and description as the user fills them in; save sends
     * this same instance.
     */
    private PostCards postCards;

    private final List<Object> list = new ArrayList<Object>();

    private int index;
    /**
     * 第二行图片的父布局
     */
    private LinearLayout layout2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = initBar(R.layout.activity_post_cards_add);
        addContentView(content, params);
        setBar();
        init();
    }

    private void init() {
        riTV = (TextView) findViewById(R.id.add_post_cards_ri);

        doctorTV = (TextView) findViewById(R.id.add_post_cards_doctor);
        sendTV = (TextView) findViewById(R.id.add_post_cards_send);
        titleET = (EditText) findViewById(R.id.add_post_cards_title);
        textET = (EditText) findViewById(R.id.add_post_cards_text);
        layout2 = (LinearLayout) findViewById(R.id.course_disease_ll2);
        img1 = (ImageView) findViewById(R.id.add_post_cards_img1);
        img2 = (ImageView) findViewById(R.id.add_post_cards_img2);
        img3 = (ImageView) findViewById(R.id.add_post_cards_img3);
        img4 = (ImageView) findViewById(R.id.add_post_cards_img4);
        img5 = (ImageView) findViewById(R.id.add_post_cards_img5);
        img6 = (ImageView) findViewById(R.id.add_post_cards_img6);
        img7 = (ImageView) findViewById(R.id.add_post_cards_img7);
        img8 = (ImageView) findViewById(R.id.add_post_cards_img8);
        imgDel1 = (ImageView) findViewById(R.id.add_post_cards_img1_delete);
        imgDel2 = (ImageView) findViewById(R.id.add_post_cards_img2_delete);
        imgDel3 = (ImageView) findViewById(R.id.add_post_cards_img3_delete);
        imgDel4 = (ImageView) findViewById(R.id.add_post_cards_img4_delete);
        imgDel5 = (ImageView) findViewById(R.id.add_post_cards_img5_delete);
        imgDel6 = (ImageView) findViewById(R.id.add_post_cards_img6_delete);
        imgDel7 = (ImageView) findViewById(R.id.add_post_cards_img7_delete);
        imgDel8 = (ImageView) findViewById(R.id.add_post_cards_img8_delete);
        imgRl1 = (RelativeLayout) findViewById(R.id.add_post_cards_rl1);
        imgRl2 = (RelativeLayout) findViewById(R.id.add_post_cards_rl2);
        imgRl3 = (RelativeLayout) findViewById(R.id.add_post_cards_rl3);
        imgRl4 = (RelativeLayout) findViewById(R.id.add_post_cards_rl4);
        imgRl5 = (RelativeLayout) findViewById(R.id.add_post_cards_rl5);
        imgRl6 = (RelativeLayout) findViewById(R.id.add_post_cards_rl6);
        imgRl7 = (RelativeLayout) findViewById(R.id.add_post_cards_rl7);
        imgRl8 = (RelativeLayout) findViewById(R.id.add_post_cards_rl8);


        riTV.setOnClickListener(this);

        doctorTV.setOnClickListener(this);

        sendTV.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);
        img7.setOnClickListener(this);
        img8.setOnClickListener(this);
        imgDel1.setOnClickListener(this);
        imgDel2.setOnClickListener(this);
        imgDel3.setOnClickListener(this);
        imgDel4.setOnClickListener(this);
        imgDel5.setOnClickListener(this);
        imgDel6.setOnClickListener(this);
        imgDel7.setOnClickListener(this);
        imgDel8.setOnClickListener(this);

        postCards = new PostCards();
        // Draws the empty state: path starts empty, so slot 1 shows the add placeholder and every
        // other slot is hidden.
        setImg();

    }

    private void setBar() {
        infor.setText("发帖");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with a non-OK code or no data are dropped, except for the three request codes
        // listed, which always reach the switch; the cases below then check data for null
        // themselves.
        if ((resultCode != RESULT_OK || data == null) && requestCode != RESULT_IMAGE_CARAME && requestCode != 4353 && requestCode != go_relatedHospitalActivity) {
            return;
        }

        switch (requestCode) {
            // The doctor name is stored from the trimmed text of doctorTV after it is set, so the
            // model and the label hold the same value.
            case go_relatedHospitalActivity:
                if (data != null) {
                    doctorTV.setText(data.getStringExtra("doctorName"));
                    postCards.setDoctorNo(data.getStringExtra("doctorNo"));
                    postCards.setDoctorName(doctorTV.getText().toString().trim());
                }
                break;
            case 4353:
                // 相册选择图片
                if (data != null && data.getStringArrayListExtra("paths") != null && data.getStringArrayListExtra("paths") instanceof List<?>) {
                    final ArrayList<String> picpath = data.getStringArrayListExtra("paths");
                    path.addAll(picpath);
                    setImg();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Computed before the switch, so every image click passes the current free count to the
        // picker; for example, with 3 photos chosen the album allows 5 more.
        int remainingSlots = 8 - path.size();//传入几个有几个可选
        switch (view.getId()) {
            case R.id.img_back_include_header:
                initReturnBack();
                break;
            case R.id.add_post_cards_ri:
                // selcetType 1 routes the next popup pick to the department handling in
                // onCommonPopWindowItemClick.
                if (application.getPersonalInfo().getUserlevel().equals("3")) {
                    selcetType = 1;
                    selectTypePopwin = new CommonPopWindow(this, CommonModel.getRI());
                    selectTypePopwin.setCommonPopWindowCallBack(this);
                    selectTypePopwin.showPopWindow(riTV);
                } else {
                    selcetType = 1;
                    selectTypePopwin = new CommonPopWindow(this, CommonModel.getRI());
                    selectTypePopwin.setCommonPopWindowCallBack(this);
                    selectTypePopwin.showPopWindow(riTV);
                }
                // Changing the department blanks the doctor label; because the label is then
                // empty, save clears the doctor number and name from postCards unless a doctor is
                // picked again.
                doctorTV.setText("");
                break;

            case R.id.add_post_cards_doctor:

                // The doctor picker needs the department id as its Department extra, so it opens
                // only after a department pick has stored one.
                if (postCards.getDepartment() != null && !postCards.getDepartment().equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(this, RelatedZhuanJiaActivity.class);
                    intent.putExtra("Department", postCards.getDepartment());
                    intent.putExtra("name", "选择专家");
                    startActivityForResult(intent, go_relatedHospitalActivity);
                } else {
                    showToast("请先选择科室");
                }

                break;
            case R.id.add_post_cards_img1:
                index = 1;
                XuanZheDanZhang(remainingSlots);
                break;
            case R.id.add_post_cards_img1_delete:
                // Removing at an index shifts later photos down one slot and setImg redraws every
                // slot. For example, deleting photo 2 of 3 moves the old photo 3 into slot 2, slot
                // 3 becomes the add placeholder and slot 4 is hidden.
                path.remove(0);
                setImg();
                break;
            case R.id.add_post_cards_img2:
                index = 2;
                XuanZheDanZhang(remainingSlots);

                break;
            case R.id.add_post_cards_img2_delete:
                path.remove(1);
                setImg();
                break;
            case R.id.add_post_cards_img3:
                index = 3;
                XuanZheDanZhang(remainingSlots);

                break;
            case R.id.add_post_cards_img3_delete:
                path.remove(2);
                setImg();
                break;
            case R.id.add_post_cards_img4:
                index = 4;
                XuanZheDanZhang(remainingSlots);

                break;
            case R.id.add_post_cards_img4_delete:
                path.remove(3);
                setImg();
                break;
            case R.id.add_post_cards_img5:
                index = 5;
                XuanZheDanZhang(remainingSlots);

                break;
            case R.id.add_post_cards_img5_delete:
                path.remove(4);
                setImg();
                break;
            case R.id.add_post_cards_img6:
                index = 6;
                XuanZheDanZhang(remainingSlots);

                break;
            case R.id.add_post_cards_img6_delete:
                path.remove(5);
                setImg();
                break;
            case R.id.add_post_cards_img7:
                index = 7;
                XuanZheDanZhang(remainingSlots);
                break;
            case R.id.add_post_cards_img7_delete:
                path.remove(6);
                setImg();
                break;
            case R.id.add_post_cards_img8:
                index = 8;
                XuanZheDanZhang(remainingSlots);
                break;
            case R.id.add_post_cards_img8_delete:
                path.remove(7);
                setImg();
                break;


            case R.id.add_post_cards_send:
                try {
                    // The loading dialog guards against sending twice while a request is running.
                    // It is dismissed by the network callback, or by save() when it returns early
                    // on a validation failure or a fast double click.
                    if (loadingDialog.isShowing()) {
                        return;
                    }
                    loadingDialog.show();
                    save();
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds all eight slots from path rather than changing one, so any change needs only one
     * call. Each slot is reset to the add placeholder with its delete icon hidden, and every slot
     * but the first is hidden. Then, for each filled index, the delete icon shows, the next slot
     * is revealed as the add button and a 100 by 100 sampled thumbnail is decoded.
     */
    private void setImg() {
        img1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img3.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img4.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img5.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img6.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img7.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));
        img8.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image));

        imgRl2.setVisibility(View.INVISIBLE);
        imgRl3.setVisibility(View.INVISIBLE);
        imgRl4.setVisibility(View.INVISIBLE);

        // imgRl5 is never toggled here, so slot 5 shows whenever this second row is visible, which
        // is once four photos exist.
        layout2.setVisibility(View.GONE);

        imgRl6.setVisibility(View.INVISIBLE);
        imgRl7.setVisibility(View.INVISIBLE);
        imgRl8.setVisibility(View.INVISIBLE);

        imgDel1.setVisibility(View.GONE);
        imgDel2.setVisibility(View.GONE);
        imgDel3.setVisibility(View.GONE);
        imgDel4.setVisibility(View.GONE);
        imgDel5.setVisibility(View.GONE);
        imgDel6.setVisibility(View.GONE);
        imgDel7.setVisibility(View.GONE);
        imgDel8.setVisibility(View.GONE);

        // Example with 2 photos: slots 1 and 2 show thumbnails and delete icons, slot 3 shows the
        // add placeholder, slot 4 stays hidden and the second row stays gone.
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
            layout2.setVisibility(View.VISIBLE);
            img4.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(3), 100, 100));
        }
        if (path.size() >= 5) {
            imgDel5.setVisibility(View.VISIBLE);
            imgRl6.setVisibility(View.VISIBLE);
            img5.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(4), 100, 100));
        }
        if (path.size() >= 6) {
            imgDel6.setVisibility(View.VISIBLE);
            imgRl7.setVisibility(View.VISIBLE);
            img6.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(5), 100, 100));
        }
        if (path.size() >= 7) {
            imgDel7.setVisibility(View.VISIBLE);
            imgRl8.setVisibility(View.VISIBLE);
            img7.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(6), 100, 100));
        }
        // With eight photos there is no further slot to reveal, so no add placeholder remains.
        if (path.size() >= 8) {
            imgDel8.setVisibility(View.VISIBLE);
            img8.setImageBitmap(Tool.decodeSampledBitmapFromResource(path.get(7), 100, 100));
        }

    }

    /**
     * Every early exit dismisses loadingDialog here, and after a send the request callback
     * dismisses it.
     */
    private void save() {
        // A second call within the fast-click window sends nothing and only drops the dialog.
        if (Tool.isFastDoubleClick()) {
            loadingDialog.dismiss();
        } else {

            String rang = riTV.getText().toString().trim();
            String doctor = doctorTV.getText().toString().trim();
            String biaoti = titleET.getText().toString().trim();
            String neirong = textET.getText().toString().trim();

            if (rang == null || rang.equals("")) {
                showToast("请选择科室");
                loadingDialog.dismiss();
                return;
            }
            // The doctor is optional: an empty label clears any doctor left in postCards, for
            // example after the department was changed.
            if (doctor == null || doctor.equals("")) {
                postCards.setDoctorName("");
                postCards.setDoctorNo("");
            }
            if (biaoti == null || biaoti.equals("")) {
                showToast("请输入标题");
                loadingDialog.dismiss();
                return;
            }

            if (neirong == null || neirong.equals("")) {
                showToast("请输入内容");
                loadingDialog.dismiss();
                return;
            }


            postCards.setTitle(biaoti);
            postCards.setDescription(neirong);

            // Each photo is compressed here, before the request, into a new file under
            // QFDownloadImage.PHOTOGRAPH_PATH named by the current time in milliseconds; only
            // these copies are sent.
            fasongpath.clear();
            if (path != null) {
                for (String tmpphotopath : path) {
                    String compressedPath = QFDownloadImage.PHOTOGRAPH_PATH + System.currentTimeMillis() + ".jpg";

                    QFDownloadImage.editAndCompress(tmpphotopath, 2000, 2000, 300, compressedPath);
                    fasongpath.add(compressedPath);
                }
            }

            // The request carries the logged-in user's number, taken from LoginUserManage.
            InterFace.insertPost(postCards, LoginUserManage.getInstance().getPersonalUserInfo().getNo(), fasongpath, new QFHttpInterface.RequestDataCallBack() {
                @Override
                public void completeback(Base result, Exception e) {

                    // The server message is shown whatever the outcome. The screen closes only
                    // when the code is SUCCESS and the result is a map, and only after the D0006
                    // module record is logged.
                    loadingDialog.dismiss();
                    showToast(result.getMessage());
                    if (InterFace.SUCCESS.equals(result.getCode()) && result.getResult() != null
                            && result.getResult() instanceof Map<?, ?>) {
                        InterFaceZhao.modularRecord("D0006", null);
                        finishAnim();
                    }
                }
            });
        }
    }

    /**
     * The popup is closed first. For selcetType 1 the position indexes CommonModel.getRI(): its
     * title goes into the label and its id is stored as the department.
     */
    @Override
    public void onCommonPopWindowItemClick(int position) {
        selectTypePopwin.close();
        switch (selcetType) {
            case 1:
                riTV.setText(((CommonObject) CommonModel.getRI().get(position)).getTitle());
                postCards.setDepartment(((CommonObject) CommonModel.getRI().get(position)).getId());
                break;
            case 2:
                doctorTV.setText(((CommonObject) list.get(position)).getTitle());
                postCards.setDoctorNo(((CommonObject) list.get(position)).getId());
                postCards.setDoctorName(doctorTV.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        selectTypePopwin.close();
    }

    @Override
    protected void onBackKey() {
        initReturnBack();
    }

    /**
     * Asks before leaving. The left button drops the draft and closes, and the right button runs
     * save, which keeps the screen open if a required field is empty. dialogVersion holds the
     * dialog so both button callbacks can dismiss it.
     */
    private void initReturnBack() {
        DialogStringInfo info = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View view) {
                dialogVersion.dismiss();
                finishAnim();
            }

            @Override
            public void RightBtnClick(View view, String content) {
                dialogVersion.dismiss();
                save();
            }
        };
        info.setTitle("是否保存");
        info.setContent("请确认是否保存");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, info, false);
        dialogVersion.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opens the album picker, limited to maxSelectCount images; the chosen paths come back under
     * request code 4353.
     */
    private void XuanZheDanZhang(int maxSelectCount) {
        // 从相册选择
        final Intent intent = new Intent(PostCardsAddActivity.this, QFAlbumActivity.class);
        intent.putExtra("maxSelectImageCount", maxSelectCount);
        startActivityForResult(intent, 4353);
    }
}
