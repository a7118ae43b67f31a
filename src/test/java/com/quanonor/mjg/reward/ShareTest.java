/*
 * Checks the invite-friends page and the partner programme's page for a logged-in user.
 * invitePage() turns to the share page and waits until the friend list header shows a count of
 * three and the network is idle. It then returns the user, so tests can compare the page against
 * that user's Store fields. The first test switches tabs, claims a reward and follows the share
 * intent, and the second opens the partner page from a join button.
 */
package com.quanonor.mjg.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quanonor.mjg.R;
import com.quanonor.mjg.enums.UIPages;
import com.quanonor.mjg.ui.fragment.share.PartnerTurnFragment;

import org.junit.Test;

import server.Store;

/** H1, H2: invite friends (lists, rewards, sharing the link) and the partner programme's page. */
public class ShareTest extends AreaTest {

    private Store.User invitePage() {
        Store.User user = mainLoggedIn();
        turn(UIPages.APP_SHARE_F);
        // The header text is the friend_list resource followed by "(3)", the number of friends
        // served for this user.
        waitFor("the friends' count", () -> text(activity, str(R.string.friend_list) + "(3)"));
        networkIdle();
        return user;
    }

    @Test
    public void invitePageListsFriendsClaimsARewardAndSharesTheLink() {
        Store.User user = invitePage();
        tap(activity, "tvWakeUpFriend");
        // The wake-up tab lists two of the three friends.
        assertEquals(2, views("tvUserName").size());
        tap(activity, "tvShare");
        // The score is read just before the claim, so only the reward's 1000 points are checked.
        int score = user.intergral;
        tap(activity, "qmuiBtn1");
        waitUntil("the first reward", () -> user.intergral == score + 1000);
        assertEquals(str(R.string.has_get), shownText(view(activity, "qmuiBtn1")));
        tap(activity, "iv2");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser; the ACTION_SEND intent being shared is carried in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("invite.html?vid=" + user.uid));
    }

    @Test
    public void partnerPageOpensTheUsersSignUpLink() {
        Store.User user = invitePage();
        tap(activity, "qmuiJoin");
        tap(activity, "btnGetPatner");
        waitFor("the partner page", () -> shown(activity, PartnerTurnFragment.class));
        WebView web = (WebView) view(activity, "web");
        // The partner page's web view loads a link ending with this user's uid.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("partner.html?vid=" + user.uid));
    }
}
