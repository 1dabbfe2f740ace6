/*
 * Shows the detail screen for one job posting as two swipeable pages, position details and company
 * details, each a ParticularsFragment loading a URL that GlobalObject.getDetailUrl builds from the
 * intent's "url1" and "url2" extras. onCreate copies the intent extras into fields before building
 * the views, because the fragments are created from those fields. It then starts two async
 * requests: one fills resumeStatusOk and messagetext, the other sets the favourite icon. The
 * toolbar buttons share, send a résumé, open a chat or toggle the favourite, and résumé status
 * gates sending and chatting. refreshActivity reuses the same screen for another position by
 * replacing the fields and the intent extras and reloading both pages.
 */
package com.calravan.ytb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.QFView.qfhttp.QFHttpInterface;
import com.calravan.ytb.R;
import com.calravan.ytb.activity.utilac.ShareActivity;
import com.calravan.ytb.base.BaseFragmentActivity;
import com.calravan.ytb.base.adapter.MyFragmentPagerAdapter;
import com.calravan.ytb.fragment.ParticularsFragment;
import com.calravan.ytb.message.ChatActivity;
import com.calravan.ytb.message.InputView;
import com.calravan.ytb.model.Base;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.api.DataRequestSynchronization;
import com.calravan.ytb.net.api.InterFaceZhao;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogStringInfo;
import com.calravan.ytb.util.StringUtil;
import com.calravan.ytb.view.My_ViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业列表详情详情
 */
