package com.brabetor.news.jobs;

import android.view.View;
import android.widget.TextView;

import com.brabetor.news.MyApp;
import com.brabetor.news.R;
import com.brabetor.news.net.Constans;
import com.brabetor.news.view.activity.RechargeActivity;
import com.brabetor.news.view.activity.RechargeSuccessActivity;
import com.brabetor.news.view.activity.WalletActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends MineScreensBase {

    private Store.User user;
    private ActivityController<RechargeActivity> controller;

    /** Its EventBus subscription would otherwise outlive the test. */
    @After
    public void closeScreen() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The withdrawal screen, opened from the wallet of a user with 10.00 yuan, with its banner ad loaded. */
    private RechargeActivity withdrawal(String openid) {
        user = loggedInUser();
        user.money = 1000;
        user.details.put("wx_openid", openid);
        WalletActivity wallet = fromMine(user, R.id.mineWallet);
        waitUntil("the balance", () -> text(wallet, R.id.walletBalance).equals("10.00"));
        click(wallet, R.id.walletT);
        controller = Robolectric.buildActivity(RechargeActivity.class, shadowOf(wallet).getNextStartedActivity()).setup();
        adOpened(controller.get(), R.id.rechargeAds, 4);
        return controller.get();
    }

    /** Types the amount and confirms it in the dialog that opens once the ad request answers. */
    private void withdraw(RechargeActivity screen, String amount) {
        type(screen, R.id.rechargeMoney, amount);
        click(screen, R.id.rechargeBtn);
        waitUntil("the confirm dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals(amount.isEmpty() ? "0.0" : amount, ((TextView) dialog().findViewById(R.id.dialogMoney)).getText().toString());
        click(dialog().findViewById(R.id.dialogBtn));
        settle();
    }

    private void assertWithdrawn(RechargeActivity screen, int cents) {
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals(str(R.string.you_get_money), toast());
        assertEquals(1000 - cents, user.money);
        Store.WalletRecord w = store().walletRecords.get(store().walletRecords.size() - 1);
        assertEquals(user.id, w.userId);
        assertEquals(2, w.type);
        assertEquals(2, w.withdrawType);
        assertEquals(cents, w.changeMoney);
    }

    /** Job 60: a withdrawal within the balance goes to WeChat and ends on the result page with its ad. */
    @Test
    public void withdrawThenResultPage() {
        RechargeActivity screen = withdrawal("wx_bound");
        assertEquals(str(R.string.withdrawals), text(screen, R.id.rechargeTitleTx));
        assertEquals(View.GONE, screen.findViewById(R.id.rechargeAli).getVisibility());
        withdraw(screen, "3.5");
        assertWithdrawn(screen, 350);
        RechargeSuccessActivity result = openNext(screen);
        assertEquals(str(R.string.get_success), text(result, R.id.successTitle));
        adOpened(result, R.id.successAds, 6);
        click(result, R.id.successBtn);
        assertTrue(result.isFinishing());
    }

    /** Job 61: with no WeChat bound, WeChat's authorisation code is bound, then the withdrawal goes on. */
    @Test
    public void authoriseWechatThenWithdraw() {
        installApp("com.tencent.mm");
        RechargeActivity screen = withdrawal("");
        withdraw(screen, "1");
        assertEquals(str(R.string.please_bind_wx), toast());
        assertEquals(10001, Constans.LOGIN_OR_SHARE);
        assertEquals(1000, user.money);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        wechatAnswers(resp);
        assertWithdrawn(screen, 100);
        assertTrue(ShadowToast.showedToast(str(R.string.bind_success)));
        assertFalse(user.details.get("wx_openid").isEmpty());
        assertEquals(RechargeSuccessActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: an empty amount, one beyond the balance or under 0.3 is refused on the phone; the backend refuses one beyond its balance. */
    @Test
    public void withdrawalRefusals() {
        RechargeActivity screen = withdrawal("wx_bound");
        String hint = str(R.string.get_money_0_3);
        withdraw(screen, "");
        assertEquals(hint, toast());
        withdraw(screen, "10.01");
        assertEquals(str(R.string.insufficient_balance), toast());
        withdraw(screen, "0.2");
        assertEquals(hint, toast());
        user.money = 500;
        withdraw(screen, "8");
        waitForToast("余额不足");
        assertEquals(500, user.money);
        assertTrue(store().walletRecords.stream().noneMatch(w -> w.userId == user.id));
        assertFalse(screen.isFinishing());
        assertTrue(MyApp.isUserDataChanged());
    }

    /** Rule: without the WeChat app nothing is asked of WeChat; an answer without a code binds nothing. */
    @Test
    public void wechatAuthorisationRefusals() {
        RechargeActivity screen = withdrawal("");
        withdraw(screen, "1");
        assertEquals(str(R.string.no_wechat), toast());
        assertEquals(0, Constans.LOGIN_OR_SHARE);
        installApp("com.tencent.mm");
        withdraw(screen, "1");
        assertEquals(10001, Constans.LOGIN_OR_SHARE);
        wechatAnswers(new SendAuth.Resp());
        assertEquals(str(R.string.authorization_failed), toast());
        assertEquals("", user.details.get("wx_openid"));
        assertEquals(1000, user.money);
        assertFalse(screen.isFinishing());
    }
}
