/*
 * Drives the login, SMS, third-party sign-in, forgotten-password and agreement screens under
 * Robolectric against the stub backend's Store. Each test types into fields and taps buttons,
 * waits for the asynchronous backend answer, then checks Store state (tokens, thirdIdentities,
 * bindTokens, the user's password) and MyApp's login flag. WeChat answers are fed in by opening
 * WXEntryActivity with a built response. QQ and Alipay answers are fed in by reading the screen's
 * private SDK callback through AccountHelpers.field and calling it directly. Screens opened from
 * another screen are picked up with openNext, or with nextScreen when they start only after a
 * backend reply.
 */
package com.brabetor.news.jobs;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alipay.sdk.app.OpenAuthTask;
import com.brabetor.news.AppTestBase;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.view.activity.BindPhoneActivity;
import com.brabetor.news.view.activity.ForgetPwdActivity;
import com.brabetor.news.view.activity.HtmlActivity;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.view.activity.RegisteredActivity;
import com.brabetor.news.view.activity.SettingActivity;
import com.brabetor.news.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Store;

import static com.brabetor.news.jobs.AccountHelpers.field;
import static com.brabetor.news.jobs.AccountHelpers.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** Job 5: log in with the password; the screen closes with the backend's token saved. */
    @Test
    public void passwordLogin() {
        // The account exists in the store before the screen opens, so the backend can match the
        // typed number and password.
        Store.User user = store().newUser(newMobile());
        user.password = "secret88";
        LoginActivity login = open(LoginActivity.class);
        // The password tests tap loginPrivate before typing, while the SMS tests tap
        // loginEnterprise; in both modes loginPwd receives the secret.
        click(login, R.id.loginPrivate);
        type(login, R.id.LoginPhone, user.mobile);
        type(login, R.id.loginPwd, "secret88");
        ((CheckBox) login.findViewById(R.id.loginCheckd)).setChecked(true);
        click(login, R.id.loginBtn);
        // Login goes through the backend asynchronously, so the test polls until the activity
        // finishes instead of checking right after the click.
        waitUntil("the login screen to close", login::isFinishing);
        assertTrue(MyApp.isIsLogin());
        // Boxing the id makes the comparison an object comparison, so a token missing from the
        // store fails the assertion instead of throwing on unboxing.
        assertEquals(Integer.valueOf(user.id), store().tokens.get(MyApp.getUserToken()));
    }

    /** Jobs 5, 6 form checks: short phone, empty password, unticked agreement, wrong password, short phone for a code. */
    @Test
    public void loginRefusals() {
        Store.User user = store().newUser(newMobile());
        user.password = "secret88";
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.loginPrivate);
        // Seven digits, short of the eleven the form requires, so the first refusal is about the
        // phone length.
        type(login, R.id.LoginPhone, "1390000");
        click(login, R.id.loginBtn);
        assertEquals("请输入11位手机号", toast());
        type(login, R.id.LoginPhone, user.mobile);
        click(login, R.id.loginBtn);
        // The phone is now valid but the password is still empty, so the next refusal is the
        // password hint.
        assertEquals(str(R.string.pwd_hint), toast());
        type(login, R.id.loginPwd, "wrong888");
        click(login, R.id.loginBtn);
        // With the agreement box unticked, the toast repeats the checkbox's own label, so the
        // expected text is read from that view.
        assertEquals(text(login, R.id.loginCheckd), toast());
        ((CheckBox) login.findViewById(R.id.loginCheckd)).setChecked(true);
        click(login, R.id.loginBtn);
        // This refusal comes from the backend, so the test waits for the toast rather than reading
        // it at once.
        waitForToast("手机号或密码错误");
        assertFalse(MyApp.isIsLogin());
        click(login, R.id.loginEnterprise);
        type(login, R.id.LoginPhone, "139");
        click(login, R.id.loginSendCode);
        assertEquals("请输入11位手机号", toast());
        // The stub backend holds no code for the short number, which shows the request was refused
        // before it was sent.
        assertEquals(null, backend.smsCode("139"));
    }

    /** Job 6: log in with an SMS code; an unknown number gets its own account. */
    @Test
    public void smsLogin() {
        String mobile = newMobile();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.loginEnterprise);
        type(login, R.id.LoginPhone, mobile);
        click(login, R.id.loginSendCode);
        // The code is read back from the stub backend for this number, so the test never has to
        // guess what was issued.
        type(login, R.id.loginPwd, smsCode(mobile));
        ((CheckBox) login.findViewById(R.id.loginCheckd)).setChecked(true);
        click(login, R.id.loginBtn);
        waitUntil("the login screen to close", login::isFinishing);
        // No account existed for this number before, so finding one by mobile proves the SMS login
        // created it.
        assertEquals(Integer.valueOf(store().userByMobile(mobile).id), store().tokens.get(MyApp.getUserToken()));
    }

    /** Job 7 (WeChat): without WeChat a message; WeChat's answer goes through WXEntryActivity (10001) to login, then a phone is bound. */
    @Test
    public void weChatLoginThenBindPhone() {
        AccountHelpers.freshEventBus();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.loginWechat);
        // The first tap happens before WeChat is installed, so only the no-WeChat message appears.
        assertEquals(str(R.string.no_wechat), toast());
        AccountHelpers.installWeChat();
        click(login, R.id.loginWechat);
        // The flag is left set for WXEntryActivity to read; the share tests expect 10002 in the
        // same place.
        assertEquals(10001, Constans.LOGIN_OR_SHARE);
        SendAuth.Resp resp = new SendAuth.Resp();
        // A code built from a fresh number keeps the "wx:" identity key unique across tests.
        resp.code = "wx-" + newMobile();
        WXEntryActivity entry = open(AccountHelpers.weChatAnswer(resp));
        assertTrue(entry.isFinishing());
        // The bind screen opens only after the backend answers the WeChat code, so nextScreen
        // waits for it to be started.
        BindPhoneActivity bind = nextScreen(login);
        assertEquals("wx", bind.getIntent().getStringExtra("type"));
        String mobile = newMobile();
        type(bind, R.id.bindPhone, mobile);
        click(bind, R.id.bindSendCode);
        type(bind, R.id.bindCode, smsCode(mobile));
        click(bind, R.id.bindBtn);
        waitUntil("the bind screen to close", bind::isFinishing);
        int id = store().userByMobile(mobile).id;
        // The WeChat identity key now points at the account made for the bound phone, and the
        // saved token belongs to that same account.
        assertEquals(Integer.valueOf(id), store().thirdIdentities.get("wx:" + resp.code));
        assertEquals(Integer.valueOf(id), store().tokens.get(MyApp.getUserToken()));
    }

    /** Job 7 (QQ, Alipay): a cancelled Alipay authorisation and no QQ app give a message; QQ's answer for a bound account logs in; Alipay's on the register screen goes to binding. */
    @Test
    public void qqAndAlipayLogin() throws Exception {
        AccountHelpers.freshEventBus();
        LoginActivity login = open(LoginActivity.class);
        OpenAuthTask.Callback cancelled = field(login, "openAuthCallback");
        // Result code 6001 is handed straight to the screen's Alipay callback, and the screen
        // answers with the authorisation-failed message.
        cancelled.onResult(6001, "cancelled", new Bundle());
        assertEquals(str(R.string.authorization_failed), toast());
        // Clearing toasts keeps the identical Alipay message from satisfying the QQ check below.
        ShadowToast.reset();
        click(login, R.id.loginQQ);
        waitForToast(str(R.string.authorization_failed));
        Store.User user = store().newUser(newMobile());
        // The identity is bound in advance, so the QQ token "qq-<mobile>" resolves to an existing
        // account and logs in without a bind step.
        store().thirdIdentities.put("qq:qq-" + user.mobile, user.id);
        IUiListener qq = field(login, "iUiListener");
        qq.onComplete(new JSONObject().put("access_token", "qq-" + user.mobile));
        waitUntil("the login screen to close", login::isFinishing);
        assertEquals(Integer.valueOf(user.id), store().tokens.get(MyApp.getUserToken()));

        RegisteredActivity register = open(RegisteredActivity.class);
        Bundle answer = new Bundle();
        answer.putString("auth_code", "zfb-" + user.mobile);
        OpenAuthTask.Callback alipay = field(register, "openAuthCallback");
        // Code 9000 with an auth_code reaches the register screen's callback; no identity is bound
        // for it, so a bind screen follows.
        alipay.onResult(9000, "ok", answer);
        BindPhoneActivity bind = nextScreen(register);
        assertEquals("zfb", bind.getIntent().getStringExtra("type"));
        // The token passed to the bind screen maps in the store to the pending "zfb:" identity
        // that binding will attach.
        assertEquals("zfb:zfb-" + user.mobile, store().bindTokens.get(bind.getIntent().getStringExtra("token")));
    }

    /** Job 8 and its rule: check the phone with an SMS code (a second tap during the countdown sends nothing), then set a new password. */
    @Test
    public void forgotPassword() {
        Store.User user = store().newUser(newMobile());
        user.password = "oldpass1";
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.loginSetPwd);
        ForgetPwdActivity check = openNext(login);
        // Tapping the button with nothing typed gives the enter-account message and does not move
        // on.
        click(check, R.id.forgetBtn);
        assertEquals(str(R.string.input_login_zh), toast());
        type(check, R.id.forgetInput1, user.mobile);
        click(check, R.id.forgetSend);
        type(check, R.id.forgetInput2, smsCode(user.mobile));
        // The label shows 60S once the backend has accepted the send and the countdown has
        // started.
        waitUntil("the countdown", () -> text(check, R.id.forgetSend).equals("60S"));
        click(check, R.id.forgetSend);
        settle();
        // The clock is not advanced here, so the label still reading 60S after the second tap
        // shows the countdown was not restarted.
        assertEquals("60S", text(check, R.id.forgetSend));
        click(check, R.id.forgetBtn);
        waitUntil("the code check", check::isFinishing);
        // The reset step opens the same activity class again, now started from the check screen.
        ForgetPwdActivity reset = openNext(check);
        type(reset, R.id.forgetInput1, "newpass9");
        type(reset, R.id.forgetInput2, "newpass9");
        click(reset, R.id.forgetBtn);
        waitUntil("the reset screen to close", reset::isFinishing);
        // The new password is checked on the store's user object, which the backend updated.
        assertEquals("newpass9", user.password);
    }

    /** Job 9: the agreement link (login) and About us (settings) open HtmlActivity type 0 with the backend's text. */
    @Test
    public void agreementAndAboutUs() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.loginToHtml);
        // The agreement uses key "2" in the store's agreements map, while About us below uses "1".
        assertShows(openNext(login), R.string.agreement2, "2");
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.settingAboutUs);
        assertShows(openNext(settings), R.string.about_us, "1");
    }

    /**
     * Checks the page title, waits for the WebView to receive HTML through loadDataWithBaseURL,
     * and requires that HTML to contain the store's text for the given key.
     */
    private void assertShows(HtmlActivity html, int title, String type) {
        assertEquals(str(title), text(html, R.id.htmlTitleText));
        WebView web = html.findViewById(R.id.htmlWeb);
        waitUntil("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(store().data.agreements.get(type)));
    }

    /**
     * Needed where the next activity starts only after a backend reply; openNext alone would find
     * nothing yet.
     */
    private <T extends android.app.Activity> T nextScreen(android.app.Activity from) {
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return openNext(from);
    }
}
