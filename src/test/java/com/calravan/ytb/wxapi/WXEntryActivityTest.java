/*
 * Starts WXEntryActivity with intents shaped like WeChat's callback and checks what it does with
 * each answer. fromWeChat writes the response into a bundle and adds the message extras the SDK
 * reads, including a checksum extra built from the same content, version and package. A successful
 * login must broadcast its code and finish. A refused login must toast WeChat's error text and
 * send no login broadcast. A cancelled share must toast and finish.
 */
package com.calravan.ytb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.calravan.ytb.TestUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Each test agrees to the policy first and builds the screen with setup, so the answer is handled
 * while the screen is created.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent WeChat starts the callback screen with: the answer's bundle, signed as the WeChat SDK checks it. */
    static Intent fromWeChat(Class<?> screen, BaseResp resp) {
        Bundle extras = new Bundle();
        // Writes the response's fields into the extras the screen reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = 0x28000000;
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    @Test
    public void loginAnswerHandsTheCodeToTheLoginScreen() {
        TestUsers.agreePolicy();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Finds the login broadcast by its action; get throws if none was sent, which fails the
        // test.
        Intent oauth = sent.stream().filter(i -> "com.huyiapp.cyk.login.wx.oauth".equals(i.getAction())).findFirst().get();
        assertEquals("wx-code-1", oauth.getStringExtra("code"));
        // The screen must finish after handing the code on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void refusedLoginShowsWeChatsReason() {
        TestUsers.agreePolicy();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.errStr = "用户拒绝授权";
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup();
        // The toast shows errStr exactly as WeChat gave it.
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "com.huyiapp.cyk.login.wx.oauth".equals(i.getAction())));
    }

    @Test
    public void cancelledShareSaysSo() {
        TestUsers.agreePolicy();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup().get();
        // No errStr is set for this cancel, so the toast text comes from the screen itself.
        assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
