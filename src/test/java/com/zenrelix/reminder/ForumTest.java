package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ItemData;
import com.zenrelix.community.CommunityFragment;
import com.zenrelix.community.CreatePostActivity;
import com.zenrelix.community.ForumAdapter;
import com.zenrelix.community.SearchActivity;
import com.zenrelix.community.SingleThreadActivity;

import app.helpers.ForumAlarmHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.CommunityServer;

/** The forum against the server stand-in (stubs/server/community.json), from the main screen on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ForumTest {
    /**
     * The application context shared by the helpers below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private CommunityServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server loaded from the data file, and the app's preferences are
        // pointed at it.
        server = new CommunityServer(data());
        pointAt(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String data() throws Exception {
        // The path is relative, so tests must run with the module directory as the working
        // directory.
        return Files.readString(Paths.get("stubs/server/community.json"));
    }

    /** Serves other data in place of the data file's. */
    private void serve(String data) throws Exception {
        // Stops the running server before replacing it. The field then holds the new server, which
        // the @After method stops.
        server.stop();
        server = new CommunityServer(data);
        pointAt(server.getUrl());
    }

    /** Points the app's forum and news servers at url. */
    static void pointAt(String url) {
        // All three server keys get the same url, so whichever key the app reads reaches this
        // server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("COMM_URL", url)
                .putString("NEWS_URL", url).putString("NEWS_URL_SECONDARY", url).commit();
    }

    /** Lets the requests, which run on background threads, come back. */
    static void settle() throws InterruptedException {
        // Thirty rounds of idle plus a 40 ms sleep give the background requests about 1.2 s to
        // answer. Each idle runs what they posted to the main thread, and the last idle runs what
        // arrived during the final sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends FragmentActivity> T start(Class<T> cls, Intent intent) throws Exception {
        // visible() attaches the window, so lists are laid out and their rows get view holders.
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        return activity;
    }

    private CommunityActivity openForum() throws Exception {
        MainActivity main = MainScreenTest.open(Robolectric.buildActivity(MainActivity.class));
        main.findViewById(R.id.forum).performClick();
        // The click only records the start. The intent is taken here and started by hand, and it
        // is null if nothing was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), intent.getComponent().getClassName());
        return start(CommunityActivity.class, intent);
    }

    /** The list of the fragment on screen: the forum's current group, a thread or a search. */
    static RecyclerView list(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // With a pager, only the current tab's fragment counts. On a
            // FragmentStatePagerAdapter, instantiateItem hands back the fragment already made for
            // that position, so the neighbours the pager keeps are skipped. Without a pager, as on
            // a thread or search screen, the first CommunityFragment is taken.
            if (fragment instanceof CommunityFragment && (pager == null
                    || fragment == ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter())
                            .instantiateItem(pager, pager.getCurrentItem()))) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no list");
    }

    /** The posts of a list, each by what the row shows first: a thread's title, a reply's text. */
    static List<String> posts(FragmentActivity activity, boolean replies) throws InterruptedException {
        // a slow machine may still be on its first load
        for (int i = 0; i < 20 && list(activity).getAdapter() == null; i++) {
            settle();
        }
        List<String> shown = new ArrayList<>();
        for (Object row : ((ForumAdapter) list(activity).getAdapter()).items) {
            ItemData item = (ItemData) row;
            // Only rows with a positive id count as posts; other rows are left out.
            if (item.id > 0) {
                // Replies are read from url, threads from createdDate.
                shown.add(replies ? item.url : item.createdDate);
            }
        }
        return shown;
    }

    /** Row at position of the list on screen, scrolled into view. */
    static View row(FragmentActivity activity, int position) throws InterruptedException {
        // A row off screen has no view holder. Scrolling to it and settling lays it out first;
        // otherwise the lookup returns null.
        list(activity).scrollToPosition(position);
        settle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adapter position of the thread with that title. */
    private static int at(FragmentActivity activity, String title) throws InterruptedException {
        // Waits until the list's adapter is set.
        posts(activity, false);
        List<?> items = ((ForumAdapter) list(activity).getAdapter()).items;
        int position = 0;
        // A title that is not in the list runs past the end and fails with
        // IndexOutOfBoundsException.
        while (!title.equals(((ItemData) items.get(position)).createdDate)) {
            position++;
        }
        return position;
    }

    private static void confirmLatestDialog() throws InterruptedException {
        // The latest dialog may be an AppCompat or a platform AlertDialog. Either way its positive
        // button is pressed, and the result is then let come back.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        settle();
    }

    @Test
    public void forumOpensFromMainScreenWithTheServersGroupsAsTabsAndTheGroupsThreads() throws Exception {
        CommunityActivity forum = openForum();
        TabLayout tabs = forum.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Lounge", tabs.getTabAt(0).getText().toString());
        assertEquals("First months on the pill", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("Reminder sound too quiet", "Morning walk by the lake", "When do you take your pill?"),
                posts(forum, false));
    }

    @Test
    public void aThreadShowsItsReplies() throws Exception {
        CommunityActivity forum = openForum();
        row(forum, 1).performClick();
        SingleThreadActivity thread = start(SingleThreadActivity.class, shadowOf(forum).getNextStartedActivity());
        assertEquals("Took my pill with breakfast and went out. Two photos from the walk.",
                ((TextView) thread.findViewById(R.id.descriptionFull)).getText().toString());
        assertEquals(Arrays.asList("Lovely lake!", "I walk there too, at the weekend."), posts(thread, true));
    }

    @Test
    public void searchFindsThreadsByAWordAndKeepsTheQueryInTheHistory() throws Exception {
        CommunityActivity forum = openForum();
        forum.findViewById(R.id.submit_button).performClick();
        EditText box = forum.findViewById(R.id.search_edit);
        box.setText("walk");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(forum).getNextStartedActivity();
        assertEquals("walk", search.getStringExtra("query"));
        forum.findViewById(R.id.submit_button).performClick();
        settle();
        ListView hints = forum.findViewById(R.id.hint_list);
        assertTrue(hints.isShown());
        assertEquals("walk", ((ItemData) hints.getAdapter().getItem(0)).extraInfo);
        hints.getChildAt(0).findViewById(R.id.item_layout).performClick(); // the kept query searches again
        assertEquals("walk", shadowOf(forum).getNextStartedActivity().getStringExtra("query"));
        assertFalse(hints.isShown());
        assertEquals(Arrays.asList("Morning walk by the lake"), posts(start(SearchActivity.class, search), false));
    }

    @Test
    public void theBadgeShowsTheServersNotificationCount() throws Exception {
        AppPreferences.getInstance().setUserId(1);
        CommunityActivity forum = openForum();
        assertEquals(View.VISIBLE, forum.findViewById(R.id.news_count_bagde).getVisibility());
        assertEquals("2", ((TextView) forum.findViewById(R.id.news_count_text)).getText().toString());
    }

    @Test
    public void thePollNotifiesOnlyWhenTheServerHasAlerts() throws Exception {
        PillAlarmTest.syncWorkManager(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setForumPostCreated(true);
        int asked = 0;
        // User 1 comes last, so the notification count stays 0 for the first two rounds and is 1
        // only after it; the count adds up across rounds.
        for (int userId : new int[] {0, 2, 1}) { // signed out: not asked; Bea has no unread notification, Anna two
            // Only signed-in users (id above 0) add a request to alertcount.
            asked += userId > 0 ? 1 : 0;
            prefs.setUserId(userId);
            ForumAlarmHelper.scheduleAlarm();
            // Sends the alarm's PendingIntent at once instead of waiting for its trigger time.
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            settle();
            assertEquals(asked, server.requests("alertcount").size());
            assertEquals(userId == 1 ? 1 : 0, shadowOf(notifications).getAllNotifications().size());
        }
        // The notification's intent opens the main screen, which must pass on forum_notifications
        // to the screen it starts next.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MainActivity main = MainScreenTest.open(Robolectric.buildActivity(MainActivity.class, open));
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("forum_notifications", false));
    }

    @Test
    public void aReportAndABlockReachTheServerAndLeaveTheNextLoad() throws Exception {
        AppPreferences.getInstance().setUserId(2);
        CommunityActivity forum = openForum();
        // Each pair holds a row position and the radio button to choose in that row's report
        // dialog.
        for (int[] report : new int[][] {{0, R.id.block_user}, {1, R.id.spam_report}}) {
            // the first row is Carla's thread: block her; then Anna's thread: report it as spam
            row(forum, report[0]).findViewById(R.id.report_button).performClick();
            settle();
            ((RadioButton) ShadowDialog.getLatestDialog().findViewById(report[1])).setChecked(true);
            // Two confirmations: first the dialog holding the choice, then the one that follows
            // it.
            confirmLatestDialog();
            confirmLatestDialog();
        }
        assertEquals(1, server.requests("putblockuser").size());
        assertEquals(1, server.requests("putcommunityspamreport").size());
        // A fresh load leaves out both the blocked author's thread and the reported one, so one of
        // the three remains.
        assertEquals(Arrays.asList("When do you take your pill?"), posts(openForum(), false));
    }

    @Test
    public void aReportChosenAfterTheForumIsRecreatedStillReachesTheServer() throws Exception {
        AppPreferences.getInstance().setUserId(2);
        ActivityController<CommunityActivity> forum = Robolectric.buildActivity(CommunityActivity.class).setup().visible();
        settle();
        row(forum.get(), 1).findViewById(R.id.report_button).performClick();
        settle();
        // The report dialog stays open through the recreation, and confirming it afterwards must
        // still send the report.
        forum.recreate(); // as the system does when the phone turns
        settle();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.spam_report)).setChecked(true);
        confirmLatestDialog();
        confirmLatestDialog();
        assertEquals(1, server.requests("putcommunityspamreport").size());
    }

    @Test
    public void theAuthorDeletesAThreadAndTheNextLoadLeavesItOut() throws Exception {
        AppPreferences.getInstance().setUserId(1);
        CommunityActivity forum = openForum();
        row(forum, 1).performClick();
        SingleThreadActivity thread = start(SingleThreadActivity.class, shadowOf(forum).getNextStartedActivity());
        thread.findViewById(R.id.delete_action).performClick();
        confirmLatestDialog();
        assertEquals(1, server.requests("deletepost").size());
        assertEquals(Arrays.asList("Reminder sound too quiet", "When do you take your pill?"), posts(openForum(), false));
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoads() throws Exception {
        String url = server.getUrl();
        // The first load goes to an address where it fails, so the error view shows.
        pointAt("http://127.0.0.1:9");
        CommunityActivity forum = openForum();
        View retry = forum.findViewById(R.id.loadingerror);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The working server is restored before the retry, which must then load both tabs and all
        // three threads.
        pointAt(url);
        retry.performClick();
        settle();
        assertEquals(2, ((TabLayout) forum.findViewById(R.id.sliding_tabs)).getTabCount());
        assertEquals(3, posts(forum, false).size());
    }

    @Test
    public void aPollOfFiveChoicesOpensItsThreadAndOneWithAPictureOnALaterChoiceShowsIt() throws Exception {
        // This text must match the data file exactly, spacing included. Otherwise replace()
        // changes nothing and the test runs on the unchanged data.
        String evening = "{\"id\": 3, \"option_title\": \"In the evening\", \"option_image\": \"\", \"votes\": 2}";
        // Gives the third choice, not the first, a picture, so the row has to look past the
        // earlier choices to show it.
        serve(data().replace(evening, evening.replace("\"\", \"votes", "\"/photos/lake.png\", \"votes")));
        CommunityActivity forum = openForum();
        assertNotNull(((ImageView) row(forum, at(forum, "When do you take your pill?")).findViewById(R.id.overlay_image)).getDrawable());
        // Turns the three choices into five by adding copies with ids 4 and 5. replace("3", …)
        // reaches only the id, since that is the one 3 in the text.
        serve(data().replace(evening, evening + ", " + evening.replace("3", "4") + ", " + evening.replace("3", "5")));
        forum = openForum();
        row(forum, at(forum, "When do you take your pill?")).performClick();
        SingleThreadActivity thread = start(SingleThreadActivity.class, shadowOf(forum).getNextStartedActivity());
        assertEquals("When do you take your pill?", ((TextView) thread.findViewById(R.id.option_title)).getText().toString());
    }

    @Test
    public void aRowThatShowedFiveImagesShowsNoSixthForAPostOfTwo() throws Exception {
        JsonObject db = JsonParser.parseString(data()).getAsJsonObject();
        JsonArray posts = db.getAsJsonArray("posts"), media = posts.get(0).getAsJsonObject().getAsJsonArray("media"), five = new JsonArray();
        for (int i = 0; i < 5; i++) {
            five.add(media.get(i % 2));
        }
        // Index 2 of the data's posts is the first row on screen. The five media alternate the
        // first post's two (i % 2 gives 0, 1, 0, 1, 0), so that post needs at least two.
        posts.get(2).getAsJsonObject().add("media", five); // "Reminder sound too quiet", the first row
        serve(db.toString());
        RecyclerView list = list(openForum());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image_six).getVisibility());
        // Rebinding the same holder to position 1, a post of two images, must hide the sixth image
        // view that the earlier bind showed.
        list.getAdapter().bindViewHolder(holder, 1); // as the list does when it recycles the row
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.image_six).getVisibility());
    }

    @Test
    public void aThreadOpenedToReplyAsksForTheReplyOnlyOnceThoughRecreated() throws Exception {
        AppPreferences.getInstance().setUserId(1);
        CommunityActivity forum = openForum();
        // save_button opens the thread set to reply, and the thread then starts CreatePostActivity
        // by itself.
        row(forum, 1).findViewById(R.id.save_button).performClick();
        ActivityController<SingleThreadActivity> thread =
                Robolectric.buildActivity(SingleThreadActivity.class, shadowOf(forum).getNextStartedActivity()).setup();
        settle();
        assertEquals(CreatePostActivity.class.getName(), shadowOf(thread.get()).getNextStartedActivity().getComponent().getClassName());
        thread.recreate();
        settle();
        // After recreation, no second CreatePostActivity is started.
        assertNull(shadowOf(thread.get()).getNextStartedActivity());
    }

    @Test
    public void aThreadOpenedAtLaunchMayReturnBeforeTheGroupsLoad() throws Exception {
        pointAt("http://127.0.0.1:9");
        CommunityActivity forum = start(CommunityActivity.class,
                new Intent(app, CommunityActivity.class).putExtra("item_data", new ItemData()));
        // A result carrying a group id arrives before any group has loaded. The forum must keep
        // showing the error view.
        shadowOf(forum).receiveResult(shadowOf(forum).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("groupid", 1));
        assertEquals(View.VISIBLE, forum.findViewById(R.id.loadingerror).getVisibility());
    }
}
