/*
 * Shows the community post list in a RecyclerView and drives its loading through a LoaderManager
 * loader with id 1, built around a shared ForumState. The state's loadMode records which path
 * started a load. 0 is the first full-screen load, 1 is a pull-to-refresh or a reload from the
 * start, and 2 is the next page, asked for when the list is scrolled to its end. updateFooter uses
 * loadMode to decide where to show progress or retry controls. Tapping a row opens
 * SingleThreadActivity, whose result either updates that row or reloads the list.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDetails;


/**
 * Fragment that displays the list of community threads (posts).
 * Handles loading, pagination and basic actions like pull-to-refresh.
 */
public class ForumFragment extends Fragment implements LoaderManager.LoaderCallbacks<ForumState> {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    View rootView;
    CommunityAdapter adapter;
    /**
     * Replaced by the loader's result on each non-empty successful load. The refresh and retry
     * paths clear its items and reset offset before restarting the loader.
     */
    ForumState state;
    PostListLoader postLoader;

    /**
     * Set before every loader start and cleared in handleLoadResult; the scroll listener asks for
     * a new page only while it is false.
     */
    boolean loading = false;
    /**
     * Lets showPosts attach the adapter on the first result and only notify it afterwards.
     */
    boolean adapterAttached = false;
    TextView emptyView;

    /**
     * initLoader reuses an existing loader with id 1, so a recreated fragment gets that loader's
     * result instead of starting a new load.
     */
    private boolean startLoad() {
        loading = true;
        getLoaderManager().initLoader(1, null, this);
        return false;
    }

    /**
     * onCreate reads the three values back and expects these arguments to be present.
     */
    public static ForumFragment newInstance(
            int applicationId,
            String apiKey,
            String apiSecret) {

        ForumFragment f = new ForumFragment();
        Bundle args = new Bundle();
        args.putInt("applicationid", applicationId);
        args.putString("apikey", apiKey);
        args.putString("apisecret", apiSecret);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onLoaderReset(Loader<ForumState> loader) {
    }

    @Override
    public void onLoadFinished(Loader<ForumState> loader, ForumState state) {
        handleLoadResult(loader, state);
    }

    @Override
    public Loader<ForumState> onCreateLoader(int i, Bundle bundle) {
        postLoader = new PostListLoader(getActivity().getApplicationContext(), state);
        return postLoader;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        adapter = new CommunityAdapter(getActivity(), this);
        startLoad();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 6655 matches the request code used in openPostDetail.
        if (requestCode == 6655) {
            // resultCode 1: the post data was changed

            if (resultCode == 1) {
                ItemData updated =
                        data.getParcelableExtra("changeddata");
                adapter.updateItem(updated);
            } else if (resultCode == Activity.RESULT_OK) {
                // reload the list from the start
                state.loadMode = 1;
                state.offset = 0;
                state.items.clear();
                loading = true;
                getLoaderManager().restartLoader(1, null, this);

                // when hosted in NotificationActivity, pass the group id on
                FragmentActivity activity = getActivity();

                if (data != null && activity != null && activity instanceof NotificationActivity) {
                    int groupId = data.getIntExtra("groupid", -1);
                    if (groupId != -1) {
                        NotificationActivity notificationActivity = (NotificationActivity) activity;
                        notificationActivity.returnGroupId(groupId);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int pageSize = AppPreferences.getInstance().getMaxPageSize();
        state = new ForumState();
        state.pageSize = pageSize;

        state.applicationId = getArguments().getInt("applicationid");
        state.apiKey = getArguments().getString("apikey");
        state.apiSecret = getArguments().getString("apisecret");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.forum_list, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: 6 children shown from position 14 give lastInScreen 20. With 20 items
                // the end is reached, and unless a load is already running the next page is
                // requested in mode 2.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int lastInScreen = visibleItemCount + layoutManager.findFirstVisibleItemPosition();
                // Paging stops when the list is empty, when the state is finished or when the last
                // load failed.
                if (totalItemCount <= 0) return;
                if (state == null) return;
                if (state.finished) return;
                if (state.failed) return;
                if (lastInScreen == totalItemCount && !loading) {
                    adapter.addProgress(false);
                    state.loadMode = 2;
                    loading = true;
                    getLoaderManager().restartLoader(1, null, ForumFragment.this);
                }
            }
        });

        emptyView = rootView.findViewById(R.id.emptyText);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        refreshLayout = rootView.findViewById(R.id.swipeRefresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            state.loadMode = 1;
                            state.offset = 0;
                            state.items.clear();
                            loading = true;
                            getLoaderManager().restartLoader(1, null, ForumFragment.this);
                        }
                    });
        }

