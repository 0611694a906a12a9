/*
 * Covers the wallet screen opened from Mine, the recharge and withdrawal histories, and adding a
 * bank card. Amounts are stored in cents on the backend user and shown as yuan with two decimals,
 * while coins are shown as a whole number. History rows are either added to the backend store
 * directly with record() or made by a recharge order that the test marks as paid.
 */
package com.brabetor.news.jobs;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.HtmlActivity;
import com.brabetor.news.view.activity.InputCardActivity;
import com.brabetor.news.view.activity.MyBankCardsActivity;
import com.brabetor.news.view.activity.RechargeAddActivity;
import com.brabetor.news.view.activity.VerifyActivity;
import com.brabetor.news.view.activity.WalletActivity;
import com.brabetor.news.view.activity.WalletHistoryActivity;

import org.junit.Test;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends MineScreensBase {

    /**
     * Waits until the balance is no longer "0.00", so the user must have a nonzero balance or this
     * wait never ends.
     */
    private WalletActivity wallet(Store.User user) {
        WalletActivity screen = fromMine(user, R.id.mineWallet);
        waitUntil("the balance", () -> !text(screen, R.id.walletBalance).equals("0.00"));
        return screen;
    }

    /**
     * Adds a wallet history row straight to the backend store. Type 2 lists it as a withdrawal,
     * type 1 as a recharge, and a withdrawType of 2 reads as WeChat.
     */
    private static void record(Store.User user, int type, int withdrawType, int cents, int coins) {
        Store.WalletRecord w = new Store.WalletRecord();
        w.userId = user.id;
        w.type = type;
        w.withdrawType = withdrawType;
        w.changeMoney = cents;
        w.currency = coins;
        w.createdAt = Store.now();
        backend.store.walletRecords.add(w);
    }

    /** Job 58: the wallet shows the balance in yuan and the coins; its ad opens the ad's page. */
    @Test
    public void balanceCoinsAndAd() {
        Store.User user = loggedInUser();
        // 12345 cents is shown as "123.45", and 60 coins as "60".
        user.money = 12345;
        user.currency = 60;
        WalletActivity screen = wallet(user);
        assertEquals("123.45", text(screen, R.id.walletBalance));
        assertEquals("60", text(screen, R.id.walletCount));
        adOpened(screen, R.id.walletAds, 3);
    }

    /**
     * Job 59: withdrawal and recharge histories each list only their own rows, as amount or coins; a paid WeChat Pay
     * recharge reads as one.
     */
    @Test
    public void withdrawalAndRechargeHistory() {
        Store.User user = loggedInUser();
        user.money = 100;
        // A 150-cent WeChat withdrawal, which must be shown later as "-1.50".
        record(user, 2, 2, 150, 0);
        WalletActivity screen = wallet(user);
        click(screen, R.id.walletC);
        RechargeAddActivity recharge = openNext(screen);
        RecyclerView amounts = recharge.findViewById(R.id.rechargeRv);
        // Waits for the three recharge amounts listed in the store data.
        waitUntil("the amounts", () -> count(amounts) == 3);
        click(row(amounts, 0));
        click(recharge, R.id.rechargeWechat);
        click(recharge, R.id.rechargeBtn);
        waitUntil("the order", () -> !orders(user).isEmpty());
        // Paying the order credits the coins and adds a type-1 history row. That row reads as
        // WeChat only when the order's pay type was 3.
        backend.markOrderPaid(orders(user).get(0).orderNo);
        click(screen, R.id.walletHistory);
        assertHistory(openNext(screen), R.string.withdrawals_recording, R.string.get_money_to_wechat, "-1.50");
        click(screen, R.id.walletCountHistory);
        // The recharge history shows the coins credited, not the money paid.
        assertHistory(openNext(screen), R.string.recharge_records, R.string.add_money_by_wechat, "+60");
    }

    private void assertHistory(WalletHistoryActivity history, int title, int name, String amount) {
        assertEquals(str(title), text(history, R.id.historyTitleTx));
        RecyclerView list = history.findViewById(R.id.historyRV);
        waitUntil("the history", () -> count(list) > 0);
        // Exactly one row is expected, so each history list must leave out the other kind of row.
        assertEquals(1, count(list));
        assertEquals(str(name), ((TextView) row(list, 0).findViewById(R.id.itemName)).getText().toString());
        assertEquals(amount, ((TextView) row(list, 0).findViewById(R.id.itemCount)).getText().toString());
    }

    /** Job 63: the card list's last row adds a card: number, then the four verification fields and the agreement. */
    @Test
    public void bankCards() {
        Store.User user = loggedInUser();
        MyBankCardsActivity cards = fromMine(user, R.id.mineBankCard);
        RecyclerView list = cards.findViewById(R.id.bankRv);
        // Four rows are expected, and the last one, at position 3, opens the add-card screen.
        assertEquals(4, count(list));
        click(row(list, 3));
        InputCardActivity input = openNext(cards);
        click(input, R.id.cardNext);
        // Confirming with no card number shows the number field's own hint as the toast.
        assertEquals(((TextView) input.findViewById(R.id.cardNo)).getHint().toString(), toast());
        type(input, R.id.cardNo, "6222020000000000");
        click(input, R.id.cardNext);
        assertTrue(input.isFinishing());
        VerifyActivity verify = openNext(input);
        click(verify, R.id.verifyToAgreement);
        WebView agreement = ((HtmlActivity) openNext(verify)).findViewById(R.id.htmlWeb);
        waitUntil("the agreement", () -> shadowOf(agreement).getLastLoadDataWithBaseURL() != null);
        // The agreement page must contain the store's agreement of type "3".
        assertTrue(shadowOf(agreement).getLastLoadDataWithBaseURL().data.contains(store().data.agreements.get("3")));
        type(verify, R.id.verifyName, "张三");
        type(verify, R.id.verifyId, "110101199001010000");
        // A code of only a space counts as empty: the screen refuses it with a toast and stays
        // open until a real code is typed.
        type(verify, R.id.verifyCode, " ");
        type(verify, R.id.verifyPhone, "13900000000");
        click(verify, R.id.verifyNext);
        assertTrue(toast().startsWith("verifyCodeString"));
        type(verify, R.id.verifyCode, "1234");
        click(verify, R.id.verifyNext);
        assertTrue(verify.isFinishing());
    }
}
