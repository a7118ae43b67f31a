/*
 * Exercises game comments against the server's store. It covers the comment list with its likes
 * and paging, replies, writing a comment with a picture, a comment's detail, a commenter's page,
 * the review result of a refused comment and the picture viewer. Tests open a game with GameBase's
 * openGame, switch to the comment tab with comments, and find views by a row's text through row
 * and inRow. An action that needs a user is usually tapped once while logged out. Then login runs
 * with a new or stored user and the action is tapped again. Answers are awaited through toasts,
 * texts or the count of running requests.
 */
package com.quanonor.mjg.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.R;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.http.HttpApiHelper;
import com.quanonor.mjg.ui.fragment.comment.CommentDetailFragment;
import com.quanonor.mjg.ui.fragment.comment.CommentReviewResultFragment;
import com.quanonor.mjg.ui.fragment.comment.UserCommentFragment;
import com.quanonor.mjg.ui.fragment.comment.WriteCommentsFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.image.ImageFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

/** D1 read, like and reply, D2 write with a picture, D3 comment detail, D4 a user's page, D5 review result, D6 pictures. */
public class CommentTest extends GameBase {
    /** The game's comment list shows the comments as written, spaces kept. */
    private static final String MUSIC = "Nice music. The first boss took me an hour.";
    /**
     * The tests rely on the order and like counts of this comment and MUSIC, both on game 1001.
     */
    private static final String STORY = "The story is long and the captains all have their own quests.";

    /**
     * Opens the comment tab through tab with a comment text to look for. It returns the activity
     * so the call can wrap openGame.
     */
    private static MainActivity comments(MainActivity a, String first) {
        tab(a, "tvTabComment", first);
        return a;
    }

    /** Runs the list's load-more as the end of a scroll does, and waits for its end marker. */
    private static void pagesEnd(MainActivity a, String list) {
        ((XRecyclerView) view(a, list)).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The No more marker appears after the load-more, showing that the list has no further
        // page.
        waitFor("the end of " + list, () -> text(a, "No more"));
    }

    @Test
    public void commentsAreListedLikedOnceAndEnd() {
        MainActivity a = comments(openGame("1001", "1", "Star Quest"), MUSIC);
        ViewGroup list = (ViewGroup) view(a, "xRlvComment");
        // MUSIC must be listed above STORY, and STORY starts with two likes.
        assertTrue(list.indexOfChild(row(a, MUSIC)) < list.indexOfChild(row(a, STORY)));
        assertEquals("2", ((TextView) inRow(a, STORY, "tv_comment_like")).getText().toString());
        pagesEnd(a, "xRlvComment");
        // The first like is tapped logged out. After a new user logs in and the tab is reopened,
        // the second tap raises MUSIC's count from 0 to 1 and disables the button.
        inRow(a, MUSIC, "tv_comment_like").performClick();
        login(a, newUser());
        comments(a, MUSIC);
        inRow(a, MUSIC, "tv_comment_like").performClick();
        waitUntil("the like", () -> "1".contentEquals(((TextView) inRow(a, MUSIC, "tv_comment_like")).getText()));
        assertFalse(inRow(a, MUSIC, "tv_comment_like").isEnabled());
        ((XRecyclerView) view(a, "xRlvComment")).refresh();
        idle(1000);
        assertEquals("1", ((TextView) inRow(a, MUSIC, "tv_comment_like")).getText().toString());
        assertFalse(inRow(a, MUSIC, "tv_comment_like").isEnabled());
    }

