/*
 * Shows community forum posts in one of two modes, chosen by the isdetail argument: a paged list
 * for a group, a search or a user's activity, or the detail screen of a single text post or poll.
 * onCreateView builds the shared ItemDataList state, or takes it back from a RetainedDataFragment
 * after recreation, and picks the layout. onActivityCreated then creates the ForumAdapter and
 * starts the PostsLoader, whose result flows through onLoadFinished and handleLoadResult into
 * showList or, on failure, into updateLoadingState. The state's cacheVersion picks the load mode
 * throughout: 0 is a first load behind a full-screen spinner, 1 a refresh from the start and 2 the
 * next page. Likes, votes and reports go out as ApiRequest objects on SocialUpdateTask and deletes
 * go through PostDeleter, while the detail, login, post-creation and profile screens are opened
 * for a result that onActivityResult turns into a row update or a reload.
 */
package com.zenrelix.community;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.loader.content.Loader;
import com.zenrelix.reminder.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CrashReporter;
import com.zenrelix.common.EmoticonParser;
import com.zenrelix.common.FavoritesStore;
import com.zenrelix.common.HtmlCompat;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDataList;
import com.zenrelix.common.ItemDetails;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.LoginActivity;
import com.zenrelix.common.ProgressDialogFragment;
import com.zenrelix.common.ShareActivity;
import com.zenrelix.common.SocialUpdateTask;
import com.zenrelix.news.ArticleRequestTask;

import toast.ToastHelper;
import app.forum.ListResult;
import com.zenrelix.common.SearchResultsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own loader callback for PostsLoader. deletePost hands this fragment to PostDeleter,
 * and onResult(boolean) dismisses the progress dialog that deletePost shows; onResult(int,
 * boolean, ListResult, ArrayList) feeds results into searchAdapter. Several list-state fields
 * carry request parameters under other names: filterKey holds the API key, sortKey the API secret,
 * columnCount the application id, pageSize the group id (also used as the loader id), listType the
 * stream id and startIndex the parent post.
 */
public class CommunityFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        ArticleRequestTask.ActionListener, PostDeleter.DeleteCallback {

    public static String TAG = "MainFragment";
    /**
     * Request codes for startActivityForResult, matched against these same fields in
     * onActivityResult; each must stay distinct so that a result reaches the right branch.
     */
    public static int REQUEST_DETAIL = 999;
    public static int REQUEST_CREATE_POST = 997;
    public static int REQUEST_INVITE = 996;

    public static int REQUEST_USER_PROFILE = 995;

    /**
     * Character limit for a collapsed post body in setDescriptionExpanded. A longer body shows its
     * first 600 characters followed by a view-more link; a shorter one shows in full with no link.
     */
    int maxDescriptionLength = 600;

    /**
     * Finishes a like or un-like in a list row after the pulse animation. handleItemAction has
     * already flipped data.isLocked, so this only brings the icon, tint and count in line with
     * that flag. The ItemData and the row holder come from the button's parentid and positiontag
     * tags, and setButton must be called before the animation ends. Because the count changes here
     * rather than at the tap, a list row shows its new number only once the pulse is over.
     */
    public class LikeAnimationListener implements Animation.AnimationListener{
        ImageButton button;

        public void setButton(ImageButton button){
            this.button = button;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ItemData data = (ItemData) button.getTag(R.id.parentid);
            BaseItemViewHolder holder = (BaseItemViewHolder)button.getTag(R.id.positiontag);
            // isLocked marks the item as liked by this user. Liked shows the filled red icon and
            // adds one to viewCount, the number shown in the holder's commentCount view and the
            // one openDetail copies into likeCount.
            if(data.isLocked) {
                button.setImageResource(R.drawable.ic_like);
                button.setColorFilter(getResources().getColor(R.color.red),
                        PorterDuff.Mode.SRC_IN);
                data.viewCount++;
                holder.commentCount.setText("" + data.viewCount);
            }else{
                button.setImageResource(R.drawable.ic_like_outline);
                button.setColorFilter(getResources().getColor(R.color.grey600),
                        PorterDuff.Mode.SRC_IN);
                // Un-liking never takes the count below zero; at zero the number stays as it is.
                if(data.viewCount>0) {
                    data.viewCount--;
                    holder.commentCount.setText("" + data.viewCount);
                }
            }
            // The count view pulses whether or not its number changed.
            animateView(holder.commentCount);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Arguments for a group list. The pageSize parameter is stored under the parentpost key, which
     * onCreateView reads into listState.startIndex and launchCreatePost sends back as parentpost,
     * and the null query selects group mode. Keys that onCreateView reads but this method does not
     * put, such as streamid, streamtype and contenttype, read as 0, so a group list gets sortOrder
     * 0.
     */
    public static CommunityFragment newGroupInstance(int groupId, String groupTitle, int appId, int pageSize,
                                                     String apiKey, String apiSecret, int position) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putInt("parentpost", pageSize);
        args.putInt("groupid", groupId);
        args.putString("groupname", groupTitle);
        args.putInt("applicationid", appId);
        args.putString("apikey", apiKey);
        args.putString("apisecret", apiSecret);
        args.putString("query", null);
        args.putBoolean("isdetail", false);
        args.putInt("tabposition", position);
        fragment.setArguments(args);
        return fragment;
	}

    /**
     * Arguments for a search list or a user's activity list; the non-empty searchTag stored as
     * query is what selects that mode in onCreateView. A groupId of -1 makes it a user-activity
     * list, and in that mode onCreateLoader parses the query as an integer, so searchTag must then
     * hold a number. No tab position is put, so onCreateView reads -1 and onActivityCreated
     * decides the row style from the query.
     */
    public static CommunityFragment newSearchInstance(int groupId, String groupTitle, int appId, int pageSize,
                                                     String apiKey, String apiSecret, String searchTag) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putInt("parentpost", pageSize);
        args.putInt("groupid", groupId);
        args.putString("groupname", groupTitle);
        args.putInt("applicationid", appId);
        args.putString("apikey", apiKey);
        args.putString("apisecret", apiSecret);
        args.putString("query", searchTag);
        args.putBoolean("isdetail", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments for the detail screen of one item: the ItemDetails under detail and the ItemData
     * under nid, the same keys openDetail puts in its SingleThreadActivity intent. Setting
     * isdetail to true makes onCreateView take all list parameters from the ItemDetails.
     */
    public static CommunityFragment newDetailInstance(ItemDetails details, ItemData data) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle args = new Bundle();
        args.putParcelable("detail", details);
        args.putParcelable("nid", data);
        args.putBoolean("isdetail", true);
        fragment.setArguments(args);
        return fragment;
    }

    ForumAdapter listAdapter;
    SearchResultsAdapter searchAdapter;

    RecyclerView recyclerView;
    ProgressDialogFragment progressDialog;

    /**
     * In detail mode, the item the screen shows. Its like state and counts go back to the caller
     * as changeddata.
     */
    ItemData data;
    /**
     * Shared list state and request parameters. onCreateView stores it in
     * RetainedDataFragment.loadedList, and handleLoadResult replaces it with each non-empty
     * result, setting this field and the retained copy together.
     */
    ItemDataList listState;
    public boolean isScrolling = true;
    /**
     * In detail mode, the post content rendered by setupHeader; its isExpanded and replyOnOpen
     * flags are changed in place.
     */
    ItemDetails details;
    boolean hasPendingData = false;
    /**
     * True from the start of a load until handleLoadResult runs; the scroll listener requests no
     * new page while it is set.
     */
    public boolean loading =false;
    /**
     * Passed to every PostsLoader created in onCreateLoader; onCreateView builds it for the list's
     * stream id.
     */
    FavoritesStore favoriteIds;
    PostsLoader loader = null;
    /**
     * Tag of the RetainedDataFragment that holds this screen's state. A group list uses
     * RetainFragment plus Group and the group id; detail and search screens use the plain
     * RetainFragment tag and so share one retained fragment.
     */
    String retainTag;
    View rootView = null;

    /**
     * Action to resume after login. startNewPost and requestReportSpam set pendingAction before
     * opening LoginActivity, and onActivityResult reads it when login returns 1. Zero means no
     * action is pending.
     */
    int ACTION_CREATE_POST = 1;
    int ACTION_REPORT = 2;
    int pendingAction = 0;

    /**
     * Set by the first showList call, which attaches the adapter to the RecyclerView; later calls
     * only notify the adapter.
     */
    boolean adapterAttached = false;

    /**
     * Tab index from the arguments, or -1 when there is none; onActivityCreated uses its parity to
     * choose the featured row style.
     */
    int tabPosition = -1;
    /**
     * Group of the item being deleted (its rating field), reported to the host after a delete
     * succeeds. resultPending is true only for a delete started from the detail screen, which then
     * closes with that group as its result.
     */
    int pendingGroupId = -1;
    boolean resultPending = false;

    View progressContainer;

    FloatingActionButton likeButton;
    FloatingActionButton reportFab, deleteFab;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onCreate, reused by every playSound call and released in onDestroy.
     */
    MediaPlayer mediaPlayer;
    PollItemBinder pollBinder;
    TextView timeView;

    /**
     * The list's report button when it was tapped before login; reportSpam replays it when login
     * returns. It is null when the report came from the detail screen.
     */
    View pendingView;

