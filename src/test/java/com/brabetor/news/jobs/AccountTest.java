/*
 * Drives the account screens end to end against the backend. Each test logs in a fresh user, opens
 * a screen, clicks and types as a person would, and runs the main looper until the network answers
 * arrive. It then checks both what the screen shows and the user's Store.User record. Most screens
 * are reached through account() and from(): ZhSettingActivity is opened, the test waits until it
 * shows the user's nickname, a row is clicked and the screen it started is opened.
 */
package com.brabetor.news.jobs;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;

import com.brabetor.news.AppTestBase;
import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.util.SharedPreferencesUtils;
import com.brabetor.news.view.activity.AvatarActivity;
import com.brabetor.news.view.activity.MainActivity;
import com.brabetor.news.view.activity.RealNameActivity;
import com.brabetor.news.view.activity.SettingActivity;
import com.brabetor.news.view.activity.UpNameActivity;
import com.brabetor.news.view.activity.UpPhoneActivity;
import com.brabetor.news.view.activity.UpPwdActivity;
import com.brabetor.news.view.activity.ZhSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.backend.Store;

import static com.brabetor.news.jobs.AccountHelpers.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /** Jobs 10, 11: settings asks a guest to log in; logged in, the account screen shows the name; logout clears the session. */
    @Test
    public void accountInfoAndLogout() {
        SettingActivity guest = open(SettingActivity.class);
        // A guest's tap only shows a toast; the next assertion checks that no screen was started.
        click(guest, R.id.settingZhM);
        assertEquals(str(R.string.login_expires), toast());
        assertNull(shadowOf(guest).getNextStartedActivity());
        Store.User user = loggedInUser();
        SettingActivity settings = open(SettingActivity.class);
        click(settings, R.id.settingZhM);
        ZhSettingActivity account = openNext(settings);
        // The name arrives over the network, so the test waits for it instead of asserting right
        // away.
        waitUntil("the name", () -> user.nickname.equals(text(account, R.id.zhName)));
        click(account, R.id.zhLogout);
        // Logout goes through a confirmation dialog, and only its dialogTrue button clears the
        // session.
        click(dialog().findViewById(R.id.dialogTrue));
        assertTrue(account.isFinishing());
        assertFalse(MyApp.isIsLogin());
        // With "?" as the default, this passes only when the key is present and holds "", not when
        // the key was removed.
        assertEquals("", SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "UserToken", "?"));
    }

    /** Jobs 12, 13: pick a picture, upload it and make it the avatar; then save the shown avatar to the gallery. */
    @Test
    public void avatarChangeAndSave() throws Exception {
        Store.User user = loggedInUser();
        // Taken before the upload, so the assertion below can show that headPics changed.
        String before = user.headPics;
        AccountHelpers.pictureReady("me.png");
        AvatarActivity avatar = from(account(user), R.id.zhToAvatar);
        assertEquals(before, avatar.getIntent().getStringExtra("UserAvatar"));
        Dialog menu = menu(avatar);
        click(menu.findViewById(R.id.popupAlbum));
        waitForToast(str(R.string.chang_complete));
        // The name is whatever follows the last '/', so a URL ending in "files/abc.jpg" gives
        // "abc.jpg", which is the key looked up in store().files.
        String name = user.headPics.substring(user.headPics.lastIndexOf('/') + 1);
        assertNotEquals(before, user.headPics);
        assertTrue("the compressed JPEG is uploaded", name.endsWith(".jpg"));
        assertTrue(store().files.containsKey(name));
        assertTrue(MyApp.isUserDataChanged());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pictures already holds me.png, so the count is taken just before the save and must go up
        // by exactly one.
        int files = pictures.list().length;
        click(menu(avatar).findViewById(R.id.popupSave));
        assertEquals("保存完成", toast());
        assertEquals(files + 1, pictures.list().length);
    }

    /** Job 14: an empty nickname is refused with the current one as hint; a new one is saved. */
    @Test
    public void nickname() {
        Store.User user = loggedInUser();
        UpNameActivity name = from(account(user), R.id.zhToName);
        String old = user.nickname;
        click(name, R.id.nameBtn);
        // With the input left empty, the toast shows the current nickname instead of sending
        // anything.
        assertEquals(old, toast());
        type(name, R.id.nameInput, "新的昵称");
        click(name, R.id.nameBtn);
        waitUntil("the name screen to close", name::isFinishing);
        assertEquals("新的昵称", user.nickname);
    }

    /** Job 15: check the old number with a code, then bind a new one with its code; a short code is refused. */
    @Test
    public void phoneChange() {
        Store.User user = loggedInUser();
        String old = user.mobile;
        UpPhoneActivity check = from(account(user), R.id.zhToPhone);
        assertEquals(old, text(check, R.id.setPhonePhone));
        click(check, R.id.setPhoneSendCode);
        waitForToast(str(R.string.send_success));
        // A two-digit code is refused on the spot, so the toast is checked without waiting for the
        // network.
        type(check, R.id.setPhoneCode, "12");
        click(check, R.id.setPhoneBtn);
        assertEquals("请输入验证码", toast());
        type(check, R.id.setPhoneCode, smsCode(old));
        click(check, R.id.setPhoneBtn);
        waitUntil("the old number checked", check::isFinishing);
        // Checking the old number finishes this screen and starts a second UpPhoneActivity, in
        // which the new number is bound.
        UpPhoneActivity bind = openNext(check);
        String mobile = newMobile();
        type(bind, R.id.setPhonePhone, mobile);
        click(bind, R.id.setPhoneSendCode);
        type(bind, R.id.setPhoneCode, smsCode(mobile));
        click(bind, R.id.setPhoneBtn);
        waitUntil("the new number bound", bind::isFinishing);
        // The new number must reach three places: the backend record, MyApp's static field and the
        // saved login preferences.
        assertEquals(mobile, user.mobile);
        assertEquals(mobile, MyApp.getUserPhone());
        assertEquals(mobile, SharedPreferencesUtils.getInstance().getValueByKey(Constans.SP_NAME_LOGIN_INFO, "phone", ""));
    }

    /** Job 16: change the login password with a code sent to the user's phone; an empty code is refused. */
    @Test
    public void loginPassword() {
        Store.User user = loggedInUser();
        UpPwdActivity pwd = from(account(user), R.id.zhToPwd);
        assertEquals(user.mobile, text(pwd, R.id.setPwdPhone));
        // Pressed before any code is sent, so the code field is still empty.
        click(pwd, R.id.setPwdBtn);
        assertEquals("请输入验证码", toast());
        click(pwd, R.id.setPwdSendCode);
        type(pwd, R.id.setPwdCode, smsCode(user.mobile));
        type(pwd, R.id.setPwdPwd, "fresh777");
        type(pwd, R.id.setPwdPwdAgain, "fresh777");
        click(pwd, R.id.setPwdBtn);
        waitUntil("the password screen to close", pwd::isFinishing);
        assertEquals("fresh777", user.password);
    }

    /** Job 17: from Mine, nothing is sent before both ID photos are up; a failed upload lets go of the screen; both uploaded, the verification is submitted. */
    @Test
    public void realName() throws Exception {
        Store.User user = loggedInUser();
        AccountHelpers.pictureReady("id.png");
        MainActivity main = open(MainActivity.class);
        waitUntil("the profile", () -> MyApp.getUserDataBean() != null);
        click(main, R.id.mainSelected4);
        settle();
        click(main, R.id.mineInfoVerify);
        RealNameActivity real = openNext(main);
        click(real, R.id.realBtn);
        assertEquals(str(R.string.please_update_id_img), toast());
        // The backend fails the next uploadImage call, so the first photo upload must end in a
        // toast containing 500 with the progress dialog dismissed.
        backend.failNext("api/file/uploadImage");
        click(real, R.id.realZheng);
        waitForToast("500");
        assertFalse(dialog().isShowing());
        for (int side : new int[]{R.id.realZheng, R.id.realFan}) {
            // Clearing toasts before each side stops the second wait from passing on the first
            // side's success toast.
            ShadowToast.reset();
            click(real, side);
            waitForToast(str(R.string.update_success));
        }
        click(real, R.id.realBtn);
        waitUntil("the verification screen to close", real::isFinishing);
        // Status 2 is the state the record ends in once the submission is taken. The front image
        // must be a URL under the backend's files path, and the two sides must be different
        // uploads.
        assertEquals(2, user.status);
        assertTrue(user.details.get("card_front_pics").startsWith(backend.url() + "files/"));
        assertNotEquals(user.details.get("card_front_pics"), user.details.get("card_back_pics"));
    }

    /** The account screen, its name loaded. */
    private ZhSettingActivity account(Store.User user) {
        ZhSettingActivity account = open(ZhSettingActivity.class);
        waitUntil("the name", () -> user.nickname.equals(text(account, R.id.zhName)));
        return account;
    }

    /**
     * T is taken from the assignment, so if the row starts a screen of another type, the unchecked
     * cast fails with ClassCastException at the caller.
     */
    private static <T extends android.app.Activity> T from(ZhSettingActivity account, int row) {
        click(account, row);
        return openNext(account);
    }

    private static Dialog menu(AvatarActivity avatar) {
        click(avatar, R.id.avatarMore);
        return dialog();
    }
}
