/*
 * Chat input panel that inflates its own layout and turns typed text, held-button voice
 * recordings, picked images and broadcast results into Hyphenate messages for the conversation
 * given to setConversation. Widget listeners and a receiver registered during construction feed
 * the static send helpers, and every send ends in sendMessage. sendMessage adds push extras, hands
 * the message to EMClient and broadcasts it at once. Its status callback then calls
 * synchronizationMessageToservice, which posts a signed backup record to the server API and
 * broadcasts the outcome. The aites map collects mentioned user ids between broadcasts and is
 * cleared after each text send.
 */
package com.calravan.ytb.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.calravan.ytb.InstanceEntity.GlobalObject;
import com.calravan.ytb.InstanceEntity.LoginUserManage;
import com.calravan.ytb.QFView.QFAlbum.QFAlbumActivity;
import com.calravan.ytb.QFView.QFImageView.QFDownloadImage;
import com.calravan.ytb.QFView.QFVoiceMedia;
import com.calravan.ytb.R;
import com.calravan.ytb.YTBApplication;
import com.calravan.ytb.activity.HospitalTeamActivity;
import com.calravan.ytb.activity.utilac.UsefulTextActivity;
import com.calravan.ytb.config.Config;
import com.calravan.ytb.net.MCBaseAPI;
import com.calravan.ytb.net.UrlParameters;
import com.calravan.ytb.net.api.BaseInterFace;
import com.calravan.ytb.service.GetMsgService;
import com.calravan.ytb.util.CustomDialog;
import com.calravan.ytb.util.DialogAction;
import com.calravan.ytb.util.MyLog;
import com.calravan.ytb.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 聊天互动框键盘
 */
public class InputView extends LinearLayout implements View.OnClickListener {

    /**
     * Cast to Activity in init, onClick and showKeyboard, so this view must be built with an
     * Activity context or a ClassCastException follows.
     */
    private final Context context;
    private YTBApplication application;
    private EditText editText;
    private Button voice_bt;
    private LinearLayout voice_ll;
    private TextView voice_alert_tv;
    /**
     * Set on ACTION_UP from the lift position: true when the finger left the button bounds, which
     * makes the recording be cancelled instead of stopped.
     */
    private boolean onStopTalk = false;

    public InputView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public EMConversation getConversation() {
        return conversation;
    }

