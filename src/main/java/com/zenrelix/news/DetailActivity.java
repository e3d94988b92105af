/*
 * Shows one article with its comment thread in a list, and lets the user like, favorite, share and
 * comment on it. onCreate builds an ItemDetails from the intent extras and puts the article in row
 * 0 of commentList. It then starts loader 1, and onCommentsLoaded replaces details with each
 * result. onScroll restarts the same loader to fetch further pages. Social actions go through
 * performRequest to SocialUpdateTask; the result of a comment send comes back in onResult, which
 * drives updateStatus and adds the new comment locally. Changes to the article's likes, comment
 * count or favorite flag call setResultData, so the caller receives the latest state when the
 * screen closes.
 */
package com.zenrelix.news;

import com.zenrelix.reminder.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.CommentsLoader;
import com.zenrelix.common.ItemDetails;
import com.zenrelix.common.ItemViewHolder;
import com.zenrelix.common.LoginActivity;
import com.zenrelix.common.SelectionCallbackFactory;
import com.zenrelix.common.ShareActivity;
import com.zenrelix.common.SocialUpdateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.forum.ListResult;
import shared.ReactionPopup;

public class DetailActivity extends FragmentActivity implements ArticleRequestTask.ActionListener, SocialUpdateTask.ResultListener, AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks {
    /**
     * Request code that openLogin passes to startActivityForResult; onActivityResult matches on it
     * to react to the login screen.
     */
    public static int loginRequestCode = 998;
    /**
     * Created in onCreate, reused by playSound for every click and released in onDestroy, so it
     * must not be used after onDestroy.
     */
    MediaPlayer mediaPlayer;
    ListView listView;
    RelativeLayout commentBox;
    EditText commentInput;
    ImageButton sendButton;
    ProgressBar progressBar;
    /**
     * Text of the last comment sent. updateStatus(2) captures it before the input is cleared, and
     * addLocalComment and setResultData read it.
     */
    String commentText;
    /**
     * Relative date of the last locally added comment, set in addLocalComment and handed back to
     * the caller through setResultData.
     */
    String commentDate;
    DetailAdapter adapter = null;
    /**
     * State shared by the whole screen. onCreate fills it from the extras, onCommentsLoaded
     * replaces it with the loader's result, onCreateLoader hands it to each new loader, and
     * performRequest and setResultData read their ids and counts from it.
     */
    ItemDetails details;
    /**
     * Read by onBackPressed, so Back first closes an open comment box and only then leaves the
     * screen.
     */
    boolean commentBoxVisible = false;