        // When the view is recreated after a failed load, the mode is reset to 0 so that the
        // full-screen retry button is shown.
        if (state.failed) {
            state.loadMode = 0;
            updateFooter();
        }
        return rootView;
    }


    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetry();
        }
    };

    /**
     * Runs for every loader result. loading is cleared first so that scrolling can request pages
     * again. Null and failed results go to updateFooter, which shows the retry control for the
     * current loadMode; the refresh spinner is stopped here only on success.
     */
    public void handleLoadResult(Loader loader, ForumState result) {
        emptyView.setVisibility(View.GONE);
        loading = false;
        if (adapter != null) {
            adapter.removeProgress();
        }

        if (result == null) {
            updateFooter();
            return;
        }

        if (result.failed) {
            updateFooter();
            return;
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // An empty result shows the empty text and takes the old rows off the list.
        if (result.items == null || result.items.size() == 0) {
            adapter.rows.clear();
            adapter.notifyDataSetChanged();
            showEmpty();
            return;
        }

        loading = false;
        // The loader's result becomes the fragment's state, so later paging and retries continue
        // from its offset and items.
        state = result;

        showPosts();
    }

    /**
     * Retries with the mode that failed. Mode 0 swaps the retry button for the full-screen
     * progress bar and reloads from the start. Mode 1 reloads from the start with a progress row
     * in the list. Mode 2 keeps offset and items and asks for the same next page again.
     */
    public void onRetry() {
        if (state.loadMode == 0) {
            ProgressBar pb = rootView.findViewById(R.id.progressBar);
            if (pb != null) pb.setVisibility(View.VISIBLE);
            ImageButton retryButton = rootView.findViewById(R.id.retryButton);
            if (retryButton != null) retryButton.setVisibility(View.GONE);

            state.offset = 0;
            state.loadMode = 0;
            state.items.clear();
            loading = true;
            getLoaderManager().restartLoader(1, null, this);
        } else if (state.loadMode == 1) {
            state.offset = 0;
            state.loadMode = 1;
            state.items.clear();
            adapter.removeLoadMore();
            adapter.addProgress(true);
            loading = true;
            getLoaderManager().restartLoader(1, null, this);
        } else if (state.loadMode == 2) {
            adapter.removeLoadMore();
            adapter.addProgress(false);
            state.loadMode = 2;
            loading = true;
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    public void showPosts() {
        ProgressBar pb = rootView.findViewById(R.id.progressBar);
        if (pb != null) pb.setVisibility(View.GONE);
        // Hands the state's full item list to the adapter on every successful result.
        adapter.replaceAll(state.items);

        if (!adapterAttached) {
            recyclerView.setAdapter(adapter);
            adapterAttached = true;
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) comes back for a view no longer bound to an adapter position, so
            // such taps are ignored.
            int pos = recyclerView.getChildAdapterPosition(v);
            if (pos < 0) return;

            ListEntry entry = (ListEntry) adapter.rows.get(pos);
            openPostDetail(entry);
        }
    };

    private void openPostDetail(ListEntry entry) {
        ItemDetails details = new ItemDetails();
        // Request credentials and item fields are copied into ItemDetails; several ItemData
        // fields hold other content than their names say (see JsonModelParser.parsePost).
        details.apiKey = state.apiKey;
        details.apiSecret = state.apiSecret;
        details.applicationId = state.applicationId;

        details.groupId = entry.itemData.rating;
        details.groupName = entry.itemData.signature;
        details.itemId = entry.itemData.id;
        details.title = entry.itemData.createdDate;
        details.body = entry.itemData.url;
        details.likeCount = entry.itemData.viewCount;
        details.commentCount = entry.itemData.commentCount;
        details.localizedDate = entry.itemData.content;
        details.createdDate = entry.itemData.authorName;
        details.authorName = entry.itemData.category;
        details.authorPhoto = entry.itemData.videoUrl;

        details.tags = entry.itemData.location;
        // details.mediaList is left untouched when the post has no media.
        if (entry.itemData.mediaList != null && entry.itemData.mediaList.size() > 0) {
            details.mediaList = entry.itemData.mediaList;
        }

        Intent intent = new Intent(getActivity(), SingleThreadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("detail", details);
        bundle.putParcelable("nid", entry.itemData);
        intent.putExtras(bundle);
        // The full ItemData also travels under nid, and the outcome returns to onActivityResult
        // under 6655.
        startActivityForResult(intent, 6655);
    }

    /**
     * Shows where a failed load can be retried. Mode 0 hides the full-screen progress bar and
     * shows the retry button wired to onRetry. Mode 1 stops the refresh spinner and adds a
     * load-more row with true. Mode 2 adds one with false.
     */
    public void updateFooter() {
        if (state.loadMode == 0) {
            ProgressBar pb = rootView.findViewById(R.id.progressBar);
            if (pb != null) pb.setVisibility(View.GONE);
            ImageButton retryButton = rootView.findViewById(R.id.retryButton);
            if (retryButton != null) {
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(retryListener);
            }
        } else if (state.loadMode == 1) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (adapter != null) {
                adapter.addLoadMore(true);
            }
        } else if (state.loadMode == 2) {
            if (adapter != null) {
                adapter.addLoadMore(false);
            }
        }
    }

    /**
     * Used when a successful load returned no items; the caller has already cleared the list rows.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        ProgressBar pbar = rootView.findViewById(R.id.progressBar);
        if (pbar != null) {
            pbar.setVisibility(View.GONE);
        }
    }
}
