/*
 * Shows a community user's profile: a circular avatar, the name, a post count and a
 * CommunityFragment listing that user's posts. onCreate reads the target user and the API
 * credentials from the intent extras and compares the user id with the signed-in id in
 * AppPreferences. On a match it wires the owner controls (logout, photo change, rename, delete
 * account); otherwise it wires the visitor controls (report, block or unblock). Requests run
 * through ForumDataLoader (answered in onDataLoaded), SocialUpdateTask (answered in onResult) and
 * TaskRunner with DeleteAccountTask (answered in handleDeleteResult). Rename state and a deleted
 * post group id survive recreation through onSaveInstanceState, and the caller receives
 * RESULT_CANCELED unless setDeletedGroupResult sets RESULT_OK.
 */
package com.zenrelix.community;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrelix.reminder.R;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CrashReporter;
import com.zenrelix.common.KeyboardUtils;
import com.zenrelix.common.LoginActivity;
import com.zenrelix.common.ProgressDialogFragment;
import com.zenrelix.common.SocialUpdateTask;
import com.zenrelix.common.TaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastHelper;

public class UserProfileActivity extends AppCompatActivity implements ForumDataLoader.OnDataLoadedListener,
        SocialUpdateTask.ResultListener, ReportActionListener {
    /**
     * Request codes given to startActivityForResult. onActivityResult compares the returned code
     * with these two to tell the image pick step from the upload step.
     */
    int REQUEST_PICK_IMAGE = 21331;
    int REQUEST_UPLOAD = 21332;
    String thumbUrl;
    String username;
    /**
     * Candidate name read from the edit field by submitUsername. It is kept in a field because
     * isUsernameValid reads it and onResult copies it into username only after the server answers
     * "success".
     */
    String newUsername;
    TextView usernameView;
    EditText usernameEdit;
    RelativeLayout fragmentContainer;
    /**
     * The app id, key, secret and userId come from the launching intent and are copied into every
     * ApiRequest built in this class.
     */
    int appId;
    String apiKey;
    String apiSecret;
    int userId;
    Button logoutButton;
    Button photoButton;
    Button deleteButton;
    TextView countView;
    ImageView avatarView;
    /**
     * True when the shown userId equals the signed-in id from AppPreferences. It selects the owner
     * or visitor controls in onCreate and the sizes in adjustLayoutHeights.
     */
    boolean isOwnProfile = false;
    RelativeLayout profileHeaderLayout;
    RelativeLayout profileInfoLayout;
    /**
     * Shared with AppPreferences through getBlockedUsers and setBlockedUsers. Ids go in and are
     * looked up as boxed Integers through contains(userId) and add(userId).
     */
    List blockedUserIds;
    Button reportButton;
    Button blockButton;
    ImageView editIcon;
    ImageButton confirmButton;
    /**
     * True while the edit field replaces the name label. onSaveInstanceState stores it so a
     * recreated activity reopens the editor with the typed text.
     */
    private boolean editingUsername = false;
    /**
     * Group id handed back to the caller through setDeletedGroupResult; -1 means none was set. It
     * is saved in the state bundle so onCreate can set the result again after recreation.
     */
    private int deletedPostGroupId = -1;

    /**
     * Used by the close button. It only finishes, so the activity result stays whatever setResult
     * last set.
     */
    View.OnClickListener finishListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Scales dp by the display density. For example, at density 2.0, 160 dp gives 320.0 px;
     * callers drop the fraction with an int cast.
     */
    private float dpToPx(Resources res, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * The owner's profile gets a taller header and info area (376 and 216 dp) than a visitor's
     * view (320 and 160 dp). At density 1.5 the owner header is 564 px. The casts require the
     * header to sit in a FrameLayout and the info area in a RelativeLayout, otherwise a
     * ClassCastException is thrown.
     */
    private void adjustLayoutHeights() {
        Resources res = getResources();
        int imageHeight;
        int infoHeight;

        if (isOwnProfile) {
            imageHeight = (int) dpToPx(res, 376);
            infoHeight = (int) dpToPx(res, 216);
        } else {
            imageHeight = (int) dpToPx(res, 320);
            infoHeight = (int) dpToPx(res, 160);
        }

        if (profileHeaderLayout != null) {
            FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) profileHeaderLayout.getLayoutParams();
            frameLp.height = imageHeight;
            // Changing the LayoutParams object in place does not trigger a new measure pass;
            // requestLayout makes the new height take effect.
            profileHeaderLayout.requestLayout();
        }

        if (profileInfoLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) profileInfoLayout.getLayoutParams();
            layoutParams.height = infoHeight;
            profileInfoLayout.requestLayout();
        }
    }

    /**
     * Runs after a posts-only delete succeeds. It shows a success toast and swaps in a new listing
     * fragment for the same user, so the list is fetched again.
     */
    private void showPostsFragment() {
        final Toast toast = ToastHelper.success(this, R.string.posts_deleted, Toast.LENGTH_SHORT);
        toast.show();

        FragmentManager fragmentManager = getSupportFragmentManager();

        String userIdStr = "" + userId;
        // The new fragment starts from the server's list, not from the one kept under the shared tag.
        RetainedDataFragment.getOrCreate(fragmentManager, "RetainFragment").loadedList = null;
        CommunityFragment communityFragment =
                CommunityFragment.newSearchInstance(-1, "", appId, 0, apiKey, apiSecret, userIdStr);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses the same "blabla" tag as the fragment added in onCreate, and replace removes that
        // fragment, so the container keeps a single listing.
        fragmentTransaction.replace(R.id.fragment_container, communityFragment, "blabla");
        // This runs from an asynchronous result that may arrive after the state has been saved,
        // and a plain commit would throw IllegalStateException then.
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Returns one explicit intent per activity that answers the pick query, each pinned to its
     * component and package so the chooser can list them one by one. With ACTION_GET_CONTENT the
     * query intent carries only the image type; any other action also targets the external images
     * content URI.
     */
    public static List buildImagePickerIntents(
            PackageManager packageManager, String action, boolean grantReadUriPermission) {
        List<Intent> intents = new ArrayList<>();
        Intent pickIntent;
        if (action == Intent.ACTION_GET_CONTENT) {
            pickIntent = new Intent(action);
        } else {
            pickIntent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        pickIntent.setType("image/*");

        List<ResolveInfo> resolveInfos =
                packageManager.queryIntentActivities(pickIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // The copy constructor keeps the action, type and data, so the entries differ only in
            // component and package.
            Intent intent = new Intent(pickIntent);
            intent.setComponent(
                    new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            intents.add(intent);
        }

        // Leave out the system documents picker unless it was asked for
        if (!grantReadUriPermission) {
            Intent removeIntent = null;
            // The match is removed after the loop, because removing from an ArrayList inside a
            // for-each loop throws ConcurrentModificationException. The break stops at the first
            // match, so at most one entry is dropped.
            for (Intent intent : intents) {
                if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    removeIntent = intent;
                    break;
                }
            }
            if (removeIntent != null) {
                intents.remove(removeIntent);
            }
        }

        return intents;
    }

    /**
     * Get intent for picking photos from a gallery application
     */
    public static Intent createImagePickerIntent(Context context) {
        // Passes the localized chooser title with includeCamera false. That flag reaches
        // buildImagePickerIntents as grantReadUriPermission, so the documents picker entry is left
        // out.
        return createImageChooserIntent(context, context.getString(R.string.choose_image), false, false);
    }

    /**
     * Get a chooser intent for picking photos from all available applications.
     */
    public static Intent createImageChooserIntent(
            Context context, CharSequence title, boolean includeCamera, boolean showAllServices) {

        List allIntents = new ArrayList();
        PackageManager packageManager = context.getPackageManager();

        // GET_CONTENT handlers are tried first; only when none exists does the list fall back to
        // ACTION_PICK on the media store.
        List galleryIntents =
                buildImagePickerIntents(packageManager, Intent.ACTION_GET_CONTENT, includeCamera);
        if (galleryIntents.size() == 0) {
            galleryIntents = buildImagePickerIntents(packageManager, Intent.ACTION_PICK, includeCamera);
        }

        allIntents.addAll(galleryIntents);

        Intent target;
        // A chooser needs one target intent. The last candidate becomes the target and is removed
        // from the list so it is not offered twice. For example, with handlers A, B and C, C is
        // the target and A and B become the initial intents. With no handlers, an empty Intent is
        // the target.
        if (allIntents.isEmpty()) {
            target = new Intent();
        } else {
            target = (Intent) allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }

        Intent chooserIntent = Intent.createChooser(target, title);
        // EXTRA_INITIAL_INTENTS expects a Parcelable array, so the list is converted with a
        // Parcelable[] type.
        chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) allIntents.toArray(new Parcelable[]{}));

        return chooserIntent;
    }

    /**
     * One listener serves every profile button and dispatches on view id. onCreate registers it
     * only on the owner buttons or only on the visitor buttons, depending on isOwnProfile.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.logout_button) {
                LoginActivity.logout(getApplicationContext());
                finish();
            } else if (view.getId() == R.id.photo_button) {
                // upload photo
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // From Android M on, the chooser built by createImagePickerIntent is used. Below M
                // an ACTION_OPEN_DOCUMENT intent restricted to openable images is started instead.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                    UserProfileActivity me = UserProfileActivity.this;

                    startActivityForResult(createImagePickerIntent(me), REQUEST_PICK_IMAGE);
                } else if (currentapiVersion < android.os.Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    try {
                        // startActivityForResult throws ActivityNotFoundException when no app
                        // handles the intent. The exception is logged and reported instead of
                        // crashing the screen.
                        startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    } catch (Exception e) {
                        Log.e("UserProfile", "", e);
                        CrashReporter.logException(e);
                    }
                } else {
                    Intent photoIntent = new Intent(Intent.ACTION_PICK);
                    photoIntent.setType("image/*");
                    startActivityForResult(photoIntent, REQUEST_PICK_IMAGE);
                }
            } else if (view.getId() == R.id.username_layout) {
                // edit username
                usernameView.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
                // The editor opens on the current saved name with the cursor at its end.
                usernameEdit.setText(username);
                usernameEdit.setVisibility(View.VISIBLE);
                usernameEdit.requestFocus();
                usernameEdit.setSelection(usernameEdit.getText().length());
                // The keyboard is opened automatically only in portrait orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    KeyboardUtils.showKeyboard(UserProfileActivity.this, usernameEdit);
                }
                confirmButton.setVisibility(View.VISIBLE);
                // Lets onSaveInstanceState keep the typed text and lets onBackPressed cancel the
                // edit.
                editingUsername = true;
            } else if (view.getId() == R.id.confirm_button) {
                submitUsername();
            } else if (view.getId() == R.id.report_button) {
                // report
                showReportOrBlockFragment(true);
            } else if (view.getId() == R.id.block_button) {
                // block
                if (blockedUserIds.contains(userId)) {
                    // An already blocked user is unblocked at once by onBlockConfirmed, without a
                    // dialog. A user who is not blocked gets the dialog in block mode first.
                    onBlockConfirmed();
                } else {
                    showReportOrBlockFragment(false);
                }
            } else if (view.getId() == R.id.delete_button) {
                // delete
                showDeleteDialog();
            }
        }
    };

    /**
     * Only a signed-in user, meaning a positive id in AppPreferences, can report or block; anyone
     * else is sent to the login screen. The tag lookup keeps a second dialog from opening while
     * one is already shown. show() can throw after the state is saved, so the exception is logged
     * and reported.
     */
    private void showReportOrBlockFragment(boolean showReport) {
        int appUserId = AppPreferences.getInstance().getUserId();
        if (appUserId > 0) {
            // user is logged onto the app
            ReportUserDialog fragment = (ReportUserDialog) getSupportFragmentManager().findFragmentByTag("UserReportOrBlockFragment");
            if (fragment == null) {
                try {
                    ReportUserDialog dialog = ReportUserDialog.newInstance(showReport, username);
                    dialog.show(getSupportFragmentManager(), "UserReportOrBlockFragment");
                } catch (Exception e) {
                    Log.e("UserProfile", "showReportOrBlockDialog err", e);
                    CrashReporter.logException(e);
                }
            }
        } else {
            startLoginActivity();
        }
    }

    private void showToast(int msgId, int duration) {
        Toast.makeText(this, msgId, duration).show();
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Login receives the same key, secret and app id under the extras "apikey", "apisecret"
        // and "applicationid".
        intent.putExtra("apikey", apiKey);
        intent.putExtra("apisecret", apiSecret);
        intent.putExtra("applicationid", appId);
        startActivity(intent);
    }

    /**
     * Forwards IME actions to onUsernameEditorAction. onCreate attaches it only on the owner's
     * profile.
     */
    TextView.OnEditorActionListener editorListener =
            (v, actionId, event) -> onUsernameEditorAction(v, actionId, event);

    @Override
    public void onBackPressed() {
        // While the editor and confirm button are visible, back cancels the edit. It restores the
        // label, resets the field to the saved name and keeps the activity open; a second back
        // press then leaves.
        if (usernameEdit != null && usernameEdit.isShown() && confirmButton != null &&
                confirmButton.isShown()) {
            usernameEdit.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            usernameView.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            usernameEdit.setText(username);
            editingUsername = false;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before setContentView, so no view or field in this
        // class is set.
        if (extras == null) {
            return;
        }

        int textColor = AppPreferences.getInstance().getTextColor();
        int primaryColor = AppPreferences.getInstance().getPrimaryColor();

        setContentView(R.layout.activity_user_profile);

        appId = extras.getInt("appid");
        apiKey = extras.getString("apikey");
        apiSecret = extras.getString("apisecret");
        userId = extras.getInt("userid");
        username = extras.getString("username");
        thumbUrl = extras.getString("userthumb");
        isOwnProfile = userId == AppPreferences.getInstance().getUserId();
        // This list holds blocked user ids. Block and unblock keep it and AppPreferences in step.
        blockedUserIds = AppPreferences.getInstance().getBlockedUsers();

        RelativeLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        if (toolbarLayout != null) {
            toolbarLayout.setBackgroundColor(primaryColor);
        }

        CollapsingToolbarLayout collapsingToolbarLayout =
                findViewById(R.id.collapsing_toolbar);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setContentScrimColor(primaryColor);
        }

        logoutButton = findViewById(R.id.logout_button);
        photoButton = findViewById(R.id.photo_button);
        deleteButton = findViewById(R.id.delete_button);
        reportButton = findViewById(R.id.report_button);
        blockButton = findViewById(R.id.block_button);
        LinearLayout usernameLayout = findViewById(R.id.username_layout);
        editIcon = findViewById(R.id.edit_icon);
        // The edit and confirm icons are tinted with the configured text color.
        editIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(finishListener);

        avatarView = findViewById(R.id.avatar);
        // The avatar is loaded as a center-cropped bitmap with no disk cache and drawn as a circle
        // through a RoundedBitmapDrawable in setResource. Failures while building the drawable are
        // only printed.
        Glide.with(this)
                .asBitmap()
                .load(thumbUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new BitmapImageViewTarget(avatarView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        try {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            avatarView.setImageDrawable(circularBitmapDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        fragmentContainer = findViewById(R.id.fragment_container);
        if (fragmentContainer != null) {
            fragmentContainer.setBackgroundColor(AppPreferences.getInstance().getBackColor());
        }

        usernameView = findViewById(R.id.username);
        usernameView.setText(username);
        usernameView.setTextColor(textColor);
        TextView usernameTempView = findViewById(R.id.username_readonly);
        usernameTempView.setText(username);
        usernameTempView.setTextColor(textColor);
        usernameEdit = findViewById(R.id.username_edit);
        Drawable editBackground = usernameEdit.getBackground();
        // Tints the edit field's background with the accent color.
        editBackground.setColorFilter(AppPreferences.getInstance().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        usernameEdit.setBackgroundDrawable(editBackground);
        usernameEdit.setTextColor(textColor);
        countView = findViewById(R.id.post_count);
        profileHeaderLayout = findViewById(R.id.profile_header);
        profileInfoLayout = findViewById(R.id.profile_info);

        String userIdStr = "" + userId;

        // The listing fragment is added only on first creation. After recreation the
        // FragmentManager restores the old one, and adding another would stack a second fragment
        // under the same tag.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            CommunityFragment communityFragment =
                    CommunityFragment.newSearchInstance(-1, "", appId, 0, apiKey, apiSecret, userIdStr);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, communityFragment, "blabla");
            fragmentTransaction.commitAllowingStateLoss();
        }

        if (isOwnProfile) {
            logoutButton.setOnClickListener(clickListener);
            photoButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
            deleteButton.setVisibility(View.VISIBLE);
            adjustLayoutHeights();
            reportButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.GONE);
            usernameLayout.setOnClickListener(clickListener);
            confirmButton.setOnClickListener(clickListener);
            usernameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            usernameEdit.setOnEditorActionListener(editorListener);
            // On recreation the saved name replaces the one from the extras, so a rename made
            // before rotation stays visible. If an edit was in progress, the editor reopens with
            // the saved trimmed text, which may be empty.
            if (savedInstanceState != null) {
                username = savedInstanceState.getString("username");
                usernameView.setText(username);
                editingUsername = savedInstanceState.getBoolean("editingUsername", false);
                if (editingUsername) {
                    usernameView.setVisibility(View.GONE);
                    editIcon.setVisibility(View.GONE);
                    String tempUsername = savedInstanceState.getString("tempUsername");
                    usernameEdit.setText(tempUsername);
                    usernameEdit.setVisibility(View.VISIBLE);
                    usernameEdit.requestFocus();
                    usernameEdit.setSelection(usernameEdit.getText().length());
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    usernameEdit.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    usernameView.setVisibility(View.VISIBLE);
                    editIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A visitor gets no owner buttons and sees the read-only name label instead of the
            // clickable one, so renaming is not possible here.
            logoutButton.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            adjustLayoutHeights();
            reportButton.setOnClickListener(clickListener);
            reportButton.setVisibility(View.VISIBLE);
            // The block button's label follows the stored block list: unblock for a listed user,
            // block otherwise.
            if (blockedUserIds.contains(userId)) {
                blockButton.setText(R.string.unblock);
            } else {
                blockButton.setText(R.string.block);
            }
            blockButton.setOnClickListener(clickListener);
            blockButton.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.GONE);
            usernameView.setVisibility(View.GONE);
            usernameTempView.setVisibility(View.VISIBLE);
        }

        Resources res = getResources();
        Drawable closeDrawable = res.getDrawable(R.drawable.ic_close);
        closeDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        closeButton.setImageDrawable(closeDrawable);

        // The post count is requested on every creation, including recreation.
        requestLoadPosts();
        if (savedInstanceState != null) {
            // A group id recorded before recreation is applied again through
            // setDeletedGroupResult. On first creation the result defaults to RESULT_CANCELED.
            deletedPostGroupId = savedInstanceState.getInt("deletedPostGroupId", -1);
            if (deletedPostGroupId != -1) {
                setDeletedGroupResult(deletedPostGroupId);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar home button closes the screen with whatever result is set.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The global listener from AppPreferences is told about pause and resume only when one is
        // set.
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityResumed(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Saves the current name, which can differ from the extras after a rename. The
        // "tempUsername" key is written only while editing, as the trimmed text or "" when the
        // field is blank.
        out.putString("username", username);
        out.putBoolean("editingUsername", editingUsername);
        if (editingUsername) {
            String temp = usernameEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(temp)) {
                out.putString("tempUsername", temp);
            } else {
                out.putString("tempUsername", "");
            }
        }
        out.putInt("deletedPostGroupId", deletedPostGroupId);
    }

    /**
     * Asks ForumDataLoader for the user's post count; onDataLoaded receives the reply and uses
     * only totalRecords.
     */
    public void requestLoadPosts() {
        ApiRequest textRequest = new ApiRequest();
        textRequest.apiKey = apiKey;
        textRequest.apiSecret = apiSecret;
        textRequest.applicationId = appId;
        textRequest.userId = userId;
        textRequest.type = ApiRequest.TYPE_POST_COUNT;

        new ForumDataLoader(this, this).load(textRequest);
    }

    /**
     * Sends a REPORT_USER request for the shown user.
     */
    private void requestReportUser() {
        // The reply reaches onResult, which acts only on username updates, so the outcome of a
        // report is not shown to the user.
        ApiRequest textRequest = new ApiRequest();
        textRequest.actionType = ApiRequest.ACTION_REPORT_USER;
        textRequest.apiKey = apiKey;
        textRequest.apiSecret = apiSecret;
        textRequest.applicationId = appId;
        textRequest.userId = userId;
        new SocialUpdateTask(this, this, null).execute(textRequest);
    }

    private void requestUnblock() {
        ApiRequest request = new ApiRequest();
        request.actionType = ApiRequest.ACTION_UNBLOCK_USER;
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        request.userId = userId;

        // Like the block request, the reply is not examined by onResult. The button and the stored
        // list are changed in onBlockConfirmed without waiting for it.
        new SocialUpdateTask(this, this, null).execute(request);
    }

    private void requestUsernameUpdate(String newUsername) {
        ApiRequest request = new ApiRequest();
        request.actionType = ApiRequest.ACTION_UPDATE_USERNAME;
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        request.userId = userId;
        // The parameter shadows the field of the same name; it carries the trimmed value that
        // submitUsername stored.
        request.name = newUsername;
        new SocialUpdateTask(this, this, null).execute(request);
    }

    private void requestBlock() {
        ApiRequest request = new ApiRequest();
        request.actionType = ApiRequest.ACTION_BLOCK_USER;
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        request.userId = userId;

        new SocialUpdateTask(this, this, null).execute(request);
    }

    /**
     * There are three outcomes. An empty name, or the current name ignoring case, just closes the
     * editor; for example "Alex" against "alex" counts as unchanged. A valid new name shows a
     * progress dialog and sends the request, and the editor stays open until onResult. An invalid
     * name shows a toast and closes the editor.
     */
    private void submitUsername() {
        newUsername = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newUsername) || newUsername.equalsIgnoreCase(username)) {
            restoreUsernameView();
        } else if (isUsernameValid()) {
            FragmentManager fm = getSupportFragmentManager();
            // Showing the dialog after the state is saved throws IllegalStateException. It is
            // ignored so the request is still sent.
            try {
                ProgressDialogFragment dialog =
                        ProgressDialogFragment.newInstance(0, R.string.updating_username, false);
                dialog.show(fm, "updateUsernameProgress");
            } catch (IllegalStateException e) {
                // ignore
            }
            requestUsernameUpdate(newUsername);
        } else {
            showToast(R.string.invalid_username, Toast.LENGTH_SHORT);
            restoreUsernameView();
        }
    }

    /**
     * Hides the keyboard and returns to the label. The field's text is left as it is; opening the
     * editor again resets it to the saved name.
     */
    private void restoreUsernameView() {
        KeyboardUtils.hideKeyboard(UserProfileActivity.this, usernameEdit);
        usernameEdit.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        usernameView.setVisibility(View.VISIBLE);
        editIcon.setVisibility(View.VISIBLE);
        editingUsername = false;
    }

    /**
     * A valid name has at least 3 characters and does not start with '-' or '_'. Each
     * space-separated word, with one trailing dot dropped, must be runs of letters, digits, '_' or
     * '-', joined by single dots. For example, "jo.doe" passes; "ab" fails the length check;
     * "a..b" fails; "Mr. Smith" checks "Mr" and "Smith" and passes. Java's \w covers only ASCII
     * letters here, so a name with an accented letter fails.
     */
    private boolean isUsernameValid() {
        if (newUsername.length() < 3) {
            return false;
        }
        if (newUsername.startsWith("-") || newUsername.startsWith("_")) {
            return false;
        }
        try {
            String regexString = "^([\\w-]+(?:\\.[\\w-]+)*)$";
            Pattern regex = Pattern.compile(regexString);
            String[] tokens = newUsername.split(" ");
            for (String word : tokens) {
                // Two adjacent spaces produce an empty token, which is skipped.
                if (word == null || word.trim().isEmpty()) {
                    continue;
                }
                if (word.endsWith(".")) {
                    word = word.substring(0, word.length() - 1);
                }
                Matcher matcher = regex.matcher(word);
                if (!matcher.find()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("UserProfileActivity", "isUsernameValid err", e);
            CrashReporter.logException(e);
        }
        // Reached only after an exception, so an error in the checks counts as invalid.
        return false;
    }

    private boolean onUsernameEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action submits. Other actions return false so the editor's default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitUsername();
            handled = true;
        }
        return handled;
    }

    /**
     * The delete dialog holds two option checkboxes, and the Delete button stays disabled until
     * the listeners below see at least one of them checked.
     */
    private void showDeleteDialog() {
        View view = View.inflate(this, R.layout.dialog_delete_account, null);
        final CheckBox first = view.findViewById(R.id.first_delete_option);
        final CheckBox second = view.findViewById(R.id.second_delete_option);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_title)
                .setMessage(R.string.delete_message)
                .setView(view)
                .setPositiveButton(R.string.delete, (dialog1, which) -> UserProfileActivity.this.onDialogConfirmed(first, second, dialog1, which))
                .setNegativeButton(android.R.string.cancel, (dialog1, which) -> onCancelClicked(dialog1, which))
                .create();

        dialog.show();
        // AlertDialog creates its buttons during show(), so getButton returns null before this
        // point and the disabling has to come after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        if (first != null) {
            first.setOnCheckedChangeListener((buttonView, isChecked) -> updateConfirmFromFirst(dialog, second, buttonView, isChecked));
        }

        if (second != null) {
            second.setOnCheckedChangeListener((buttonView, isChecked) ->
                    updateConfirmFromSecond(dialog, first, buttonView, isChecked));
        }
    }

    private void onDialogConfirmed(CheckBox first, CheckBox second,
                                   DialogInterface dialog, int which) {
        // Both checkboxes go to startDeleteRequest, which reads their state when Delete is
        // pressed.
        startDeleteRequest(first, second);
    }

    /**
     * Nothing else happens on cancel; AlertDialog buttons dismiss the dialog themselves.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    /**
     * Enables Delete when either box is checked. For example, first checked and second unchecked
     * enables it, while both unchecked disables it. A missing second box counts as checked, so the
     * button is then always enabled.
     */
    private static void updateConfirmFromFirst(AlertDialog dialog, CheckBox second,
                                               CompoundButton buttonView, boolean isChecked) {
        final boolean secondChecked = (second == null) || second.isChecked();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked || secondChecked);
    }

    /**
     * The mirror of updateConfirmFromFirst: this box's new state OR the first box's state, with a
     * missing first box counting as checked.
     */
    private static void updateConfirmFromSecond(AlertDialog dialog, CheckBox first,
                                                CompoundButton buttonView, boolean isChecked) {
        final boolean firstChecked = (first == null) || first.isChecked();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked || firstChecked);
    }

    /**
     * All three success or failure finishers below log out and finish; they differ only in the
     * toast they show.
     */
    private void finishAfterAccountAndPostsSuccess() {
        final Toast toast = ToastHelper.success(this, R.string.account_and_posts_deleted, Toast.LENGTH_SHORT);
        toast.show();
        LoginActivity.logout(getApplicationContext());
        finish();
    }

    /**
     * Each flag is false when its checkbox is missing. The result is sent to handleDeleteResult.
     */
    private void startDeleteRequest(CheckBox first, CheckBox second) {
        DeleteAccountTask task =
                new DeleteAccountTask(appId, apiKey, apiSecret, userId,
                        first != null && first.isChecked(),
                        second != null && second.isChecked());

        TaskRunner taskRunner = new TaskRunner();
        // TaskRunner runs the delete task and hands its DeleteResult to handleDeleteResult.
        taskRunner.execute(task, this::handleDeleteResult);

    }

    private void finishAfterAuthFailure() {
        final Toast toast = ToastHelper.error(this, R.string.authentication_failed, Toast.LENGTH_LONG);
        toast.show();
        LoginActivity.logout(getApplicationContext());
        finish();
    }


    private void finishAfterAccountSuccess() {
        final Toast toast = ToastHelper.success(this, R.string.account_deleted, Toast.LENGTH_SHORT);
        toast.show();
        LoginActivity.logout(getApplicationContext());
        finish();
    }

    /**
     * A posts-only success keeps the user signed in and reloads the listing. Account deletion,
     * alone or with posts, and an authentication failure all log out and close the screen. Any
     * other result shows a generic error and leaves the screen open.
     */
    private void handleDeleteResult(DeleteResult result) {
        switch (result) {
            case SUCCESS_ACCOUNT:
                finishAfterAccountSuccess();
                break;
            case SUCCESS_POSTS:
                showPostsFragment();
                break;
            case SUCCESS_ACCOUNT_AND_POSTS:
                finishAfterAccountAndPostsSuccess();
                break;
            case AUTH_FAILED:
                UserProfileActivity.this.finishAfterAuthFailure();
                break;
            default:
                final Toast toast = ToastHelper.error(this, R.string.error_occurred, Toast.LENGTH_LONG);
                toast.show();
                break;
        }
    }

    /**
     * Sets RESULT_OK with the group id in the "groupid" extra. The field keeps the id so onCreate
     * can set the same result again after recreation.
     */
    public void setDeletedGroupResult(int groupId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("groupid", groupId);
        setResult(RESULT_OK, resultIntent);
        deletedPostGroupId = groupId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }

        // The photo change runs in two steps. The picked image's URI is passed as the "imagedata"
        // string extra to UploadPhotoActivity, whose reply comes back under REQUEST_UPLOAD.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                // If data or its URI is null nothing happens.
                if (data != null && data.getData() != null) {
                    Intent upload = new Intent(this, UploadPhotoActivity.class);
                    upload.putExtra("apikey", apiKey);
                    upload.putExtra("apisecret", apiSecret);
                    upload.putExtra("appid", appId);
                    Uri selectedImage = data.getData();
                    String imagePath = selectedImage.toString();
                    upload.putExtra("imagedata", imagePath);
                    startActivityForResult(upload, REQUEST_UPLOAD);
                }
            }
        } else if (requestCode == REQUEST_UPLOAD) {
            // The upload reply is used only when the result code is 1. Its "url" extra holds JSON
            // whose "fullpath" is stored as the user's photo and loaded into the avatar. This load
            // caches the source data on disk, unlike the startup load. A JSON error is only logged
            // and leaves the avatar unchanged.
            if (resultCode == 1) {
                String result = data.getStringExtra("url");
                JSONObject jObj = null;
                String fullPath;
                try {
                    jObj = new JSONObject(result);
                    fullPath = jObj.getString("fullpath");
                    AppPreferences.getInstance().setUserPhoto(fullPath);
                    Glide.with(this)
                            .asBitmap()
                            .load(fullPath)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(new BitmapImageViewTarget(avatarView) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    try {
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        circularBitmapDrawable.setCircular(true);
                                        avatarView.setImageDrawable(circularBitmapDrawable);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                } catch (JSONException e) {
                    Log.e("UserProfile", "json parsing", e);
                }
            }
        }
    }

    @Override
    public void onDataLoaded(int cmd, boolean success, int totalRecords,
                             ArrayList items, Groups groups) {
        String count;
        // The singular string is used only for exactly 1; 0 and every other count take the plural
        // form. For example, 1 uses post_count_one and 5 uses post_count_many, each formatted with
        // the number.
        if (totalRecords == 1) {
            count = String.format(getResources().getString(R.string.post_count_one), totalRecords);
        } else {
            count = String.format(getResources().getString(R.string.post_count_many), totalRecords);
        }
        countView.setText(count);
    }

    @Override
    public void onReportConfirmed() {
        // The report is sent and the success toast is shown at once, without waiting for the
        // server's reply.
        requestReportUser();
        final Toast toast = ToastHelper.success(this, R.string.user_reported, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onResult(int command, boolean success, int replycode, String replytext, ArrayList items) {
        // Only rename replies are handled here. The progress dialog is found by its tag and
        // dismissed without needing saved state.
        if (command == ApiRequest.ACTION_UPDATE_USERNAME) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentByTag("updateUsernameProgress");
            if (fragment != null && fragment instanceof ProgressDialogFragment) {
                ((ProgressDialogFragment) fragment).dismissAllowingStateLoss();
            }

            if (success) {
                // On success, the text "success" updates the label, the field and the stored name;
                // "usernameTaken" shows its own toast; any other text shows the invalid-name
                // toast; a null text changes nothing. A failed request shows a generic error.
                if (replytext != null) {
                    if (replytext.equals("success")) {
                        usernameView.setText(newUsername);
                        username = newUsername;
                        AppPreferences.getInstance().setUserName(newUsername);
                    } else if (replytext.equals("usernameTaken")) {
                        showToast(R.string.username_taken, Toast.LENGTH_SHORT);
                    } else {
                        showToast(R.string.invalid_username, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                ToastHelper.error(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
            // The editor closes in every case, so a rejected name has to be typed again.
            restoreUsernameView();
        }
    }

    @Override
    public void onBlockConfirmed() {
        // Toggles the block. The request is sent, then the button label, the in-memory list and
        // the stored list are changed right away, before any reply arrives.
        if (!blockedUserIds.contains(userId)) {
            requestBlock();
            blockButton.setText(R.string.unblock);
            blockedUserIds.add(userId);
            AppPreferences.getInstance().setBlockedUsers(blockedUserIds);
            final Toast toast = ToastHelper.success(this, R.string.user_blocked, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            requestUnblock();
            blockButton.setText(R.string.block);
            // The cast makes remove take the Object overload, so the id value is removed rather
            // than the element at that index.
            blockedUserIds.remove((Integer) userId);
            AppPreferences.getInstance().setBlockedUsers(blockedUserIds);
            final Toast toast = ToastHelper.success(this, R.string.user_unblocked, Toast.LENGTH_SHORT);
            toast.show();
        }

    }
}