    /**
     * A single listener serves every button on the screen and dispatches on the view id. The like
     * and share branches read ItemDetails from the view tag; the favorite branch uses the details
     * field.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Liking works only once per article; unliking is allowed only while the like count
            // is above zero, so a second tap at a count of 0 does nothing.
            if (v.getId() == R.id.notify_button) {
                playSound();
                // The like button carries its ItemDetails under tag_item_details.
                // LikeAnimationListener later reads the same tag, plus the count view under
                // tag_view_count.
                ItemDetails details = (ItemDetails) v.getTag(R.id.tag_item_details);
                ImageButton b = (ImageButton) v;
                if (!details.isLiked) {
                    details.isLiked = true;
                    // The like state is kept in preferences under details.itemId, which this screen
                    // also sends as the article id.
                    AppPreferences.getInstance().setCheckedArticle(details.itemId, true);
                    // The like count and icon change in LikeAnimationListener when the animation
                    // ends, not here.
                    animateButton(b);
                    performRequest(ApiRequest.ACTION_LIKE, null, 0);
                } else if (details.isLiked && details.likeCount > 0) {
                    details.isLiked = false;
                    AppPreferences.getInstance().removeCheckedArticle(details.itemId);
                    animateButton(b);
                    performRequest(ApiRequest.ACTION_REMOVE_LIKE, null, 0);
                }
            } else if (v.getId() == R.id.rating_button || v.getId() == R.id.end_button) {
                toggleCommentBox(true);
            } else if (v.getId() == R.id.sendButton) {
                // The trimmed text must be 1 to 255 characters long. Empty input is ignored. A
                // 256-character text shows the commentTooLong toast and sends nothing.
                String text = commentInput.getText().toString();
                if (text != null) {
                    text = text.trim();
                    if (text.length() > 0) {
                        if (text.length() > 255) {
                            Toast.makeText(getApplicationContext(), R.string.commentTooLong, Toast.LENGTH_SHORT).show();
                        } else {
                            performRequest(ApiRequest.ACTION_COMMENT, text, 0);
                            // Hides the send button behind the progress bar until onResult reports
                            // status 2 or 3 for the ACTION_COMMENT request.
                            updateStatus(1);
                        }
                    }
                }
            } else if (v.getId() == R.id.comment_menu_button) {
                ImageButton b = (ImageButton) v;

                // The popup is added as a fragment with an empty tag and no container;
                // commitAllowingStateLoss lets the add go through even after the activity state
                // has been saved.
                ReactionPopup fragment = ReactionPopup.create(DetailActivity.this, b);
                getSupportFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
            } else if (v.getId() == R.id.back_button || v.getId() == R.id.closeButton) {
                    DetailActivity.this.finish();
            } else if (v.getId() == R.id.share_button) {
                // The share button keeps its ItemDetails in the default tag, not under
                // tag_item_details as the like button does.
                ItemDetails details = (ItemDetails)v.getTag();
                Intent intent = new Intent(DetailActivity.this, ShareActivity.class);
                intent.putExtra("shareurl", ApiRequest.SHARE_URL);
                intent.putExtra("articleid", details.itemId);
                DetailActivity.this.startActivity(intent);
            } else if (v.getId() == R.id.pin_button) {
                // favorite tapped
                ImageButton b = (ImageButton) v;
                // Favorite only flips the local flag and the icon; no request is sent, and the
                // change reaches the caller through setResultData.
                if (!details.isFavorite) {
                    details.isFavorite = true;
                    b.setImageResource(R.drawable.favorite_on);
                } else {
                    details.isFavorite = false;
                    b.setImageResource(R.drawable.favorite_off);
                }
                setResultData();
            }
        }
    };

    /**
     * Builds the comment just sent from the stored user profile and inserts it right under the
     * article row, so it shows without reloading the thread. The relative date keeps only the text
     * before the first comma; when there is no comma, or the comma is at index 0, the whole string
     * stays. If date formatting throws, relativeDate and commentDate keep their previous values,
     * but the comment is still inserted.
     */
    private void addLocalComment() {

        CommentItemData commentsData = new CommentItemData();
        commentsData.isArticle = false;

        commentsData.userId = "" + AppPreferences.getInstance().getUserId();
        commentsData.content = commentText;
        commentsData.userName = AppPreferences.getInstance().getUserName();
        commentsData.thumbPath = AppPreferences.getInstance().getUserPhoto();
        commentsData.createdDate = "" + System.currentTimeMillis();
        try {
            commentsData.relativeDate = (String) DateUtils.getRelativeDateTimeString(this,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS, 0);
            int index = commentsData.relativeDate.indexOf(",");
            if (index > 0) {
                commentsData.relativeDate = commentsData.relativeDate.substring(0, index);
            }
            commentDate = commentsData.relativeDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // position 0 holds the article itself
        details.commentList.add(1, commentsData);
        // Passes the updated list to the adapter, then notifyDataSetChanged redraws the rows with
        // the new comment at index 1.
        adapter.setDetails(details, true);
        adapter.notifyDataSetChanged();

    }

    /**
     * isLoading is used as the "load in progress" flag; onScroll reads it so it does not start a
     * second load.
     */
    private boolean initCommentsLoader() {
        details.isLoading = true;
        // initLoader reuses an existing loader with id 1 if there is one; otherwise it calls
        // onCreateLoader. The method always returns false, and onCreate ignores the value.
        getSupportLoaderManager().initLoader(1, null, this);
        return false;
    }

    /**
     * Plays button_animation forward and then once in reverse (repeat count 1 with REVERSE). The
     * attached listener applies the icon and count change only after both passes end.
     */
    private void animateButton(ImageButton b) {
        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);
        buttonAnimation.setRepeatMode(Animation.REVERSE);
        buttonAnimation.setRepeatCount(1);
        LikeAnimationListener animationListener = new LikeAnimationListener();
        buttonAnimation.setAnimationListener(animationListener);
        animationListener.setButton(b);
        b.startAnimation(buttonAnimation);
    }

    /**
     * Runs the same pulse on the count text after its number changes, with no listener attached.
     */
    private void animateView(TextView v) {

        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_animation);
        buttonAnimation.setRepeatMode(Animation.REVERSE);
        buttonAnimation.setRepeatCount(1);

