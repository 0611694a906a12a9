/*
 * Tests the author application and the advertiser page, each opened from the Mine tab for a
 * logged-in user of the stub backend. Each test drives a screen by typing and clicking, then
 * checks the toast text and the fields of that user or of the store. The application test checks
 * that missing fields stop the submission before anything is sent. The pending-application test
 * sets the user's state before opening the screen, because the screen reads that state when it is
 * built.
 */
package com.brabetor.news.jobs;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.AdvertisersActivity;
import com.brabetor.news.view.activity.AuthorActivity;
import com.brabetor.news.view.activity.HtmlActivity;

import org.junit.Test;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthorAdvertiserTest extends MineScreensBase {

    /** Job 56: the author application needs an email and an introduction, then is sent as typed. */
    @Test
    public void applyToBecomeAnAuthor() {
        Store.User user = loggedInUser();
        AuthorActivity screen = fromMine(user, R.id.mineAuthor);
        click(screen, R.id.authorBtn);
        // With every field empty, the mailbox is checked first, so its hint is the toast shown.
        assertEquals(str(R.string.mailbox_hint), toast());
        type(screen, R.id.authorMailbox, "me@example.com");
        // An introduction of spaces alone is rejected like an empty one, so the introduction check
        // must trim what is typed.
        type(screen, R.id.authorPersonal, "   ");
        click(screen, R.id.authorBtn);
        assertEquals(str(R.string.personal_information_tips), toast());
        // Still 0 shows that neither rejected tap reached the backend.
        assertEquals(0, user.isAuthor);
        type(screen, R.id.authorPersonal, "写科技新闻");
        type(screen, R.id.authorDegree, "本科");
        type(screen, R.id.authorOccupational, "编辑");
        click(screen, R.id.authorBtn);
        // The screen finishes only after the submission completes, so the toast and the user's
        // fields are read after that point.
        waitUntil("the screen to close", screen::isFinishing);
        assertEquals(str(R.string.update_success), toast());
        assertEquals(1, user.isAuthor);
        assertEquals("me@example.com", user.details.get("email"));
        assertEquals("写科技新闻", user.details.get("personal_introduction"));
        assertEquals("本科", user.details.get("school_record"));
        assertEquals("编辑", user.details.get("occupation"));
    }

    /** Rule: a pending application shows the details sent, read-only, with no submit button. */
    @Test
    public void pendingApplicationIsReadOnly() {
        Store.User user = loggedInUser();
        // 1 is the value a sent application leaves (see the test above), so the screen opens in
        // its pending state.
        user.isAuthor = 1;
        user.details.put("email", "sent@example.com");
        user.details.put("personal_introduction", "已提交的简介");
        AuthorActivity screen = fromMine(user, R.id.mineAuthor);
        assertEquals(View.GONE, screen.findViewById(R.id.authorBtn).getVisibility());
        assertEquals("sent@example.com", text(screen, R.id.authorMailbox));
        assertEquals("已提交的简介", text(screen, R.id.authorPersonal));
        // The mailbox cannot take focus, which is what makes the shown details read-only.
        assertFalse(screen.findViewById(R.id.authorMailbox).isFocusable());
    }

    /** Job 57: the advertiser page sends users to the PC, copies the address and opens the agreement. */
    @Test
    public void advertiserPage() {
        Store.User user = loggedInUser();
        AdvertisersActivity screen = fromMine(user, R.id.mineVip);
        String address = str(R.string.login_to_pc_tx2);
        assertTrue(text(screen, R.id.advertisersCopy).contains(address));
        // The long press is what copies the address, and it also raises the copy toast.
        screen.findViewById(R.id.advertisersCopy).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(str(R.string.copy_success), toast());
        click(screen, R.id.advertisersAgreement);
        HtmlActivity page = openNext(screen);
        WebView web = page.findViewById(R.id.htmlWeb);
        // The agreement page loads its HTML after it opens, so the test waits for the first
        // loadDataWithBaseURL before reading it; entry "2" of the store's agreements is the one
        // expected here.
        waitUntil("the agreement", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(store().data.agreements.get("2")));
    }
}
