package com.brabetor.news.jobs;

import android.widget.CheckBox;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.view.activity.LoginActivity;

import org.junit.Test;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    /** Job 5: log in with the password; the screen closes with the backend's token saved. */
    @Test
    public void passwordLogin() {
        Store.User user = store().newUser(newMobile());
        user.password = "secret88";
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.loginPrivate);
        type(login, R.id.LoginPhone, user.mobile);
        type(login, R.id.loginPwd, "secret88");
        ((CheckBox) login.findViewById(R.id.loginCheckd)).setChecked(true);
        click(login, R.id.loginBtn);
        waitUntil("the login screen to close", login::isFinishing);
        assertTrue(MyApp.isIsLogin());
        assertEquals(Integer.valueOf(user.id), store().tokens.get(MyApp.getUserToken()));
    }
}
