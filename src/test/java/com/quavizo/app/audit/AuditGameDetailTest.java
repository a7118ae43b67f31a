/*
 * Robolectric tests for a game's detail page and what hangs off it: favourites, downloads, reviews
 * with pictures, replies, and questions with answers. Each test reaches a detail through the
 * detail helper. That helper opens the feed, taps the game's card and waits inside the
 * FragmentHolderActivity the card starts. Effects on the server are then read from the test
 * server's store lists: audit_comments, audit_replies and audit_favorites. Actions that need a
 * session either log in first or expect the login screen to start.
 */
package com.quavizo.app.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quavizo.app.audit.view.comment.AuditCommentDetailFragment;
import com.quavizo.app.audit.view.comment.SubmitCommentFragment;
import com.quavizo.app.audit.view.game.AuditGameDetailInfoFragment;
import com.quavizo.app.audit.view.login.AuditLoginActivity;
import com.quavizo.app.audit.view.main.AuditMainActivity;
import com.quavizo.app.audit.view.qa.AuditGameQADetailFragment;
import com.quavizo.app.audit.view.qa.AuditGameQAListFragment;
import com.quavizo.app.core.view.FragmentHolderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;

/** J5-J9: game detail, writing a review, replies, questions and answers. */
public class AuditGameDetailTest extends AuditTest {

    /** The game's detail as its "everybody plays" card in the feed opens it, once it has loaded. */
    private static FragmentHolderActivity detail(String game) {
        AuditMainActivity feed = openAudit("1");
        tapText(feed, game);
        FragmentHolderActivity d = started(FragmentHolderActivity.class);
        // Waiting for the game's name as text proves the detail has loaded its served data, not
        // just that the activity started.
        waitFor("the game's detail", () -> text(d, game));
        return d;
    }

    private static void writeReview(Activity a, String text) {
        // Types the review and taps post. Callers check the outcome themselves, from a toast or
        // from the stored review count.
        type(a, "et_comment", text);
        tap(a, "tv_post_comment");
    }

    private static int reviews() {
        // The number of reviews the server has stored. Tests compare it before and after posting
        // to see whether a review got through.
        return server.store().list("audit_comments").size();
    }

    @Test
    public void detailShowsTheServedGameAndTheFavouriteComesBackFromTheServer() {
        FragmentHolderActivity d = detail("Star Quest");
        waitFor("a served review", () -> text(d, "Great space battles and a fair shop, I play it every evening."));
        // Served replies show under their review in the form name, colon, text.
        assertNotNull(text(d, "Traveller:Agreed, the shop is fair."));
        tapText(d, "Listings");
        waitFor("the game's listing", () -> text(d, "Level 60 captain with a rare ship"));
        // favouriting needs a login
        tap(d, "iv_game_favorite");
        // The first tap without a session starts the login screen. Logging in there lets the
        // second tap add the favourite.
        logIn(started(AuditLoginActivity.class), "player01", "pass1234");
        tap(d, "iv_game_favorite");
        waitUntil("the favourite", () -> "Added".equals(toast()));
        // the next gameinfo counts and answers it as favourited: a tap now removes it
        FragmentHolderActivity again = detail("Star Quest");
        waitFor("the player count", () -> text(again, "(1 players have played)"));
        tap(again, "iv_game_favorite");
        waitUntil("the removal", () -> "Removed".equals(toast()));
        // After the removal, the store keeps no favourite record with the checked gameid.
        assertTrue(server.store().list("audit_favorites").stream().noneMatch(f -> f.get("gameid").getAsString().equals("1001")));
    }