    /**
     * Only turns buttons VISIBLE and never hides them. The id prefix test ignores case, so "app12"
     * and "APP12" both show button 6, and button 7 also needs a non-empty h_account. An id like
     * "CAPP5" does not start with "APP", so it can only show buttons 8 and 12. title must be
     * non-null, because equals is called on it.
     */
    public void setConversation(EMConversation conversation, String title) {
        this.conversation = conversation;
        if (conversation.conversationId().toUpperCase().startsWith("APP")) {
            findViewById(R.id.additional_btn_6).setVisibility(View.VISIBLE);
        }
        if (!StringUtil.checkNull(application.getPersonalInfo().getH_account()) && conversation.conversationId().toUpperCase().startsWith("APP")) {
            findViewById(R.id.additional_btn_7).setVisibility(View.VISIBLE);
        }

        if (!StringUtil.checkNull(application.getPersonalInfo().getH_account()) && conversation.conversationId().toUpperCase().startsWith("CAPP")) {
            findViewById(R.id.additional_btn_8).setVisibility(View.VISIBLE);
            findViewById(R.id.additional_btn_12).setVisibility(View.VISIBLE);
        }
        if (title.equals("轻问诊")) {
            findViewById(R.id.additional_btn_11).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until setConversation runs. The text watcher, the broadcast receiver and the recording
     * listener all dereference it, so it must be set before any of them fire.
     */
    private EMConversation conversation;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public Button getVoice_bt() {
        return voice_bt;
    }

    public void setVoice_bt(Button voice_bt) {
        this.voice_bt = voice_bt;
    }

    public LinearLayout getVoice_ll() {
        return voice_ll;
    }

    public void setVoice_ll(LinearLayout voice_ll) {
        this.voice_ll = voice_ll;
    }

    public TextView getVoice_alert_tv() {
        return voice_alert_tv;
    }

    public void setVoice_alert_tv(TextView voice_alert_tv) {
        this.voice_alert_tv = voice_alert_tv;
    }

    public boolean isOnStopTalk() {
        return onStopTalk;
    }

    public void setOnStopTalk(boolean onStopTalk) {
        this.onStopTalk = onStopTalk;
    }

    /**
     * Hands out the live map that sendTextMesage reads and clears, not a copy.
     */
    public HashMap<String, String> getAites() {
        return aites;
    }

    public void setAites(HashMap<String, String> aites) {
        this.aites = aites;
    }

    /**
     * Layout inflation must come first, since every findViewById below looks up views inside
     * view_input.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.view_input, this);
        application = (YTBApplication) ((Activity) context).getApplication();
        editText = (EditText) findViewById(R.id.conv_et_input);

        editText.setOnClickListener(this);
        // Gaining focus sends the "startInputMsg" broadcast on the gotyeapi action. onClick sends
        // the same broadcast when the field is tapped while it already has focus.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    MyLog.i("editText", "onFocusChange :获得焦点");
                    Intent intent = new Intent();
                    intent.setAction("com.huyi.cyk.activity.gotyeapi");
                    intent.putExtra("msgType", "startInputMsg");
                    YTBApplication.getAppContext().sendBroadcast(intent);
                } else {
                    MyLog.i("editText", "onFocusChange :失去焦点");
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Takes either the IME send action or an Enter key. With a key event, only
                // ACTION_DOWN sends, so one press and release sends once. Both the down and the up
                // are consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The argument is ignored: sendTextMesage reads and trims the field again
                        // itself.
                        sendTextMesage(editText.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot taken before the edit, so afterTextChanged can compare the old and new
                // lengths.
                oldStr = String.valueOf(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newStr = String.valueOf(s);
                // The added text is taken as whatever lies past the old length. Typing "@" at the
                // end of "ab" gives "ab@", so the tail is "@". Inserting it in the middle gives
                // "a@b", so the tail is "b" and no member list opens.
                if (newStr.length() > oldStr.length()) {
                    //检测到添加字符
                    String addStr = newStr.substring(oldStr.length());
                    Log.i("editText", "afterTextChanged  -- >输入字符:" + addStr);
                    // Only group chats open GroupMemberListActivity for a mention, passing the
                    // group id and the "@" flag. The chosen member is expected back through the
                    // ait or ait2 broadcast.
                    if (addStr.equals("@") && conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        Intent mintent = new Intent(context, GroupMemberListActivity.class);
                        mintent.putExtra("groupId", conversation.conversationId());
                        mintent.putExtra("@", true);
                        context.startActivity(mintent);
                    }
                } else if (newStr.length() < oldStr.length()) {
                    //检测到删除字符
                    newStr = String.valueOf(s);
                    oldStr.substring(newStr.length());
                }
            }
        });

        // Buttons without a case in onClick's switch (5, 6, 7, 12) still reach onClick, which
        // hides the voice panel and the soft keyboard for them.
        findViewById(R.id.additional_btn_1).setOnClickListener(this);
        findViewById(R.id.additional_btn_2).setOnClickListener(this);
        findViewById(R.id.additional_btn_3).setOnClickListener(this);
        findViewById(R.id.additional_btn_4).setOnClickListener(this);
        findViewById(R.id.additional_btn_5).setOnClickListener(this);
        findViewById(R.id.additional_btn_6).setOnClickListener(this);
        findViewById(R.id.additional_btn_7).setOnClickListener(this);
        findViewById(R.id.additional_btn_8).setOnClickListener(this);
        findViewById(R.id.additional_btn_11).setOnClickListener(this);
        findViewById(R.id.additional_btn_12).setOnClickListener(this);

        voice_ll = findViewById(R.id.voice_ll);
        voice_alert_tv = findViewById(R.id.voice_alert_tv);
        voice_bt = findViewById(R.id.additional_btn_voice);
        voice_bt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent containers from taking the gesture partway through, so a recording
                // started on DOWN also receives its MOVE and UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        voice_bt.setBackground(context.getResources().getDrawable(R.drawable.voice_end));
                        QFVoiceMedia.getInstance().startRecord();
                        voice_alert_tv.setText("手指滑出按扭取消发送");
                        onStopTalk = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Bounds are in the button's own coordinates. With width 200 and height
                        // 80, a point at x=210 is outside, so the hint changes to
                        // cancel-on-release.
                        if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                            voice_alert_tv.setText("松手取消发送");
                        } else {
                            voice_alert_tv.setText("手指滑出按扭取消发送");
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The same bounds test decides the outcome. Lifting at x=-5 cancels the
                        // recording, while lifting at x=100, y=40 stops it and lets onStop send
                        // it.
                        onStopTalk = event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight();
                        voice_bt.setBackground(context.getResources().getDrawable(R.drawable.voice_start));
                        if (onStopTalk) {
                            QFVoiceMedia.getInstance().cancelRecord();
                        } else {
                            QFVoiceMedia.getInstance().stopRecord();
                        }
                        voice_alert_tv.setText("按下开始录音");
                        break;
                }
                // Returning false lets the button's normal touch handling still run.
                return false;
            }
        });
        // The listener is placed on the shared QFVoiceMedia instance. A finished recording is sent
        // to this view's conversation.
        QFVoiceMedia.getInstance().setMediaRecorderUpdateListener(new QFVoiceMedia.OnMediaRecorderUpdateListener() {
            @Override
            public void onStop(String url, long time) {
                // Recordings under 1000 in the recorder's time unit only show a toast. Longer ones
                // are sent with the time cast to int as the voice length.
                if (time < 1000) {
                    Toast.makeText(context.getApplicationContext(), "录间时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    sendVoiceMessage(conversation, url, (int) time);
                }
                MyLog.i("setMediaRecorderUpdateListener", "time:" + time);
            }

            @Override
            public void onUpdate(double db, long time) {
            }
        });

        // Registration happens once per instance, from the constructor, and is paired with the
        // unregister in onDetachedFromWindow.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.huyi.cyk.activity.pictur.selector");
        iFilter.addAction("com.huyi.cyk.activity.postition");
        iFilter.addAction("com.huyi.cyk.activity.hospitalitem");
        iFilter.addAction("com.huyi.cyk.activity.hospitalTeam");
        iFilter.addAction("com.huyi.cyk.activity.commonlanguage");
        iFilter.addAction("com.huyi.cyk.activity.ait");
        iFilter.addAction("com.huyi.cyk.activity.ait2");
        // On API 33 and later a runtime receiver must declare its export flag, so it is registered
        // as not exported. Older versions rely on the permission from Config instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, iFilter, Config.RECEIVER_PERMISSION, null);
        }
    }

    private String oldStr = "";

    @Override
    public void onClick(View v) {
        // Only button 1 shows the voice panel. Any other click, including the text field, hides
        // it.
        if (v.getId() == R.id.additional_btn_1) {
            voice_ll.setVisibility(View.VISIBLE);
        } else {
            voice_ll.setVisibility(View.GONE);
        }
        // Clicks outside the text field close the soft keyboard when the input method is active. A
        // click on the field announces input start instead.
        if (v.getId() != R.id.conv_et_input) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
            }
        } else {
            MyLog.i("editText", "onFocusChange :获得焦点");
            Intent intent = new Intent();
            intent.setAction("com.huyi.cyk.activity.gotyeapi");
            intent.putExtra("msgType", "startInputMsg");
            YTBApplication.getAppContext().sendBroadcast(intent);
        }
        switch (v.getId()) {
            case R.id.conv_et_input:
                break;
            case R.id.additional_btn_1:
                voice_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.additional_btn_2:
                // Buttons 2 and 3 open the album for one image or up to nine. Both use request
                // code 300004, so the host Activity's result handling cannot tell them apart by
                // code.
                Intent intent = new Intent(context, QFAlbumActivity.class);
                intent.putExtra("maxSelectImageCount", 1);
                intent.putExtra("cameraPhotoPattern", 1);
                intent.putExtra("clipping", 0);
                ((Activity) context).startActivityForResult(intent, 300004);
                break;
            case R.id.additional_btn_3:
                Intent qfAlbumIntent = new Intent(context, QFAlbumActivity.class);
                qfAlbumIntent.putExtra("maxSelectImageCount", 9);
                qfAlbumIntent.putExtra("cameraPhotoPattern", 2);
                qfAlbumIntent.putExtra("clipping", 0);
                ((Activity) context).startActivityForResult(qfAlbumIntent, 300004);
                break;
            case R.id.additional_btn_4:
                // UsefulTextActivity and HospitalTeamActivity are started for results on the host
                // Activity with their own request codes, 300006 and 300008.
                Intent commonaIntent = new Intent(context, UsefulTextActivity.class);
                ((Activity) context).startActivityForResult(commonaIntent, 300006);  //根据code判断返回的哪个Activity
                break;

            case R.id.additional_btn_11:
                // The send happens only when the pressed button's text equals the second entry of
                // this array, so the comparison below must match it exactly.
                final String[] btnTextList = {"取消", "确定"};

                DialogAction dialogAction = new DialogAction("提示", "确定发送结束咨询申请！", btnTextList);

                dialogAction.setBtnClick(new DialogAction.BtnClick() {
                    @Override
                    public void btnClick(Dialog dialog, View v, String btnText) {
                        dialog.dismiss();
                        if (btnText.equals("确定")) {
                            // extraType "2" marks the card. Empty type, no, title and smallimg
                            // keep the same key set as the other extras payloads.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("extraType", "2");
                            jsonObject.put("type", "");
                            jsonObject.put("no", "");
                            jsonObject.put("title", "");
                            jsonObject.put("describe", "感谢您的支持，如果您没有其它问题，请结束本次咨询并给予评价，谢谢。");
                            jsonObject.put("smallimg", "");
                            String extrsStr = String.valueOf(jsonObject);
                            sendExtrsDateMessage(conversation, "咨询结束申请", extrsStr);
                        }
                    }
                });
                CustomDialog.getDialog(context, dialogAction).show();
                break;

            case R.id.additional_btn_8:
                Intent hospitalTeamIntent = new Intent(context, HospitalTeamActivity.class);
                hospitalTeamIntent.putExtra("title", "团队成员");
                ((Activity) context).startActivityForResult(hospitalTeamIntent, 300008);  //根据code判断返回的哪个Activity
                break;

            default:
                break;
        }
    }

    public void showKeyboard() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    //关闭键盘事件方法。
    public void closdKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(mReceiver);
    }

    private HashMap<String, String> aites = new HashMap();
    private String chatType = "";

    /**
     * One receiver per InputView. Both conversation and the global nowConversation are
     * dereferenced before the check, so both must be set when any of these actions arrive.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.i("InputView", "conversation1:" + conversation.toString());
            MyLog.i("InputView", "conversation2:" + GlobalObject.getInstance().nowConversation.toString());
            // Broadcasts are ignored unless this view's conversation is the globally current one,
            // so when several InputViews exist only the active chat reacts.
            if (!conversation.equals(GlobalObject.getInstance().nowConversation)) {
                return;
            }
            MyLog.i("InputView", "mReceivercom.huyi.cyk.activity.pictur.selector");
            String action = intent.getAction();
            Bundle data;
            switch (action) {
                case "com.huyi.cyk.activity.pictur.selector":
                    final ArrayList<String> images = intent.getStringArrayListExtra("paths");
                    MyLog.i("InputView", "images:" + images);
                    // Compression and sending run off the main thread. Each file is named by the
                    // md5 of the current millisecond time, and the one-second sleep between images
                    // also keeps successive names distinct.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (String path : images) {
                                String time = StringUtil.md5String(String.valueOf(System.currentTimeMillis()));
                                String destinationPath = QFDownloadImage.PHOTOGRAPH_PATH + time;
                                // Writes a processed copy at destinationPath, called with 1500,
                                // 1500 and 100. sendImageMessage then checks that the copy exists
                                // and skips the image if it does not.
                                QFDownloadImage.editAndCompress(path, 1500, 1500, 100, destinationPath);
                                sendImageMessage(conversation, destinationPath);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    break;
                case "com.huyi.cyk.activity.postition":
                    data = intent.getExtras();
                    String postion = data.getString("position");
                    // The position extra must be a JSON object string. Missing keys become the
                    // text "null" through String.valueOf.
                    Map<String, Object> map = JSONObject.parseObject(postion);
                    JSONObject jsonObject = new JSONObject();
                    // Card payload: type "28", id, office as title, company as description, and a
                    // full image URL built from IMG_URL plus headimg. A copy of the whole map goes
                    // under info.
                    jsonObject.put("type", "28");
                    jsonObject.put("no", String.valueOf(map.get("id")));
                    jsonObject.put("title", String.valueOf(map.get("postoffice")));
                    jsonObject.put("describe", String.valueOf(map.get("company_name")));
                    jsonObject.put("smallimg", MCBaseAPI.IMG_URL + map.get("headimg"));
                    jsonObject.put("info", new HashMap<>(map));
                    String extrsStr = String.valueOf(jsonObject);
                    InputView.sendExtrsDateMessage(conversation, String.valueOf(map.get("postoffice")), extrsStr);
                    break;
                case "com.huyi.cyk.activity.hospitalitem":
                    String message = intent.getStringExtra("message");
                    String extraData = intent.getStringExtra("extraData");
                    // Message text and extras are taken from the intent as they are. A null or
                    // empty message is dropped inside sendExtrsDateMessage.
                    sendExtrsDateMessage(conversation, message, extraData);
                    break;

                case "com.huyi.cyk.activity.hospitalTeam":
                    String hospitalTeam = intent.getStringExtra("hospitalTeam");
                    Map<String, Object> hospitalTeamMap = JSONObject.parseObject(hospitalTeam);
                    // Picking your own doctor record shows a toast and stops. getNo() must be
                    // non-null here, since equals is called on it.
                    if (application.getPersonalInfo().getNo().equals(String.valueOf(hospitalTeamMap.get("b_doctor_information")))) {
                        Toast.makeText(context.getApplicationContext(), "不能选择自己", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject hospitalTeamExtras = new JSONObject();
                    // Type "999" card that carries the chosen doctor's id, name and picture URL,
                    // plus a copy of the full record under info.
                    hospitalTeamExtras.put("type", "999");
                    hospitalTeamExtras.put("no", String.valueOf(hospitalTeamMap.get("b_doctor_information")));
                    hospitalTeamExtras.put("title", "点击该医生进入聊天页面");
                    hospitalTeamExtras.put("describe", String.valueOf(hospitalTeamMap.get("b_name")));
                    hospitalTeamExtras.put("smallimg", MCBaseAPI.IMG_URL + hospitalTeamMap.get("b_url_pictu"));
                    hospitalTeamExtras.put("info", new HashMap<>(hospitalTeamMap));
                    String hospitalTeamExtrsStr = String.valueOf(hospitalTeamExtras);
                    InputView.sendExtrsDateMessage(conversation, "点击该医生进入聊天页面", hospitalTeamExtrsStr);
                    break;

                case "com.huyi.cyk.activity.commonlanguage":
                    String commonlanguage = intent.getExtras().getString("text");
                    // Sent as plain text: null extras means no extraStr attribute is added.
                    InputView.sendExtrsDateMessage(conversation, commonlanguage, null);
                    break;

                case "com.huyi.cyk.activity.ait":
                    data = intent.getExtras();
                    String userName = data.getString("userName");
                    // imid must be present. It is lowercased before use as the aites key, so the
                    // same user picked twice with different case keeps one entry.
                    String imid = data.getString("imid").toLowerCase();
                    // For ait the name is appended straight after the trimmed text plus a space.
                    // For example "hi " with name "Li" becomes "hiLi ".
                    String content = editText.getText().toString().trim() + userName + " ";
                    editText.setText(content);
                    editText.setSelection(content.length());
                    aites.put(imid, userName);
                    showKeyboard();
                    break;

                case "com.huyi.cyk.activity.ait2":
                    data = intent.getExtras();
                    String userName1 = data.getString("userName");
                    String imid1 = data.getString("imid").toLowerCase();
                    // For ait2 " @" is added before the name. For example "hi " with name "Li"
                    // becomes "hi @Li ", and the cursor moves to the end.
                    String content1 = editText.getText().toString().trim() + " @" + userName1 + " ";
                    editText.setText(content1);
                    editText.setSelection(content1.length());
                    aites.put(imid1, userName1);
                    showKeyboard();
                    break;

                default:
                    break;
            }
        }
    };

    //发送文本信息
    private void sendTextMesage(String textString) {
        // Empty or blank input shows a toast and sends nothing. The field itself is not cleared
        // here.
        String messageString = editText.getText().toString().trim();
        if (StringUtil.checkNull(messageString)) {
            Toast.makeText(context.getApplicationContext(), "消息不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String aites1 = "";
        String aites2 = "";
        // Only mentions whose display name still appears in the text are kept, each followed by a
        // comma. For example, {a1:"Li", b2:"Wang"} with the text "@Li ok" gives aiteId "a1," and
        // nickName "Li,". HashMap order decides the order of several ids.
        for (String key : aites.keySet()) {
            String s = aites.get(key);
            if (messageString.contains(s)) {
                aites1 = aites1 + key + ",";
                aites2 = aites2 + s + ",";
            }
        }
        MyLog.i("sendTextMesage", "aiteIds:" + aites1);
        if (aites1.length() > 0) {
            // extraType "1" marks a mention payload, with the group id, the collected ids and the
            // names nested under info.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("extraType", "1");
            jsonObject.put("type", "");
            jsonObject.put("no", "");
            jsonObject.put("title", "");
            jsonObject.put("describe", "");
            jsonObject.put("smallimg", "");
            JSONObject object = new JSONObject();
            object.put("groupId", conversation.conversationId());
            object.put("aiteId", aites1);
            object.put("nickName", aites2);
            object.put("remarks1", "");
            object.put("remarks2", "");
            object.put("remarks3", "");
            object.put("remarks4", "");
            jsonObject.put("info", object);
            MyLog.i("sendTextMesage", "info:" + object);
            String extrsStr = String.valueOf(jsonObject);
            sendExtrsDateMessage(conversation, messageString, extrsStr);
        } else {
            sendExtrsDateMessage(conversation, messageString, null);
        }
        // Cleared after every send, so each mention must be picked again for the next message.
        aites.clear();
    }

    //发送语音信息
    public static void sendVoiceMessage(EMConversation conversation, String voiceUrl, int time) {
        // Returns silently for an empty conversation id or an empty file path. The conversation
        // itself must be non-null.
        if (StringUtil.checkNull(conversation.conversationId())) {
            return;
        }
        if (StringUtil.checkNull(voiceUrl)) {
            return;
        }
        final EMMessage message = EMMessage.createVoiceSendMessage(voiceUrl, time, conversation.conversationId());
        // Messages default to single chat, and only group and chat-room conversations change the
        // type. The same mapping is used in the image and text senders.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        sendMessage(message, "语音");
    }

    //发送图片信息
    public static void sendImageMessage(EMConversation conversation, String imageUrl) {
        MyLog.i("InputView", "images:" + imageUrl);
        if (StringUtil.checkNull(conversation.conversationId())) {
            return;
        }
        if (StringUtil.checkNull(imageUrl)) {
            return;
        }
        // The path must name an existing local file, otherwise the image is only logged and
        // skipped.
        File file = new File(imageUrl);
        if (file == null || !file.exists()) {
            MyLog.i("InputView", "图片没有找到");
            return;
        }
        final EMMessage message = EMMessage.createImageSendMessage(imageUrl, false, conversation.conversationId());
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        sendMessage(message, "图片");
    }

    //发送带附加信息数据
    public static void sendExtrsDateMessage(EMConversation conversation, String meagstr, String extrsDateStr) {
        MyLog.i("InputView", "sendExtrsDateMessage:" + conversation);
        MyLog.i("InputView", "content:" + meagstr);
        MyLog.i("InputView", "extrsStr:" + extrsDateStr);
        // Unlike the voice and image senders, this one returns quietly on a null conversation.
        // Empty text is also never sent.
        if (conversation == null) {
            return;
        }

        if (StringUtil.checkNull(conversation.conversationId())) {
            return;
        }
        if (StringUtil.checkNull(meagstr)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(meagstr, conversation.conversationId());
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (!StringUtil.checkNull(extrsDateStr)) {
            // Base64.DEFAULT breaks its output into lines of 76 characters and ends with a
            // newline. Stripping every "\n" makes the attribute a single-line string, for example
            // a 120-byte JSON becomes 160 characters with no breaks.
            String extras = Base64.encodeToString(extrsDateStr.getBytes(), Base64.DEFAULT);
            MyLog.i("InputView", "extrsStr:" + extras);
            extrsDateStr = extras.replaceAll("\n", "");
            MyLog.i("InputView", "extrsStr:" + extrsDateStr);
            message.setAttribute("extraStr", extrsDateStr);
        }
        MyLog.i("InputView", "extrsStr:" + extrsDateStr);
        sendMessage(message, meagstr);
    }

    //发送带附加信息数据
    public static void sendExtrsDateMessage(String chatType, String conversationId, String content, String extrsStr) {
        MyLog.i("InputView", "chatType:" + chatType);
        MyLog.i("InputView", "receiver:" + conversationId);
        MyLog.i("InputView", "content:" + content);
        MyLog.i("InputView", "extrsStr:" + extrsStr);
        if (StringUtil.checkNull(chatType)) {
            return;
        }
        if (StringUtil.checkNull(conversationId)) {
            return;
        }
        if (StringUtil.checkNull(content)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, conversationId);
        if ("1".equalsIgnoreCase(chatType)) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if ("2".equalsIgnoreCase(chatType)) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        if (!StringUtil.checkNull(extrsStr)) {
            String extras = Base64.encodeToString(extrsStr.getBytes(), Base64.DEFAULT);
            MyLog.i("InputView", "extrsStr:" + extras);
            extrsStr = extras.replaceAll("\n", "");
            MyLog.i("InputView", "extrsStr:" + extrsStr);
            message.setAttribute("extraStr", extrsStr);
        }
        MyLog.i("InputView", "extrsStr:" + extrsStr);
        sendMessage(message, content);
    }

    //发送消息
    public static void sendMessage(final EMMessage finalMessage, final String content) {
        MyLog.i("InputView", "消息发送 ");
        org.json.JSONObject extention = new org.json.JSONObject();//扩展
        try {
            // The push text is the sender's name, a colon and the content. Voice and image sends
            // pass a fixed label here as content.
            extention.put("em_push_content", LoginUserManage.getInstance().getPersonalUserInfo().getName() + ":" + content);
            // Reads back the Base64 extras set by the text senders, so the push payload carries
            // the same encoded string under "extern".
            String extrsStr = finalMessage.getStringAttribute("extraStr", null);
            if (!StringUtil.checkNull(extrsStr)) {
                extention.put("extern", extrsStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finalMessage.setAttribute("em_apns_ext", extention);
        // The callback is attached before sending so that both outcomes reach
        // synchronizationMessageToservice: 0 on success, the SDK error code on failure.
        finalMessage.setMessageStatusCallback(new EMCallBack() {         //实时监听消息发送情况
            @Override
            public void onSuccess() {
                MyLog.i("InputView", "onSuccess ");
                synchronizationMessageToservice(finalMessage, 0);
            }

            @Override
            public void onError(int errorNumber, String errorStr) {
                MyLog.i("InputView", "报错原因 = " + errorStr);
                synchronizationMessageToservice(finalMessage, errorNumber);
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(finalMessage);
        // Broadcast right after the message is handed to the SDK, with code 3 and before any
        // delivery result. A second broadcast with the real code follows from the callback.
        Intent intent = new Intent();
        intent.setAction("com.huyi.cyk.activity.gotyeapi");
        intent.putExtra("msgType", "SendMessage");
        intent.putExtra("code", 3);
        intent.putExtra("message", finalMessage);
        YTBApplication.getAppContext().sendBroadcast(intent);
    }

    public static void synchronizationMessageToservice(EMMessage message, int errorNumber) {
        //如果发送的是问候语，启动服务
        if (message.getType() == EMMessage.Type.TXT) {
            String messageStr = ((EMTextMessageBody) message.getBody()).getMessage();
            if (messageStr.equals(Config.GREETINGS)) {
                Intent intent = new Intent(YTBApplication.getAppContext(), GetMsgService.class);
                intent.putExtra("type", 9);
                YTBApplication.getAppContext().startService(intent);
            }
        }
        ArrayList<String> list = new ArrayList<String>();
        String serder = message.getFrom();
        String recipient = message.getTo();
        int chatType = 0;
        // Chat types map to 0 for single, 1 for group and 2 for chat room, the same numbering that
        // the string chatType overload reads.
        switch (message.getChatType()) {
            case GroupChat:
                chatType = 1;
                break;
            case ChatRoom:
                chatType = 2;
                break;
        }
        String messageContent = "";
        String additionalMessage = "";
        int messageType = 0;
        String serverFilePath = "";
        String voiceLong = "";
        // Message types map to 0 for text, 1 for image and 2 for voice. Text carries its raw
        // extraStr as additionalMessage, while image and voice pass a local path as the file to
        // upload.
        switch (message.getType()) {
            case TXT:
                messageType = 0;
                messageContent = ((EMTextMessageBody) message.getBody()).getMessage();
                additionalMessage = StringUtil.nonEmpty(message.getStringAttribute("extraStr", null));
                break;
            case IMAGE:
                messageType = 1;
                EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
                // For images the content is the thumbnail's local path with ".jpg" added, and the
                // bare thumbnail path is the file sent with the request.
                messageContent = imageMessageBody.thumbnailLocalPath() + ".jpg";
                serverFilePath = imageMessageBody.thumbnailLocalPath();
                break;
            case VOICE:
                messageType = 2;
                EMVoiceMessageBody eMVoiceMessageBody = (EMVoiceMessageBody) message.getBody();
                messageContent = eMVoiceMessageBody.getLocalUrl();
                serverFilePath = eMVoiceMessageBody.getLocalUrl();
                voiceLong = String.valueOf(eMVoiceMessageBody.getLength());
                break;
        }
        // The file list always holds one entry, which is an empty string for text messages.
        list.add(serverFilePath);
        UrlParameters parameters = new UrlParameters();
        parameters.add("type", "messageBackup");
        // The first three characters of the sender id are dropped, so "abc123" gives userNo "123".
        // Ids shorter than three characters would throw.
        parameters.add("userNo", message.getFrom().substring(3));
        parameters.add("serder", serder);
        parameters.add("recipient", recipient);
        parameters.add("chatType", String.valueOf(chatType));
        parameters.add("messageType", String.valueOf(messageType));
        parameters.add("messageContent", messageContent);
        parameters.add("additionalMessage", additionalMessage);
        parameters.add("logType", "2");
        // The send result travels as wtype: 0 for success, otherwise the SDK error number.
        parameters.add("wtype", String.valueOf(errorNumber));
        parameters.add("viceoLong", voiceLong);
        parameters.add("remarks3", GlobalObject.getInstance().getMessageSenderType());
        parameters.add("remarks4", "");
        parameters.add("remarks5", "");
        String remarks6 = "";
        //以问候语开头的消息标记为0
        if (messageContent.startsWith(Config.GREETINGS)) {
            remarks6 = "0";
        } else {
            remarks6 = "1";
        }
        parameters.add("remarks6", remarks6);
        // The parameters are signed before the post. The signed set is what gets sent and logged.
        UrlParameters signParameters = BaseInterFace.singParameters(parameters);
        String localAPi = MCBaseAPI.API_URL;
        BaseInterFace.httpPostData(localAPi, signParameters, list, null);
        MyLog.i("request", localAPi + "?" + signParameters.getString());

        // Reports the final result, using the error number as code, to listeners on the gotyeapi
        // action, after the immediate code-3 broadcast from sendMessage.
        Intent intent = new Intent();
        intent.setAction("com.huyi.cyk.activity.gotyeapi");
        intent.putExtra("msgType", "SendMessage");
        intent.putExtra("code", errorNumber);
        intent.putExtra("message", message);
        YTBApplication.getAppContext().sendBroadcast(intent);
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

}
