package com.zenrelix.reminder;

import static com.zenrelix.reminder.ForumTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.login.widget.LoginButton;
import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.LoginActivity;
import com.zenrelix.common.ShareActivity;
import com.zenrelix.common.ShareUtils;
import com.zenrelix.community.UserProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.CommunityServer;

/** Sign-in, the user's profile and sharing, against the forum server stand-in (stubs/server/community.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SignInProfileTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private CommunityServer server;

    @Before
    public void startServer() throws Exception {
        server = new CommunityServer(Files.readString(Paths.get("stubs/server/community.json")));
        ForumTest.pointAt(server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the screen that {@code from} started last, as the manifest names it (an alias names its target). */
    private static Activity follow(Activity from) throws Exception {
        // This removes the intent it returns, so each call follows a different start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
        // An activity-alias has no class of its own, and Class.forName on its name would fail. Its
        // target is loaded instead.
        String name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
        // setup() runs create, start and resume. visible() attaches the window so clicks and
        // layout work.
        Activity opened = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().visible().get();
        settle();
        return opened;
    }

    /** Hands the result of the closed screen {@code done} back to the one that asked for it. */
    private static void answer(Activity asker, Activity done) throws Exception {
        // A screen that never called finish() fails here instead of passing back an empty result.
        assertTrue(done.isFinishing());
        // done.getIntent() is the intent that started it, which is how the result is matched to
        // the request.
        shadowOf(asker).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }

    /** The forum's user profile screen as the forum opens it for a user. */
    private UserProfileActivity profile(int userId, String name) throws Exception {
        Intent intent = new Intent(app, UserProfileActivity.class).putExtra("apikey", "k").putExtra("apisecret", "s")
                .putExtra("appid", 4).putExtra("userid", userId).putExtra("username", name).putExtra("userthumb", "");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().visible().get();
        settle();
        return profile;
    }

    private static void signedInAs(int userId, String name) {
        AppPreferences.getInstance().setUserId(userId);
        AppPreferences.getInstance().setUserName(name);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only visible views count. A hidden group hides its whole subtree.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps a view of the dialog on top (android.R.id.button1 is its positive button). */
    private static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** From the forum's profile button: sign in with Google (the stand-in's account), then the forum opens the profile. */
    private LoginActivity signInFromForum(CommunityActivity forum) throws Exception {
        forum.findViewById(R.id.profile_button).performClick();
        LoginActivity login = (LoginActivity) follow(forum);
        login.findViewById(R.id.google_sign_in_button).performClick();
        // follow(login) opens the Google sign-in screen, and its result goes back to the login
        // screen.
        answer(login, follow(login));
        return login;
    }

    @Test
    public void signingInStoresTheUserAndTheForumOpensTheProfile() throws Exception {
        // The Google sign-in picks its account from here. Without it, as in the next test, the
        // sign-in is cancelled.
        app.getSharedPreferences("signin", Context.MODE_PRIVATE).edit().putString("account", "dana@example.com").commit();
        CommunityActivity forum = Robolectric.buildActivity(CommunityActivity.class).setup().visible().get();
        settle();
        LoginActivity login = signInFromForum(forum);

        assertEquals(4, AppPreferences.getInstance().getUserId()); // the server's id for the new user
        assertEquals("dana", AppPreferences.getInstance().getUserName()); // the account has no name: the address's first part
        assertEquals(AppPreferences.googleLogon, AppPreferences.getInstance().getLogonMethod());
        // The '@' is percent-encoded as %40 in the path segment.
        assertTrue(server.requests("adduser2").get(0).contains("/email/dana%40example.com/"));
        assertFalse(server.requests("adduser2").get(0).contains("password")); // it goes in the POST body
        assertTrue(((LoginButton) login.findViewById(R.id.fb_login_button)).getPermissions().contains("email"));
        // The login result goes back to the forum, which then opens the profile.
        answer(forum, login);
        UserProfileActivity profile = (UserProfileActivity) follow(forum);
        assertEquals("dana", ((TextView) profile.findViewById(R.id.username)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.logout_button).getVisibility());
    }

    @Test
    public void withNoAccountTheSignInIsCancelledAndNothingStored() throws Exception {
        CommunityActivity forum = Robolectric.buildActivity(CommunityActivity.class).setup().visible().get();
        settle();
        LoginActivity login = signInFromForum(forum);

        // A cancelled sign-in leaves the login screen open.
        assertFalse(login.isFinishing());
        assertEquals(0, AppPreferences.getInstance().getUserId());
        assertTrue(server.requests("adduser2").isEmpty());
    }

    @Test
    public void logoutClearsTheUser() throws Exception {
        signedInAs(1, "Anna");
        // Setting the flag first shows that logout resets it, so the token is sent again after the
        // next sign-in.
        app.getSharedPreferences("gcm_data", Context.MODE_PRIVATE).edit().putBoolean("updated_key", true).commit();
        UserProfileActivity profile = profile(1, "Anna");
        profile.findViewById(R.id.logout_button).performClick();

        assertTrue(profile.isFinishing());
        assertEquals(0, AppPreferences.getInstance().getUserId());
        assertEquals("", AppPreferences.getInstance().getUserName());
        // The default here is true, so only an explicit false passes, not a removed key.
        assertFalse(app.getSharedPreferences("gcm_data", Context.MODE_PRIVATE).getBoolean("updated_key", true));
    }

    @Test
    public void renameShowsTheNewNameAfterReload() throws Exception {
        signedInAs(1, "Anna");
        UserProfileActivity profile = profile(1, "Anna");
        // This count comes from user 1's posts in community.json.
        assertTrue(texts(profile.getWindow().getDecorView()).contains("3 posts"));
        profile.findViewById(R.id.username_layout).performClick();
        ((EditText) profile.findViewById(R.id.username_edit)).setText("Anna K");
        profile.findViewById(R.id.confirm_button).performClick();
        settle();
        assertEquals("Anna K", ((TextView) profile.findViewById(R.id.username)).getText().toString());

        // Reopening with the stored name checks that the rename was saved locally as well as
        // shown.
        UserProfileActivity reloaded = profile(1, AppPreferences.getInstance().getUserName());
        assertEquals("Anna K", ((TextView) reloaded.findViewById(R.id.username)).getText().toString());
        // The posts in the profile show the new author name too.
        assertTrue(texts(reloaded.findViewById(R.id.fragment_container)).stream().anyMatch(t -> t.contains("Anna K")));
    }

    @Test
    public void aTakenNameIsRefusedAndTheOldOneStays() throws Exception {
        signedInAs(1, "Anna");
        UserProfileActivity profile = profile(1, "Anna");
        profile.findViewById(R.id.username_layout).performClick();
        ((EditText) profile.findViewById(R.id.username_edit)).setText("bea");
        profile.findViewById(R.id.confirm_button).performClick();
        settle();

        assertEquals("Anna", ((TextView) profile.findViewById(R.id.username)).getText().toString());
        assertEquals("Anna", AppPreferences.getInstance().getUserName());
        // The refusal surfaces only as a toast, and the shown and stored names both stay "Anna".
        assertEquals(profile.getString(R.string.username_taken), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockThenUnblockAUser() throws Exception {
        signedInAs(2, "Bea");
        UserProfileActivity profile = profile(1, "Anna");
        TextView block = profile.findViewById(R.id.block_button);
        block.performClick();
        settle();
        // button1 is the positive button, which confirms the block.
        tapDialog(android.R.id.button1);
        settle();
        assertEquals(profile.getString(R.string.unblock), block.getText().toString());
        // The blocked user's id comes first and the acting user's id second.
        assertTrue(server.requests("putblockuser").get(0).contains("/blockedid/1/userid/2"));

        block.performClick(); // a blocked user is unblocked at once
        settle();
        assertEquals(profile.getString(R.string.block), block.getText().toString());
        assertTrue(server.requests("putunblockuser").get(0).contains("/blockedid/1/userid/2"));
        // Unblocking also empties the locally kept list.
        assertTrue(AppPreferences.getInstance().getBlockedUsers().isEmpty());
    }

    @Test
    public void reportingAUserReachesTheServer() throws Exception {
        signedInAs(2, "Bea");
        UserProfileActivity profile = profile(1, "Anna");
        profile.findViewById(R.id.report_button).performClick();
        settle();
        tapDialog(android.R.id.button1);
        settle();
        assertTrue(server.requests("putreportuser").get(0).contains("/reportedid/1/userid/2"));
    }

    @Test
    public void deletingTheAccountRemovesItsPostsFromTheNextLoadAndSignsOut() throws Exception {
        signedInAs(1, "Anna");
        UserProfileActivity profile = profile(1, "Anna");
        profile.findViewById(R.id.delete_button).performClick();
        // Both options are ticked, account and posts, before confirming. This signs the user out
        // and finishes the screen.
        tapDialog(R.id.first_delete_option);
        tapDialog(R.id.second_delete_option);
        tapDialog(android.R.id.button1);
        settle();

        assertTrue(profile.isFinishing());
        assertEquals(0, AppPreferences.getInstance().getUserId());
        // A fresh forum load shows the server's data after the deletion.
        CommunityActivity forum = Robolectric.buildActivity(CommunityActivity.class).setup().visible().get();
        settle();
        List<String> shown = texts(forum.getWindow().getDecorView());
        assertTrue(shown.contains("Reminder sound too quiet"));
        assertFalse(shown.contains("Morning walk by the lake")); // Anna's thread
    }

    @Test
    public void deletingOnlyThePostsEmptiesTheOpenProfile() throws Exception {
        signedInAs(1, "Anna");
        UserProfileActivity profile = profile(1, "Anna");
        assertTrue(ForumTest.posts(profile, false).contains("Morning walk by the lake"));
        profile.findViewById(R.id.delete_button).performClick();
        // Confirm stays disabled until at least one option is ticked.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).isEnabled()); // nothing ticked yet
        // Ticking only the posts option keeps the account and the open profile.
        tapDialog(R.id.second_delete_option);
        tapDialog(android.R.id.button1);
        settle();

        assertFalse(profile.isFinishing());
        assertEquals(1, AppPreferences.getInstance().getUserId());
        assertTrue(ForumTest.posts(profile, false).isEmpty());
    }

    @Test
    public void theAuthorDeletesAThreadFromTheirProfile() throws Exception {
        signedInAs(1, "Anna");
        UserProfileActivity profile = profile(1, "Anna");
        // The row index follows the order of the posts as listed.
        View walk = ForumTest.row(profile, ForumTest.posts(profile, false).indexOf("Morning walk by the lake"));
        walk.findViewById(R.id.delete_button).performClick();
        tapDialog(android.R.id.button1);
        settle();

        // Post 1 is Anna's thread.
        assertTrue(server.requests("deletepost").get(0).contains("/userid/1/postid/1/"));
        List<String> left = ForumTest.posts(profile, false);
        assertFalse(left.contains("Morning walk by the lake"));
        assertTrue(left.contains("Headache during the break week"));
    }

    @Test
    public void aNewPictureBecomesTheAvatar() throws Exception {
        signedInAs(1, "Anna");
        // These colours are checked later on the upload screen's title bar.
        AppPreferences.getInstance().setTextColor(Color.WHITE); // the forum's colours
        AppPreferences.getInstance().setPrimaryColor(Color.RED);
        UserProfileActivity profile = profile(1, "Anna");
        profile.findViewById(R.id.photo_button).performClick();
        // A result with no data stands for a picker that returned nothing. No upload screen opens.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(null, shadowOf(profile).getNextStartedActivity()); // a picker that gives no picture
        profile.findViewById(R.id.photo_button).performClick();
        // A real PNG is written in the cache so the picked file URI opens as an image.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Activity upload = follow(profile);
        assertEquals(Color.RED, ((ColorDrawable) upload.findViewById(R.id.title_bar).getBackground()).getColor());
        upload.findViewById(R.id.upload_button).performClick();
        settle();
        answer(profile, upload);

        // Only the prefix is checked, because the part after "user1-" is not fixed.
        assertTrue(AppPreferences.getInstance().getUserPhoto().startsWith(server.getUrl() + "/photos/user1-"));
    }

    @Test
    public void sharingAPostFiresTheChooserWithItsText() throws Exception {
        CommunityActivity forum = Robolectric.buildActivity(CommunityActivity.class).setup().visible().get();
        settle();
        forum.findViewById(R.id.share_button).performClick(); // on the group's first thread, 3
        ShareActivity share = (ShareActivity) follow(forum);
        share.findViewById(R.id.share_other).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is SHARE_URL, then the thread id 3, then the suffix.
        assertEquals(ApiRequest.SHARE_URL + "3 (shared from the forum)", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share screen closes once the chooser is started.
        assertTrue(share.isFinishing());
    }

    @Test
    public void aSharedPictureIsWrittenUnderTheFileProviderPath() throws Exception {
        // The authority is set before sharing, and the stream URI below is built from it.
        AppPreferences.getInstance().setFileProviderAuthority("com.zenrelix.reminder.attach.fileprovider");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        assertTrue(ShareUtils.shareBitmap(activity, bitmap, "text", "url", "title"));

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("content://com.zenrelix.reminder.attach.fileprovider/cache/fp.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // A non-empty file shows the bitmap was written before the intent was sent.
        assertTrue(new File(app.getCacheDir(), "fp.jpg").length() > 0);
    }
}