    /**
     * Opens the detail screen for a tapped list row. getChildAdapterPosition gives -1 for a view
     * that is no longer bound to the adapter, and the list lookup then throws into the catch, so
     * such a tap only logs.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = recyclerView.getChildAdapterPosition(v);
                ItemData item = (ItemData) listAdapter.items.get(position);
                if (item != null) {
                    // In detail mode, row taps do nothing.
                    if(listState.isCached){
                        return;
                    }

                    // A row with a parentItem opens its parent's detail instead of its own.
                    ItemData parent = item.parentItem;
                    if (parent != null) {
                        openDetail(parent,false);
                    } else {
                        openDetail(item,false);
                    }
                }
            }catch (Exception e){
                Log.e(TAG,"listItemClicked", e);
            }
        }
    };

    /**
     * Starts an App Invite only when Google Play services reports SUCCESS; any other status makes
     * the tap do nothing. The result comes back under REQUEST_INVITE.
     */
    View.OnClickListener inviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                int avail = api.isGooglePlayServicesAvailable(getContext());
                if(avail == ConnectionResult.SUCCESS){
                    Intent sendIntent = new AppInviteInvitation.IntentBuilder(getString(R.string.share_title)).setMessage(
                            getString(R.string.share_body)).build();
                    startActivityForResult(sendIntent, REQUEST_INVITE);
                }
            }catch (Exception e){
                Log.e(TAG,"Invite Clicked", e);
            }
        }
    };

    /**
     * A user id above zero means the user is logged in. Otherwise the action is remembered in
     * pendingAction, and onActivityResult opens the post editor once login returns 1.
     */
    private void startNewPost(){
        if(AppPreferences.getInstance().getUserId()>0) {
            launchCreatePost();
        } else {
            pendingAction = ACTION_CREATE_POST;
            openLogin();
        }
    }

    /**
     * v is a list row's report button, which carries the item in its tag. The detail screen passes
     * null and the item itself, which goes straight to showReportDialog. A logged-out user goes
     * through login first, with the view saved in pendingView for the replay.
     */
    private void requestReportSpam(View v, ItemData newData){
        if(AppPreferences.getInstance().getUserId()>0) {
            if(v!=null){
                reportSpam(v);
            }else{
                showReportDialog(newData, false);
            }
        } else {
            pendingAction = ACTION_REPORT;
            pendingView = v;
            openLogin();
        }
    }

    /**
     * Starts the delete through PostDeleter, then shows a progress dialog that onResult(boolean)
     * dismisses. The query carries the list's API key, secret and application id, the current user
     * id in lastId and the post id in rowNum.
     */
    private void deletePost(int postId){
        ForumQuery forumQuery = new ForumQuery();
        forumQuery.apiKey = this.listState.filterKey;
        forumQuery.apiSecret = this.listState.sortKey;
        forumQuery.appId = this.listState.columnCount;
        forumQuery.lastId = AppPreferences.getInstance().getUserId();
        forumQuery.rowNum = postId;
        PostDeleter deleter = new PostDeleter(this, getActivity());
        deleter.deletePost(forumQuery);
        progressDialog = ProgressDialogFragment.newInstance(
                R.string.sending_delete_msg, R.string.enter_pass, true);
        if (progressDialog != null) {
            try {
                progressDialog.show(getFragmentManager(), "");
            } catch (IllegalStateException e) {
                // the fragment state may already be saved
            }
        } else {
            Log.d("Progress is null", "");
        }
    }

    /**
     * Opens the post editor for this screen's group, with parentpost taken from startIndex. In
     * detail mode that is the shown item's id, set in onCreateView; in a group list it is the
     * parentpost argument. A result of 1 reloads the list in onActivityResult.
     */
    private void launchCreatePost(){
        Intent intent = new Intent(getActivity(), CreatePostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("groupid", listState.pageSize);
        bundle.putString("groupname", listState.listTitle);
        bundle.putString("apikey", listState.filterKey);
        bundle.putString("apisecret", listState.sortKey);
        bundle.putInt("appid", listState.columnCount);
        bundle.putInt("parentpost", listState.startIndex);

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CREATE_POST);
    }

    View.OnClickListener backClickListener = (v) -> {
        onBackClicked(v);
    };

    private void onBackClicked(View v){
        // Only the header's back button finishes the host activity; any other view using this
        // listener does nothing.
        if (v.getId() == R.id.back_button) {
            getActivity().finish();
        }
    }

    View.OnClickListener reloadClickListener = (v) -> {
        onReloadClicked(v);
    };

    private void onReloadClicked(View v){
      reloadPosts();
    }
    
    View.OnClickListener hideClickListener= (v) -> {
        hideView(v);
    };

    /**
     * Takes the clicked view out of the layout entirely rather than just making it invisible.
     */
    private static void hideView(View v){
        v.setVisibility(View.GONE);
    }
    
    View.OnClickListener fabClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startNewPost();
        }
    };
	
	View.OnClickListener expandClickListener  = (v) -> {
        onExpandClicked(v);
    };

    /**
     * Every tap on the full description goes through setDescriptionExpanded in toggle mode.
     */
    private void onExpandClicked(View v){
        TextView description = (TextView)v;
        setDescriptionExpanded(description, true);
    }

    /**
     * Opens the image viewer for a tapped picture. The viewer gets the ItemData when the item_data
     * tag holds one, and the ItemDetails otherwise; setupMediaViews sets item_data to null and
     * sets the details. The counte tag holds the picture's index and is unboxed to int, so every
     * view with this listener needs that tag set.
     */
    View.OnClickListener mediaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ItemData media = (ItemData)v.getTag(R.string.item_data);
            ItemDetails details = (ItemDetails)v.getTag(R.string.itemdetails);
            int number = (int)v.getTag(R.string.counte);

            Intent intent = new Intent(getActivity(), ImageViewActivity.class);
            Bundle bundle = new Bundle();
            if(media!=null) {
                bundle.putParcelable("itemdata", media);
            }else if(details!=null){
                bundle.putParcelable("itemdetails", details);
            }

            bundle.putInt("index", number);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Handles the detail screen's floating buttons. A like changes viewCount at once, stores the
     * state in AppPreferences' checked posts and sends the event; un-liking happens only while the
     * count is above zero. After any like tap, the item goes back as changeddata with result 1,
     * which the list's onActivityResult applies to its row.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (v.getId() == R.id.like_action) {
                   playSound();
                   if (!data.isLocked) {
                       data.isLocked = true;
                       data.viewCount++;
                       AppPreferences.getInstance().setCheckedPost(data.id, true);
                       likeButton.setImageResource(R.drawable.ic_like);
                       likeButton.setColorFilter(getResources().getColor(R.color.red),
                                                 PorterDuff.Mode.SRC_IN);
                       sendEvent(data, ApiRequest.ACTION_LIKE);

                   } else {
                       if (data.isLocked) {
                           if (data.viewCount > 0) {
                               data.isLocked = false;
                               data.viewCount--;
                               likeButton.setImageResource(R.drawable.ic_like_outline);
                               likeButton.setColorFilter(getResources().getColor(R.color.grey600),
                                                         PorterDuff.Mode.SRC_IN);
                               AppPreferences.getInstance().removeCheckedPost(data.id);
                               sendEvent(data, ApiRequest.ACTION_REMOVE_LIKE);
                           }
                       }
                   }
                   Intent intent = new Intent();
                   data.isVisible = true;
                   intent.putExtra(
                           "changeddata", data);
                   getActivity().setResult(1, intent);
               }else if (v.getId() == R.id.report_action) {
                   requestReportSpam(null, data);
               }else if (v.getId() == R.id.delete_action) {
                   // A delete from here sets resultPending, so a successful delete closes this
                   // screen with the group as its result. builder.show in showConfirmDialog
                   // returns before the user answers, so pendingGroupId is set before any delete
                   // can start.
                   resultPending = true;
                   showConfirmDialog(data, true);
                   pendingGroupId = data.rating;
               }
           }
    };

    /**
     * Opens the profile of a post's author, whose ItemData is the view's tag: priority is sent as
     * userid, category as username and videoUrl as userthumb. Inside UserProfileActivity taps do
     * nothing, so a profile never opens another profile.
     */
    View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof UserProfileActivity) {
                return;
            }
            if (v != null && v.getTag() instanceof ItemData) {
                ItemData item = (ItemData) v.getTag();
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                intent.putExtra("apikey", listState.filterKey);
                intent.putExtra("apisecret", listState.sortKey);
                intent.putExtra("appid", listState.columnCount);
                intent.putExtra("userid", item.priority);
                intent.putExtra("username", item.category);
                intent.putExtra("userthumb", item.videoUrl);
                startActivityForResult(intent, REQUEST_USER_PROFILE);
            }
        }
    };

    View.OnClickListener itemActionClickListener = (v) -> {
        handleItemAction(v);
    };

    /**
     * Handles a list row's buttons, each carrying its ItemData in the parentid tag. A like flips
     * isLocked, stores it and sends the event right away, but the icon and count change only when
     * LikeAnimationListener sees the animation end. Un-liking needs a count above zero, as on the
     * detail screen.
     */
    private void handleItemAction(View v){
        if(v.getId()==R.id.like_button){
            playSound();
            ItemData data = (ItemData)v.getTag(R.id.parentid);
            BaseItemViewHolder holder = (BaseItemViewHolder)v.getTag(R.id.positiontag);
            if(!data.isLocked) {
                data.isLocked = true;
                AppPreferences.getInstance().setCheckedPost(data.id, true);
                animateLikeButton((ImageButton)v, data);
                sendEvent(data, ApiRequest.ACTION_LIKE);

            }else{
                if(data.isLocked){
                    if(data.viewCount > 0) {
                        data.isLocked = false;
                        AppPreferences.getInstance().removeCheckedPost(data.id);
                        animateLikeButton((ImageButton)v, data);
                        sendEvent(data, ApiRequest.ACTION_REMOVE_LIKE);
                    }
                }
            }
        }else if(v.getId()== R.id.save_button){
            // The save button opens the detail with isCached true, which becomes
            // details.replyOnOpen, so the detail screen opens the post editor as soon as its
            // header is set up.
            openDetail((ItemData)v.getTag(R.id.parentid), true);
        }else if(v.getId()== R.id.share_button){
            // Sharing from a row always sends commentclicked as true.
            shareItem((ItemData)v.getTag(R.id.parentid), true);
        }else if(v.getId() == R.id.report_button){
            requestReportSpam(v, null);
        }else if(v.getId() == R.id.delete_button){
            ((ImageButton)v).setColorFilter(getResources().getColor(R.color.grey500));
            ItemData data = (ItemData)v.getTag(R.id.parentid);
            // A delete from the list keeps this screen open: with resultPending false,
            // onResult(boolean) does not finish the activity.
            resultPending = false;
            if(data!=null) {
                showConfirmDialog(data, false);
                pendingGroupId = data.rating;
            }
        }
    }

    /**
     * Swipe-to-refresh handler. Only lists whose sortOrder matches one of the two refresh-type
     * resources reload. Those clear their items and counters, set cacheVersion to 1 (refresh mode)
     * and restart the loader, which builds a fresh PostsLoader through onCreateLoader. Any other
     * list just stops the spinner.
     */
    private void refreshList(){
        if(listState.sortOrder==R.integer.refresh_type_first || listState.sortOrder==R.integer.refresh_type_second) {
            listState.totalCount = 0;
            listState.prevPageToken = "0";
            listState.cacheVersion = 1;
            listState.timestamp = 0;
            listState.items.clear();
            loading = true;
            getLoaderManager().restartLoader(listState.pageSize, null, this);
        }else{
            if(swipeRefresh!=null) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Confirmed delete. When the dialog came from a list row, the report_spam_top button, if
     * present, gets its accent tint back before the delete starts.
     */
    private void onDeleteConfirmed(boolean toMainList, ItemData data,
                                   DialogInterface dialog, int id) {
        if (!toMainList) {
            ImageButton mReportButton = rootView.findViewById(R.id.report_spam_top);
            if (mReportButton != null) {
                mReportButton.setColorFilter(getResources().getColor(R.color.colorAccent));
            }
        }
        deletePost(data.id);
    }

    /**
     * Applies the same tint reset as onDeleteConfirmed, then closes the dialog without deleting.
     */
    private void onDeleteCancelled(boolean toMainList, DialogInterface dialog, int id) {
        if(!toMainList){
            ImageButton mReportButton = rootView.findViewById(R.id.report_spam_top);
            if(mReportButton!=null) {
                mReportButton.setColorFilter(getResources().getColor(R.color.colorAccent));
            }
        }
        dialog.cancel();
    }

    /**
     * initLoader reuses a loader that already exists for this id, so a returning screen may get
     * the last result again rather than a fresh fetch; restartLoader elsewhere forces a new
     * loader. The return value is always false.
     */
    private boolean loadPosts() {
        loading = true;
        getLoaderManager().initLoader(listState.pageSize, null, this);
        return false;
    }

    public CommunityFragment() {
    }

    /**
     * Reloads the list from the start after a detail or profile screen returns RESULT_OK. In
     * SearchActivity or UserProfileActivity, the resetloadednumber flag makes onCreateLoader set
     * lastIndex to 0, and a groupid extra in the returned intent is passed on to the host.
     * SearchActivity gets it through returnGroupId; UserProfileActivity reloads its own posts and
     * records it as the deleted group. Any other host, or no host, only restarts the loader.
     */
    private void reloadAfterResult(Intent data){
        // reload post list
        this.listState.totalCount = 0;
        listState.prevPageToken = "0";
        this.listState.cacheVersion = 1;
        this.listState.timestamp = 0;
        this.listState.items.clear();
        this.loading = true;
        FragmentActivity act = getActivity();
        if(act != null) {
            if (act instanceof SearchActivity || act instanceof UserProfileActivity) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("resetloadednumber", true);
                getLoaderManager().restartLoader(this.listState.pageSize, bundle, this);
                if(data != null) {
                    int groupId = data.getIntExtra("groupid", -1);
                    if (groupId != -1) {
                        if (act instanceof SearchActivity) {
                            SearchActivity activity = (SearchActivity) act;
                            activity.returnGroupId(groupId);
                        }else{
                            UserProfileActivity activity = (UserProfileActivity) act;
                            activity.requestLoadPosts();
                            activity.setDeletedGroupResult(groupId);
                        }
                    }
                }
            } else {
                getLoaderManager().restartLoader(this.listState.pageSize, null, this);
            }
        }else{
            getLoaderManager().restartLoader(this.listState.pageSize, null, this);
        }
    }
    
    /**
     * Report from a list row's button. The flag passed as toMainList is true only in detail mode,
     * when the shown item's author (priority) is the current user.
     */
    private void reportSpam(View v) {
        try {
            ItemData data = (ItemData) v.getTag(R.id.parentid);
            boolean isOwner = this.data != null && listState != null &&
                    this.data.priority == AppPreferences.getInstance().getUserId() &&
                    listState.isCached;
            showReportDialog(data, isOwner);
        }catch (Exception e){
            Log.e(TAG,"reportSpam", e);
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state,
     * but a dialog added then may be missing after a restore. Any failure is only logged.
     */
    private void showReportDialog(ItemData data, boolean toMainList){
        try {
            RadioChoiceDialog dialog = RadioChoiceDialog.newInstance(this, data, toMainList);
            getChildFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
        }catch (Exception e){
            Log.e(TAG,"reportSpam", e);
        }
    }

    /**
     * Pulse with one reverse repeat: the button grows and shrinks back once, and the listener then
     * updates the icon and count. The listener's button is set before the animation starts, as
     * onAnimationEnd requires.
     */
    private void animateLikeButton(ImageButton likeButton, ItemData data) {
        Animation likeAnimation = AnimationUtils.loadAnimation(
                this.getActivity().getApplicationContext(),
                R.anim.pulse);
        likeAnimation.setRepeatMode(Animation.REVERSE);
        likeAnimation.setRepeatCount(1);
        LikeAnimationListener listener = new LikeAnimationListener();
        likeAnimation.setAnimationListener(listener);
        listener.setButton(likeButton);
        likeButton.startAnimation(likeAnimation);
    }

    /**
     * Renders the post body with emoticons. With clicked false, it shows the current isExpanded
     * state without changing it. Expanded means the full body plus a view-less link; collapsed
     * means the first maxDescriptionLength characters, two spaces and a view-more link, or the
     * whole body with no link when it fits. With clicked true, it toggles: a 900-character
     * collapsed body expands to all 900 characters, and the next tap collapses it to 600. A body
     * of 600 characters or fewer never expands.
     */
    private void setDescriptionExpanded(TextView description, boolean clicked){

        if(!clicked){
            if(details.isExpanded){
                String aboutString = "<font color='#586c95'>&nbsp&nbsp<u>"+ getResources().getString(R.string.view_less)+"</u></font>";
                Spannable moreString = (Spannable)HtmlCompat.fromHtml(aboutString, null, null);
                Spannable aboutSpannable = EmoticonParser.toSpannable(getActivity(),
                        details.body);
                SpannableStringBuilder descriptionText = new SpannableStringBuilder();
                descriptionText.append(aboutSpannable);
                descriptionText.append(moreString);
                description.setText(descriptionText);
            }else{
                String desc = details.body;
                // The limit is a character count on the raw body, taken before emoticon parsing.
                if (desc.length() > maxDescriptionLength) {
                    String aboutString = "<font color='#586c95'>...&nbsp<u>"+ getResources().getString(R.string.view_more)+"</u></font>";
                    Spannable moreString = (Spannable)HtmlCompat.fromHtml(aboutString, null, null);
                    String substring = desc.substring(0, maxDescriptionLength);
                    substring = substring+"  ";
                    Spannable aboutSpannable = EmoticonParser.toSpannable(getActivity(),
                            substring);
                    SpannableStringBuilder descriptionText = new SpannableStringBuilder();
                    descriptionText.append(aboutSpannable);
                    descriptionText.append(moreString);
                    description.setText(descriptionText);
                } else {
                    Spannable aboutSpannable = EmoticonParser.toSpannable(getActivity(),
                            desc);
                    description.setText(aboutSpannable);
                }
            }
            return;
        }

        // Toggle mode: a long collapsed body expands and returns here, so the collapse below runs
        // only for a body that was already expanded.
        if(details.body.length() > maxDescriptionLength){
            if(!details.isExpanded){
                details.isExpanded = true;
                String desc = details.body;
                String aboutString = "<font color='#586c95'>&nbsp&nbsp<u>"+ getResources().getString(R.string.view_less)+"</u></font>";
                Spannable moreString = (Spannable)HtmlCompat.fromHtml(aboutString, null, null);
                Spannable aboutSpannable = EmoticonParser.toSpannable(getActivity(),
                        details.body);
                SpannableStringBuilder descriptionText = new SpannableStringBuilder();
                descriptionText.append(aboutSpannable);
                descriptionText.append(moreString);
                description.setText(descriptionText);
                return;
            }
        }

        if(details.isExpanded) {
            String desc = details.body;
            details.isExpanded = false;
            // For a short body, the flag is cleared and the text is left as it is.
            if (desc.length() > maxDescriptionLength) {
                String aboutString = "<font color='#586c95'>...&nbsp<u>"+ getResources().getString(R.string.view_more)+"</u></font>";
                Spannable moreString = (Spannable)HtmlCompat.fromHtml(aboutString, null, null);
                String substring = desc.substring(0, maxDescriptionLength);
                Spannable aboutSpannable = EmoticonParser.toSpannable(getActivity(),
                        substring);
                SpannableStringBuilder descriptionText = new SpannableStringBuilder();
                descriptionText.append(aboutSpannable);
                descriptionText.append(moreString);
                description.setText(descriptionText);
            }
        }
    }

    /**
     * Fills the detail screen's header from details. It needs rootView, so it runs from
     * onActivityCreated after onCreateView. Text posts (type 0) get the title in the collapsing
     * toolbar plus the description, pictures and tags; other types get a blank title. The toolbar
     * is handed to the host cast to SingleThreadActivity, so detail mode works only inside that
     * activity.
     */
    private void setupHeader(){
        CollapsingToolbarLayout collapsingToolbarLayout =
                rootView.findViewById(R.id.toolbar_layout);

        int textColor = AppPreferences.getInstance().getTextColor();

        if(this.data.type == 0) {
            collapsingToolbarLayout.setTitle(EmoticonParser.toSpannable(getActivity(), details.title));
            collapsingToolbarLayout.setCollapsedTitleTextColor(textColor);
        }else{
            // A single space is set for polls; onCreateView puts the poll question in
            // option_title.
            collapsingToolbarLayout.setTitle(" ");
        }
        collapsingToolbarLayout.setExpandedTitleColor(textColor);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((SingleThreadActivity)getActivity()).setToolbar(toolbar);
        final ImageButton backButton = rootView.findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setColorFilter(textColor);
            backButton.setOnClickListener(backClickListener);
        }
        final ImageView avatar = rootView.findViewById(R.id.avatar);
        if (avatar != null) {

            // The author's photo is loaded as a bitmap, center-cropped, with the downloaded
            // original cached on disk (DiskCacheStrategy.DATA), and then made round in
            // setResource.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(details.authorPhoto)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new BitmapImageViewTarget(avatar) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            // getActivity() returns null once the fragment is detached, which can
                            // happen before the picture arrives; any exception is reported instead
                            // of propagating.
                            try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                avatar.setImageDrawable(circularBitmapDrawable);
                            } catch ( Exception e ){
                                CrashReporter.logException(e);
                            }
                        }
                    });
        }
        final TextView author = rootView.findViewById(R.id.author);
        if (author != null) {
            author.setText(details.authorName);
            author.setTextColor(textColor);
        }

        if(this.data.type == 0) {
            final TextView description = rootView.findViewById(R.id.descriptionFull);
            description.setTextColor(textColor);

            description.setOnClickListener(expandClickListener);
            setDescriptionExpanded(description, false);

            setupMediaViews();

            setupTags();
        }

        final TextView time = rootView.findViewById(R.id.post_time);
        if( time != null){
            time.setTextColor(textColor);
            try{
                // The post time is read as epoch milliseconds from the createdDate field; text that
                // does not parse leaves the view empty.
                long date = Long.parseLong(details.createdDate);
                CharSequence relativeNow = DateUtils.getRelativeDateTimeString(getActivity(),
                        date, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
                time.setText(relativeNow);
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        // replyOnOpen carries the isCached flag from openDetail, so opening through the comment
        // action goes straight to writing a reply, once: a recreated screen does not ask again.
        if (details.replyOnOpen) {
            details.replyOnOpen = false;
            startNewPost();
        }

        // Poll text colors: the option title always gets the color, and the two option texts get
        // it only in a two-option layout, recognized by two2 and two2_2 existing without two2_3.
        if(this.data.type != 0){
            final TextView optionTitle = rootView.findViewById(R.id.option_title);
            if(optionTitle!=null) {
                optionTitle.setTextColor(textColor);
            }
            if(this.data.type == 1) {
                final TextView option1 = rootView.findViewById(R.id.two2);
                final TextView option2 = rootView.findViewById(R.id.two2_2);
                final TextView option3 = rootView.findViewById(R.id.two2_3);
                if(option1!=null && option2!=null && option3==null) {
                    option1.setTextColor(textColor);
                    option2.setTextColor(textColor);
                }
            }
        }
    }

    /**
     * Lays out the post's pictures. All six image views and their containers are first hidden and
     * cleared, so no picture from an earlier call stays visible. A single picture shows alone in
     * media1. With two or more, the first goes to media2 beside the scroll strip, and pictures two
     * to five go to media3 through media6; any beyond the fifth are not shown. Each shown view
     * gets the tap listener, the details and its index; for example, three pictures fill media2,
     * media3 and media4 with indexes 0, 1 and 2.
     */
    private void setupMediaViews(){
        HorizontalScrollView moreImages = rootView.findViewById(R.id.scroll_more);
        LinearLayout mainImags = rootView.findViewById(R.id.first_row);
        final FrameLayout mediaContainer = rootView.findViewById(R.id.media_container);
        final ImageView imageView = rootView.findViewById(R.id.media1);
        final ImageView imageView2 = rootView.findViewById(R.id.media2);
        final ImageView imageView3 = rootView.findViewById(R.id.media3);
        final ImageView imageView4 = rootView.findViewById(R.id.media4);
        final ImageView imageView5 = rootView.findViewById(R.id.media5);
        final ImageView imageView6 = rootView.findViewById(R.id.media6);
        imageView2.setVisibility(View.GONE);
        imageView2.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        imageView3.setVisibility(View.GONE);
        imageView3.setImageDrawable(null);
        imageView4.setVisibility(View.GONE);
        imageView4.setImageDrawable(null);
        imageView5.setVisibility(View.GONE);
        imageView5.setImageDrawable(null);
        imageView6.setVisibility(View.GONE);
        imageView6.setImageDrawable(null);
        mainImags.setVisibility(View.GONE);
        mediaContainer.setVisibility(View.GONE);
        moreImages.setVisibility(View.GONE);
        if(details.mediaList!=null && details.mediaList.size() > 0) {
            mainImags.setVisibility(View.VISIBLE);
            mediaContainer.setVisibility(View.VISIBLE);
            int size = details.mediaList.size();
            for (int i = 0; i < size; i++) {
                ItemMediaData media = (ItemMediaData) details.mediaList.get(i);
                String url = media.fullPath;
                if (i == 0) {
                    if (size == 1) {
                        imageView.setOnClickListener(mediaClickListener);
                        imageView.setTag(R.string.item_data, null);
                        imageView.setTag(R.string.itemdetails, details);
                        imageView.setTag(R.string.counte, 0);
                        imageView.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.GONE);

                        moreImages.setVisibility(View.GONE);
                        Glide.with(getActivity())
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into( imageView);
                    } else {
                        imageView2.setOnClickListener(mediaClickListener);
                        imageView2.setTag(R.string.item_data, null);
                        imageView2.setTag(R.string.itemdetails, details);
                        imageView2.setTag(R.string.counte, 0);

                        moreImages.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        Glide.with(getActivity())
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into( imageView2);
                    }
                }
                if (i == 1) {
                    imageView3.setOnClickListener(mediaClickListener);
                    imageView3.setTag(R.string.item_data, null);
                    imageView3.setTag(R.string.itemdetails, details);
                    imageView3.setTag(R.string.counte, 1);
                    imageView3.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into( imageView3);
                }
                if (i == 2) {
                    imageView4.setOnClickListener(mediaClickListener);
                    imageView4.setTag(R.string.item_data, null);
                    imageView4.setTag(R.string.itemdetails, details);
                    imageView4.setTag(R.string.counte, 2);
                    imageView4.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into( imageView4);
                }
                if (i == 3) {
                    imageView5.setOnClickListener(mediaClickListener);
                    imageView5.setTag(R.string.item_data, null);
                    imageView5.setTag(R.string.itemdetails, details);
                    imageView5.setTag(R.string.counte, 3);
                    imageView5.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into( imageView5);
                }
                if (i == 4) {
                    imageView6.setOnClickListener(mediaClickListener);
                    imageView6.setTag(R.string.item_data, null);
                    imageView6.setTag(R.string.itemdetails, details);
                    imageView6.setTag(R.string.counte, 4);
                    imageView6.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into( imageView6);
                }
            }
        }
    }

    /**
     * Shows up to five tags from details.tags, a string whose tags are separated by !!!. split
     * takes a regular expression, but ! has no special meaning in one, so the separator matches
     * literally. Each position keeps its own view: empty entries and the literal words none and
     * null leave that view hidden instead of moving later tags forward, so a!!!none!!!b shows a in
     * tag1 and b in tag3. Tags past the fifth are ignored.
     */
    private void setupTags(){
        final TextView tag1 = rootView.findViewById(R.id.tag1);
        tag1.setText("");
        tag1.setVisibility(View.GONE);
        final TextView tag2 = rootView.findViewById(R.id.tag2);
        tag2.setText("");
        tag2.setVisibility(View.GONE);
        final TextView tag3 = rootView.findViewById(R.id.tag3);
        tag3.setText("");
        tag3.setVisibility(View.GONE);
        final TextView tag4 = rootView.findViewById(R.id.tag4);
        tag4.setText("");
        tag4.setVisibility(View.GONE);
        final TextView tag5 = rootView.findViewById(R.id.tag5);
        tag5.setText("");
        tag5.setVisibility(View.GONE);

        if(details.tags==null || details.tags.length()<=0)
            return;
        String delims = "!!!";
        String[] tags = details.tags.split(delims);
        for (int i = 0; i < tags.length; i++) {
            if(i==0 && tags[0].length()>0 && !tags[0].contentEquals("none") && !tags[0].contentEquals("null")) {
                tag1.setText(tags[0]);
                tag1.setLinkTextColor(AppPreferences.getInstance().getTextColor());
                tag1.setVisibility(View.VISIBLE);
            }
            if(i==1 && tags[1].length()>0 && !tags[1].contentEquals("none") && !tags[1].contentEquals("null")) {
                tag2.setText(tags[1]);
                tag2.setLinkTextColor(AppPreferences.getInstance().getTextColor());
                tag2.setVisibility(View.VISIBLE);
            }
			if(i==2 && tags[2].length()>0 && !tags[2].contentEquals("none") && !tags[2].contentEquals("null")) {
                tag3.setText(tags[2]);
                tag3.setLinkTextColor(AppPreferences.getInstance().getTextColor());
                tag3.setVisibility(View.VISIBLE);
            }
			if(i==3 && tags[3].length()>0 && !tags[3].contentEquals("none") && !tags[3].contentEquals("null")) {
                tag4.setText(tags[3]);
                tag4.setLinkTextColor(AppPreferences.getInstance().getTextColor());
                tag4.setVisibility(View.VISIBLE);
            }
			if(i==4 && tags[4].length()>0 && !tags[4].contentEquals("none") && !tags[4].contentEquals("null")) {
                tag5.setText(tags[4]);
                tag5.setLinkTextColor(AppPreferences.getInstance().getTextColor());
                tag5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the spinner and its container; when the layout has no spinner, the container is left
     * alone.
     */
    private void hideProgress(){
        ProgressBar spinner = rootView.findViewById(R.id.progress);
        if(spinner!=null){
            setProgressVisible(false);
            spinner.setVisibility(View.GONE);
        }
    }

    private void animateView(TextView votes){
        Animation likeAnimation = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(),
                R.anim.pulse);
        likeAnimation.setRepeatMode(Animation.REVERSE);
        likeAnimation.setRepeatCount(1);
        votes.startAnimation(likeAnimation);
    }

    /**
     * Asks for confirmation, with a post or poll question chosen by item type. toMainList is true
     * from the detail screen and false from a list row, and it decides the tint reset in the
     * button handlers. show returns at once; the answer arrives later through the lambdas.
     */
    private void showConfirmDialog(ItemData data, boolean toMainList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String question;
        Resources res = getResources();
        if(data.type == 0){
            question = res.getString(R.string.confirm_delete_post);
        }else{
            question = res.getString(R.string.confirm_delete_poll);
        }
        builder.setMessage(question).setPositiveButton(res.getString(android.R.string.yes),
                (dialog, id) -> {
			onDeleteConfirmed(toMainList, data, dialog, id);
		})
		.setNegativeButton(res.getString(android.R.string.no),
                (dialog, id) -> {
			onDeleteCancelled(toMainList, dialog, id);
        });
		builder.show();
    }

    private void setProgressVisible(boolean visible) {
        if (progressContainer != null) {
            progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens a post's detail screen, copying the ItemData into a new ItemDetails: title from
     * createdDate, body from url, likeCount from viewCount, isFavorite from isLocked, createdDate
     * from authorName (or from title when authorName is null), authorName from category,
     * authorPhoto from videoUrl and tags from location. isCached becomes replyOnOpen. The result
     * returns under REQUEST_DETAIL.
     */
    private void openDetail(ItemData data, boolean isCached) {
        try {
            ItemDetails details = new ItemDetails();
            details.apiKey = listState.filterKey;
            details.apiSecret = listState.sortKey;
            // Search and user-activity lists set isLoading, and there the group comes from the
            // item itself (position, rating, signature); a group list uses its own group.
            if (this.listState.isLoading) {
                details.applicationId = data.position;
                details.groupId = data.rating;
                details.groupName = data.signature;
            } else {
                details.applicationId = listState.columnCount;
                details.groupId = listState.pageSize;
                details.groupName = listState.listTitle;
            }
            details.itemId = data.id;
            details.title = data.createdDate;
            details.body = data.url;
            details.likeCount = data.viewCount;
            details.commentCount = data.commentCount;
            details.replyOnOpen = isCached;
            details.isFavorite = data.isLocked;
            details.localizedDate = data.content;
            details.createdDate = (data.authorName != null) ? data.authorName : data.title;
            details.authorName = data.category;
            details.authorPhoto = data.videoUrl;
            details.tags = data.location;
            // The media list is copied only when it is non-empty; otherwise the new details keep
            // their own value.
            if (data.mediaList != null && data.mediaList.size() > 0) {
                details.mediaList = data.mediaList;
            }
            Intent intent = new Intent(getActivity(), SingleThreadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("detail", details);
            bundle.putParcelable("nid", data);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_DETAIL);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Login gets the list's API key, secret and application id; its result returns under
     * LoginActivity.loginRequestCode and resumes pendingAction.
     */
    private void openLogin(){
        Intent newIntent = new Intent(getActivity(), LoginActivity.class);
        newIntent.putExtra("apikey", listState.filterKey);
        newIntent.putExtra("apisecret", listState.sortKey);
        newIntent.putExtra("applicationid", listState.columnCount);
        startActivityForResult(newIntent, LoginActivity.loginRequestCode);
    }

    /**
     * Opens the share screen with the article's fields under ShareActivity's extra names, for
     * example title from createdDate, body from url, category from thumbnailUrl and likes from
     * viewCount. No result is expected.
     */
    private void shareItem(ItemData data, boolean isCommentClicked){
        Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
        shareIntent.putExtra("apikey", listState.filterKey);
        shareIntent.putExtra("apisecret", listState.sortKey);
        shareIntent.putExtra("applicationid", listState.columnCount);

        shareIntent.putExtra("articleid", data.id);
        shareIntent.putExtra("shareurl", ApiRequest.SHARE_URL);
        shareIntent.putExtra("title", data.createdDate);
        shareIntent.putExtra("subtitle", data.updatedDate);
        shareIntent.putExtra("body", data.url);

        shareIntent.putExtra("category", data.thumbnailUrl);
        shareIntent.putExtra("likes", data.viewCount);
        shareIntent.putExtra("comments", data.commentCount);

        shareIntent.putExtra("likeclicked", data.isLocked);
        shareIntent.putExtra("localizeddate", data.content);

        shareIntent.putExtra("commentclicked", isCommentClicked);

        startActivity(shareIntent);
    }

    /**
     * Sends a like or un-like on a SocialUpdateTask that gets null for its other arguments. The
     * request carries the list's API key, secret, application id and stream id, and the item id
     * goes as a decimal string, so 42 is sent as "42".
     */
    private void sendEvent(ItemData data, int actionId){
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.apiKey = listState.filterKey;
        apiRequest.apiSecret = listState.sortKey;
        apiRequest.applicationId = listState.columnCount;
        apiRequest.streamId = listState.listType;
        apiRequest.itemKey = "" + data.id;
        apiRequest.actionType = actionId;
        SocialUpdateTask likeEventTask = new SocialUpdateTask(null, getActivity(), null);
        likeEventTask.execute(apiRequest);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Plays the like sound on the fragment's one MediaPlayer. A playing sound is stopped, and the
     * player is reset to idle so that a new data source can be set. The raw resource is then
     * attached through its file descriptor, prepared synchronously and started at a tenth of full
     * volume. The descriptor can be closed once setDataSource returns. Any error is only logged,
     * so the like goes ahead without sound.
     */
    public void playSound(){
        int resId = R.raw.like_sound;
        try{
            AssetFileDescriptor afd = getResources().openRawResourceFd(resId);
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }catch (Exception ex){
            Log.e("", "Media Player Error", ex);
        }
    }

    /**
     * Sends a poll vote from the poll binder. The request is built like sendEvent's but with
     * ACTION_COMMUNITY_VOTE, and the same two numbers also travel as likeCount and commentCount.
     */
    public void sendLikeEvent(ItemData data, int likes,  int comments){
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.apiKey = listState.filterKey;
        apiRequest.apiSecret = listState.sortKey;
        apiRequest.applicationId = listState.columnCount;
        apiRequest.streamId = listState.listType;
        apiRequest.itemKey = "" + data.id;
        apiRequest.likeCount = likes;
        apiRequest.commentCount = comments;
        // the poll binder's vote: likes is the choice's id, comments 1 for a vote and 0 to take it back
        apiRequest.voteId = likes;
        apiRequest.voteUp = comments;
        apiRequest.actionType = ApiRequest.ACTION_COMMUNITY_VOTE;
        SocialUpdateTask likeEventTask = new SocialUpdateTask(null, getActivity(), null);
        likeEventTask.execute(apiRequest);
    }

    /**
     * Puts a new item at the top of the list, redraws all rows and scrolls to it. Does nothing
     * before the adapter exists; errors are printed.
     */
    public void updateItem(ItemData newData){
        if(this.listAdapter!=null) {
            try {
                this.listAdapter.prependItem(newData);
                this.listAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends any load. loading is cleared and the loading and error rows are removed first, so
     * neither stays behind whatever the outcome. A null result, or a list in the isRefreshing
     * state, shows the error UI for the current cacheVersion. A non-empty result replaces
     * listState and is stored in the retained fragment; an empty one is handed to the adapter
     * while listState stays the old object.
     */
    public void handleLoadResult(Loader loader, ItemDataList data) {
        this.loading = false;
        if(this.listAdapter!=null) {
            this.listAdapter.removeLoadingDummy();
        }
        if(this.listAdapter!=null) {
            this.listAdapter.removeLoadingError();
        }
        if(data==null){ // error on read
            updateLoadingState();
            return;
        }

        if(this.listState.isRefreshing){
            updateLoadingState();
            return;
        }

        if(swipeRefresh!=null) {
            swipeRefresh.setRefreshing(false);
        }
        if(data.items!=null && data.items.size()!=0){
            this.listState = data;
            RetainedDataFragment retainedFragment = RetainedDataFragment.getOrCreate(
                    getFragmentManager(), retainTag);
            retainedFragment.loadedList = this.listState;
            showList(data);
            return;
        }
        hideProgress();
        showList(data);
    }

    /**
     * Called with an item whose poll changed: copies its pollList into the shown item and hands
     * that back as changeddata with result 1, as the like button does. Does nothing outside detail
     * mode, where data is null.
     */
    public void updateResultData(ItemData modifiedData){
        if(this.data!=null) {
            Intent intent = new Intent();
            this.data.isVisible = true;
            this.data.pollList = modifiedData.pollList;
            intent.putExtra(
                    "changeddata", this.data);
            getActivity().setResult(1, intent);
        }
    }

    /**
     * Sends the report chosen in ReportReasonDialog and shows a toast. Spam and stale-post reports
     * name the item by id, while block and report-user requests name the user. A block also adds
     * the user id to the stored blocked list once; an id already there is not added again. An
     * unknown reason sends nothing.
     */
    public void handleReportAction(int whichDialog, int itemId, int userId) {
        if(whichDialog== ReportReasonDialog.REASON_SPAM){ // spam report
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.apiKey = this.listState.filterKey;
            apiRequest.apiSecret = this.listState.sortKey;
            apiRequest.applicationId = this.listState.columnCount;
            apiRequest.itemKey = "" + itemId;
            apiRequest.actionType = ApiRequest.ACTION_COMMUNITY_SPAM_REPORT;
            SocialUpdateTask likeEventTask = new SocialUpdateTask(null, getActivity(), null);
            likeEventTask.execute(apiRequest);
            ToastHelper.makeText(getActivity(), R.string.spam_report_request, Toast.LENGTH_SHORT)
                    .show();
        }else if(whichDialog== ReportReasonDialog.REASON_BLOCK_USER) {// block user report

            ApiRequest apiRequest = new ApiRequest();
            apiRequest.actionType = ApiRequest.ACTION_BLOCK_USER;
            apiRequest.apiKey = this.listState.filterKey;
            apiRequest.apiSecret = this.listState.sortKey;
            apiRequest.applicationId = this.listState.columnCount;
            apiRequest.userId = userId;
            SocialUpdateTask likeEventTask = new SocialUpdateTask(null, getActivity(), null);
            likeEventTask.execute(apiRequest);

            List<Integer> blockedUsers = AppPreferences.getInstance().getBlockedUsers();
            if(!blockedUsers.contains(userId)) {
                blockedUsers.add(userId);
                AppPreferences.getInstance().setBlockedUsers(blockedUsers);
            }
            ToastHelper.makeText(getActivity(), R.string.user_block_title, Toast.LENGTH_SHORT)
                    .show();
        }else if(whichDialog== ReportReasonDialog.REASON_REPORT_USER) {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.actionType = ApiRequest.ACTION_REPORT_USER;
            apiRequest.apiKey = this.listState.filterKey;
            apiRequest.apiSecret = this.listState.sortKey;
            apiRequest.applicationId = this.listState.columnCount;
            apiRequest.userId = userId;
            SocialUpdateTask likeEventTask = new SocialUpdateTask(null, getActivity(), null);
            likeEventTask.execute(apiRequest);

            ToastHelper.makeText(getActivity(), R.string.instructors_message, Toast.LENGTH_LONG)
                    .show();
        }else if(whichDialog== ReportReasonDialog.REASON_STALE_POST){ // stale post report
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.apiKey = this.listState.filterKey;
            apiRequest.apiSecret = this.listState.sortKey;
            apiRequest.applicationId = this.listState.columnCount;
            apiRequest.itemKey = "" + itemId;
            apiRequest.actionType = ApiRequest.ACTION_DELETE_COMMENT;
            SocialUpdateTask likeEventTask = new SocialUpdateTask(null, getActivity(), null);
            likeEventTask.execute(apiRequest);
            ToastHelper.makeText(getActivity(), R.string.stale_post_message, Toast.LENGTH_LONG)
                    .show();
        }
    }
    

    /**
     * Maps the tapped menu entry to a report reason and opens ReportReasonDialog with the author's
     * name (category), the author's id (priority) and the item id. Any other view id gives reason
     * 0 and no dialog. No second dialog opens while one tagged ReportDialog is already shown.
     */
    public void showReportOrBlockDialog(ItemData data, int viewId) {
        int reportType;
        if(viewId== R.id.spam_report){
            reportType = ReportReasonDialog.REASON_SPAM;
        } else if(viewId== R.id.block_user){
            reportType = ReportReasonDialog.REASON_BLOCK_USER;
        } else if(viewId== R.id.teacher_user){
            reportType = ReportReasonDialog.REASON_REPORT_USER;
        } else if(viewId== R.id.stale_post) {
            reportType = ReportReasonDialog.REASON_STALE_POST;
        } else {
            reportType = 0;
        }
        ReportReasonDialog reportDialog = (ReportReasonDialog) getChildFragmentManager().findFragmentByTag("ReportDialog");
        if (reportDialog == null && reportType > 0) {
            try {
                reportDialog = ReportReasonDialog.newInstance(reportType,
                        data.category, data.priority, data.id);
                reportDialog.show(getChildFragmentManager(), "ReportDialog");
            } catch (Exception e) {
                Log.e("postRated", "showReportOrBlockDialog err", e);
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Retries or restarts loading in the current cacheVersion mode. Mode 0 shows the full-screen
     * spinner, hides the reload button and clears the list; mode 1 clears the list and adds a
     * loading row; mode 2 keeps the loaded items and adds a loading row for the next page. Each of
     * these restarts the loader, so onCreateLoader builds a new PostsLoader; any other mode does
     * nothing.
     */
    public void reloadPosts(){

        if(listState.cacheVersion == 0) {
            ProgressBar spinner = rootView.findViewById(R.id.progress);
            if (spinner != null) {
                setProgressVisible(true);
                spinner.setVisibility(View.VISIBLE);
            }
            ImageButton reloadButton = rootView.findViewById(R.id.reload_button);
            if(reloadButton!=null) {
                reloadButton.setVisibility(View.GONE);
            }
            this.listState.totalCount = 0;
            this.listState.cacheVersion = 0;
            this.listState.timestamp = 0;
            this.listState.items.clear();
            loading = true;
            getLoaderManager().restartLoader(listState.pageSize, null, this);
        }else if(listState.cacheVersion == 1){
            listState.totalCount = 0;
            listState.cacheVersion = 1;
            listState.timestamp = 0;
            listState.items.clear();
            listAdapter.removeLoadingError();
            listAdapter.addLoadingDummy(true);
            loading = true;
            getLoaderManager().restartLoader(listState.pageSize, null, this);
        }else if(listState.cacheVersion == 2){
            listAdapter.removeLoadingError();
            listAdapter.addLoadingDummy(false);
            this.listState.cacheVersion = 2;
            loading = true;
            getLoaderManager().restartLoader(listState.pageSize, null, this);
        }
    }

    /**
     * Ends a delete started by deletePost. The progress dialog is dismissed first, allowing state
     * loss because this may come after the host saved its state. On success, a UserProfileActivity
     * host reloads the list and learns the deleted group, and a delete from the detail screen
     * (resultPending) closes that screen with RESULT_OK and the group id, which the list's
     * onActivityResult turns into reloadAfterResult. Failure shows a toast.
     */
    @Override
    public void onResult(boolean success) {
        try {
            if (progressDialog != null) {
                progressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.e(TAG, "dismiss progress", e);
            CrashReporter.logException(e);
        }

        if(success){
            Activity activity = getActivity();
            if(activity!=null) {
                if(activity instanceof UserProfileActivity) {
                    // reload post list
                    this.listState.totalCount = 0;
                    listState.prevPageToken = "0";
                    this.listState.cacheVersion = 1;
                    this.listState.timestamp = 0;
                    this.listState.items.clear();
                    this.loading = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("resetloadednumber", true);
                    getLoaderManager().restartLoader(this.listState.pageSize, bundle, this);
                    UserProfileActivity postActivity = (UserProfileActivity)activity;
                    postActivity.requestLoadPosts();
                    postActivity.setDeletedGroupResult(pendingGroupId);
                }
                if(resultPending) {
                    resultPending = false;
                    Intent data = new Intent();
                    data.putExtra("groupid", pendingGroupId);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        } else {
            Toast.makeText(getContext(),
                    getResources().getString( R.string.server_comm_error_toast ), Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Hides the spinner, hands the data to the adapter and attaches the adapter on the first call
     * only; later calls notify a full change.
     */
    public void showList(ItemDataList data){
        ProgressBar spinner = rootView.findViewById(R.id.progress);
        if(spinner!=null){
            setProgressVisible(false);
            spinner.setVisibility(View.GONE);
        }
        listAdapter.setData(data);
        if(!adapterAttached) {
            recyclerView.setAdapter(listAdapter);
            adapterAttached = true;
        }else{
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // PostsLoader results are ItemDataList objects; handleLoadResult treats null as a failed
        // read.
        handleLoadResult(loader, (ItemDataList) result);
    }

    /**
     * Shows the error UI for the current mode. Mode 0 hides the spinner and shows the reload
     * button wired to reloadPosts. Mode 1 stops the swipe spinner and adds the adapter's error row
     * with true, and mode 2 adds it with false, the same flag addLoadingDummy gets in those modes.
     */
    public void updateLoadingState(){
        if(listState.cacheVersion == 0) {
            ProgressBar spinner = rootView.findViewById(R.id.progress);
            if (spinner != null) {
                setProgressVisible(false);
                spinner.setVisibility(View.GONE);
            }

            ImageButton reloadButton = rootView.findViewById(R.id.reload_button);
            if(reloadButton!=null) {
                reloadButton.setVisibility(View.VISIBLE);
                reloadButton.setOnClickListener(reloadClickListener);
            }
        }else if(listState.cacheVersion == 1){
            if(swipeRefresh!=null) {
                swipeRefresh.setRefreshing(false);
            }
            if(this.listAdapter!=null) {
                this.listAdapter.addLoadingError(true);
            }
        }else if(listState.cacheVersion == 2){
            if(this.listAdapter!=null) {
                this.listAdapter.addLoadingError(false);
            }
        }
    }

    /**
     * Builds a new PostsLoader for listState's sortOrder. For a user-activity list, the query
     * argument must hold an integer and is parsed into queryNumber. For user-activity and search
     * lists, the resetloadednumber flag sets lastIndex back to 0. The loader gets listState
     * itself, the favorites store, the query text and this fragment.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        int queryNumber = 0;
        if(this.listState.sortOrder == PostsLoader.TYPE_USER_ACTIVITY){
            String query = ""+getArguments().getString("query");
            queryNumber = Integer.parseInt(query);
            if(args != null && args.getBoolean("resetloadednumber")){
                this.listState.lastIndex = 0;
            }
        }else if(this.listState.sortOrder == PostsLoader.TYPE_SEARCH){
            if(args != null && args.getBoolean("resetloadednumber")){
                this.listState.lastIndex = 0;
            }
        }
        loader = new PostsLoader(getActivity().getApplicationContext(), listState, this,
                listState.sortOrder, favoriteIds, listState.cursor, queryNumber);
        return loader;
    }

    /**
     * Creates the adapter once. The row style is decided by the tab position's parity when there
     * is a tab: even tabs are featured and odd ones are not, so tab 2 is featured and tab 3 is
     * not. Without a tab, a non-empty query turns the style off. On a first creation, a detail
     * screen sets up its header, clears any items and adds a loading row before the load starts.
     * After recreation, the retained state is shown as it is and nothing is loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(this.listAdapter == null) {
            boolean isFeatured = true;
            if(tabPosition>-1){
                isFeatured = ((tabPosition & 1) == 0);
            }else if(listState.cursor != null && listState.cursor.length() > 0){
                isFeatured = false;
            }
            this.listAdapter = new ForumAdapter(getActivity(), this,
                    listState.isCached, isFeatured);
        }
        if(savedInstanceState == null) {
            if (listState.isCached) {
                setupHeader();
                if(this.listState.items!=null) {
                    this.listState.items.clear();
                }
                if(this.listAdapter!=null) {
                    this.listAdapter.addLoadingDummy(false);
                }
            }
            loadPosts();
        }else {
            if (listState.isCached) {
                setupHeader();
            }
            showList(this.listState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Detail results: 1 carries the changed item for its row. RESULT_OK, which
        // onResult(boolean) sets after a delete from the detail screen, reloads the whole list.
        if(requestCode == REQUEST_DETAIL){
            if(resultCode == 1) {
                // 1. get changed item
                ItemData modified = data.getParcelableExtra("changeddata");
                // 2. item in adapter just changes the counter values of the clicked item
                listAdapter.updateItem(modified);
            }else if(resultCode == Activity.RESULT_OK){
                reloadAfterResult(data);
            }
        }else if(requestCode == LoginActivity.loginRequestCode){
            // Login returns 1 on success; the remembered action then runs.
            if(resultCode == 1) {
                if(pendingAction == ACTION_CREATE_POST){
                    launchCreatePost();
                }else if(pendingAction == ACTION_REPORT){
                    if (pendingView != null) {
                        reportSpam(pendingView);
                    } else {
                        showReportDialog(this.data, false);
                    }
                }
            }
        } else if(requestCode == REQUEST_CREATE_POST){
            if(resultCode == 1) {
                // 1. reload post list
                this.listState.totalCount = 0;
                listState.prevPageToken = "0";
                this.listState.cacheVersion = 1;
                this.listState.timestamp = 0;
                this.listState.items.clear();
                this.loading = true;
                getLoaderManager().restartLoader(this.listState.pageSize, null, this);
                // 2. pass the updated comment count back
                Intent intent = new Intent();
                this.data.isVisible = true;
                this.data.commentCount++;
                intent.putExtra(
                        "changeddata", this.data);
                getActivity().setResult(1, intent);
            }
        }else if(requestCode == REQUEST_INVITE){
            // An invite result, whatever its code, notifies the preferences listener if one is
            // registered.
            if(AppPreferences.getInstance().getListener()!=null) {
                AppPreferences.getInstance().getListener().onChanged();
            }
        }else if(requestCode == REQUEST_USER_PROFILE){
            if(resultCode == Activity.RESULT_OK) {
                reloadAfterResult(data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The MediaPlayer created here is released in onDestroy; playSound relies on it existing.
        super.onCreate(savedInstanceState);
        mediaPlayer = new MediaPlayer();
        searchAdapter = new SearchResultsAdapter(getActivity(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    /**
     * Builds or restores the screen. Parameters come from the arguments on a first creation and
     * from onSaveInstanceState's keys after recreation. The RetainedDataFragment found by
     * retainTag supplies the list state when it survived; otherwise a new ItemDataList is filled
     * for one of three modes and stored there. The layout is then inflated, the detail buttons or
     * list pagination are wired, and rootView is stored last, so helpers that read rootView work
     * only after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        String query = null;
        int groupId = 0;

        boolean isCached = false;
        if(savedInstanceState==null){
            isCached = getArguments().getBoolean("isdetail");
            query = getArguments().getString("query");
            groupId = getArguments().getInt("groupid");
            tabPosition = getArguments().getInt("tabposition", -1);
        }else{
            isCached = savedInstanceState.getBoolean("isdetail");
            query = savedInstanceState.getString("query");
            groupId = savedInstanceState.getInt("groupid");
            tabPosition = savedInstanceState.getInt("tabposition");
        }
        retainTag = "RetainFragment";
        // Group lists get one retained fragment per group; detail and search screens share the
        // plain tag.
        if(!isCached && (query==null || query.length()<=0)) {
            retainTag = retainTag + "Group" + groupId;
        }
        RetainedDataFragment retainedFragment = RetainedDataFragment.getOrCreate(
                getFragmentManager(), retainTag);
        this.listState = retainedFragment.loadedList;
        // this is not a reload
        if(this.listState == null) {
            this.listState = new ItemDataList();
            // errorCode holds the maximum page size from preferences.
            this.listState.errorCode = AppPreferences.getInstance().getMaxPageSize();

            this.listState.isCached = isCached;
            this.listState.pageSize = groupId;
            if (!isCached) {
                this.listState.cursor = query;

                // A non-empty query means a search or user-activity list. isLoading marks it for
                // openDetail, which then takes each item's own group.
                if(query!=null && query.length()>0 ){
                    this.listState.isLoading = true;
                    // Group id -1 selects the user-activity loader; any other id selects the
                    // search loader.
                    if(this.listState.pageSize == -1) {
                        this.listState.sortOrder = PostsLoader.TYPE_USER_ACTIVITY;
                    }else{
                        this.listState.sortOrder = PostsLoader.TYPE_SEARCH;
                    }
                    this.listState.filterKey = getArguments().getString("apikey");
                    this.listState.sortKey = getArguments().getString("apisecret");
                    this.listState.columnCount = getArguments().getInt("applicationid");
                }else {
                    // Group mode takes every parameter from the arguments; missing keys read as 0
                    // or null.
                    this.listState.listType = getArguments().getInt("streamid");
                    this.listState.pageSize = groupId;
                    this.listState.listTitle = getArguments().getString("groupname");
                    this.listState.columnCount = getArguments().getInt("applicationid");
                    this.listState.startIndex = getArguments().getInt("parentpost");
                    this.listState.endIndex = getArguments().getInt("streamtype");
                    this.listState.filterKey = getArguments().getString("apikey");
                    this.listState.sortKey = getArguments().getString("apisecret");
                    this.listState.sortOrder = getArguments().getInt("contenttype");
                    this.listState.cursor = query;
                }
            } else {
                // In detail mode the list parameters come from the ItemDetails that openDetail
                // filled, so the field mapping here must stay the reverse of that one (groupId to
                // pageSize, groupName to listTitle, applicationId to columnCount, apiKey to
                // filterKey, apiSecret to sortKey, itemId to startIndex).
                details = getArguments().getParcelable("detail");
                this.data = getArguments().getParcelable("nid");
                retainedFragment.details = details;
                retainedFragment.item = this.data;

                this.listState.pageSize = this.details.groupId;
                this.listState.listTitle = this.details.groupName;
                this.listState.columnCount = this.details.applicationId;
                this.listState.filterKey = this.details.apiKey;
                this.listState.sortKey = this.details.apiSecret;
                this.listState.startIndex = this.details.itemId;
            }
            retainedFragment.loadedList = this.listState;
        }else{
            // Detail state is restored from the retained fragment too, since the argument copies
            // were stored there on first creation.
            if(this.listState.isCached){
                details = retainedFragment.details;
                this.data = retainedFragment.item;
            }
            if(details==null){
                Log.e("", "mid == null WTF?");
            }
        }
        favoriteIds = new FavoritesStore(this.listState.listType, getActivity());
        View rootView = null;

        try{
            if(this.listState.isCached){
                // The detail layout depends on the item type: type 0 is a text post and type 1 a
                // poll with 2, 3 or 4 options. Any other type or option count shows as a text
                // post, as the list shows it.
                if(this.data.type == 0) {
                    rootView = inflater.inflate(R.layout.activity_text_detail, container, false);
                } else if(this.data.type == 1) {
                    // A poll with another option count inflates nothing here and takes the text
                    // layout below.
                    if(this.data.pollList.size() == 2) {
                        rootView = inflater.inflate(R.layout.activity_detail_two, container, false);
                    } else if(this.data.pollList.size() == 3) {
                        rootView = inflater.inflate(R.layout.activity_detail_three, container, false);
                    } else if(this.data.pollList.size() == 4) {
                        rootView = inflater.inflate(R.layout.activity_detail_four, container, false);
                    }
                    pollBinder = new PollItemBinder(getActivity(), this);
                }
                if(rootView == null) {
                    rootView = inflater.inflate(R.layout.activity_text_detail, container, false);
                }
            }else{
                rootView = inflater.inflate(R.layout.activity_list, container, false);
            }

            // Detail layouts may lack a recycler view or progress container; later code checks
            // both for null.
            recyclerView = rootView.findViewById(R.id.recycler_view);
            progressContainer = rootView.findViewById(R.id.progressContainer);
            setProgressVisible(true);
        }catch (Exception e){
            CrashReporter.logException(e);
            Log.e(TAG,"onCreateView",e);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        if(recyclerView!=null) {
            recyclerView.setLayoutManager(
                    layoutManager);
        }

        // Detail-screen controls. The like button starts in the item's stored liked state. The
        // report button shows only for other users' posts and the delete button only for the
        // user's own, by comparing the author id (priority) with the current user id.
        if(this.listState.isCached) {
            FloatingActionButton fab = rootView.findViewById(R.id.fab);
            if (fab != null) {
                fab.setOnClickListener(fabClickListener);
                fab.setBackgroundTintList(new ColorStateList(new int[][]{{0}},
                        new int[]{ AppPreferences.getInstance().getAccentColor() } ));
            }
            FrameLayout footerLayout = rootView.findViewById(R.id.footer_layout);
            if(footerLayout != null){
                footerLayout.setBackgroundColor(AppPreferences.getInstance().getPrimaryColor());
            }
            CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.toolbar_layout);
            if(collapsingToolbarLayout != null){
                collapsingToolbarLayout.setContentScrimColor(AppPreferences.getInstance().getPrimaryColor());
            }
            likeButton = rootView.findViewById(R.id.like_action);
            if(likeButton!=null) {
                likeButton.setOnClickListener(actionClickListener);
                if( data.isLocked) {
                    likeButton.setImageResource(R.drawable.ic_like);
                    likeButton.setColorFilter(getResources().getColor(R.color.red),
                                              PorterDuff.Mode.SRC_IN);
                }else{
                    likeButton.setImageResource(R.drawable.ic_like_outline);
                    likeButton.setColorFilter(getResources().getColor(R.color.grey600),
                                              PorterDuff.Mode.SRC_IN);
                }
            }

            reportFab = rootView.findViewById(R.id.report_action);
            if(reportFab != null){
                if(data.priority == AppPreferences.getInstance().getUserId()){
                    reportFab.setVisibility(View.GONE);
                }else{
                    reportFab.setOnClickListener(actionClickListener);
                    reportFab.setVisibility(View.VISIBLE);
                    reportFab.setColorFilter(getResources().getColor(R.color.grey600),
                                              PorterDuff.Mode.SRC_IN);
                }
            }

            deleteFab = rootView.findViewById(R.id.delete_action);
            if(deleteFab != null){
                if(data.priority == AppPreferences.getInstance().getUserId()){
                    deleteFab.setColorFilter(getResources().getColor(R.color.colorAccent));
                    deleteFab.setOnClickListener(actionClickListener);
                    deleteFab.setVisibility(View.VISIBLE);
                }else{
                    deleteFab.setVisibility(View.GONE);
                }
            }

            // Polls are bound through pollBinder on a PostViewHolder over the whole detail view,
            // and the question goes in option_title; isDeleted is set on the item before binding.
            if(data.type == 1) {
                data.isDeleted = true;
                PostViewHolder holder = new PostViewHolder(rootView);
                pollBinder.adjustLayout(holder, data);
                TextView title = rootView.findViewById(R.id.option_title);
                title.setText(EmoticonParser.toSpannable(this.getActivity(), details.title));
            }
        }

        if(recyclerView!=null) {
            // Pagination: when the row after the last visible one is the list's end and no load is
            // running, the next page is requested. For example, a first visible row of 15 with 5
            // rows visible gives 20, which starts a load in a list of 20 items. No page is
            // requested while listState.hasMore or isRefreshing is set.
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition() + visibleItemCount;
                    isScrolling = true;
                    if(totalItemCount <=0){
                        return;
                    }
                    if(listState == null) return;
                    if(listState.hasMore) return;
                    if(listState.isRefreshing) return;
                    if (lastVisibleItem == totalItemCount && !loading) {
                        View view = getView();
                        if(view!=null){
                            // loading is set before the posted work runs, so scroll events in the
                            // meantime start nothing.
                            loading = true;
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        listAdapter.addLoadingDummy(false);
                                        listState.cacheVersion = 2; // next page
                                        getLoaderManager().restartLoader(listState.pageSize, null, CommunityFragment.this);
                                    }catch (Exception e){
                                        Log.e(TAG,"post delayed loading", e);
                                        CrashReporter.logException(e);
                                    }
                                }
                            };
                            // The adapter change is posted to the view rather than made here,
                            // because RecyclerView does not allow adapter changes during a scroll
                            // callback.
                            view.postDelayed(r, 0);
                        }
                    }
                }
            });
        }

        // The time text is always hidden on this screen.
        timeView=rootView.findViewById(R.id.time_text);
        if(timeView!=null){
            timeView.setVisibility(View.GONE);
        }

        swipeRefresh=rootView.findViewById(R.id.swipe_refresh_layout);

        if(swipeRefresh!=null){
            CommunityFragment fragment = this;
            swipeRefresh.setOnRefreshListener(() -> {
                fragment.refreshList();
            });
        }

        this.rootView = rootView;

        // A list still marked isRefreshing opens in mode 0 with the reload button showing.
        if(this.listState.isRefreshing) {
            this.listState.cacheVersion = 0;
            this.updateLoadingState();
        }

        return rootView;
    }

    /**
     * Writes the four keys that onCreateView reads after recreation; the group id comes from
     * pageSize.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(listState !=null) {
            outState.putBoolean("isdetail", listState.isCached);
            outState.putString("query", this.listState.cursor);
            outState.putInt("tabposition", tabPosition);
            outState.putInt("groupid", listState.pageSize);
        }
    }

    /**
     * For item loads and reloads, a non-empty batch is added to searchAdapter and an empty or null
     * one clears it. Other API ids are ignored.
     */
    @Override
    public void onResult(int apiId, boolean success, ListResult result, ArrayList items){
        if (apiId == ApiRequest.ACTION_LOAD_ITEMS || apiId == ApiRequest.ACTION_RELOAD_ITEMS ){
            if(items!=null && items.size()>0){
                searchAdapter.addResults(items);
            }else{
                searchAdapter.clear();
            }
            searchAdapter.notifyDataSetChanged();
        }
    }
}