    @Test
    public void downloadGoesThroughOkServerAndAnH5GameHasNoDownloadBar() {
        logIn("player01", "pass1234");
        FragmentHolderActivity d = detail("Pixel Knights");
        waitFor("the download button", () -> text(d, "Quick download"));
        // on Wi-Fi the download starts without asking
        ConnectivityManager cm = (ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as a connected Wi-Fi one, so the download starts without a
        // mobile-data prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tap(d, "fl_download");
        waitFor("the finished download", () -> text(d, "Install"));
        // The finished download starts the installer with the APK MIME type, and the last segment
        // of its data URI is the game's name.
        Intent install = waitFor("the installer", () -> shadowOf(d).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("Pixel Knights", install.getData().getLastPathSegment());

        AuditMainActivity feed = openAudit("1");
        tapText(feed, "Run around tiny planets in the browser.");
        screen(feed, AuditGameDetailInfoFragment.class);
        waitFor("the H5 game's detail", () -> text(feed, "Orbit Runner"));
        // The H5 game's detail is opened from its feed description and has no bottom download bar.
        assertNull(view(feed, "ll_bottom_button_1"));
    }

    @Test
    public void reviewNeedsFifteenCharactersAndABoundPhoneThenGoesWithItsPictures() throws IOException {
        logIn("player01", "pass1234");
        FragmentHolderActivity d = detail("Dragon Harbor");
        tap(d, "ll_submit_comment");
        screen(d, SubmitCommentFragment.class);
        int before = reviews();
        writeReview(d, "Sea dragons everywhere, very tense fights");
        // With no bound phone, the phone check comes first, even though the text is long enough.
        assertEquals("Please enter a phone number", toast());
        // with a bound phone (as the profile fetch reports it) the length is checked next
        user("player01").mobile = "13800000001";
        // Logs in again so that the profile fetch picks up the phone just set on the store record.
        logIn("player01", "pass1234");
        writeReview(d, "Too short here");
        // "Too short here" has 14 characters, one fewer than the 15 the message asks for.
        assertEquals("Please write at least 15 characters", toast());
        // Neither refused attempt reached the server.
        assertEquals(before, reviews());

        // then the review goes with two pictures
        type(d, "et_comment", "Sea dragons everywhere, very tense fights");
        tap(d, "iv_thumbnail");
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        // The picture picker is started for a result. The test answers it itself with two file
        // paths under the select_result extra.
        assertEquals(17, pick.requestCode);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(d, "a.png").getPath());
        paths.add(picture(d, "b.png").getPath());
        shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        tap(d, "tv_post_comment");
        waitUntil("the review", () -> reviews() == before + 1);
        // The stored review records a picture count of 2, one for each path returned from the
        // picker.
        assertEquals(2, server.store().list("audit_comments").get(before).get("pics").getAsInt());
        waitUntil("the screen to close", () -> shown(d, SubmitCommentFragment.class) == null);

        FragmentHolderActivity again = detail("Dragon Harbor");
        waitFor("the new review", () -> text(again, "Sea dragons everywhere, very tense fights"));
        // A second picture view in the reopened detail shows that the pictures came back with the
        // review.
        assertNotNull(view(again, "iv_comment_pic_2"));
    }

    @Test
    public void aReviewDraftIsKeptUntilItIsSent() {
        logIn("player01", "pass1234");
        FragmentHolderActivity d = detail("Iron Legion");
        tap(d, "ll_submit_comment");
        type(d, "et_comment", "Half written review");
        // Going back leaves the review screen without sending it. Reopening the screen must show
        // the typed text.
        d.onBackPressed();
        tap(d, "ll_submit_comment");
        assertEquals("Half written review", ((TextView) waitFor("the draft", () -> view(d, "et_comment"))).getText().toString());
    }

    @Test
    public void replyToAReviewAndToAReply() {
        logIn("player01", "pass1234");
        FragmentHolderActivity d = detail("Star Quest");
        tapText(d, "Great space battles and a fair shop, I play it every evening.");
        screen(d, AuditCommentDetailFragment.class);
        // A served reply to a reply shows the answered name after an @.
        waitFor("the replies", () -> text(d, "@Traveller:Thanks, see you in the arena."));
        tap(d, "fl_write_comment");
        type(d, "et_comment", "Fleet builder is the best part");
        press(d, "tv_comment_release");
        waitFor("the new reply", () -> text(d, "Fleet builder is the best part"));

        // a reply's name link answers that reply
        TextView reply = waitFor("the first reply", () -> text(d, "Agreed, the shop is fair."));
        // The reply's text is spanned. Its first clickable span is clicked directly, to answer
        // that reply rather than the review.
        ClickableSpan[] links = ((Spanned) ((TextView) reply).getText()).getSpans(0, reply.getText().length(), ClickableSpan.class);
        links[0].onClick(reply);
        type(d, "et_comment", "Fair and cheap");
        press(d, "tv_comment_release");
        waitFor("the answer to the reply", () -> text(d, "@Traveller:Fair and cheap"));
        // The newest stored reply carries a to_rid of "1", which ties it to the answered reply
        // rather than only to the review.
        assertEquals("1", server.store().list("audit_replies").get(server.store().list("audit_replies").size() - 1).get("to_rid").getAsString());
    }

    @Test
    public void askAQuestionAndReadAnAnswer() {
        logIn("player01", "pass1234");
        FragmentHolderActivity d = detail("Star Quest");
        waitFor("the questions bar", () -> text(d, "Ask"));
        tap(d, "tv_ask_questions");
        AuditGameQAListFragment qa = screen(d, AuditGameQAListFragment.class);
        waitFor("a served question", () -> text(d, "Can I move my fleet to another server?"));
        // Clicking the view with this id opens the question form, whose field is typed next.
        d.findViewById(0x7777).performClick();
        type(d, "et_answer_commit", "Is there a guild war?");
        press(d, "tv_btn_confirm");
        waitFor("the new question", () -> text(d, "Is there a guild war?"));

        tapText(d, "Can I move my fleet to another server?");
        screen(d, AuditGameQADetailFragment.class);
        waitFor("the answer", () -> text(d, "Yes, once a month from the harbour menu."));
        // Opening a question's detail hides the question list behind it.
        assertFalse(qa.isVisible());
    }

    @Test
    public void anExpiredSessionOpensTheLoginScreen() {
        logIn("player01", "pass1234");
        FragmentHolderActivity d = detail("Iron Legion");
        // The app's token no longer matches the store's, so the next request that needs a session
        // must clear the session and start the login screen.
        user("player01").token = "expired";
        tap(d, "iv_game_favorite");
        started(AuditLoginActivity.class);
        assertNull(com.quavizo.app.audit.model.LhhUserInfoModel.getInstance().getUserInfo());
    }
}
