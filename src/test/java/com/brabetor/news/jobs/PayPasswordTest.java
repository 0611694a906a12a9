/*
 * Walks the pay-password flow from the Mine tab, where a home screen chooses between setting and
 * resetting and a form sends an SMS code and saves the new password to the backend user. openForm
 * leads from Mine to the chosen form, and submit requests a code, reads the code issued for the
 * user's mobile, and fills and sends the form. The rules test starts the home screen directly with
 * an empty PatPwd extra and checks which entry opens in which state and which input keeps the form
 * open.
 */
package com.brabetor.news.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.SetPayPwdActivity;
import com.brabetor.news.view.activity.SetPayPwdHomeActivity;
import com.brabetor.news.view.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayPasswordTest extends ReadingHelpers {

    /** Job 18: set a first pay password from Mine with an SMS code. */
    @Test
    public void setPayPassword() {
        Store.User user = loggedInUser();
        SetPayPwdActivity form = openForm(user, R.id.setPaySetPwd);
        assertEquals(str(R.string.mine_set_pay_pwd), text(form, R.id.setPayTitleTx));
        assertEquals(user.mobile, text(form, R.id.setPayPhone));
        submit(form, user, "246810");
        assertEquals("246810", user.payPassword);
    }

    /** Job 19: reset the pay password once one is set. */
    @Test
    public void resetPayPassword() {
        Store.User user = loggedInUser();
        // A password that is already set is what lets the reset entry open the form.
        user.payPassword = "111111";
        SetPayPwdActivity form = openForm(user, R.id.setPayFindPwd);
        assertEquals(str(R.string.find_pwd), text(form, R.id.setPayTitleTx));
        submit(form, user, "135790");
        assertEquals("135790", user.payPassword);
    }

    /** Rules of jobs 18-19: each entry opens only in its state; empty fields and a wrong code keep the form open. */
    @Test
    public void payPasswordRules() {
        Store.User user = loggedInUser();
        // With an empty PatPwd extra the home screen behaves as if no password is set: the reset
        // entry only toasts tips2 and starts nothing.
        SetPayPwdHomeActivity home = open(new Intent(RuntimeEnvironment.getApplication(), SetPayPwdHomeActivity.class)
                .putExtra("PatPwd", ""));
        click(home, R.id.setPayFindPwd);
        assertEquals(str(R.string.set_pay_pwd_tips2), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home, R.id.setPaySetPwd);
        SetPayPwdActivity form = openNext(home);
        click(form, R.id.setPayBtn);
        // Empty fields are reported in order, code first and then password, each with the field's
        // own hint as the toast text.
        assertEquals(hint(form, R.id.setPayCode), toast());
        type(form, R.id.setPayCode, "0000");
        click(form, R.id.setPayBtn);
        assertEquals(hint(form, R.id.setPayPwd), toast());
        type(form, R.id.setPayPwd, "999999");
        click(form, R.id.setPayBtn);
        // A wrong code comes back as an error toast; the form stays open and the stored password
        // stays empty.
        waitForToast("验证码错误");
        assertTrue(!form.isFinishing() && user.payPassword.isEmpty());
        submit(form, user, "999999");
        // After a successful set, the same home screen refuses the set entry with tips1 and starts
        // nothing.
        click(home, R.id.setPaySetPwd);
        assertEquals(str(R.string.set_pay_pwd_tips1), toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static SetPayPwdActivity openForm(Store.User user, int entry) {
        MineFragment mine = mine(user);
        click(view(mine, R.id.mineSetPayPwd));
        SetPayPwdHomeActivity home = openNext(mine.requireActivity());
        click(home, entry);
        return openNext(home);
    }

    private static void submit(SetPayPwdActivity form, Store.User user, String password) {
        click(form, R.id.setPaySendCode);
        String code = smsCode(user.mobile);
        // The countdown text confirms that the send was accepted before the code is typed.
        waitUntil("the countdown", () -> text(form, R.id.setPaySendCode).equals("60S"));
        type(form, R.id.setPayCode, code);
        type(form, R.id.setPayPwd, password);
        click(form, R.id.setPayBtn);
        waitUntil("the form to close", form::isFinishing);
    }

    /**
     * Reads the field's hint so the toast checks follow the layout's wording.
     */
    private static String hint(SetPayPwdActivity form, int id) {
        return ((TextView) form.findViewById(id)).getHint().toString();
    }
}
