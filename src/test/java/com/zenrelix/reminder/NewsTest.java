package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.LoginActivity;
import com.zenrelix.news.DetailActivity;
import com.zenrelix.news.NewsFragment;
import com.zenrelix.news.SearchActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.CommunityServer;

/** The news against the server stand-in (stubs/server/community.json), from a system search on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NewsTest {
    private static final String MISSED_PILL = "Missed a pill? What to do next";
    private final Context app = RuntimeEnvironment.getApplication();
    private CommunityServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for every test, so request counts such as the single putcomment below
        // start from zero.
        server = new CommunityServer(Files.readString(Paths.get("stubs/server/community.json")));
        // Done before any screen starts, since the screens send their requests as soon as they
        // load.
        ForumTest.pointAt(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the requests, which run on background threads, come back, and the like animation end. */
    private static void settle() throws InterruptedException {
        // Thirty rounds give 1.5 s of looper time (30 × 50 ms) and about 1.2 s of real time (30 ×
        // 40 ms). The sleep lets the background threads finish, and the idling runs what they post
        // back and any delayed animation step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(40);
        }
    }

    private static <T extends FragmentActivity> T start(Class<T> cls, Intent intent) throws Exception {
        // visible() attaches the window so the lists lay out their rows; without it getChildAt
        // finds nothing.
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        return activity;
    }

    /** The news search as the system's search hands it on. */
    private SearchActivity search(String query) throws Exception {
        return start(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class)
                .putExtra(SearchManager.QUERY, query));
    }

    /** The article rows of a news list, each with its title shown. */
    private static List<View> rows(FragmentActivity activity) {
        // Only laid-out children are counted, which is why the class asks for a 2000dp-tall
        // screen: every result row must fit on it.
        ListView list = activity.findViewById(R.id.newsList);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a title are not article rows and are skipped.
            if (list.getChildAt(i).findViewById(R.id.title_text) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static List<String> titles(FragmentActivity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(text(row, R.id.title_text));
        }
        return titles;
    }

    private static View row(FragmentActivity activity, String title) {
        for (View row : rows(activity)) {
            if (text(row, R.id.title_text).equals(title)) {
                return row;
            }
        }
        // Fails the test naming the missing title, rather than returning null.
        throw new AssertionError("no row " + title);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private DetailActivity openArticle(SearchActivity search, String title) throws Exception {
        ListView list = search.findViewById(R.id.newsList);
        View row = row(search, title);
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The click only records the intent it started; the detail screen is built from that
        // intent below.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return start(DetailActivity.class, intent);
    }

    /** The comments an article screen lists under the article, by their text. */
    private static List<String> comments(DetailActivity detail) {
        ListView list = detail.findViewById(R.id.detailList);
        List<String> shown = new ArrayList<>();
        // Item 0 is the article itself, so comments start at 1. Items without content are left
        // out.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            CommentItemData comment = (CommentItemData) list.getAdapter().getItem(i);
            if (comment.content != null) {
                shown.add(comment.content);
            }
        }
        return shown;
    }

    @Test
    public void searchListsTheMatchingArticlesInTheServersOrder() throws Exception {
        // This is the server's order, not alphabetical: "Travelling" comes before "Missed".
        assertEquals(Arrays.asList("Travelling across time zones", MISSED_PILL), titles(search("pill")));
    }

    @Test
    public void searchWithoutMatchesShowsTheEmptyState() throws Exception {
        SearchActivity search = search("zebra");
        assertTrue(rows(search).isEmpty());
        assertTrue(search.findViewById(R.id.emptyText).isShown());
        // The back button must close the search screen even when nothing was found.
        search.findViewById(R.id.backButton).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchInTheGridLayoutEndsItsLoading() throws Exception {
        SearchActivity search = start(SearchActivity.class, new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity.class)
                .putExtra(SearchManager.QUERY, "pill").putExtra("streamtype", NewsFragment.STREAM_TYPE_GRID));
        assertTrue(!search.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void hintsFollowTheWordsTypedInTheSearchBar() throws Exception {
        SearchActivity search = search("pill");
        TextView input = search.findViewById(R.id.searchBarEdit);
        ListView hints = search.findViewById(R.id.searchBarResults);
        input.setText("pill");
        settle();
        assertEquals(2, hints.getAdapter().getCount());
        input.setText("ring");
        settle();
        assertEquals(1, hints.getAdapter().getCount());
        assertEquals("Ring or patch: how they differ", ((TextView) hints.getAdapter().getView(0, null, hints)).getText().toString());
    }

    @Test
    public void articleOpensWithItsComments() throws Exception {
        DetailActivity detail = openArticle(search("pill"), MISSED_PILL);
        View article = ((ListView) detail.findViewById(R.id.detailList)).getChildAt(0);
        assertEquals(MISSED_PILL, text(article, R.id.title_text));
        assertEquals(Arrays.asList("I set a second reminder now.", "This helped me last month, thanks."), comments(detail));
    }

    @Test
    public void commentsThatAreNotJsonShowTheErrorRow() throws Exception {
        SearchActivity search = search("pill");
        // the comments' server answers with a picture
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NEWS_URL_SECONDARY", server.getUrl() + "/photos/lake.png").commit();
        ListView list = openArticle(search, MISSED_PILL).findViewById(R.id.detailList);
        assertTrue(((CommentItemData) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).isError);
    }

    @Test
    @Config(qualifiers = "+420dpi")
    public void a420dpiScreenGetsTheArticlesLargePicture() throws Exception {
        SearchActivity search = search("pill");
        ListView list = search.findViewById(R.id.newsList);
        list.performItemClick(row(search, MISSED_PILL), list.getPositionForView(row(search, MISSED_PILL)), 0);
        // the large picture differs from the small one
        start(DetailActivity.class, shadowOf(search).getNextStartedActivity().putExtra("fullpath", server.getUrl() + "/photos/sunset.png"));
        assertTrue(server.requests("photos").contains("/photos/sunset.png"));
    }

    @Test
    public void commentReachesTheServerAndShowsAfterReload() throws Exception {
        // Signed in as user 1 before the article opens, so the button opens the comment box
        // instead of the sign-in.
        AppPreferences.getInstance().setUserId(1);
        SearchActivity search = search("pill");
        DetailActivity detail = openArticle(search, MISSED_PILL);
        ((ListView) detail.findViewById(R.id.detailList)).getChildAt(0).findViewById(R.id.rating_button).performClick();
        assertTrue(detail.findViewById(R.id.commentBox).isShown());
        ((TextView) detail.findViewById(R.id.commentInput)).setText("Thanks, very clear.");
        detail.findViewById(R.id.sendButton).performClick();
        settle();
        assertEquals(1, server.requests("putcomment").size());
        // Reopening loads the comments from the server again, and the new one comes first.
        assertEquals("Thanks, very clear.", comments(openArticle(search, MISSED_PILL)).get(0));
    }

    @Test
    public void commentingWithoutSignInOpensTheSignIn() throws Exception {
        // User id 0 counts as signed out here.
        AppPreferences.getInstance().setUserId(0);
        DetailActivity detail = openArticle(search("pill"), MISSED_PILL);
        ((ListView) detail.findViewById(R.id.detailList)).getChildAt(0).findViewById(R.id.rating_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!detail.findViewById(R.id.commentBox).isShown());
    }

    @Test
    public void commentMenuLikesACommentAndReportsSpam() throws Exception {
        SearchActivity search = search("pill");
        DetailActivity detail = openArticle(search, MISSED_PILL);
        // Child 2 is the second comment, since child 0 is the article. Menu item 0 likes it,
        // raising its count to 3.
        View bea = ((ListView) detail.findViewById(R.id.detailList)).getChildAt(2);
        bea.findViewById(R.id.comment_menu_button).performClick();
        settle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("3", text(bea, R.id.comment_count));
        assertEquals(1, server.requests("putcommentlike").size());
        ((ListView) detail.findViewById(R.id.detailList)).getChildAt(1).findViewById(R.id.comment_menu_button).performClick();
        settle();
        // Menu item 1 reports the first comment (child 1) as spam; after a reload only the other
        // comment is left.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals(Arrays.asList("This helped me last month, thanks."), comments(openArticle(search, MISSED_PILL)));
    }

    @Test
    public void likeThenUnlikeChangesTheCount() throws Exception {
        SearchActivity search = search("pill");
        // notify_button acts as the row's like button here: 5 goes to 6 and back to 5, and each
        // fresh search shows that the server kept the count.
        row(search, MISSED_PILL).findViewById(R.id.notify_button).performClick();
        settle();
        assertEquals("6", text(row(search, MISSED_PILL), R.id.score_count));
        search = search("pill");
        assertEquals("6", text(row(search, MISSED_PILL), R.id.score_count));
        row(search, MISSED_PILL).findViewById(R.id.notify_button).performClick();
        settle();
        assertEquals("5", text(row(search, MISSED_PILL), R.id.score_count));
        assertEquals("5", text(row(search("pill"), MISSED_PILL), R.id.score_count));
    }

    @Test
    public void aFavouriteShowsPinnedOnTheListAndOnItsArticleAndTheArticleTakesItOff() throws Exception {
        SearchActivity search = search("pill");
        ImageButton pin = row(search, MISSED_PILL).findViewById(R.id.pin_button);
        pin.performClick();
        assertEquals(R.drawable.favorite_on, shadowOf(pin.getDrawable()).getCreatedFromResId());
        DetailActivity detail = openArticle(search, MISSED_PILL);
        ImageButton articlePin = detail.findViewById(R.id.pin_button);
        assertEquals(R.drawable.ic_pin_on, shadowOf(articlePin.getDrawable()).getCreatedFromResId());
        articlePin.performClick();
        assertEquals(R.drawable.favorite_off, shadowOf(articlePin.getDrawable()).getCreatedFromResId());
        // Hands the article's result back as the system would, with RESULT_FIRST_USER; the list
        // redraws its pin from it.
        shadowOf(search).receiveResult(new Intent(search, DetailActivity.class), Activity.RESULT_FIRST_USER, shadowOf(detail).getResultIntent());
        settle();
        pin = row(search, MISSED_PILL).findViewById(R.id.pin_button);
        assertEquals(R.drawable.ic_pin_off, shadowOf(pin.getDrawable()).getCreatedFromResId());
    }

    /** The list's and the article's tap sound players go with their screens. */
    @Test
    public void screensReleaseTheirTapSoundPlayers() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Registered before any screen starts, so players are captured in creation order: 0 for
        // the list, 1 for the article.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SearchActivity search = search("pill");
        openArticle(search, MISSED_PILL).recreate();
        search.recreate();
        // recreate destroys the old screens; idling runs whatever they post on the way out, before
        // the states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }
}
