/*
 * Robolectric tests for the audit app's browsing pages, fed by what the test server serves: the
 * recommendation feed, game types and genres, halls, game lists, news and customer service
 * contacts. Each test opens the main page with openAudit, finds views by text or id name, and
 * checks what is shown, which fragment or activity a tap brings up and where list paging stops.
 * The list tests call onLoadMore on the fragment directly and then wait for the end-of-list text.
 * Articles and game cards are checked by the activity they start and its extras, not by rendering
 * that page.
 */
package com.quavizo.app.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quavizo.app.audit.view.game.AuditGameDetailInfoFragment;
import com.quavizo.app.audit.view.game.AuditGameItemListFragment;
import com.quavizo.app.audit.view.game.AuditGameMainFragment;
import com.quavizo.app.audit.view.information.AuditInformationListFragment;
import com.quavizo.app.audit.view.kefu.AuditKefuCenterFragment;
import com.quavizo.app.audit.view.main.AuditMainActivity;
import com.quavizo.app.core.view.FragmentHolderActivity;
import com.quavizo.app.core.view.browser.BrowserActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1-J4, J10, J11: the recommendation feed, game types and genres, game halls, game lists, news, customer service. */
public class AuditFeedTest extends AuditTest {

    @Test
    public void feedShowsTheServedSectionsAndItsCardsOpenTheirPages() {
        AuditMainActivity a = openAudit("1", "2");
        // section 5 only asks for the news, which come last
        waitFor("the news under the feed", () -> text(a, "Coral Kingdom launch"));
        assertNotNull(text(a, "H5 games"));
        assertNotNull(text(a, "Run around tiny planets in the browser."));
        // an "everybody plays" card jumps to its game's detail in a page of its own
        tapText(a, "Iron Legion");
        // The card starts a separate FragmentHolderActivity, so the detail's views are looked up
        // in that activity and not in the main page.
        FragmentHolderActivity holder = started(FragmentHolderActivity.class);
        screen(holder, AuditGameDetailInfoFragment.class);
        waitFor("the game's detail", () -> text(holder, "Command a legion of iron walkers."));
        // a news item opens its article
        tapText(a, "Maintenance notice");
        // Only the end of the url extra is checked, so the test holds whatever host the test
        // server runs on.
        assertTrue(started(BrowserActivity.class).getIntent().getStringExtra("url").endsWith("/files/welcome.html"));
        // the game-circle "more" switches to the Games tab
        tap(a, "ll_game_circle_more");
        // Page index 1 of the main pager is the Games tab.
        assertEquals(1, ((ViewPager) view(a, "audit_view_pager")).getCurrentItem());
    }

    @Test
    public void typesAndGenresOpenTheHallAndTheGenreList() {
        AuditMainActivity a = openAudit("2");
        waitFor("the genres", () -> text(a, "Casual"));
        tapText(a, "Casual");
        AuditGameItemListFragment list = screen(a, AuditGameItemListFragment.class);
        waitFor("the casual games", () -> text(a, "Candy Tower"));
        assertNotNull(text(a, "Moon Garden"));
        // A genre list holds only games of that genre, so a game served outside it must be absent.
        assertNull(text(a, "Star Quest"));
        // the next page is empty: paging ends
        list.onLoadMore();
        waitFor("the end of the list", () -> text(a, "No more"));
        tapText(a, "Paper Planes");
        screen(a, AuditGameDetailInfoFragment.class);
        waitFor("the game's detail", () -> text(a, "Fold, throw and glide through the classroom."));
        // Two back presses leave the detail and then the genre list, so the type tiles can be
        // tapped again.
        a.onBackPressed();
        a.onBackPressed();
        tapText(a, "H5 games");
        screen(a, AuditGameMainFragment.class);
        waitFor("the H5 hall", () -> text(a, "Orbit Runner"));
        // The hall opened from this tile lists only its own kind of games.
        assertNull(text(a, "Star Quest"));
        // a hall opened from a type tile has its title and a back arrow
        assertEquals("HTML5 games", ((TextView) view(a, "audit_title_text")).getText().toString());
        tap(a, "audit_title_back");
        // The back arrow removes the hall fragment and shows the types page again.
        waitUntil("the types again", () -> shown(a, AuditGameMainFragment.class) == null);
    }

    @Test
    public void hallPagesThroughTheGameListUntilAnEmptyPage() {
        AuditMainActivity a = openAudit("6");
        AuditGameMainFragment hall = screen(a, AuditGameMainFragment.class);
        waitFor("the discount hall", () -> text(a, "Pixel Knights"));
        // The hall shows only its own games, so a game served in another hall must be absent.
        assertNull(text(a, "Orbit Runner"));
        // An empty next page ends paging, and the hall's end text differs from the one the genre
        // and news lists show.
        hall.onLoadMore();
        waitFor("the end of the hall", () -> text(a, "No more data"));
    }

    @Test
    public void menuOpensTheNewsListWhoseArticlesOpenInTheBrowser() {
        AuditMainActivity a = openAudit("1");
        tapText(a, "News");
        AuditInformationListFragment news = screen(a, AuditInformationListFragment.class);
        waitFor("the news list", () -> text(a, "Spring event"));
        news.onLoadMore();
        waitFor("the end of the news", () -> text(a, "No more"));
        tapText(a, "Spring event");
        // News articles open in BrowserActivity, and only the end of the url extra is compared.
        assertTrue(started(BrowserActivity.class).getIntent().getStringExtra("url").endsWith("/files/welcome.html"));
    }

    @Test
    public void customerServiceShowsTheServedContactsAndDialsAndCopies() {
        AuditMainActivity a = openAudit("1");
        tapText(a, "Customer service");
        screen(a, AuditKefuCenterFragment.class);
        waitFor("the served phone", () -> text(a, "000-0000-0001"));
        tap(a, "btn_game_qq_phone");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Dialling uses ACTION_DIAL with a tel: URI of the served number, which opens the dialer
        // without placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000-0001", dial.getDataString());
        assertNotNull(text(a, "support@gamebox.test"));
        tap(a, "btn_copy_email");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the served email on the system clipboard as the first item of the primary
        // clip.
        assertEquals("support@gamebox.test", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