public class CompanyDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Favourite toggle. Its image is set by isCollection and by the uploadCollection callback in
     * onClick, with the filled drawable meaning collected.
     */
    private ImageView shoucang;
    /**
     * Position id used for the collection check and toggle, the share "sno" extra and the résumé
     * delivery request.
     */
    private String positionid;
    private String companyid;
    private LinearLayout gongjulan;
    /**
     * Full URL of the position page, built with type "28"; url2 holds the company page, built with
     * type "61".
     */
    private String url1;
    private String url2;
    /**
     * Value of the "name" extra. setMark shows the toolbar on the first tab only when this equals
     * "详情".
     */
    private String xianshi_type;
    /**
     * Server message from a failed résumé status request, shown as the dialog title when sending
     * or chatting is refused.
     */
    private String messagetext;
    private boolean resumeStatusOk = false;
    /**
     * Position info map. The empty map is replaced in onCreate by the "pinfo" extra, which
     * supplies share text, the chat target "mader" and the job card fields.
     */
    private HashMap pinfo = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the layout in the base class title bar; params comes from the base class.
        addContentView(initBar(R.layout.company_details_layout), params);
        xianshi_type = getIntent().getStringExtra("name");
        url1 = GlobalObject.getDetailUrl("28",null, getIntent().getStringExtra("url1"));
        url2 = GlobalObject.getDetailUrl("61",null, getIntent().getStringExtra("url2"));
        Log.i("CompanyDetailsActivity", "CompanyDetailsActivity :url1 = " + url1);
        Log.i("CompanyDetailsActivity", "CompanyDetailsActivity :url2 = " + url2);
        postoffice = getIntent().getStringExtra("postoffice");
        hospitcont = getIntent().getStringExtra("hospitcont");
        companyid = getIntent().getStringExtra("companyid");
        positionid = getIntent().getStringExtra("positionid");
        // All extras must be read before initView, which passes url1, url2, hospitcont and
        // postoffice to the fragments.
        pinfo = (HashMap) getIntent().getExtras().get("pinfo");
        setBar();
        initView();
        // The two requests run in parallel; the buttons work before either answers, using the
        // default flag and icon.
        huoqujianlizhuangtai();
        isCollection();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setBar(){
        infor.setText("详情");
        back.setVisibility(View.VISIBLE);
        right_tv.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKey();
            }
        });

    }

    /**
     * Asks the server whether this position is collected. Only a success whose result map has
     * "count" equal to the String "1" shows the filled icon; any other count, a failure or a null
     * model shows the outline icon.
     */
    private void isCollection() {
        serviceApi.isCollection("28", positionid, new DataRequestSynchronization.RequestDataCallBack() {
            @Override
            public void completeback(Base model, Exception error) {
                if (model != null && model.getCode().equals("success") && model.getResult() instanceof Map) {
                    if(((Map) model.getResult()).get("count").equals("1")) {
                        shoucang.setImageResource(R.drawable.shoucangclick);
                    }else{
                        shoucang.setImageResource(R.drawable.shoucang);
                    }
                }else{
                    shoucang.setImageResource(R.drawable.shoucang);
                }
            }
        });
    }
    private ImageView fenxang, toudijianli, lijigoutong;
    private TextView zhiweixiangqin_text, qiyexiangqin_text;
    private My_ViewPage myviewpage;
    /**
     * Index 0 is the position page and index 1 the company page; these indexes match the tab cases
     * in onClick and setMark.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    private void initView() {
        selflayout = (LinearLayout) findViewById(R.id.self_layout);
        // The login_text and register_text views serve as the position and company tabs.
        zhiweixiangqin_text = (TextView) findViewById(R.id.login_text);
        zhiweixiangqin_text.setOnClickListener(this);
        qiyexiangqin_text = (TextView) findViewById(R.id.register_text);
        qiyexiangqin_text.setOnClickListener(this);
        myviewpage = (My_ViewPage) findViewById(R.id.fragmentLayout_login_register);
        gongjulan = findViewById(R.id.gongnenglan_relative);
        shoucang = findViewById(R.id.shou_cang);
        shoucang.setOnClickListener(this);
        fenxang = (ImageView) findViewById(R.id.fen_xang);
        fenxang.setOnClickListener(this);
        toudijianli = (ImageView) findViewById(R.id.tou_di_jian_li);
        toudijianli.setOnClickListener(this);
        lijigoutong = (ImageView) findViewById(R.id.li_ji_gou_tong);
        lijigoutong.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        fragmentList = new ArrayList<Fragment>();
        // The two pages differ in their URL, in the postoffice text (the company page gets an
        // empty string) and in the last argument.
        position = new ParticularsFragment(url1,hospitcont,postoffice,3);
        fragmentList.add(position);
        company = new ParticularsFragment(url2,hospitcont,"",1);
        fragmentList.add(company);
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(fm, fragmentList);
        myviewpage.setAdapter(mAdapter);
        // A swipe calls setMark so the tab highlight and toolbar follow the pager; the
        // setCurrentItem inside setMark then targets the page already shown.
        myviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                setMark(arg0);
            }
        });
        // Applies the first tab's highlight and toolbar visibility, which the pager listener does
        // not do on its own.
        setMark(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_text:
                setMark(0);
                break;
            case R.id.register_text:
                setMark(1);
                break;
            case R.id.fen_xang:
                Intent shareIntent = new Intent(this, ShareActivity.class);
                // The share screen gets the user number, a title made from the company name, a
                // fixed description, a logo URL, type "28" and the position id.
                shareIntent.putExtra("useno", application.getPersonalInfo().getNo());
                // pinfo may be null here; its fields then fall back to empty values and the
                // bundle below is skipped.
                shareIntent.putExtra("title", "【招聘】" + (pinfo != null ? pinfo.get("company_name") : ""));
                shareIntent.putExtra("des", "兽医找工作就上宠医直聘");
                shareIntent.putExtra("imgUrl", MCBaseAPI.IMG_URL + (pinfo != null ? pinfo.get("headimg") : ""));
                shareIntent.putExtra("stype", "28");
                shareIntent.putExtra("sno", positionid);
                // Built from the current "url1" extra, which refreshActivity replaces when the
                // screen shows another position.
                shareIntent.putExtra("url", GlobalObject.getShareDetailUrl("28", getIntent().getStringExtra("url1")));
                if(pinfo!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", pinfo);
                    shareIntent.putExtras(bundle);
                }
                startActivity(shareIntent);
                break;
            case R.id.tou_di_jian_li:

                // Sending needs both backup_int1 equal to 9 and a successful status check; any
                // other backup_int1 value shows the incomplete-résumé prompt without checking
                // status.
                if(application.getPersonalInfo().getBackup_int1() ==9){
                    if(resumeStatusOk) {
                       gettoujianli();                      //调用投简历接口
                    }else{
                        initReturnBack(messagetext);
                    }
                }else{
                    initReturnBack("您还未完善简历!");
                }

                break;
            case R.id.li_ji_gou_tong:
                if(!resumeStatusOk) {
                    initReturnBack(messagetext);
                }else{
                    GlobalObject.getInstance().setMessageSenderType("1");
                    // The chat id is "app" followed by the poster's "mader" value, so a mader of
                    // 15 gives "app15"; getConversation with true creates the conversation when
                    // none exists.
                    String tousername = "app"+pinfo.get("mader");
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(tousername, EMConversation.EMConversationType.Chat, true);
                    Intent im = new Intent(this, ChatActivity.class);
                    im.putExtra("conversationId",tousername);
                    // The chat screen opens before the cards are sent; the messages go through the
                    // conversation object, not the screen.
                    goActivity(im);
                    // Job card of type "28" with the position id, title, company name, logo URL
                    // and the full info map, serialized to JSON for the message's extra data.
                    JSONObject jobCard = new JSONObject();
                    jobCard.put("type","28");
                    jobCard.put("no",String.valueOf(pinfo.get("id")));
                    jobCard.put("title",String.valueOf(pinfo.get("postoffice")));
                    jobCard.put("describe",String.valueOf(pinfo.get("company_name")));
                    jobCard.put("smallimg",MCBaseAPI.IMG_URL+pinfo.get("headimg"));
                    jobCard.put("info",pinfo);
                    String jobCardJson = String.valueOf(jobCard);
                    InputView.sendExtrsDateMessage(conversation,String.valueOf(pinfo.get("postoffice")),jobCardJson);
                    // With backup_int1 equal to 9 the greeting carries the user's résumé card,
                    // sent after an async fetch; otherwise the greeting carries the job card.
                    if(application.getPersonalInfo().getBackup_int1() ==9) {
                        InterFaceZhao.getResumeData(application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
                            @Override
                            public void completeback(Base model, Exception error) {
                                if (model.getCode().equals(DataRequestSynchronization.SUCCESS) && model.getResult() != null && model.getResult() instanceof Map) {
                                    Map map = (Map) model.getResult();
                                    // Assumes the résumé result holds a "jiBenData" map; if that
                                    // key is absent, resumeBasics is null and the lookups below throw.
                                    Map resumeBasics = (Map) map.get("jiBenData");
                                    JSONObject resumeCard = new JSONObject();
                                    resumeCard.put("type","27");
                                    resumeCard.put("no",String.valueOf(resumeBasics.get("ID")));
                                    resumeCard.put("title",String.valueOf(resumeBasics.get("name")));
                                    // The description puts working years and education on two
                                    // lines.
                                    resumeCard.put("describe","工作年限:"+resumeBasics.get("working_life")+"\n"+"学历:"+resumeBasics.get("education"));
                                    resumeCard.put("smallimg",MCBaseAPI.IMG_URL+resumeBasics.get("headportrait"));
                                    Map<String, Object> resumeInfo = new HashMap<>();
                                    // The basics are copied into a new map that becomes the card's
                                    // "info".
                                    resumeInfo.putAll(resumeBasics);
                                    resumeCard.put("info",resumeInfo);
                                    String resumeCardJson = String.valueOf(resumeCard);
                                    // Two messages share the résumé card: first one with the
                                    // user's name as text, then the greeting.
                                    InputView.sendExtrsDateMessage(conversation,String.valueOf(resumeBasics.get("name")),resumeCardJson);
                                    InputView.sendExtrsDateMessage(conversation, "您好，请问该职位还在招人吗？如果方便，希望和您深聊",resumeCardJson);
                                }
                            }
                        });
                    }else{
                        InputView.sendExtrsDateMessage(conversation, "您好，请问该职位还在招人吗？如果方便，希望和您深聊",jobCardJson);
                    }
                }
                break;
            case R.id.shou_cang:
                // Toggles the favourite on the server. A success with a null result means it is
                // now off, and any non-null result means on; a failure shows the server message,
                // and a null model changes nothing.
                new DataRequestSynchronization(new Handler(), CompanyDetailsActivity.this).uploadCollection("28", positionid, postoffice, null, new DataRequestSynchronization.RequestDataCallBack() {
                    @Override
                    public void completeback(Base model, Exception error) {
                        // The loading dialog is closed before the model is checked, so it closes
                        // on every outcome.
                        closeLoadingDialog();
                        if (model != null) {
                            if (model.getCode().equals("success")) {
                                if (model.getResult() == null) {
                                    shoucang.setImageResource(R.drawable.shoucang);
                                }else{
                                    shoucang.setImageResource(R.drawable.shoucangclick);
                                }
                            } else {
                                showToast(model.getMessage());
                            }
                        }
                    }
                });
                break;
        }
    }

    private ParticularsFragment company;
    private ParticularsFragment position;
    /**
     * The parameter shadows the position field. Values other than 0 and 1 only move the pager, and
     * case 1 always hides the toolbar.
     */
    private void setMark(int position) {
        switch (position) {
            case 0:
                zhiweixiangqin_text.setBackgroundResource(R.drawable.bule_baseline);
                zhiweixiangqin_text.setTextColor(getResources().getColor(R.color.blue_3));
                qiyexiangqin_text.setBackgroundResource(R.drawable.white_baseline);
                qiyexiangqin_text.setTextColor(getResources().getColor(R.color.text));
                if(xianshi_type.equals("详情")) {
                    gongjulan.setVisibility(View.VISIBLE);
                }else{
                    gongjulan.setVisibility(View.GONE);
                }
                break;
            case 1:
                qiyexiangqin_text.setBackgroundResource(R.drawable.bule_baseline);
                qiyexiangqin_text.setTextColor(getResources().getColor(R.color.blue_3));
                zhiweixiangqin_text.setBackgroundResource(R.drawable.white_baseline);
                zhiweixiangqin_text.setTextColor(getResources().getColor(R.color.text));
                gongjulan.setVisibility(View.GONE);
                break;
        }
        myviewpage.setCurrentItem(position);
    }
    //投简历接口
    public void gettoujianli(){
        InterFaceZhao.sedeliveryrecordlist(application.getPersonalInfo().getNo(), "", companyid, positionid, postoffice, hospitcont,"0","","",new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base model, Exception error) {
                showToast(model.getMessage());
            }
        });
    }
    /**
     * Requests the current user's recruitment résumé status. messagetext changes only on failure,
     * so after a later success it keeps the old text while the flag reads true.
     */
    public void huoqujianlizhuangtai(){
        InterFaceZhao.getrecruitresumebes(application.getPersonalInfo().getNo(), new QFHttpInterface.RequestDataCallBack() {
            @Override
            public void completeback(Base model, Exception error) {
                if(model.getCode().equals("success")){
                    // This flag records whether the résumé status request succeeded, and it
                    // gates both sending a résumé and starting a chat. It stays false until the
                    // callback runs, so a tap before the response arrives shows the dialog with a
                    // null message.
                    resumeStatusOk = true;
                }else{
                    resumeStatusOk = false;
                    messagetext = model.getMessage();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void refreshActivity(HashMap infomap) {
        // Returns without any change when the current pinfo is null.
        if (pinfo == null)
            return;
        // String.valueOf turns a missing key into the text "null" before it reaches
        // StringUtil.nonEmpty.
        xianshi_type = StringUtil.nonEmpty(String.valueOf(infomap.get("name")));
        // The new position's page keys replace the launching intent's, so the pages below and the
        // share button use the new position's pages.
        setIntent(new Intent(getIntent()).putExtra("url1", String.valueOf(infomap.get("url1"))).putExtra("url2", String.valueOf(infomap.get("url2"))));
        // The URLs are rebuilt from the intent set just above, so they match the new position.
        url1 = GlobalObject.getDetailUrl("28",null, getIntent().getStringExtra("url1"));
        url2 = GlobalObject.getDetailUrl("61",null, getIntent().getStringExtra("url2"));
        postoffice = StringUtil.nonEmpty(String.valueOf(infomap.get("postoffice")));
        hospitcont = StringUtil.nonEmpty(String.valueOf(infomap.get("hospitcont")));
        companyid = StringUtil.nonEmpty(String.valueOf(infomap.get("companyid")));
        positionid= StringUtil.nonEmpty(String.valueOf(infomap.get("positionid")));
        pinfo = (HashMap) infomap.get("info");
        Log.i("refreshActivity", "map = " + infomap);
        // Both pages reload with the same arguments as in initView, so a change to one call must
        // be made in both places.
        if (company != null)
            company.setshuaxin(url2,hospitcont,"",1);
        if (position!=null) {
            position.setshuaxin(url1,hospitcont,postoffice,3);
        }

        // Returns to the first tab and checks the collection state for the new positionid; résumé
        // status belongs to the user and is not requested again.
        setMark(0);
        isCollection();
    }

    /**
     * Most recent prompt dialog; both of its buttons dismiss it.
     */
    private Dialog dialogVersion;

    //提示投简历弹框
    private void initReturnBack(String title) {
        DialogStringInfo dialogStringInfo = new DialogStringInfo() {
            @Override
            public void LeftBtnClick(View v) {
                dialogVersion.dismiss();
            }

            @Override
            public void RightBtnClick(View v, String code) {
                dialogVersion.dismiss();
            }
        };
        dialogStringInfo.setTitle(title);
        dialogStringInfo.setLeftBtnText("否");
        dialogStringInfo.setRightBtnText("是");
        dialogVersion = CustomDialog.TwoBtnStringDialog_prize(this, dialogStringInfo, false);
        dialogVersion.show();
    }

    /**
     * Position title and hospitcont, taken from the intent or from refreshActivity, feed the
     * pages, the delivery request and the collection toggle.
     */
    private String postoffice;
    private String hospitcont;
    private LinearLayout selflayout;

}
