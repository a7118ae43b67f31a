/*
 * Covers new-game bookings and the trial flow: the trial list, a trial's detail and sign-up, my
 * trials, and handing in proof. signUp() logs in a new account named by each test, opens the trial
 * list from the home page and signs up from the trial's detail page. It returns once the signed-up
 * text shows, leaving the detail page open for the test to go on from. pickPicture() answers the
 * picture picker the proof form starts, and the booking test uses the default logged-in user.
 */
package com.quanonor.mjg.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanonor.mjg.R;
import com.quanonor.mjg.imageselector.utils.ImageSelectorUtils;
import com.quanonor.mjg.ui.fragment.tryplay.GameTryPlayDetailFragment;
import com.quanonor.mjg.ui.fragment.tryplay.GameTryPlayFragment;
import com.quanonor.mjg.ui.fragment.tryplay.GameTryPlayTaskFragment;
import com.quanonor.mjg.ui.fragment.tryplay.MyGameTryPlayFragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** C13-C17: new-game bookings; the trial list, a trial's detail and sign-up, my trials, the trial's proof. */
public class TrialBookTest extends AreaTest {

    /** From the home page's trial list to the trial's detail, signed up (each test with an account of its own). */
    private void signUp(String username) {
        // A separate account per test keeps one test's sign-up from showing up in another's.
        mainLoggedIn(newUser(username));
        tapShown("tvBtnMorePlay");
        waitFor("the trial list", () -> shown(activity, GameTryPlayFragment.class));
        waitFor("the trial", () -> text(activity, "Dragon Harbor"));
        tapShown("btnTryPlay");
        waitFor("the trial's detail", () -> shown(activity, GameTryPlayDetailFragment.class));
        waitFor("its sign-up button", () -> text(activity, str(R.string.baomin)));
        tap(activity, "qmuiBtnTryPlay");
        waitFor("signed up", () -> text(activity, str(R.string.yibaomin)));
    }

    @Test
    public void signsUpForATrialFromTheList() {
        signUp("trier1");
        // The detail page shows the trial's task requirement once signed up.
        assertTrue(shownText(view(activity, "t2")).contains("Create a role and reach level 10."));
    }

    @Test
    public void myTrialsListTheTrialsSignedUpFor() {
        signUp("trier2");
        // Going back leaves the detail page for the trial list, whose header opens my trials.
        activity.onBackPressed();
        tap(activity, "tvHeaderMyTryPlay");
        waitFor("my trials", () -> shown(activity, MyGameTryPlayFragment.class));
        waitFor("the trial signed up for", () -> text(activity, "Dragon Harbor"));
    }

    @Test
    public void proofWithAScreenshotIsHandedInOnce() throws IOException {
        signUp("trier3");
        tap(activity, "qmuiBtnCommitTask");
        waitFor("the proof form", () -> shown(activity, GameTryPlayTaskFragment.class));
        type("et1", "Hero");
        type("et2", "S1");
        tap(activity, "tvCommit");
        // With no screenshot picked, the picture check refuses first, even though both fields are
        // filled.
        waitForToast(str(R.string.qingzuishaoxuanzeyizhangyouxijietu));
        tap(activity, "iv1");
        pickPicture();
        // Emptying each field in turn, once a picture is picked, shows the role check and then the
        // server check.
        type("et1", "");
        tap(activity, "tvCommit");
        waitForToast(str(R.string.tianxiejuesemingcheng));
        type("et1", "Hero");
        type("et2", "");
        tap(activity, "tvCommit");
        waitForToast(str(R.string.tianxiejuesequfu));
        type("et2", "S1");
        tap(activity, "tvCommit");
        waitFor("the reward pending", () -> text(activity, str(R.string.jianglishengqingzhong)));
        // The accepted proof returns to the trial's detail, which now shows the pending reward.
        assertTrue(shown(activity, GameTryPlayDetailFragment.class) != null);
    }

    /** Answers the picture picker the proof form opened with one picture. */
    private void pickPicture() throws IOException {
        // The form started the picker for a result; its intent is needed to route the answer back.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A small file on disk gives the picker's result a real path to hand over.
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // The chosen paths go back as a string list under ImageSelectorUtils.SELECT_RESULT.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT, paths));
        // The picture's delete button appears only once the form has taken the picture.
        waitFor("the picture's delete button", () -> view(activity, "ivD1"));
    }

    @Test
    public void booksANewGameAndCancelsTheBooking() {
        mainLoggedIn();
        tapShown("tvBooking");
        waitFor("the coming game", () -> text(activity, "Coral Kingdom"));
        // The booking count shown before this user books.
        assertEquals("128", shownText(view(activity, "tvBookNum")));
        tapShown("btnBook");
        tapDialog("btnAdd");
        waitFor("booked", () -> text(activity, str(R.string.yiyuyue)));
        tapShown("btnBook");
        // waitFor polls for a non-null value, so the check maps to true or null; it waits until
        // every booking button shows the yuyue text again.
        waitFor("the booking cancelled", () -> views("btnBook").stream().allMatch(b -> shownText(b).equals(str(R.string.yuyue))) ? true : null);
    }
}
