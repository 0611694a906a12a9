/*
 * Exercises registration through the register screen. The main path sends an SMS code, fills the
 * form and checks the stored account, the login token and the saved phone number. The refusal test
 * changes one field at a time and reads the toast each check gives. fill() sets every field and
 * the agreement box before tapping the button, so each call stands alone.
 */
package com.brabetor.news.jobs;

import android.widget.CheckBox;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.view.activity.LoginActivity;
import com.brabetor.news.view.activity.RegisteredActivity;

import org.junit.Test;

import stub.backend.Store;

import static com.brabetor.news.jobs.AccountHelpers.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RegisterTest extends AppTestBase {

    /** Job 4: from the login screen, register with an SMS code; the new account is logged in and saved. */
    @Test
    public void register() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.LoginToRegistered);
        RegisteredActivity register = openNext(login);
        String mobile = newMobile();
        type(register, R.id.itemPhone, mobile);
        click(register, R.id.itemSendCode);
        // The code is read back from the backend for this number, which only has one after the
        // send-code tap.
        fill(register, mobile, smsCode(mobile), "abc12345", "abc12345", true);
        waitUntil("the register screen to close", register::isFinishing);
        Store.User user = store().userByMobile(mobile);
        assertEquals("abc12345", user.password);
        // The tokens map goes from token to user id, so the app's current token must point at the
        // new user.
        assertEquals(Integer.valueOf(user.id), store().tokens.get(MyApp.getUserToken()));
        assertEquals(mobile, SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "phone", ""));
    }

    /** Job 4 form checks: agreement, phone length, code length, password length, confirmation, a number taken. */
    @Test
    public void registerRefusals() {
        RegisteredActivity register = open(RegisteredActivity.class);
        String mobile = newMobile();
        // These first five checks are read with toast() right after the tap, so each must show its
        // toast without waiting for the backend; "1391234" has seven digits, and "12" and "abc"
        // are too short.
        fill(register, mobile, "1234", "abc123", "abc123", false);
        assertEquals(str(R.string.nide_agree_agreement), toast());
        fill(register, "1391234", "1234", "abc123", "abc123", true);
        assertEquals(str(R.string.phone_hint), toast());
        fill(register, mobile, "12", "abc123", "abc123", true);
        assertEquals(str(R.string.code_tips), toast());
        fill(register, mobile, "1234", "abc", "abc", true);
        assertEquals(str(R.string.pdw_title), toast());
        fill(register, mobile, "1234", "abc123", "abc124", true);
        assertEquals(str(R.string.pdw_confirm), toast());
        String taken = store().newUser(newMobile()).mobile;
        fill(register, taken, "1234", "abc123", "abc123", true);
        // Only the taken number reaches the backend, so its refusal arrives later and has to be
        // waited for.
        waitForToast("该手机号已被注册");
        assertFalse(MyApp.isIsLogin());
    }

    private static void fill(RegisteredActivity register, String phone, String code, String pwd, String again,
                             boolean agreed) {
        type(register, R.id.itemPhone, phone);
        type(register, R.id.itemCode, code);
        type(register, R.id.itemPwd, pwd);
        type(register, R.id.itemPwd2, again);
        ((CheckBox) register.findViewById(R.id.itemCheckd)).setChecked(agreed);
        click(register, R.id.itemBtn);
    }
}
