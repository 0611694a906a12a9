/*
 * Tests the drafts screen opened from the Mine tab: editing, publishing and deleting drafts.
 * draft() puts draft articles for the logged-in user straight into the store. drafts() opens the
 * screen and stores its RecyclerView in list, which rowTitle() then reads, so each test sets user
 * first and then calls drafts(). The store is then checked to see that each action changed the
 * right article.
 */
package com.brabetor.news.jobs;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabetor.news.R;
import com.brabetor.news.view.activity.MyDraftActivity;
import com.brabetor.news.view.activity.SendArticleActivity;

import org.junit.Test;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DraftActionsTest extends MineScreensBase {

    private Store.User user;
    private RecyclerView list;

    private Store.Article draft(String title) {
        // The store creates the article for the user; the status and text are set after it.
        Store.Article a = store().newArticle(user.id);
        a.status = Store.Article.DRAFT;
        a.title = title;
        // The body is kept as HTML, and the plain introduction is the same text without the tags.
        a.content = "<p>" + title + "的正文</p>";
        a.introduce = title + "的正文";
        return a;
    }

    /** My drafts opened from the Mine tab, with the given drafts listed (newest first). */
    private MyDraftActivity drafts(int expected) {
        MyDraftActivity screen = fromMine(user, R.id.mineDraft);
        list = screen.findViewById(R.id.draftRV);
        waitUntil("the drafts", () -> count(list) == expected);
        return screen;
    }

    private String rowTitle(int position) {
        return ((TextView) row(list, position).findViewById(R.id.itemTitle)).getText().toString();
    }

    /** Job 53: a tapped draft opens in the editor; saving it again updates that same draft. */
    @Test
    public void editDraft() {
        user = loggedInUser();
        Store.Article a = draft("旧标题");
        MyDraftActivity screen = drafts(1);
        click(row(list, 0));
        SendArticleActivity editor = openNext(screen);
        assertEquals("旧标题", text(editor, R.id.articleInTitle));
        type(editor, R.id.articleInTitle, "新标题");
        editor.onBackPressed();
        // Leaving the editor asks in a dialog first; confirming is what saves the draft.
        click(dialog().findViewById(R.id.dialogTrue));
        waitUntil("the editor to close", editor::isFinishing);
        assertEquals(str(R.string.update_success), toast());
        assertEquals("新标题", a.title);
        // Only the title was edited, so the body must come back unchanged.
        assertEquals("<p>旧标题的正文</p>", a.content);
        assertEquals(Store.Article.DRAFT, a.status);
        // One article for the user shows the save updated the draft instead of adding a new one.
        assertEquals(1, store().articles.values().stream().filter(x -> x.userId == user.id).count());
    }

    /** Job 54 and the rule that a published draft becomes an article: its row leaves the drafts. */
    @Test
    public void publishDraft() {
        user = loggedInUser();
        Store.Article older = draft("第一篇");
        Store.Article newer = draft("第二篇");
        drafts(2);
        assertEquals("第二篇", rowTitle(0));
        // Newest first puts the older draft in row 1, and that row is the one published here.
        click(row(list, 1).findViewById(R.id.itemReSend));
        waitUntil("the row to go", () -> count(list) == 1);
        assertEquals("第二篇", rowTitle(0));
        assertEquals(Store.Article.PUBLISHED, older.status);
        // Publishing sets a release time and keeps the title and body as they were.
        assertTrue(older.releaseTime > 0);
        assertEquals("第一篇", older.title);
        assertEquals("<p>第一篇的正文</p>", older.content);
        assertEquals(Store.Article.DRAFT, newer.status);
    }

    /** Job 55: the deleted draft is gone from the list and the backend; the other stays. */
    @Test
    public void deleteDraft() {
        user = loggedInUser();
        Store.Article older = draft("留下的");
        Store.Article newer = draft("删掉的");
        drafts(2);
        // Row 0 is the newer draft, the one deleted.
        click(row(list, 0).findViewById(R.id.itemDelete));
        waitUntil("the row to go", () -> count(list) == 1);
        assertEquals("留下的", rowTitle(0));
        assertFalse(store().articles.containsKey(newer.id));
        assertTrue(store().articles.containsKey(older.id));
    }
}
