/*
 * Drives the app from its main page through the HomeTestBase helpers and checks the game centre's
 * category tabs, search by name, the search history and a collection page. Every list check goes
 * through waitForTexts, which keeps polling until the visible names equal the expected list
 * exactly, so order and count both matter. The private helpers search(), type() and history() open
 * the search page, set the search field and then idle 300 ms, and read the history chips left to
 * right.
 */
package com.quanonor.mjg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.quanonor.mjg.MainActivity;
import com.quanonor.mjg.bean.game.SearchHistoryGameBean;
import com.quanonor.mjg.ui.fragment.game.CollectionFragment;
import com.quanonor.mjg.ui.fragment.game.GameCenterFragment;
import com.quanonor.mjg.ui.fragment.game.GameDetailFragment;
import com.quanonor.mjg.ui.fragment.game.GameSearchFragment;
import com.quanonor.mjg.ui.fragment.main.home.HomeInnerBtFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** C6, C7, C8: the game center by category, the search with its history, and a collection. */
public class GameListTest extends HomeTestBase {

    @Test
    public void gameCenterListsTheTypeByCategory() {
        MainActivity activity = start();
        tap(activity, "tvTab2");
        open(activity, HomeInnerBtFragment.class);
        tap(activity, "tvBtnMore");
        open(activity, GameCenterFragment.class);
        // With no category chosen the centre lists all three games in this order.
        waitForTexts(activity, "xRlv", "tvName", Arrays.asList("Star Quest", "Dragon Harbor", "Iron Legion"));
        TabLayout tabs = (TabLayout) view(activity, "tabs");
        // Tab 3 must carry the RPG label, and selecting it narrows the list to the one RPG game.
        assertEquals("RPG", tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();
        waitForTexts(activity, "xRlv", "tvName", Collections.singletonList("Star Quest"));
        // Tab 1 shows the same three games in a different order, so the comparison checks the
        // order as well as the members.
        tabs.getTabAt(1).select();
        waitForTexts(activity, "xRlv", "tvName", Arrays.asList("Iron Legion", "Star Quest", "Dragon Harbor"));
    }

    @Test
    public void searchFindsGamesByNameAndRemembersTheChoice() {
        MainActivity activity = search();
        type(activity, "dragon");
        waitForTexts(activity, "xRlvSearchGame", "tvName", Collections.singletonList("Dragon Harbor"));
        tapText(activity, "Dragon Harbor");
        // Tapping the result opens the detail page of game id 1002.
        assertEquals("1002", open(activity, GameDetailFragment.class).getGameId());
        activity.onBackPressed();
        open(activity, GameSearchFragment.class);
        // Clearing the field brings the history view back, and that view must now hold just the
        // chosen game.
        type(activity, "");
        assertEquals(Collections.singletonList("Dragon Harbor"), history(activity));
    }

    @Test
    public void searchHistoryKeepsTheLatestTenNewestFirst() {
        MainActivity activity = search();
        GameSearchFragment page = open(activity, GameSearchFragment.class);
        List<String> expected = new ArrayList<>();
        // After the loop, expected reads Game 11 down to Game 1, which is 11 names, because each
        // save is added at the front.
        for (int i = 1; i <= 11; i++) {
            page.saveHistory(new SearchHistoryGameBean("Game " + i));
            expected.add(0, "Game " + i);
        }
        // A name already kept stays where it was.
        page.saveHistory(new SearchHistoryGameBean("Game 5"));
        // Dropping the oldest name leaves 10 entries, the cap, and Game 5 keeps its place in the
        // list.
        expected.remove("Game 1");
        // Lets the save settle before the chips are read.
        idle(300);
        assertEquals(expected, history(activity));
        // The next search page reads the same history back.
        activity.onBackPressed();
        // Reopens the search page from the main page's search box.
        tap(activity, "qmuiRlSearch");
        idle(300);
        assertEquals(expected, history(activity));
        tap(activity, "tvClearHistory");
        // After the clear, the history group is no longer found on screen.
        assertNull(view(activity, "groupHistory"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        MainActivity activity = search();
        // Taps search while the field is still empty, then taps tvGameCard.
        tap(activity, "tvSearch");
        tap(activity, "tvGameCard");
        // Nothing was searched: the history and recommendations stay, no result and no "nothing found".
        assertNotNull(view(activity, "consOut"));
        assertNull(view(activity, "tvEmpty"));
        // A non-empty query does fill the card results list.
        type(activity, "star");
        waitForTexts(activity, "xRlvSearchCard", "tvGameName", Collections.singletonList("Star Quest"));
    }

    @Test
    public void collectionFromTheFeedListsItsGames() {
        MainActivity activity = start();
        // tapText walks up from the matching text to its first clickable ancestor, so the
        // collection's whole card receives the tap.
        tapText(activity, "Weekend Picks");
        open(activity, CollectionFragment.class);
        waitForTexts(activity, "xRlv", "tvName", Arrays.asList("Star Quest", "Dragon Harbor", "Iron Legion"));
        // The collection page shows both its description and its title.
        assertNotNull(text(activity, "Three long games for a long weekend."));
        assertNotNull(text(activity, "Weekend Picks"));
    }

    private static MainActivity search() {
        MainActivity activity = start();
        tap(activity, "qmuiRlSearch");
        open(activity, GameSearchFragment.class);
        return activity;
    }

    private static void type(MainActivity activity, String text) {
        ((EditText) view(activity, "etSearch")).setText(text);
        idle(300);
    }

    /** The history chips, left to right. */
    private static List<String> history(MainActivity activity) {
        // Each chip is a ViewGroup whose first child is the TextView holding the name.
        List<String> out = new ArrayList<>();
        android.view.ViewGroup flow = (android.view.ViewGroup) view(activity, "flowHistory");
        // When flowHistory is not found the loop never runs and the result is an empty list. An
        // empty list is a valid expected value.
        for (int i = 0; flow != null && i < flow.getChildCount(); i++) {
            out.add(((android.widget.TextView) ((android.view.ViewGroup) flow.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return out;
    }
}