        v.startAnimation(buttonAnimation);
    }

    /**
     * Passes this article's API credentials so the login screen works against the same
     * application. The result comes back to onActivityResult under loginRequestCode.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("apikey", details.apiKey);
        intent.putExtra("apisecret", details.apiSecret);
        intent.putExtra("applicationid", details.applicationId);
        startActivityForResult(intent, loginRequestCode);
    }

    /**
     * The third argument goes into ApiRequest.commentId. Comment like and unlike put the comment id
     * there; every other caller passes 0.
     */
    private void performRequest(int action, String text, int commentId) {
        // Each request carries the credentials, stream id and article id from details; itemKey is
        // the article id turned into a string.
        ApiRequest request = new ApiRequest();
        request.apiKey = details.apiKey;
        request.apiSecret = details.apiSecret;
        request.applicationId = details.applicationId;
        request.itemKey = "" + details.itemId;
        request.actionType = action;
        request.commentText = text;
        request.commentId = commentId;
        request.streamId = details.streamId;
        // Only ARTICLES goes to ArticleRequestTask. Every other action goes to SocialUpdateTask,
        // whose results arrive in the five-argument onResult.
        if (action == ApiRequest.ARTICLES) {
            new ArticleRequestTask(DetailActivity.this, getApplicationContext(),
                    null).executeRequest(request);
        } else {

            new SocialUpdateTask(DetailActivity.this, getApplicationContext(),
                    null).execute(request);
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Reloads click_sound into the shared player on each call and plays it at 0.1 volume on both
     * channels. Any exception is logged and swallowed, so a sound failure never stops the click
     * handling that follows.
     */
    public void playSound() {
        try {
            AssetFileDescriptor afd;
            afd = getResources().openRawResourceFd(R.raw.click_sound);
            // Stops a sound still playing from an earlier quick tap, because reset and a new data
            // source are applied next.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("", "Media Player Error", e);
        }
    }

    /**
     * A new instance is made for each animation. setButton must be called before the animation
     * ends, because onAnimationEnd reads both tags from b.
     */
    public class LikeAnimationListener implements Animation.AnimationListener {
        ImageButton b;

        public void setButton(ImageButton b) {
            this.b = b;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ItemDetails details = (ItemDetails) b.getTag(R.id.tag_item_details);
            TextView total = (TextView) b.getTag(R.id.tag_view_count);

            // isLiked was already flipped in the click handler, so here it tells which way the
            // like count moves. The count is never lowered below zero.
            if (details.isLiked) {
                b.setImageResource(R.drawable.like_on);
                b.setColorFilter(getResources().getColor(R.color.likeOnColor), PorterDuff.Mode.SRC_IN);
                details.likeCount++;
                total.setText("" + details.likeCount);
            } else {
                b.setImageResource(R.drawable.like_off);
                b.setColorFilter(getResources().getColor(R.color.likeOffColor), PorterDuff.Mode.SRC_IN);
                if (details.likeCount > 0) {
                    details.likeCount--;
                    total.setText("" + details.likeCount);
                }
            }
            // Runs after the count changes, so the result intent carries the new like count and
            // flag.
            setResultData();

            animateView(total);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * likeOrUnlike 0 likes the comment and 1 unlikes it; any other value does nothing. A like
     * counts only once per comment id, tracked in preferences, and the count view updates at once.
     * An unlike only sends the request and changes neither the count nor the stored flag.
     */
    public void onCommentLikeClicked(ImageButton b, int likeOrUnlike) {

        CommentItemData commentItemData = (CommentItemData) b.getTag(R.id.tag_item);

        ItemViewHolder holder = (ItemViewHolder) b.getTag(R.id.tag_holder);

        if (likeOrUnlike == 0 && !AppPreferences.getInstance().isCheckedComment(commentItemData.commentId)) {
            commentItemData.likes++;
            holder.countView.setText("" + commentItemData.likes);
            AppPreferences.getInstance().setCheckedComment(commentItemData.commentId, true);
            performRequest(ApiRequest.ACTION_COMMENT_LIKE, "", commentItemData.commentId);
        } else if (likeOrUnlike == 1) {
            performRequest(ApiRequest.ACTION_COMMENT_UNLIKE, "", commentItemData.commentId);
        }
    }

    /**
     * Every call replaces the earlier result. The caller gets RESULT_FIRST_USER with the latest like,
     * comment and favorite state.
     */
    public void setResultData() {
        // Each call builds a new intent from the current details, commentText, commentDate and the
        // stored user name and photo.
        Intent intent = new Intent();
        intent.putExtra("articleid", details.itemId);
        intent.putExtra("likes", details.likeCount);
        intent.putExtra("likeclicked", details.isLiked);
        intent.putExtra("comments", details.commentCount);
        intent.putExtra("commenttext", commentText);
        intent.putExtra("commentuser", AppPreferences.getInstance().getUserName());
        intent.putExtra("userphoto", AppPreferences.getInstance().getUserPhoto());
        intent.putExtra("date", commentDate);
        intent.putExtra("favorite", details.isFavorite);
        setResult(RESULT_FIRST_USER, intent);
    }

    /**
     * Removes the loading and error rows first, then either shows the error row or swaps in the
     * loaded details. On success the details field refers to the loader's object from then on, so
     * later clicks, scrolls and loaders use it.
     */
    public void onCommentsLoaded(Loader loader, ItemDetails data) {

        Log.i("", "onLoadFinished CommentsDatalist:" + data);
        // Cleared before the checks, so a null or failed result does not leave onScroll blocked by
        // isLoading.
        details.isLoading = false;
        if (adapter != null) {
            adapter.removeLoadingItem();
        }
        if (adapter != null) {
            adapter.removeErrorItem();
        }
        // Both a null result and a result with loadFailed set show the error row and keep the
        // current details.
        if (data == null) {
            adapter.addErrorItem();
            return;
        }
        if (data.loadFailed) {
            adapter.addErrorItem();
            return;
        }
        details = data;
        adapter.setDetails(details, true);
    }

    /**
     * Retry path: swaps the error row for a loading row, and restartLoader discards loader 1 and
     * builds a new one through onCreateLoader with the current details.
     */
    public void reloadComments() {
        adapter.removeErrorItem();
        adapter.addLoadingItem();
        details.isLoading = true;
        getSupportLoaderManager().restartLoader(1, null, DetailActivity.this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCommentsLoaded(loader, (ItemDetails) data);
    }

    // 1 = sending, 2 = sent, 3 = failed
    void updateStatus(int status) {
        if (status == 1) {
            progressBar.setVisibility(View.VISIBLE);
            sendButton.setImageResource(R.drawable.send_icon);
            sendButton.setVisibility(View.GONE);
        } else if (status == 2) {
            progressBar.setVisibility(View.GONE);
            sendButton.setImageResource(R.drawable.send_icon);
            sendButton.setVisibility(View.VISIBLE);
            // The text is read before the input is cleared, so addLocalComment and setResultData
            // both see the sent comment.
            commentText = commentInput.getText().toString().trim();
            commentInput.setText("");
            // The comment count rises before setResultData, so the caller gets the new total.
            details.commentCount++;
            addLocalComment();
            setResultData();
        } else if (status == 3) {
            progressBar.setVisibility(View.GONE);
            sendButton.setImageResource(R.drawable.send_retry_icon);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening needs a signed-in user (a stored user id above 0). Otherwise it opens the login
     * screen, and onActivityResult decides whether to open the box. Closing hides the keyboard
     * through the input's window token and clears commentBoxVisible.
     */
    void toggleCommentBox(boolean open) {
        if (open) {
            if (AppPreferences.getInstance().getUserId() > 0) {
                commentBox.setVisibility(View.VISIBLE);
                commentInput.requestFocus();
                commentBoxVisible = true;
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                openLogin();
            }
        } else {
            commentBox.setVisibility(View.GONE);
            commentBoxVisible = false;
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }

    /**
     * Holds the most recent loader made by onCreateLoader.
     */
    CommentsLoader commentsLoader;

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Each new loader gets the current details, so a restart after paging or a retry works
        // from the state of the last result.
        commentsLoader = new CommentsLoader(getApplicationContext(), details);
        return commentsLoader;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == loginRequestCode) {
            // Make sure the request was successful
            if (resultCode == RESULT_FIRST_USER) {
                toggleCommentBox(true);
            } else {
                toggleCommentBox(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (commentBoxVisible) {
            toggleCommentBox(false);
        } else {
            // An IllegalStateException thrown by the default back handling is caught and ignored,
            // so the screen stays open.
            try{
                super.onBackPressed();
            } catch ( java.lang.IllegalStateException ex) {}
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else, because playSound and onDestroy both call the player
        // without a null check.
        mediaPlayer = new MediaPlayer();

        setContentView(R.layout.activity_detail);

        RelativeLayout item = findViewById(R.id.detailRoot);
        if (item != null) {
            item.setBackgroundColor(AppPreferences.getInstance().getBackColor());
        }
        listView = findViewById(R.id.detailList);
        commentBox = findViewById(R.id.commentBox);
        commentInput = findViewById(R.id.commentInput);
        commentInput.setCustomSelectionActionModeCallback(SelectionCallbackFactory.create());
        progressBar = findViewById(R.id.commentProgress);

        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(clickListener);

        // All setup below runs only when extras are present. Without them, details and adapter
        // stay null and no loader starts.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // On a new instance the field starts as null, so this creates the only ItemDetails
            // until the first load result replaces it.
            if (details == null) {
                details = new ItemDetails();
            }
            details.apiKey = extras.getString("apikey");
            details.apiSecret = extras.getString("apisecret");
            details.applicationId = extras.getInt("applicationid",0);
            details.streamId = extras.getInt("streamid",0);
            details.itemId = extras.getInt("articleid",0);
            details.likeCount = extras.getInt("likes",0);
            details.commentCount = extras.getInt("comments",0);
            details.isLiked = extras.getBoolean("likeclicked",false);

            // When the caller asks for comments, the box opens at once, or the login screen opens
            // if no user is signed in.
            boolean commentsOpen = extras.getBoolean("commentclicked",false);
            toggleCommentBox(commentsOpen);
            details.title = extras.getString("title");
            details.subtitle = extras.getString("subtitle");
            details.body = extras.getString("body");
            details.thumbPath = extras.getString("thumbpath");
            details.fullPath = extras.getString("fullpath");
            details.category = extras.getString("category");
            details.categoryName = extras.getString("categoryname");
            details.localizedDate = extras.getString("localizeddate");

            details.isFavorite = extras.getBoolean("favorite", false);

            // The article itself becomes the first list row, flagged isArticle; comments come
            // after it from index 1 on.
            CommentItemData articleData = new CommentItemData();
            articleData.isArticle = true;
            articleData.title = details.title;
            articleData.subtitle = details.subtitle;
            articleData.content = details.body;
            articleData.thumbPath = details.thumbPath;
            articleData.fullPath = details.fullPath;
            articleData.category = details.category;
            if (details.commentList == null) {
                details.commentList = new ArrayList<CommentItemData>();
            }
            details.commentList.add(articleData);

            adapter = new DetailAdapter(this);

            adapter.setDetails(details, false);
            listView.setOnScrollListener(this);
            listView.setAdapter(adapter);
            // The loading row stays until onCommentsLoaded removes it.
            adapter.addLoadingItem();

            initCommentsLoader();
            try{
                Map<String, String> params = new HashMap<String, String>();
                params.put("article-id", String.valueOf(details.itemId));
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preferences listener is detached on pause and attached to this activity on resume,
        // so it only ever refers to the activity in the foreground.
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().detach();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; the player must not be used after this.
        mediaPlayer.release();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with firstVisibleItem 5 and visibleItemCount 6 this gives 11, and with
        // totalItemCount 11 the last row is on screen, which triggers the next page.
        int lastInScreen = firstVisibleItem + visibleItemCount;
        // No paging while the list is empty, while a load is running (isLoading), or while
        // isLastPage or loadFailed is set.
        if (totalItemCount <= 0) return;
        if (details == null) {
            return;
        }
        if (details.isLastPage) {
            return;
        }
        if (details.loadFailed) {
            return;
        }
        if ((lastInScreen == totalItemCount) && !details.isLoading) {
            // isLoading is set before the restart, so later scroll events do not restart the
            // loader again while this page loads.
            adapter.addLoadingItem();
            details.isLoading = true;
            getSupportLoaderManager().restartLoader(1, null, DetailActivity.this);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * List results are not used by this screen.
     */
    @Override
    public void onResult(int status, boolean success, ListResult result, ArrayList payload) {

    }

    @Override
    public void onResult(int actionFlag, boolean success, int errorCode, String errorMessage, ArrayList payload) {
        // Only comment-send results are handled. Results of like, unlike and comment-like requests
        // are ignored, so the changes made at click time stay as they are.
        if (actionFlag == ApiRequest.ACTION_COMMENT) {
            if (success) {
                // Status 2 adds the comment locally and reports it, and then the box and keyboard
                // close.
                updateStatus(2);
                toggleCommentBox(false);
            } else {
                updateStatus(3);
            }
        }
    }
}
