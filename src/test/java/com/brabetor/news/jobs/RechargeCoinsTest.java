/*
 * Drives the recharge screen against the test backend and checks, for each payment channel, the
 * order recorded, the toast shown and any coins credited. recharge() logs a user in, walks from
 * Mine through the wallet to this screen, and fills the user, controller and list fields that
 * pay() and comeBack() rely on, so every test calls it first. Paying and coming back are separate
 * steps because a pending order is re-queried when the screen resumes.
 */
package com.brabetor.news.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.RechargeAddActivity;
import com.brabetor.news.view.activity.WalletActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeCoinsTest extends MineScreensBase {

    private Store.User user;
    private ActivityController<RechargeAddActivity> controller;
    private RecyclerView list;

    /** The recharge screen, opened from the wallet, with its amounts listed. */
    private RechargeAddActivity recharge() {
        user = loggedInUser();
        // With money at 1 the wallet shows "0.01", so waiting for that text confirms this user's
        // balance has loaded.
        user.money = 1;
        WalletActivity wallet = fromMine(user, R.id.mineWallet);
        waitUntil("the balance", () -> text(wallet, R.id.walletBalance).equals("0.01"));
        click(wallet, R.id.walletC);
        // The started intent is built into a controller held in a field, so comeBack() can pause
        // and resume this same screen.
        controller = Robolectric.buildActivity(RechargeAddActivity.class, shadowOf(wallet).getNextStartedActivity()).setup();
        list = controller.get().findViewById(R.id.rechargeRv);
        waitUntil("the amounts", () -> count(list) == 3);
        return controller.get();
    }

    /** Picks the amount and the payment row, taps recharge, waits for the payment's answer and returns the order made. */
    private Store.Order pay(RechargeAddActivity screen, int amountRow, int payRow) {
        // Both counts are taken first because a new toast is the only sign that the payment's
        // answer came, and the new order is then the entry at the old size.
        int before = orders(user).size();
        int toasts = ShadowToast.shownToastCount();
        click(row(list, amountRow));
        click(screen, payRow);
        click(screen, R.id.rechargeBtn);
        waitUntil("the payment's answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(before + 1, orders(user).size());
        return orders(user).get(before);
    }

    /** The user leaves for the payment app and comes back. */
    private void comeBack() {
        // Pausing then resuming is how a trip to the payment app looks to the activity, and the
        // resume is what brings up the re-query.
        controller.pause().resume();
        settle();
    }

    private void comeBackToRecheck() {
        comeBack();
        waitUntil("the re-query dialog", () -> dialog() != null && dialog().isShowing());
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Job 62: an Alipay recharge stays unpaid until paid; once paid, the re-query reports it and the coins are credited. */
    @Test
    public void rechargeByAlipay() {
        RechargeAddActivity screen = recharge();
        assertEquals("6.00元", rowText(row(list, 0), R.id.itemRMB));
        assertEquals("获得60金币", rowText(row(list, 0), R.id.itemCount));
        Store.Order order = pay(screen, 1, R.id.rechargeAli);
        assertEquals(1, order.payType);
        assertEquals(1200, order.money);
        assertTrue(toast().contains("resultCode=1000"));
        // This first re-query runs before the backend knows of any payment, so nothing is found
        // and no coins move.
        comeBackToRecheck();
        assertEquals(str(R.string.notfind_pay_info), ((TextView) dialog().findViewById(R.id.dialogContext)).getText().toString());
        assertEquals(Store.Order.PENDING, order.status);
        assertEquals(0, user.currency);
        // Once the order is marked paid, confirming the dialog re-queries; the 1200 order from
        // amount row 1 then credits 125 coins and writes a type 1 wallet record.
        backend.markOrderPaid(order.orderNo);
        click(dialog().findViewById(R.id.dialogTrue));
        waitForToast(str(R.string.pay_success));
        assertEquals(125, user.currency);
        assertTrue(store().walletRecords.stream().anyMatch(w -> w.userId == user.id && w.type == 1 && w.currency == 125));
    }

    /** Rule: no payment row chosen sends nothing; WeChat Pay and UnionPay orders stay unpaid whatever UnionPay answers; an answer without a result shows nothing. */
    @Test
    public void wechatAndUnionPayAnswers() {
        RechargeAddActivity screen = recharge();
        click(screen, R.id.rechargeBtn);
        settle();
        assertTrue(orders(user).isEmpty());
        assertEquals(3, pay(screen, 0, R.id.rechargeWechat).payType);
        assertTrue(toast().contains("resultCode=1000"));
        pay(screen, 0, R.id.rechargeBank);
        assertEquals(str(R.string.yunsahnfu_cancel), toast());
        // Left unset, the UnionPay answer reads as cancelled; set to success, the app shows its
        // success toast, yet the order still stays pending.
        UPPayAssistEx.setNextResultForTest("success");
        pay(screen, 2, R.id.rechargeBank);
        assertEquals(str(R.string.yunsahnfu_success), toast());
        int toasts = ShadowToast.shownToastCount();
        shadowOf(screen).callOnActivityResult(10, Activity.RESULT_CANCELED, new Intent());
        assertEquals(toasts, ShadowToast.shownToastCount());
        comeBack();
        assertTrue(orders(user).stream().allMatch(o -> o.status == Store.Order.PENDING));
        assertEquals(0, user.currency);
    }

    /** Rule: a cancelled re-query forgets the order; an order past its time is reported timed out, then forgotten. */
    @Test
    public void alipayRecheckPaths() {
        RechargeAddActivity screen = recharge();
        pay(screen, 0, R.id.rechargeAli);
        comeBackToRecheck();
        click(dialog().findViewById(R.id.dialogFalse));
        int toasts = ShadowToast.shownToastCount();
        comeBack();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(!dialog().isShowing());
        Store.Order late = pay(screen, 0, R.id.rechargeAli);
        // Moving the creation time back by 1801 puts the order past its limit, so the next resume
        // reports a timeout once and later resumes stay silent.
        late.createdAt -= 1801;
        comeBack();
        waitForToast(str(R.string.pay_timelimt));
        assertEquals(Store.Order.TIMED_OUT, late.status);
        toasts = ShadowToast.shownToastCount();
        comeBack();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
