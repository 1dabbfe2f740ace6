/*
 * Shows and edits the signed-in user's profile, filling the form from the stored UserInfo and
 * sending the edited values back through CommunityApi. The avatar flow runs from a bottom popup to
 * either the crop activity or the camera, and a camera shot is always passed on to the crop
 * activity before it reaches the preview. Gender and status use single-choice dialogs,
 * specialities a multi-select list, the region a CitiesDialog and the hospital a list read from
 * the local database for the chosen region. The region ids are shared state: getAddr seeds them,
 * the CitiesDialog callback replaces them, setHospitalDatas reads them and save writes them into
 * UserInfo. A reply whose code is "success" stores the returned profile and closes the screen.
 */
package com.calravan.ytb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ImageCropActivity;
import com.calravan.ytb.base.BaseActivity;
import com.calravan.ytb.base.adapter.CommonObjectAdapter;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.customView.CitiesDialog;
import com.calravan.ytb.db.DBManager;
import com.calravan.ytb.model.Area;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.model.City;
import com.calravan.ytb.model.CommonModel;
import com.calravan.ytb.model.Hospital;
import com.calravan.ytb.model.Province;
import com.calravan.ytb.model.UserInfo;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.CommunityApi;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.FileUtils;
import com.calravan.ytb.util.Tool;
import com.calravan.ytb.util.Verify;
import com.calravan.ytb.view.CommonPopWindow;
import com.calravan.ytb.view.CommonPopWindowBottom;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyselfInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes used to tell the crop result from the camera result in onActivityResult.
     */
    private static final int RESULT_IMAGE_CROP = 2;
    private final static int RESULT_IMAGE_CARAME = 0x1015;
    private ImageView img_head;
    private EditText name,email,doctorTitle,hospotalAddress,university;
    private TextView Gender,userStatus,userSpeciality,userAddress,tv_userOfHospital;
    private UserInfo userinfo;
    private DBManager dbManager;
    private Dialog dialogVersion;
    private List<Object> list;
    /**
     * Six-character region codes and selection codes; an empty string means nothing is chosen yet,
     * and save writes these values into UserInfo as they stand.
     */
    private String areaId = "",piovinceId ="",cityId="",genderId = "",userStatusId = "";
    /**
     * Hospital addresses at the same index as the names offered by setHospitalDatas, so a chosen
     * index can be mapped back to its address.
     */
    private List<String> hospitalAddList;
    /**
     * The array index matches the code stored in UserInfo ("0" is index 0), and init and save
     * convert between them in both directions.
     */
    private String[] genderData = {"男","女"};
    private String[] statusData = {"学生","医药从业人员","医生","宠医助理"};
    private String[] specialityData = {

            " 内科学"," 麻醉学"," 中兽医"," 神经病理、外科学"," 动物行为学",
            " 营养学"," 心脏病"," 肿瘤学"," 实验室检验"," 眼科学"," 危症护理－急诊"
            ," 骨科"," 牙科"," 皮肤病学"," 影像学"," 繁殖学"," 毒理学"," 特种动物",
            " 实验动物"," 药理学","全科"
    };


    /**
     * Selected specialities joined as "label;" pairs, rebuilt from empty each time the
     * multi-select dialog opens.
     */
    private String speciality = "";
    /**
     * newHeadPath is the local file from the crop step, and stays null until a new image is
     * chosen; oldHeadPath holds the full server URL of the current avatar.
     */
    private String newHeadPath,oldHeadPath;
    private CommonPopWindowBottom popSetAvatar;
    /**
     * File name for the camera output, kept so the result handler can rebuild the same path.
     */
    private String tempfilename;
    /**
     * Sets up the header bar, then the form, then the avatar popup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(initBar(R.layout.myself_infor),params);
        setBar();
        init();
        initPop();
    }
    private void init() {
        // Every field below is read from this profile, and save later writes the edited values
        // back into this same object.
        userinfo = application.getPersonalInfo();
        dbManager = application.getDbHelper();
        list = new ArrayList<Object>();

        img_head = (ImageView) findViewById(R.id.img_headPortrait_myself_infor);
        name = (EditText) findViewById(R.id.tv_userName_myself_infor);
        email = (EditText) findViewById(R.id.tv_userMail_myself_infor);
        Gender = (TextView) findViewById(R.id.tv_userGender_myself_infor);
        userStatus = (TextView) findViewById(R.id.tv_userStatus_myself_infor);
        doctorTitle = (EditText)findViewById(R.id.tv_doctorTitle_myself_infor);
        userSpeciality = (TextView) findViewById(R.id.tv_userSpeciality_myself_infor);
        userAddress = (TextView) findViewById(R.id.tv_userAddress_myself_infor);
        tv_userOfHospital = (TextView) findViewById(R.id.tv_userOfHospital_myself_infor);
        hospotalAddress = (EditText) findViewById(R.id.tv_hospotalAddress_myself_infor);
        university = (EditText) findViewById(R.id.tv_university_myself_infor);

        name.setText(userinfo.getName());
        email.setText(userinfo.getEmail());
        // Besides building the text, getAddr also seeds the province, city and area ids from the
        // profile.
        userAddress.setText(getAddr(userinfo));
        doctorTitle.setText(userinfo.getDoctorTitle());
        userSpeciality.setText(userinfo.getExpertise());
        tv_userOfHospital.setText(userinfo.getInaugurationHospital());
        hospotalAddress.setText(userinfo.getAddr());
        university.setText(userinfo.getGraduationSchool());
        oldHeadPath = userinfo.getHeadPortrait();
        // A stored avatar is a server-relative path; the server root is prefixed so that Picasso
        // can load it and save can compare it with the new one.
        if(oldHeadPath!=null&&!"".equals(oldHeadPath))
        {
            oldHeadPath = MCBaseAPI.API_SERVER_ROOT + oldHeadPath;
            Picasso.with(this)
                    .load(oldHeadPath)
                    .resize((int)(180*Config.DENSITY), (int)(180*Config.DENSITY))
                    .centerCrop()
                    .into(img_head);
        }
        // Only the codes "0" and "1" have a label; any other value leaves the view's text
        // unchanged.
        if(userinfo.getGender()!=null){
            switch (userinfo.getGender()){
                case "0":
                    Gender.setText(genderData[0]);
                    break;
                case "1":
                    Gender.setText(genderData[1]);
                    break;
            }
        }
        if(userinfo.getRegisteredIidentity()!=null){
            switch (userinfo.getRegisteredIidentity()){
                case "0":
                    userStatus.setText(statusData[0]);
                    break;
                case "1":
                    userStatus.setText(statusData[1]);
                    break;
                case "2":
                    userStatus.setText(statusData[2]);
                    break;
                case "3":
                    userStatus.setText(statusData[3]);
                    break;
            }
        }


        img_head.setOnClickListener(this);
        Gender.setOnClickListener(this);
        userStatus.setOnClickListener(this);
        tv_userOfHospital.setOnClickListener(this);
        userAddress.setOnClickListener(this);
        userSpeciality.setOnClickListener(this);



    }
    /**
     * Returns "" and leaves the ids untouched unless the province code has exactly six characters.
     * It then scans the full province, city and area lists for matching ids; an id with no match
     * adds nothing to the text.
     */
    private String getAddr(UserInfo us){
        if(us.getProvince()==null||us.getProvince().length()!=6){
            return "";
        }
        String pAddr = "";
        String cAddr = "";
        String aAddr = "";
        String cId = us.getCity();
        String pId = us.getProvince();
        String aId = us.getArea();
        piovinceId = us.getProvince();
        cityId = cId;
        areaId = aId;
        for(Object p:dbManager.selectProvincelist()){
            if(((Province)p).getProvinceID().equals(pId)){
                pAddr = ((Province)p).getProvince();
            }
        }
        for(Object c:dbManager.selectCitylist()){
            if(((City)c).getCityID().equals(cId)){
                cAddr = ((City)c).getCity();
            }
        }
        for(Object a:dbManager.selectArealist()){
            if(((Area)a).getAreaID().equals(aId)){
                aAddr = ((Area)a).getArea();
            }
        }
        // For these four names the city part is left out, so the text is province plus area only.
        if(pAddr.equals("北京市")||pAddr.equals("上海市")||pAddr.equals("重庆市")||pAddr.equals("天津市")){
            return pAddr+aAddr;
        }
        return pAddr+cAddr+aAddr;
    }
    private void initPop(){
        // Choice 0 opens the crop activity, choice 1 opens the camera and choice 2 only closes the
        // popup.
        popSetAvatar = new CommonPopWindowBottom(this, CommonModel.getPhotoSetBottom());
        popSetAvatar.setCommonPopWindowCallBack(new CommonPopWindow.ICommonPopWindowCallBack() {
            @Override
            public void onCommonPopWindowItemClick(int position) {
                switch (position) {
                    case 0:
                        Intent intent1 = new Intent(MyselfInfoActivity.this, ImageCropActivity.class);
                        intent1.putExtra("type", 1);
                        startActivityForResult(intent1, RESULT_IMAGE_CROP);
                        break;

                    case 1:
                        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        //构建保存路径
                        tempfilename = System.currentTimeMillis()+".jpg";
                        File photo=new File(Config.CACHE_IMG_PATH+File.separator+tempfilename);
                        Uri uri= Uri.fromFile(photo);
                        intent.putExtra("orientation", 0);
                        // The camera writes the full image to this file, and onActivityResult
                        // rebuilds the same path from tempfilename.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, RESULT_IMAGE_CARAME);
                        break;
                    case 2:
                        popSetAvatar.close();
                        break;
                }
                // Runs after every choice, so the popup is gone whether or not another activity
                // was started.
                popSetAvatar.close();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera request is let through even with no data, because a capture that writes to
        // EXTRA_OUTPUT may return no Intent; the crop request still needs RESULT_OK and data.
        if ((resultCode == RESULT_OK && data != null)||(requestCode == RESULT_IMAGE_CARAME)) {
            switch (requestCode) {
                case RESULT_IMAGE_CROP:
                    String imgpath = data.getStringExtra("imgpath");
                    // A small sampled bitmap is enough for the preview, and the full path is kept
                    // for upload in save.
                    Bitmap bm = Tool.decodeSampledBitmapFromResource(imgpath, 100, 100);
                    img_head.setImageBitmap(bm);
                    newHeadPath = imgpath;
                    break;
                case RESULT_IMAGE_CARAME:
                    if(resultCode==RESULT_OK){
                        String path = null;
                        // The file named when the camera was launched takes priority; the returned
                        // Uri is used only when no such name exists.
                        if(tempfilename != null){
                            path = Config.CACHE_IMG_PATH+File.separator+tempfilename;
                        }else{
                            if(data!=null&&data.getData()!=null) {
                                // 获取图片的路径：
                                path = FileUtils.getImagePath(this, data.getData());
                            }
                        }
                        // The photo goes through cropping, and its result comes back as
                        // RESULT_IMAGE_CROP and is handled by the case above.
                        Intent cropIntent = new Intent(this, ImageCropActivity.class);
                        cropIntent.putExtra("type", 1);
                        cropIntent.putExtra("tempfilename",path);
                        startActivityForResult(cropIntent,RESULT_IMAGE_CROP);
                    }
                    break;
            }
        }
    }
    private void setBar(){
        back.setVisibility(View.VISIBLE);
        infor.setText("个人资料");
        right_tv.setText("保存");
        back.setOnClickListener(this);
        right_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back_include_header:
                onBackKey();
                break;
            case R.id.tv_rightview_include_header:
                save();
                break;
            case R.id.img_headPortrait_myself_infor:
                popSetAvatar.showPopWindow();
                break;
            case R.id.tv_userGender_myself_infor:
                ChoiceDialog(Gender, genderData);
                break;
            case R.id.tv_userStatus_myself_infor:
                ChoiceDialog(userStatus, statusData);
                break;
            case R.id.tv_userSpeciality_myself_infor:
                MuitlChoiceDialog(userSpeciality, specialityData);
                break;
            case R.id.tv_userAddress_myself_infor:
                setCitiesData();
                break;
            case R.id.tv_userOfHospital_myself_infor:
                setHospitalDatas();
                break;
        }
        closeInputMethod();
    }

    /**
     * Indexes of the rows now selected in the speciality dialog; getItemView reads it to pick each
     * row's highlight.
     */
    private List<Integer> positionList;
    /**
     * The chosen labels are taken from specialityData by position, so the list passed in must
     * follow the same order. Example: tapping rows 0 then 1 gives " 内科学; 麻醉学;", and tapping row 0
     * again removes " 内科学;" and leaves " 麻醉学;".
     */
    private void MuitlChoiceDialog(final TextView view, String[] list) {
        ListView listview = new ListView(this);
        final List<Object> lists = new ArrayList<>();
        positionList = new ArrayList<>();
        speciality = "";
        for (String string : list) {
            lists.add(string);
        }
        final CommonObjectAdapter adapter = new CommonObjectAdapter(lists);
        adapter.setCommonAdapterCallBack(new CommonObjectAdapter.CommonAdapterCallBack() {
            @Override
            public View getItemView(List<Object> data, int position, View convertView, ViewGroup parent) {
                HolderView holder;
                if (convertView == null) {
                    holder = new HolderView();

                    convertView = getLayoutInflater().inflate(R.layout.item_list_dialog, null);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_item_list_dialog);
                    convertView.setTag(holder);
                } else {
                    holder = (HolderView) convertView.getTag();
                }
                // Recycled rows may still carry the highlight, so each row is reset to white
                // before the selected ones are marked again.
                convertView.setBackgroundColor(Color.WHITE);
                holder.tv.setText((CharSequence) data.get(position));
                for(int i = 0;i < positionList.size(); i++){
                    if(position == positionList.get(i)){
                        convertView.setBackgroundColor(0xeeeeeeee);
                        break;
                    }
                }
                return convertView;
            }
        });
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                for (int i = 0; i < positionList.size(); i++) {
                    if (position == positionList.get(i)) {
                        // i is an int, so this removes by index and not by value; this matters
                        // because the list holds Integer objects.
                        positionList.remove(i);
                        speciality = speciality.replace(specialityData[position] + ";", "");
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                positionList.add(position);
                // Each label ends with ";" so that the replace above can remove exactly that
                // entry.
                speciality += specialityData[position];
                speciality+= ";";
                adapter.notifyDataSetChanged();
            }

        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(listview);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Replaces the view text only on confirm; cancelling keeps the earlier text even
                // though the selection was rebuilt.
                view.setText(speciality);
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    // 关闭软键盘
    private void closeInputMethod() {
        // Hides the keyboard through the name field's window token, then moves focus to the outer
        // layout so that no EditText keeps focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(name.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        View view = findViewById(R.id.layout_userName_myself_infor);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
    /**
     * The most specific region set decides the hospital list: area first, then city, then
     * province. With none of them six characters long, a toast is shown and no dialog opens.
     */
    private void setHospitalDatas(){
        String area = "";
        if(areaId!=null&&areaId.length()==6){
            area = areaId;
        }else if(cityId!=null&&cityId.length()==6){
            area = cityId;
        }else if(piovinceId!=null&&piovinceId.length()==6){
            area = piovinceId;
        }else{
            showToast("请选择所在地");
            return;
        }
        List<Object> hospitalobj = dbManager.selectHospital(area);
        List<String> hospitalname = new ArrayList<>();
        hospitalAddList = new ArrayList<>();
        for(Object object:hospitalobj){
            hospitalname.add(((Hospital)object).getName());
            hospitalAddList.add(((Hospital)object).getAddr());
        }
        // One extra slot holds "手动输入" at the end. Example: three hospitals give indices 0 to 2 for
        // names and 3 for manual entry, so hospitalAddList never has to be read at the last index.
        String[] hospitalnames = new String[hospitalname.size()+1];
        for(int i = 0;i<hospitalname.size();i++){
            hospitalnames[i] = hospitalname.get(i);
        }
        hospitalnames[hospitalnames.length-1] = "手动输入";
        ChoiceDialog(tv_userOfHospital, hospitalnames);
    }
    /**
     * Blank or whitespace-only input is ignored. A hospital name typed by hand has no known
     * address, so the address field is cleared.
     */
    private void EdittextDialog(final TextView view) {
        final EditText edit = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info).setView(edit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (edit.getText() != null
                                && edit.getText().toString().trim().length() > 0) {
                            view.setText(edit.getText().toString().trim());
                            hospotalAddress.setText("");
                            dialog.dismiss();
                        }
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Picking "手动输入" opens the free-text dialog instead of copying the label. For the hospital
     * view, the address comes from hospitalAddList at the same index.
     */
    private void ChoiceDialog(final TextView view, final String[] list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (list[which].equals("手动输入")) {
                    EdittextDialog(view);
                } else {
                    if(view ==tv_userOfHospital){
                        hospotalAddress.setText(hospitalAddList.get(which));
                    }
                    view.setText(list[which]);
                }
                dialog.dismiss();
            }
        }).show();
    }
    private void setCitiesData() {
        // The province, city and area lists are read from the database only until all three are
        // cached in list; later openings reuse them.
        if(list.size()!=3){
            list.clear();
            List<Object> provincelist = dbManager.selectProvincelist();
            List<Object> citylist = dbManager.selectCitylist();
            List<Object> arealist = dbManager.selectArealist();
            list.add(provincelist);
            list.add(citylist);
            list.add(arealist);
        }
        Dialog dialog = new CitiesDialog(this,R.style.dialog2, list, new CitiesDialog.OnCitiesDialogListener() {
            @Override
            public void back(String address, String aId, String cId, String piId) {
                userAddress.setText(address);
                // The hospital list depends on the area, so a changed area clears the hospital and
                // its address.
                if(!TextUtils.equals(areaId, aId)){
                    tv_userOfHospital.setText("");
                    hospotalAddress.setText("");
                }
                areaId = aId;
                cityId = cId;
                piovinceId = piId;
            }

            @Override
            public void back(String address, String areaID) {
            }
        });
        dialog.show();
        // 设置宽度
        Window dialogWindow = dialog.getWindow();
        // The attributes are changed after show(), so the dialog is stretched to the full screen
        // width and anchored to the bottom.
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = Config.SCREEN_WIDTH;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private void save(){
        ArrayList<String> path = new ArrayList<>();
        // The upload list holds the cropped image only when one was chosen; otherwise it stays
        // empty.
        if(newHeadPath!=null&& !newHeadPath.equals("")){
            path.add(newHeadPath);
        }
        // The reverse of the mapping in init: a known label becomes its code, and anything else,
        // such as an untouched field, becomes "".
        switch (Gender.getText().toString()){
            case "男":
                genderId = "0";
                break;
            case "女":
                genderId = "1";
                break;
            default:
                genderId = "";
                break;
        }
        switch (userStatus.getText().toString()){
            case "学生":
                userStatusId = "0";
                break;
            case "医药从业人员":
                userStatusId = "1";
                break;
            case "医生":
                userStatusId = "2";
                break;
            case "宠医助理":
                userStatusId = "3";
                break;
            default:
                userStatusId = "";
                break;
        }
        String mailAdd = "";
        // An email is checked only when it is not blank; an invalid one stops the save before any
        // field is written or the loading dialog is shown.
        if (email.getText() != null
                && email.getText().toString().trim().length() > 0) {
            mailAdd = email.getText().toString().trim();
            if (!Verify.verifyEmail(mailAdd)) {
                showToast("邮箱格式不正确，请重新输入");
                return;
            }
        }
        userinfo.setEmail(mailAdd);
        loadingDialog.show();
        userinfo.setName(name.getText().toString());
        userinfo.setGender(genderId);
        userinfo.setRegisteredIidentity(userStatusId);
        userinfo.setDoctorTitle(doctorTitle.getText().toString());
        userinfo.setExpertise(userSpeciality.getText().toString());
        userinfo.setProvince(piovinceId);
        userinfo.setCity(cityId);
        userinfo.setArea(areaId);
        userinfo.setInaugurationHospital(tv_userOfHospital.getText().toString());
        userinfo.setAddr(hospotalAddress.getText().toString());
        userinfo.setGraduationSchool(university.getText().toString());
        // The image variant of editdoctorinfo is used only when a new local path exists and, with
        // the server root in front, differs from the current avatar URL.
        if(newHeadPath!=null&&!(MCBaseAPI.API_SERVER_ROOT+newHeadPath).equals(oldHeadPath)){
            new CommunityApi(new Handler(), MyselfInfoActivity.this)
                    .editdoctorinfo(userinfo,path);
        }else{
            new CommunityApi(new Handler(), MyselfInfoActivity.this)
                    .editdoctorinfo(userinfo);
        }
    }
    @Override
    public void onCompleteData(List<Object> list, Base base, int whichAPI) {
        super.onCompleteData(list, base, whichAPI);
        switch (whichAPI) {
            case 100033:
                if (base.getCode().equals("success")) {
                    application.setPersonalInfo((UserInfo) list.get(0));
                    new CommunityApi(new Handler(), MyselfInfoActivity.this).insertoperationlog("A0068", application.getPersonalInfo().getNo());
                    finishAnim();
                }
                closeLoadingDialog();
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
     * Asks whether to save before leaving: "否" closes the screen without saving, while "是" calls
     * save, which closes the screen only after a successful reply.
     */
    private void initReturnBack(){
        DialogStringInfo dialogInfo = new DialogStringInfo() {

            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
                finishAnim();
            }

            @Override
            public void RightBtnClick(View v, String info) {
                dialogVersion.dismiss();
                save();

            }
        };
        dialogInfo.setTitle("是否保存");
        dialogInfo.setLeftBtnText("否");
        dialogInfo.setRightBtnText("是");
        dialogVersion = CustomDialog.TwoBtnStringDialog1(this, dialogInfo, false);
        dialogVersion.show();
    }
    /**
     * Caches the row TextView on each recycled row so getItemView does not search the view tree
     * again.
     */
    class HolderView {
        TextView tv;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
