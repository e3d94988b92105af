package com.zenrelix.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ItemData;
import com.zenrelix.community.CreatePollActivity;
import com.zenrelix.community.CreatePostActivity;
import com.zenrelix.community.EditPhotoActivity;
import com.zenrelix.community.ForumAdapter;
import com.zenrelix.community.ImageViewActivity;
import com.zenrelix.community.PhotoFragment;
import com.zenrelix.community.SingleThreadActivity;
import com.zenrelix.community.UserBanManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.CommunityServer;

/** New posts, replies, polls, votes and photos against the forum server stand-in, from the forum on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class PostPollPhotoTest {
    /** One server for all: PostSender and PollSender take its URL once, when they load. */
    private static CommunityServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Created in the first test and kept, so request counts carry over between tests. That is
        // why tests compare against counts taken before they act.
        if (server == null) {
            server = new CommunityServer(Files.readString(Paths.get("stubs/server/community.json")));
        }
        ForumTest.pointAt(server.getUrl());
        // Each test starts signed in as user 1; the ban test switches to user 3.
        AppPreferences.getInstance().setUserId(1);
    }

    /** Lets the requests, which run on background threads, come back, and the delayed steps run. */
    private static void settle() throws InterruptedException {
        // Thirty rounds give 3 s of looper time (30 × 100 ms) and about 1.2 s of real time (30 ×
        // 40 ms).
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        // A wrong screen fails here, before it is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        settle();
        return activity;
    }

    private CommunityActivity openForum() throws Exception {
        return start(CommunityActivity.class, new Intent(app, CommunityActivity.class));
    }

    /** The screen that a button of the forum's menu (new post, new poll) opens. */
    private static <T extends Activity> T create(CommunityActivity forum, int button, Class<T> cls) throws Exception {
        forum.findViewById(button).performClick();
        return start(cls, shadowOf(forum).getNextStartedActivity());
    }

    /** Hands a finished screen's result back to the one that opened it. */
    private static void back(Activity from, Activity to) throws InterruptedException {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** Answers the picture picker that the screen has just opened with a picture of that size. */
    private void pick(Activity activity, int width, int height) throws Exception {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The screen must have opened the system document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored. The native graphics mode on the
            // class gives the picture real pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's own intent goes back as the request, with the picked file as its data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static ItemData post(FragmentActivity activity, int position) throws InterruptedException {
        // The adapter is only set once the posts have loaded, which can take up to 20 rounds of
        // settling.
        for (int i = 0; i < 20 && ForumTest.list(activity).getAdapter() == null; i++) {
            settle();
        }
        return (ItemData) ((ForumAdapter) ForumTest.list(activity).getAdapter()).items.get(position);
    }

    private static int position(FragmentActivity activity, String title) throws InterruptedException {
        int position = 0;
        // Titles are compared with createdDate, as the other asserts here do. With no matching
        // post, the loop runs past the end of the items.
        while (!title.equals(post(activity, position).createdDate)) {
            position++;
        }
        return position;
    }

    private static View row(FragmentActivity activity, int position) throws InterruptedException {
        // A RecyclerView holds views only for rows on screen, so the row is scrolled in and laid
        // out before its holder is read.
        ForumTest.list(activity).scrollToPosition(position);
        settle();
        return ForumTest.list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private int count(String endpoint) {
        return server.requests(endpoint).size();
    }

    private String last(String endpoint) {
        List<String> requests = server.requests(endpoint);
        return requests.get(requests.size() - 1);
    }

    @Test
    public void aPostWithAnImageReachesTheServerInThreeCallsAndShowsFirstInItsGroup() throws Exception {
        CommunityActivity forum = openForum();
        CreatePostActivity post = create(forum, R.id.new_post, CreatePostActivity.class);
        type(post, R.id.title_input, "Evening walk");
        type(post, R.id.body_input, "Out again after dinner with the dog.");
        post.findViewById(R.id.add_image).performClick();
        pick(post, 120, 90);
        // Taken before acting, since the shared server keeps earlier tests' requests.
        int[] before = {count("sendpost"), count("sendpostimage"), count("finishpost")};
        post.findViewById(R.id.submit).performClick();
        settle();
        // The space in the title reaches the server encoded as %20.
        assertTrue(last("sendpost").contains("/groupid/1/parentpost/0/published/0/title/Evening%20walk/"));
        assertEquals(before[1] + 1, count("sendpostimage"));
        assertEquals(before[2] + 1, count("finishpost"));
        back(post, forum);
        // The post shows first right after the result, and again after a fresh load from the
        // server, which also brings its one image.
        assertEquals("Evening walk", post(forum, 0).createdDate);
        ItemData loaded = post(openForum(), 0);
        assertEquals("Evening walk", loaded.createdDate);
        assertEquals(1, loaded.mediaList.size());
    }

    @Test
    public void aTitleUnderTheMinimumIsRefusedAndNothingIsSent() throws Exception {
        CreatePostActivity post = create(openForum(), R.id.new_post, CreatePostActivity.class);
        // Spaces around a two-letter title do not lift it over the minimum.
        type(post, R.id.title_input, " Hi ");
        type(post, R.id.body_input, "Long enough to be a body.");
        int before = count("sendpost");
        post.findViewById(R.id.submit).performClick();
        settle();
        assertEquals(app.getString(R.string.title_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(before, count("sendpost"));
        assertTrue(!post.isFinishing());
    }

    @Test
    public void aReplyFromAThreadNeedsNoTitleAndShowsInTheThread() throws Exception {
        CommunityActivity forum = openForum();
        row(forum, position(forum, "Morning walk by the lake")).performClick();
        SingleThreadActivity thread = start(SingleThreadActivity.class, shadowOf(forum).getNextStartedActivity());
        thread.findViewById(R.id.fab).performClick();
        CreatePostActivity reply = start(CreatePostActivity.class, shadowOf(thread).getNextStartedActivity());
        assertEquals(View.GONE, reply.findViewById(R.id.title_input_layout).getVisibility());
        type(reply, R.id.body_input, "Went there today as well.");
        reply.findViewById(R.id.submit).performClick();
        settle();
        // A reply sends "none" as its title.
        assertTrue(last("sendpost").contains("/parentpost/1/published/1/title/none/"));
        back(reply, thread);
        RecyclerView replies = ForumTest.list(thread);
        // The reply's text is read from the url field of the thread's last item.
        assertEquals("Went there today as well.",
                ((ItemData) ((ForumAdapter) replies.getAdapter()).items.get(replies.getAdapter().getItemCount() - 1)).url);
    }

    @Test
    public void aBannedUsersPostIsNotPublishedAndTheBanIsReported() throws Exception {
        // Bans user 3 on the server directly, before signing in as that user.
        new URL(server.getUrl() + "/updatebanned/userid/3").openStream().close();
        AppPreferences.getInstance().setUserId(3);
        CreatePostActivity post = create(openForum(), R.id.new_post, CreatePostActivity.class);
        type(post, R.id.title_input, "Not to be seen");
        type(post, R.id.body_input, "A post that the server refuses.");
        post.findViewById(R.id.submit).performClick();
        settle();
        assertTrue(UserBanManager.isUserBanned(app));
        assertTrue(last("updatetransaction").contains("/userid/3/transaction/"));
        // The refused post is reported as a transaction with status 1.
        assertTrue(last("updatetransaction").endsWith("/status/1"));
        assertTrue(!post(openForum(), 0).createdDate.equals("Not to be seen"));
    }

    @Test
    public void aPollWithThreeChoicesShowsAsAThreeChoiceCardAndAVoteMovesItsBarAndIsRemembered() throws Exception {
        CommunityActivity forum = openForum();
        CreatePollActivity poll = create(forum, R.id.new_poll, CreatePollActivity.class);
        type(poll, R.id.poll_title, "Best time for a walk?");
        type(poll, R.id.first_choice, "Morning");
        type(poll, R.id.second_choice, "Noon");
        poll.findViewById(R.id.add_choice).performClick();
        LinearLayout choices = poll.findViewById(R.id.choices_layout);
        ((EditText) choices.getChildAt(2).findViewById(R.id.choice_text)).setText("Evening");
        int[] before = {count("sendpoll"), count("sendpolloption2"), count("finishpost")};
        poll.findViewById(R.id.submit).performClick();
        settle();
        assertEquals(before[0] + 1, count("sendpoll"));
        // Three choices mean three sendpolloption2 calls, one for each.
        assertEquals(before[1] + 3, count("sendpolloption2"));
        assertEquals(before[2] + 1, count("finishpost"));
        back(poll, forum);

        View card = row(forum = openForum(), 0);
        assertEquals("Evening", ((TextView) card.findViewById(R.id.third_preview_label)).getText().toString());
        // With three choices, the card has no fourth box.
        assertNull(card.findViewById(R.id.fourth_preview_card));
        card.findViewById(R.id.second_preview_card).performClick();
        settle();
        ItemData shown = post(forum, 0);
        // The vote goes out with the second option's id and up/1.
        assertTrue(last("putcommunityvote").endsWith("/voteid/" + shown.pollList.get(1).optionId + "/up/1"));
        int cardWidth = card.findViewById(R.id.second_preview_card).getWidth();
        assertTrue(cardWidth > 0);
        // With all votes on the second choice, its bar spans the whole card and the first choice's
        // bar is 0 wide.
        assertEquals(cardWidth, card.findViewById(R.id.second_preview_frame).getLayoutParams().width);
        assertEquals(0, card.findViewById(R.id.first_preview_frame).getLayoutParams().width);
        // The second choice is remembered as 2, while its index in pollList is 1.
        assertEquals(2, AppPreferences.getInstance().getVotedPollId(shown.id));

        card = row(forum = openForum(), 0);
        // A fresh load shows the server counted the vote, now 100%.
        assertEquals(1, post(forum, 0).pollList.get(1).voteCount);
        assertEquals(View.VISIBLE, card.findViewById(R.id.second_preview_image).getVisibility());
        assertEquals("100%", ((TextView) card.findViewById(R.id.second_preview_text)).getText().toString());
    }

    @Test
    public void aPollBackToTwoChoicesBuildsItsRowsAnewForAThirdOne() throws Exception {
        CreatePollActivity poll = create(openForum(), R.id.new_poll, CreatePollActivity.class);
        type(poll, R.id.first_choice, "Morning");
        poll.findViewById(R.id.add_choice).performClick();
        LinearLayout choices = poll.findViewById(R.id.choices_layout);
        // Removing the third row brings back the two-choice layout.
        choices.getChildAt(2).findViewById(R.id.choice_remove).performClick();
        settle();
        assertEquals(View.VISIBLE, poll.findViewById(R.id.two_choices_layout).getVisibility());
        poll.findViewById(R.id.add_choice).performClick();
        // Adding a choice again builds three rows anew, keeping the first choice's text.
        assertEquals(3, choices.getChildCount());
        assertEquals("Morning", ((EditText) choices.getChildAt(0).findViewById(R.id.choice_text)).getText().toString());
    }

    @Test
    public void theSecondChoicesImageRemovedFromTheTopPanelIsNotSent() throws Exception {
        CreatePollActivity poll = create(openForum(), R.id.new_poll, CreatePollActivity.class);
        type(poll, R.id.poll_title, "Lake or park?");
        type(poll, R.id.first_choice, "Lake");
        type(poll, R.id.second_choice, "Park");
        for (int i = 0; i < 2; i++) { // a picture for each choice, through the crop screen
            poll.findViewById(R.id.add_image).performClick();
            pick(poll, 60, 40);
            EditPhotoActivity edit = start(EditPhotoActivity.class, shadowOf(poll).getNextStartedActivity());
            edit.findViewById(R.id.confirm).performClick();
            back(edit, poll);
        }
        poll.findViewById(R.id.add_choice).performClick();
        LinearLayout choices = poll.findViewById(R.id.choices_layout);
        // The first choice loses its picture and the third row goes, leaving the second choice's
        // picture alone in the top panel.
        choices.getChildAt(0).findViewById(R.id.choice_remove_image).performClick();
        choices.getChildAt(2).findViewById(R.id.choice_remove).performClick();
        settle(); // the top panel now shows the second choice's picture alone
        // Removing it there must clear the second choice's picture too.
        poll.findViewById(R.id.remove_single_image).performClick();
        poll.findViewById(R.id.submit).performClick();
        settle();
        // The result the screen hands back is read to show the picture was dropped from what would
        // be sent.
        ItemData sent = shadowOf(poll).getResultIntent().getParcelableExtra("itemdata");
        assertNull(sent.pollList.get(1).imageUrl);
    }

    @Test
    public void theImageViewerPagesThroughAPostsImagesAndSavesAndSharesOne() throws Exception {
        CommunityActivity forum = openForum();
        row(forum, position(forum, "Morning walk by the lake")).findViewById(R.id.image_two).performClick(); // the first of two
        ImageViewActivity viewer = start(ImageViewActivity.class, shadowOf(forum).getNextStartedActivity());
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        settle();
        PhotoFragment page = (PhotoFragment) pager.getAdapter().instantiateItem(pager, 1);
        // the post's second picture, sunset.png, is orange
        assertEquals(Color.rgb(0xDC, 0x78, 0x3C), page.bitmap.getPixel(page.bitmap.getWidth() / 2, page.bitmap.getHeight() / 2));
        viewer.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.imageSaved), ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A content: Uri, since a file: Uri cannot be shared with other apps from Android 7 on.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals(app.getString(R.string.shareSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_HTML_TEXT).startsWith(app.getString(R.string.shareText)));
    }
}