    @Test
    public void aSecondLikeTakesTheLikeBack() {
        Store.User u = newUser();
        // A one-slot array lets the anonymous callback hand back the body. It is reset before each
        // request so the wait sees only the new answer.
        String[] answer = new String[1];
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                answer[0] = response.body();
            }
        };
        // The same user likes comment 4 twice. The first answer must carry like_shift 1 and the
        // second like_shift -1, which takes the like back.
        for (String shift : new String[]{"1", "-1"}) {
            answer[0] = null;
            HttpApiHelper.INSTANCE.setCommentLike("4", u.username, u.token, callback);
            waitUntil("the like's answer", () -> answer[0] != null);
            // The body doubles as the failure message, so an unexpected answer shows in the
            // report.
            assertTrue(answer[0], answer[0].contains("\"like_shift\":" + shift));
        }
    }

    @Test
    public void aReplyShowsUnderItsCommentAndAnEmptyOneIsRefused() {
        String swords = "Half price and still the best sword fights around.";
        MainActivity a = comments(openGame("1003", "2", "Pixel Knights"), swords);
        inRow(a, swords, "tv_comments").performClick();
        Store.User u = newUser();
        login(a, u);
        comments(a, swords);
        inRow(a, swords, "tv_comments").performClick();
        // Releasing with nothing typed is refused with the please_input_comment_content toast.
        tapDialog(a, "tv_comment_release");
        assertEquals(a.getString(R.string.please_input_comment_content), toast());
        ((EditText) inDialog(a, "et_comment")).setText("Agreed!");
        tapDialog(a, "tv_comment_release");
        waitUntil("the reply", () -> a.getString(R.string.reply_succeed).equals(toast()));
        ((XRecyclerView) view(a, "xRlvComment")).refresh();
        // After the refresh, the reply shows as the user's name, a colon and the text.
        waitFor("the reply under the comment", () -> text(a, u.username + ":Agreed!"));
    }

    @Test
    public void writeACommentWithAPicture() throws IOException {
        MainActivity a = openGame("1003", "2", "Pixel Knights");
        tap(a, "rlBtnComment");
        login(a, newUser());
        tap(a, "rlBtnComment");
        waitFor("the comment page", () -> shown(a, WriteCommentsFragment.class));
        EditText text = (EditText) view(a, "et_comment");
        // Too short is refused with the dianpingneirong15zi toast, and the longer text set next is
        // accepted.
        text.setText("Too short");
        tap(a, "tv_post_comment");
        assertEquals(a.getString(R.string.dianpingneirong15zi), toast());
        text.setText("Sharp swords and fair prices, worth it.");
        tap(a, "iv_thumbnail");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // These few bytes serve as the picked file, whose path is handed back under
            // select_result.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picture.getPath()))));
        // Two children means the chosen picture plus the tile for adding another.
        waitUntil("the picture and the add tile", () -> ((ViewGroup) view(a, "recyclerView_thumbnail")).getChildCount() == 2);
        tap(a, "tv_post_comment");
        waitUntil("the comment sent", () -> a.getString(R.string.dianpingtijiaochenggong).equals(toast()));
        waitFor("the detail again", () -> shown(a, GameDetailFragment.class));
        comments(a, "Sharp swords and fair prices, worth it.");
        // With one picture, the new row shows the first picture slot and hides the second.
        assertEquals(View.VISIBLE, inRow(a, "Sharp swords and fair prices, worth it.", "iv_comment_pic_1").getVisibility());
        assertEquals(View.GONE, inRow(a, "Sharp swords and fair prices, worth it.", "iv_comment_pic_2").getVisibility());
    }

    @Test
    public void commentDetailListsRepliesTakesANewOneAndLikes() {
        MainActivity a = comments(openGame("1001", "1", "Star Quest"), STORY);
        inRow(a, STORY, "tv_comment_content").performClick();
        // The wait needs both the detail fragment and STORY's text, so the detail shown is that
        // comment's.
        waitFor("the comment's detail", () -> shown(a, CommentDetailFragment.class) != null
                ? text(a, "The story is long and the captains all have their own quests.") : null);
        waitFor("its replies", () -> text(a, "Me too."));
        assertNotNull(text(a, "Which captain do you like most?"));
        pagesEnd(a, "recyclerView_comment");
        tap(a, "fl_write_comment");
        login(a, newUser());
        tap(a, "fl_write_comment");
        ((EditText) inDialog(a, "et_comment")).setText("Try the old pilot first.");
        tapDialog(a, "tv_comment_release");
        waitFor("the new reply", () -> text(a, "Try the old pilot first."));
        // The reply Me too. starts with no likes. One tap makes its count 1 and disables its
        // button.
        inRow(a, "Me too.", "tv_reply_praise").performClick();
        waitUntil("the reply's like", () -> "1".contentEquals(((TextView) inRow(a, "Me too.", "tv_reply_praise")).getText()));
        assertFalse(inRow(a, "Me too.", "tv_reply_praise").isEnabled());
    }

    @Test
    public void aUsersPageShowsTheirCommentsAndGamesAndEnds() {
        MainActivity a = comments(openGame("1001", "1", "Star Quest"), STORY);
        inRow(a, STORY, "tv_user_nickname").performClick();
        // Tapping STORY's nickname opens its writer's page. It must show Sky Fox, a tv_count_like
        // line made from huodedianzanshu with 2, and comments on Star Quest and Pixel Knights.
        waitFor("Sky Fox's page", () -> shown(a, UserCommentFragment.class) != null ? text(a, "Half price and still the best sword fights around.") : null);
        assertEquals("Sky Fox", ((TextView) view(a, "tv_nickname")).getText().toString());
        assertEquals(a.getString(R.string.huodedianzanshu, "2"), ((TextView) view(a, "tv_count_like")).getText().toString());
        assertNotNull(text(a, "The story is long and the captains all have their own quests."));
        assertNotNull(text(a, "Pixel Knights"));
        pagesEnd(a, "xrecyclerView");
    }

    @Test
    public void aRefusedCommentIsEditedFromItsReviewResult() {
        Store.User u = server.store().users.get("player01");
        MainActivity a = openGame("1002", "1", "Dragon Harbor");
        // Posting LOGIN_F on the rx_bus_page_turn tag opens the login page directly, where the
        // stored player01 then signs in.
        RxBus.get().post("rx_bus_page_turn", UIPages.LOGIN_F);
        login(a, u);
        // The values 5 and 2 are stored under these keys before the review result page opens. With
        // them the page shows a refused result and the reason waited for below.
        MMKV.defaultMMKV().encode("comment_review_result_title", 5);
        MMKV.defaultMMKV().encode("comment_review_result_content", 2);
        RxBus.get().post("rx_bus_page_turn", UIPages.COMMENT_REVIEW_RESULT_F);
        waitFor("the review result", () -> shown(a, CommentReviewResultFragment.class) != null ? text(a, "Links to other sites are not allowed.") : null);
        assertEquals(a.getString(R.string.weitongguo), ((TextView) view(a, "tv_review_result")).getText().toString());
        // tv_action opens the refused comment with its old text. Posting the new text returns to
        // the game detail, where the comment is then listed.
        tap(a, "tv_action");
        waitFor("the comment to edit", () -> shown(a, WriteCommentsFragment.class) != null ? text(a, "Buy this buy this buy this now http://spam.example") : null);
        ((EditText) view(a, "et_comment")).setText("The harbor defense is tense and fun.");
        tap(a, "tv_post_comment");
        waitFor("the detail again", () -> shown(a, GameDetailFragment.class));
        comments(a, "The harbor defense is tense and fun.");
    }

    @Test
    public void aReviewResultLeftBeforeItsAnswerDoesNotCrash() {
        MainActivity a = openGame("1002", "1", "Dragon Harbor");
        RxBus.get().post("rx_bus_page_turn", UIPages.LOGIN_F);
        login(a, server.store().users.get("player01"));
        MMKV.defaultMMKV().encode("comment_review_result_title", 5);
        MMKV.defaultMMKV().encode("comment_review_result_content", 2);
        // The stand-in answers under its store's lock: holding it keeps the answer back until the page is gone.
        synchronized (server.store()) {
            RxBus.get().post("rx_bus_page_turn", UIPages.COMMENT_REVIEW_RESULT_F);
            waitFor("the review result", () -> shown(a, CommentReviewResultFragment.class));
            // Going back while the store's lock is held means the page is gone before its answer
            // is sent. The test passes if that late answer is handled without a crash and the
            // detail shows again.
            a.onBackPressed();
            idle(300);
        }
        // Once the lock is released, the wait lets the held answer arrive and be handled before
        // the last check.
        waitUntil("the verify answer", () -> running() == 0);
        idle(300);
        waitFor("the detail again", () -> shown(a, GameDetailFragment.class));
    }

    @Test
    public void screenshotsAndCommentPicturesOpenAtTheTappedOne() {
        MainActivity a = openGame("1001", "1", "Star Quest");
        // Tapping the second of four screenshots opens the viewer at 2/4. A click on the pager's
        // first child closes it and returns to the detail.
        waitUntil("the four screenshots", () -> ((ViewGroup) view(a, "ll_game_info_pic")).getChildCount() == 4);
        ((ViewGroup) view(a, "ll_game_info_pic")).getChildAt(1).findViewById(R.id.pic).performClick();
        waitFor("the pictures", () -> shown(a, ImageFragment.class));
        assertEquals("2/4", ((TextView) view(a, "tvImageIndex")).getText().toString());
        ((ViewGroup) view(a, "vpImage")).getChildAt(0).performClick();
        waitFor("the detail again", () -> shown(a, GameDetailFragment.class));
        comments(a, MUSIC);
        // Tapping MUSIC's third picture opens the viewer at 3 of its 4 pictures.
        inRow(a, MUSIC, "iv_comment_pic_3").performClick();
        waitFor("the comment's pictures", () -> shown(a, ImageFragment.class));
        assertEquals("3/4", ((TextView) view(a, "tvImageIndex")).getText().toString());
    }
}
