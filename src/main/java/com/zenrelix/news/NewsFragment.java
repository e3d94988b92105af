/*
 * Shows one news stream as a scrolling list or grid and drives its loading, paging, search and
 * per-item actions. Request parameters and loaded items share one ItemDataList, streamData, built
 * from the fragment arguments, kept in a RetainedDataFragment across recreation, and replaced by
 * each list a NewsLoader delivers. Its cacheVersion picks the load mode: 0 for a full load with
 * progress bar and retry, 1 for pull-to-refresh, 2 for appending a page; refreshStream and
 * showLoadError branch on it. Typed text runs a debounced in-place search, Enter opens
 * SearchActivity, and DetailActivity results are merged back into streamData.
 */
package com.zenrelix.news;

import com.zenrelix.reminder.R;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.CrashReporter;
import com.zenrelix.common.FavoritesStore;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDataList;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.KeyboardUtils;
import com.zenrelix.common.SelectionCallbackFactory;
import com.zenrelix.common.ShareActivity;
import com.zenrelix.common.SocialUpdateTask;

import java.util.ArrayList;

import app.forum.ListResult;
import com.zenrelix.news.NewsLoader;
import com.zenrelix.community.RetainedDataFragment;
import com.zenrelix.common.SearchResultsAdapter;

public class NewsFragment extends Fragment implements AbsListView.OnScrollListener, LoaderManager.LoaderCallbacks<ItemDataList>, ArticleRequestTask.ActionListener, SocialUpdateTask.ResultListener {

	/**
	 * Left at the int default of 0, so the layout codes run from 0 to 3; streamData.endIndex holds
	 * one of them and only the grid value changes which layout is inflated.
	 */
	public static int STREAM_TYPE_DEFAULT;
	public static int STREAM_TYPE_CARD = 1;
	public static int STREAM_TYPE_COMPACT = 2;
	public static int STREAM_TYPE_GRID = 3;

	/**
	 * Passed to startActivityForResult in openDetail and matched in onActivityResult to recognise
	 * a returning detail screen.
	 */
	public static int REQUEST_CODE_DETAIL = 999;

	/**
	 * Static, so every instance shares the last size written by measureView's pre-draw listener.
	 */
	public static int measuredWidth;
	public static int measuredHeight;
	public static String TAG = "MainNewsFragment";
	/**
	 * Cleared when the search bar opens and set again on every scroll callback.
	 */
	public boolean searchInactive = true;
	TextView emptyView;
	/**
	 * Read by the Enter key handler, which toggles the search bar when this is false.
	 */
	boolean searchActive = false;
	/**
	 * Set before each loader start and cleared in onLoadFinished, so onScroll does not queue a
	 * second page request while one is pending.
	 */
	public boolean loading = false;
	ListView newsListView;
	View loadingContainer;
	SwipeRefreshLayout swipeRefresh;
	NewsListAdapter newsAdapter;
	FloatingActionButton searchFab;
	RelativeLayout searchPanel;
	RelativeLayout searchOpenLayout;
	RelativeLayout searchBarLayout;
	ImageButton searchToggleButton;
	ImageButton clearSearchButton;

	MediaPlayer mediaPlayer;
	FavoritesStore favoriteStore;
	ListView resultsListView;
	SearchResultsAdapter searchAdapter;
	EditText searchEditText;
	/**
	 * Besides the items, it carries the request parameters under reused names: listType is the
	 * stream id and loader id, columnCount the application id, filterKey and sortKey the API key
	 * and secret, cursor the query and errorCode the maximum page size.
	 */
	ItemDataList streamData;
	View rootView = null;
	NewsLoader newsLoader = null;
	/**
	 * Read from an optional "itemdata" argument that newInstance does not set; when present, the
	 * first finished load opens this item's detail screen instead of filling the list, and
	 * onActivityResult clears it.
	 */
	private ItemData pendingItem = null;

	/**
	 * contentType becomes sortOrder and streamType becomes endIndex, which picks the card, compact or
	 * grid layout.
	 */
	public static NewsFragment newInstance(int contentType, int streamId, int applicationId, int streamType, String apiKey, String apiSecret, String query) {
		// Everything goes into the arguments Bundle so the values are still available when the
		// system recreates the fragment with its empty constructor.
		NewsFragment fragment = new NewsFragment();

		Bundle args = new Bundle();
		args.putInt("streamid", streamId);
		args.putInt("contenttype", contentType);
		args.putInt("applicationid", applicationId);
		args.putInt("streamtype", streamType);
		args.putString("apikey", apiKey);
		args.putString("apisecret", apiSecret);
		args.putString("query", query);

		fragment.setArguments(args);
		return fragment;
	}

	public NewsFragment() {
	}

	/**
	 * Loader id is the stream id; LoaderManager.initLoader reuses a loader already registered
	 * under that id rather than creating a new one through onCreateLoader.
	 */
	private boolean initLoader() {
		loading = true;
		getLoaderManager().initLoader(streamData.listType, null, this);
		return false;
	}

	/**
	 * Registers a one-shot pre-draw listener and copies the view's laid-out width and height into
	 * the static fields.
	 */
	private void measureView(final View view) {
		// Record the view's size once, right before it is first drawn
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Removing the listener inside its first callback keeps it from running on every
				// later frame.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				measuredWidth = view.getWidth();
				measuredHeight = view.getHeight();
				// Returning true lets the pending draw go ahead.
				return true;
			}
		};
		view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
	}

	/**
	 * Plays the like animation forward and then in reverse; the LikeAnimationListener it attaches
	 * swaps the icon and adjusts the count at the end, reading the item's isLocked state the click
	 * handler has already flipped.
	 */
	private void animateLikeButton(ImageButton button, ItemData item) {
		// Load the animation like this
		try {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.like_animation);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(1);

			LikeAnimationListener animationListener = new LikeAnimationListener();
			anim.setAnimationListener(animationListener);
			animationListener.setTargetButton(button);

			button.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEmptyState() {


		// findViewById returns null when the inflated layout has no such view, which the null
		// checks here allow for.
		ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
		if (progressBar != null) {
			setLoadingVisible(false);
			progressBar.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}

		// remove all data
		if (newsAdapter != null) {
			newsAdapter.clear();
			newsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same reversing pulse as the like button but without a listener, used to draw attention to
	 * the updated like count.
	 */
	private void animateTextView(TextView view) {
		// Load the animation like this
		try {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.like_animation);
			anim.setRepeatMode(Animation.REVERSE);
			anim.setRepeatCount(1);
			view.startAnimation(anim);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires two paths: Enter hands the whole query to SearchActivity, while ordinary typing
	 * debounces a search whose results arrive in onResult and fill searchAdapter.
	 */
	private void setupSearchInput(EditText editText) {
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							// The text is read before the field may be cleared, so SearchActivity
							// still receives what was typed.
							String matchString = searchEditText.getText().toString();
							if (streamData.sortOrder == NewsLoader.CONTENT_TYPE_NEWS
								|| streamData.sortOrder == NewsLoader.CONTENT_TYPE_FAVORITES) {
								searchEditText.setText("");
							}
							openSearchActivity(matchString);
							// toggleSearchBar only acts for the news and favorites content types;
							// for others this call changes nothing.
							if (!searchActive) {
								toggleSearchBar();
							}
							return true;
					}
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Android calls onTextChanged before this method, so the pending search is cancelled
			// there and reposted here with a fresh timestamp; emptying the field instead clears
			// shown results at once.
			public void afterTextChanged(Editable editable) {
				String query = editable.toString();
				if (query.length() > 0) {
					lastKeystrokeTime = System.currentTimeMillis();
					pendingQuery = query;
					handler.postDelayed(searchRunnable, searchDelayMs);
				} else {
					searchAdapter.clear();
					searchAdapter.notifyDataSetChanged();
				}
			}

			// handler is a field initializer, but the null check keeps this callback safe if it
			// fires during construction before that field is assigned.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (handler != null) {
					handler.removeCallbacks(searchRunnable);
				}
			}
		});
	}

	/**
	 * Used for the news and favorites layouts, where the panel starts hidden; searchOpenLayout
	 * exists only in that layout, hence its null check.
	 */
	private void openSearchBar() {
		searchInactive = false;
		// Clearing the text also fires the text watcher with an empty string, which cancels any
		// pending search and empties the results list.
		searchEditText.setText("");

		searchPanel.setVisibility(View.VISIBLE);
		if (searchOpenLayout != null) {
			searchOpenLayout.setVisibility(View.VISIBLE);
		}
		searchEditText.requestFocus();
		KeyboardUtils.showKeyboard(getActivity(), searchEditText);
		searchActive = false;

	}

	/**
	 * loadingContainer is only looked up in the list layout, so in the grid layout this does
	 * nothing.
	 */
	private void setLoadingVisible(boolean visible) {
		if (loadingContainer != null) {
			int visibility = View.GONE;
			if (visible) {
				visibility = View.VISIBLE;
			}
			loadingContainer.setVisibility(visibility);
		}
	}

	@Override
	public void onLoaderReset(Loader<ItemDataList> loader) {

	}

	/*
	 * Store the loaded data and update the list adapter
	 */
	@Override
	public void onLoadFinished(Loader<ItemDataList> loader,
			ItemDataList newsDatalist) {

		Log.d(TAG, "onLoadFinished NewsDatalist:" + newsDatalist);
		try {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}


			// Cleared first so that every exit below, including errors, lets onScroll request
			// pages again.
			loading = false;

			// Drops the placeholder rows added by refreshStream or onScroll before the outcome is
			// shown.
			if (newsAdapter != null) {
				newsAdapter.removeLoadingDummy();
			}
			if (newsAdapter != null) {
				newsAdapter.removeLoadingError();
			}

			// A null list means the load failed; showLoadError decides how to present that from
			// the current cacheVersion.
			if (newsDatalist == null) {
				showLoadError();
				return;
			}

			// Checked on the current streamData, the object the loader was built with, not on the
			// delivered list.
			if (streamData.isRefreshing) {
				showLoadError();
				return;
			}

			if (swipeRefresh != null) {
				swipeRefresh.setRefreshing(false);
			}

			ArrayList<ItemData> items = newsDatalist.items;
			// An empty page, whatever the mode, clears the list and shows the empty-state text.
			if (items == null || items.size() == 0) {
				showEmptyState();
				return;
			}

			ItemData firstItem = newsDatalist.items.get(0);

			// Keeps the largest numeric value seen in the first item's authorName: with a stored
			// "100", a first item of "150" stores "150" and "90" leaves it unchanged. Non-numeric
			// or null values throw NumberFormatException and are skipped.
			try {
				long largestKnownTimestamp = Long.parseLong(AppPreferences.getInstance().getLastValidfromTimestamp());
				long newestTimestamp = Long.parseLong(firstItem.authorName);
				if (newestTimestamp > largestKnownTimestamp) {
					AppPreferences.getInstance().setLastValidfromTimestamp("" + newestTimestamp);
				}
			} catch (Exception nfe) {
				nfe.printStackTrace();
			}


			// From here on, loader parameters such as listType and sortOrder are read from the
			// delivered object.
			streamData = newsDatalist;

			// Saving it in the retained fragment lets onCreateView reuse the loaded list after
			// recreation instead of rebuilding it from the arguments.
			RetainedDataFragment retainedState = RetainedDataFragment.getOrCreate(getChildFragmentManager(), TAG);
			retainedState.loadedList = streamData;
			// With a pending item the adapter is not filled yet; onActivityResult calls
			// setupAdapter when the detail screen returns.
			if (pendingItem != null) {
				openDetail(pendingItem, false);
			} else {
				setupAdapter(newsDatalist);
			}
		} catch (Exception e) {
			Log.e(TAG, "onLoadFinished", e);
		}
	}

	/**
	 * Restarts the current load mode, for example from the retry button. Modes 0 and 1 discard all
	 * items and counters before reloading; mode 2 keeps the items and only requests the next page.
	 * restartLoader discards the old loader and builds a new one through onCreateLoader.
	 */
	public void refreshStream() {
		try {


			// Mode 0 has no list content to keep, so the full-screen progress bar replaces the
			// retry button.
			if (streamData.cacheVersion == 0) {
				ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
				if (progressBar != null) {
					setLoadingVisible(true);
					progressBar.setVisibility(View.VISIBLE);
				}


				ImageButton retry = rootView.findViewById(R.id.retryButton);
				if (retry != null) {
					retry.setVisibility(View.GONE);
				}

				streamData.totalCount = 0;
				streamData.cacheVersion = 0;
				streamData.timestamp = 0;
				streamData.items.clear();

				loading = true;
				getLoaderManager().restartLoader(streamData.listType, null, this);
			} else if (streamData.cacheVersion == 1) {
				streamData.totalCount = 0;
				streamData.cacheVersion = 1;
				streamData.timestamp = 0;
				streamData.items.clear();

				// Mode 1 swaps any error row for a placeholder row; the true flag is passed to
				// both adapter calls in this mode and false in mode 2.
				newsAdapter.removeLoadingError();
				newsAdapter.addLoadingDummy(true);

				loading = true;
				getLoaderManager().restartLoader(streamData.listType, null, this);
			} else if (streamData.cacheVersion == 2) {
				newsAdapter.removeLoadingError();
				newsAdapter.addLoadingDummy(false);

				streamData.cacheVersion = 2;

				loading = true;
				getLoaderManager().restartLoader(streamData.listType, null, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors refreshStream's three modes: a failed initial load shows a retry button, while
	 * failed refreshes and page loads add an error row to the list.
	 */
	public void showLoadError() {
		if (streamData.cacheVersion == 0) {
			ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
			if (progressBar != null) {
				setLoadingVisible(false);
				progressBar.setVisibility(View.GONE);
			}

			ImageButton retry = rootView.findViewById(R.id.retryButton);
			if (retry != null) {
				retry.setVisibility(View.VISIBLE);
				// The retry button calls refreshStream, which repeats the load in the same mode.
				retry.setOnClickListener(retryListener);
			}

		} else if (streamData.cacheVersion == 1) {
			if (swipeRefresh != null) {
				swipeRefresh.setRefreshing(false);
			}

			if (newsAdapter != null) {
				newsAdapter.addLoadingError(true);
			}
		} else if (streamData.cacheVersion == 2) {
			if (newsAdapter != null) {
				newsAdapter.addLoadingError(false);
			}
		}
	}

	/**
	 * Creates the adapter on the first call, passing the layout type and content type; later calls
	 * only swap the data and notify.
	 */
	public void setupAdapter(ItemDataList result) {
		ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
		if (progressBar != null) {
			setLoadingVisible(false);
			progressBar.setVisibility(View.GONE);
		}

		if (newsAdapter == null) {
			newsAdapter = new NewsListAdapter(getActivity(), this, streamData.endIndex, streamData.sortOrder);
			newsAdapter.setData(result);
			// In the grid layout newsListView is never looked up, so the adapter is not attached
			// to a list here.
			if (streamData.endIndex != STREAM_TYPE_GRID) {
				newsListView.setAdapter(newsAdapter);
			}
		} else {
			newsAdapter.setData(result);
			newsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Loader<ItemDataList> onCreateLoader(int id, Bundle args) {
		if (getActivity() != null) {
			newsLoader = new NewsLoader(getActivity(), streamData, this, streamData.sortOrder, favoriteStore, streamData.cursor);
			return newsLoader;
		}
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// A fresh start begins loading; after recreation the retained streamData already holds the
		// items, so the adapter is filled directly.
		if (savedInstanceState == null) {
			initLoader();
		} else {
			setupAdapter(streamData);
			// toggleSearchBar uses isEmpty as the search-bar-open flag, so an open bar is restored
			// here.
			if (streamData.isEmpty) {
				openSearchBar();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
			try {
				if (requestCode == REQUEST_CODE_DETAIL) {
					if (pendingItem != null) {
						// RESULT_FIRST_USER is the detail screen's signal that likes, comments or
						// favorites changed and should be copied into streamData.
						if (resultCode == Activity.RESULT_FIRST_USER) {
							applyDetailResult(data);
						}

						// This is where a list that onLoadFinished held back for the pending item
						// is finally shown.
						setupAdapter(streamData);
						pendingItem = null;
					} else {
						if (resultCode == Activity.RESULT_FIRST_USER) {
							if (newsAdapter != null) {
								applyDetailResult(data);
							}

							newsAdapter.setData(streamData);
							newsAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "onActivityResult", e);
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One player per fragment, reused for every tap sound and released in onDestroy.
		mediaPlayer = new MediaPlayer();
		// Created before onCreateView so the search results list can be attached to it there.
		searchAdapter = new SearchResultsAdapter(getActivity(), 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {


		// getOrCreate returns the same retained fragment under TAG across recreation, so
		// streamData is null only on first creation.
		RetainedDataFragment retainedState = RetainedDataFragment.getOrCreate(getChildFragmentManager(), TAG);
		streamData = retainedState.loadedList;
		if (streamData == null) {
			streamData = new ItemDataList();
			// Read from the global preferences rather than the arguments.
			streamData.errorCode = AppPreferences.getInstance().getMaxPageSize();
			streamData.listType = getArguments().getInt("streamid");
			streamData.columnCount = getArguments().getInt("applicationid");
			streamData.endIndex = getArguments().getInt("streamtype");
			streamData.filterKey = getArguments().getString("apikey");
			streamData.sortKey = getArguments().getString("apisecret");
			streamData.sortOrder = getArguments().getInt("contenttype");
			streamData.cursor = getArguments().getString("query");
			retainedState.loadedList = streamData;
			pendingItem = getArguments().getParcelable("itemdata");
		}

		// Favorites are kept per application id.
		favoriteStore = new FavoritesStore(streamData.columnCount, getActivity());

		View view;
		// The grid branch only inflates its layout; list, search, refresh and loading fields stay
		// null there.
		if (streamData.endIndex == STREAM_TYPE_GRID) {
			view = inflater.inflate(R.layout.news_grid_fragment, container,
					false);
		} else {
			view = inflater
					.inflate(R.layout.news_list_fragment, container, false);
			newsListView = view
					.findViewById(R.id.newsList);
			loadingContainer = view.findViewById(R.id.loadingContainer);
			setLoadingVisible(true);
			emptyView = view.findViewById(R.id.emptyText);
			emptyView.setVisibility(View.GONE);


			searchFab = view.findViewById(R.id.searchFab);
			searchBarLayout = view.findViewById(R.id.searchBar);
			// Content types other than news and favorites get a search bar that is always visible,
			// prefilled with the stream's query and with a back button that finishes the activity.
			if (streamData.sortOrder != NewsLoader.CONTENT_TYPE_NEWS
					&& streamData.sortOrder != NewsLoader.CONTENT_TYPE_FAVORITES) {
				searchFab.setVisibility(View.GONE);
				searchBarLayout.setVisibility(View.VISIBLE);
				searchEditText = view.findViewById(R.id.searchBarEdit);
				searchEditText.setText(streamData.cursor);
				searchEditText.setCustomSelectionActionModeCallback(SelectionCallbackFactory.create());
				searchPanel = view.findViewById(R.id.searchBar);
				resultsListView = view.findViewById(R.id.searchBarResults);
				searchToggleButton = view.findViewById(R.id.backButton);
				clearSearchButton = view.findViewById(R.id.searchBarClear);

				ImageButton searchButton = view.findViewById(R.id.searchButton);
				searchButton.setColorFilter(getResources().getColor(R.color.searchIconTint));
				searchButton.setOnClickListener(searchClickListener);

				searchEditText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// Making the field focusable on touch and returning false lets normal
						// touch handling, such as placing the cursor, continue.
						view.setFocusable(true);
						view.setFocusableInTouchMode(true);
						return false;
					}
				});
			} else {
				// News and favorites get a floating search button that opens a hidden panel over
				// the list; the overlay behind it also toggles the panel.
				searchFab.setVisibility(View.VISIBLE);
				searchBarLayout.setVisibility(View.GONE);
				searchFab.setOnClickListener(searchClickListener);

				searchOpenLayout = view.findViewById(R.id.searchOverlay);
				searchOpenLayout.setOnClickListener(searchClickListener);
				searchPanel = view.findViewById(R.id.searchPanel);
				resultsListView = view.findViewById(R.id.searchPanelResults);
				searchToggleButton = view.findViewById(R.id.searchCloseButton);
				clearSearchButton = view.findViewById(R.id.searchPanelClear);
				searchEditText = view.findViewById(R.id.searchPanelEdit);
			}
			// Both search variants share the results adapter, click handling and debounced input
			// wiring.
			resultsListView.setAdapter(searchAdapter);
			resultsListView.setOnItemClickListener(new SearchItemClickListener());
			searchToggleButton.setOnClickListener(toolbarClickListener);
			clearSearchButton.setOnClickListener(toolbarClickListener);

			setupSearchInput(searchEditText);
			swipeRefresh = view.findViewById(R.id.swipeRefresh);
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Pull-to-refresh reloads from the start in mode 1 only for news and
					// favorites; for other content types the spinner is stopped at once.
					if (streamData.sortOrder == NewsLoader.CONTENT_TYPE_NEWS
							|| streamData.sortOrder == NewsLoader.CONTENT_TYPE_FAVORITES) {
						streamData.totalCount = 0;
						streamData.nextPageToken = "";
						streamData.cacheVersion = 1;
						streamData.timestamp = 0;
						streamData.items.clear();

						loading = true;
						getLoaderManager().restartLoader(streamData.listType, null, NewsFragment.this);
					} else {
						if (swipeRefresh != null) {
							swipeRefresh.setRefreshing(false);
						}
					}
				}
			});

			newsListView.setOnItemClickListener(new NewsItemClickListener());
			newsListView.setOnScrollListener(this);
		}

		rootView = view;

		// Must come after rootView is inflated, since the listener waits for its first draw.
		measureView(rootView);

		// A stream flagged as refreshing is shown as a failed initial load with a retry button.
		if (streamData.isRefreshing) {
			streamData.cacheVersion = 0;
			showLoadError();
		}

		return view;
	}

	/**
	 * Starts the next page load when the last row becomes visible. Example: first visible 10,
	 * visible 5, total 15 gives lastItem 15, equal to the total, so a page is requested unless a
	 * load is running or a guard returns.
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
	                     int visibleItemCount, int totalItemCount) {
		final int lastItem = firstVisibleItem + visibleItemCount;
		searchInactive = true;

		if (totalItemCount <= 0) {
			return;
		}

		if (streamData == null) {
			return;
		}

		if (streamData.hasMore) {
			return;
		}

		if (streamData.isRefreshing) {
			return;
		}

		if (lastItem == totalItemCount && !loading) {
			View root = getView();
			if (root != null) {
				// Setting loading before posting stops later scroll callbacks from queueing the
				// same request again.
				loading = true;
				// Posting, even with no delay, moves the adapter change and loader restart out of
				// the scroll callback.
				root.postDelayed(new Runnable() {
					public void run() {
						newsAdapter.addLoadingDummy(false);
						streamData.cacheVersion = 2;
						getLoaderManager().restartLoader(streamData.listType, null, NewsFragment.this);
					}
				}, 0);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {
	}

	@Override
	public void onResult(int actionType, boolean result, int errorCode, String descriptionData, ArrayList
			results) {
		// do nothing
	}


	@Override
	public void onResult(int actionType, boolean result, ListResult listResult, ArrayList results) {
		if (actionType == ApiRequest.SEARCH
				|| actionType == ApiRequest.FAVORITES_SEARCH) {
			try {
				if (results != null && results.size() > 0) {
					searchAdapter.addResults(results);
				} else {
					searchAdapter.clear();
				}
				searchAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops and resets the shared player, then prepares the tap sound from a raw resource at a
	 * tenth of full volume. The file descriptor is closed right after setDataSource; prepare runs
	 * synchronously before start, and any failure is logged without sound.
	 */
	public void playTapSound() {
		try {
			AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.tap_sound);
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
	 * Only for news and favorites; isEmpty is the open flag here. Returns true when the call
	 * closed the bar.
	 */
	private boolean toggleSearchBar() {
		boolean isOpen = false;
		if (streamData.sortOrder == NewsLoader.CONTENT_TYPE_NEWS
				|| streamData.sortOrder == NewsLoader.CONTENT_TYPE_FAVORITES) {
			if (streamData.isEmpty) {
				streamData.isEmpty = false;
				closeSearchBar();
				isOpen = true;
			} else {
				streamData.isEmpty = true;
				openSearchBar();
			}
		}
		return isOpen;
	}

	/**
	 * Passes the item's display fields and current favorite state to DetailActivity; changes come
	 * back through onActivityResult.
	 */
	private void openDetail(ItemData item, boolean showComments) {

		Intent targetIntent = new Intent(getActivity(), DetailActivity.class);
		targetIntent.putExtra("apikey", streamData.filterKey);
		targetIntent.putExtra("apisecret", streamData.sortKey);
		targetIntent.putExtra("applicationid", streamData.columnCount);
		targetIntent.putExtra("streamid", streamData.listType);
		targetIntent.putExtra("articleid", item.id);
		targetIntent.putExtra("title", item.createdDate);
		targetIntent.putExtra("subtitle", item.updatedDate);
		targetIntent.putExtra("body", item.url);
		targetIntent.putExtra("category", item.thumbnailUrl);
		targetIntent.putExtra("categoryname", item.imageUrl);
		targetIntent.putExtra("likes", item.viewCount);
		targetIntent.putExtra("comments", item.commentCount);
		targetIntent.putExtra("likeclicked", item.isLocked);
		targetIntent.putExtra("localizeddate", item.content);
		targetIntent.putExtra("commentclicked", showComments);
		targetIntent.putExtra("favorite", favoriteStore.contains(item.id));

		// Only the first media entry is sent, and only when the list has one.
		if (item.mediaList != null && item.mediaList.size() > 0) {
			targetIntent.putExtra("thumbpath", ((ItemMediaData) item.mediaList.get(0)).thumbPath);
			targetIntent.putExtra("fullpath", ((ItemMediaData) item.mediaList.get(0)).fullPath);
		}

		startActivityForResult(targetIntent, REQUEST_CODE_DETAIL);
	}

	/**
	 * Hands the query and stream parameters to SearchActivity under ACTION_SEARCH; no result is
	 * expected back.
	 */
	private void openSearchActivity(String matchString) {

		Intent targetIntent = new Intent(getActivity(), SearchActivity.class);
		targetIntent.putExtra("query", matchString);
		targetIntent.putExtra("apikey", streamData.filterKey);
		targetIntent.putExtra("apisecret", streamData.sortKey);
		targetIntent.putExtra("appid", streamData.columnCount);
		targetIntent.putExtra("streamid", streamData.listType);
		targetIntent.putExtra("streamtype", streamData.endIndex);
		targetIntent.putExtra("contenttype", streamData.sortOrder);
		targetIntent.setAction(Intent.ACTION_SEARCH);

		startActivity(targetIntent);
	}

	private void closeSearchBar() {
		searchPanel.setVisibility(View.GONE);
		if (searchOpenLayout != null) {
			searchOpenLayout.setVisibility(View.GONE);
		}
		KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
		// Clearing the text also cancels any pending debounced search and empties the results
		// through the text watcher.
		searchEditText.setText("");
	}

	/**
	 * ShareActivity receives only the item id and the shared base URL.
	 */
	private void shareItem(ItemData item, boolean showComments) {
		Intent targetIntent = new Intent(getActivity(), ShareActivity.class);
		targetIntent.putExtra("articleid", item.id);
		targetIntent.putExtra("shareurl", ApiRequest.SHARE_URL);
		startActivity(targetIntent);
	}

	/**
	 * Copies what DetailActivity returned into every stored item with the returned id; the loop
	 * does not stop at the first match.
	 */
	private void applyDetailResult(Intent data) {
		try {
			int numItems = streamData.items.size();

			Bundle bundle = data.getExtras();
			int id = bundle.getInt("articleid", 0);
			for (int i = 0; i < numItems; i++) {
				ItemData storedItem = streamData.items.get(i);
				if (storedItem.id == id) {
					storedItem.isLocked = bundle.getBoolean("likeclicked", false);
					storedItem.viewCount = bundle.getInt("likes", 0);
					storedItem.commentCount = bundle.getInt("comments", 0);
					boolean isFavorite = bundle.getBoolean("favorite", false);
					// Favorite state is written to the store, which the adapter reads, not to the
					// item.
					if (isFavorite) {
						favoriteStore.add(id);
					} else {
						favoriteStore.remove(id);
					}

					String comment = bundle.getString("commenttext");
					// A non-empty comment is inserted at index 0 so it appears first, stamped with
					// the current user and time in milliseconds.
					if (comment.length() > 0) {
						// new comment added to the list
						CommentItemData commentItemData = new CommentItemData();
						commentItemData.relativeDate = bundle.getString("date");
						commentItemData.userName = AppPreferences.getInstance().getUserName();
						commentItemData.userId = "" + AppPreferences.getInstance().getUserId();
						commentItemData.content = comment;
						commentItemData.createdDate = "" + System.currentTimeMillis();
						if (storedItem.commentList == null) {
							storedItem.commentList = new ArrayList<CommentItemData>();
						}
						storedItem.commentList.add(0, commentItemData);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "updateData", e);
		}
	}

	/**
	 * Fills the request from streamData; article and search types go through ArticleRequestTask
	 * and everything else, such as like and unlike, through SocialUpdateTask. Responses come back
	 * through the onResult callbacks.
	 */
	private void requestArticleData(ItemData item, int requestType) {
		ApiRequest request = new ApiRequest();
		request.apiKey = streamData.filterKey;
		request.apiSecret = streamData.sortKey;
		request.applicationId = streamData.columnCount;
		request.streamId = streamData.listType;
		request.itemKey = "" + item.id;
		request.type = requestType;
		request.actionType = requestType;

		if (requestType == ApiRequest.ARTICLES
				|| requestType == ApiRequest.SEARCH
				|| requestType == ApiRequest.FAVORITES_SEARCH) {
			ArticleRequestTask articleRequestTask = new ArticleRequestTask(this, getActivity(), null);
			articleRequestTask.executeRequest(request);
		} else {
			SocialUpdateTask socialUpdateTask = new SocialUpdateTask(this, getActivity(), null);
			socialUpdateTask.execute(request);
		}
	}

	/**
	 * A non-null store turns this into a favorites search, and the store is also handed to the
	 * task.
	 */
	private void fetchSearchResults(String query, FavoritesStore favoriteStore) {
		ApiRequest request = new ApiRequest();
		request.apiKey = streamData.filterKey;
		request.apiSecret = streamData.sortKey;
		request.applicationId = streamData.columnCount;
		request.streamId = streamData.listType;
		if (favoriteStore == null) {
			request.type = ApiRequest.SEARCH;
		} else {
			request.type = ApiRequest.FAVORITES_SEARCH;
		}
		request.searchQuery = query;

		ArticleRequestTask articleRequestTask = new ArticleRequestTask(this, getActivity(), favoriteStore);
		articleRequestTask.executeRequest(request);
	}

	/**
	 * Finishes a like toggle once the animation ends, reading the item and view holder that the
	 * adapter stored as tags on the button.
	 */
	public class LikeAnimationListener implements Animation.AnimationListener {
		ImageButton targetButton;

		public void setTargetButton(ImageButton button) {
			this.targetButton = button;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			try {
				ItemData item = (ItemData) targetButton.getTag(R.id.tag_item);
				NewsViewHolder viewHolder = (NewsViewHolder) targetButton.getTag(R.id.tag_holder);
				// isLocked already holds the new state, so the count moves to match: up for a
				// like, down for an unlike.
				if (item.isLocked) {
					targetButton.setImageResource(R.drawable.like_filled);
					targetButton.setColorFilter(getResources().getColor(R.color.likedTint), PorterDuff.Mode.SRC_IN);
					item.viewCount++;
					viewHolder.likeCountText.setText("" + item.viewCount);
				} else {
					targetButton.setImageResource(R.drawable.like_outline);
					targetButton.setColorFilter(getResources().getColor(R.color.unlikedTint), PorterDuff.Mode.SRC_IN);
					// Decrements only a positive count, so it never goes below zero.
					if (item.viewCount > 0) {
						item.viewCount--;
						viewHolder.likeCountText.setText("" + item.viewCount);
					}
				}
				animateTextView(viewHolder.likeCountText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	private class NewsItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
		                        long id) {
			ItemData item = (ItemData) parent.getItemAtPosition(position);
			if (item != null) {
				openDetail(item, false);
			}
		}
	}

	/**
	 * Opens the chosen result, then toggleSearchBar closes the panel, since it is open while
	 * results are shown.
	 */
	private class SearchItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View v, int position,
		                        long id) {
			ItemData item = (ItemData) parent.getItemAtPosition(position);
			if (item != null) {
				openDetail(item, false);
				toggleSearchBar();
			}
		}
	}

	/**
	 * The clear buttons of both search variants only empty the field; the back button exists only
	 * in the fixed search bar.
	 */
	View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.searchPanelClear
					|| v.getId() == R.id.searchBarClear) {
				searchEditText.setText("");
			} else if (v.getId() == R.id.searchCloseButton) {
				toggleSearchBar();
			} else if (v.getId() == R.id.backButton) {
				getActivity().finish();
			}
		}
	};

	/**
	 * Retries with the current cacheVersion, so the same kind of load runs again.
	 */
	View.OnClickListener retryListener = new View.OnClickListener() {
		public void onClick(View v) {
			refreshStream();
		}
	};

	/**
	 * Debounce: each keystroke reposts the search for this many milliseconds later, and the
	 * runnable fires only if at least 500 ms have passed since the last keystroke.
	 */
	long searchDelayMs = 1000;
	long lastKeystrokeTime = 0;
	String pendingQuery = "";

	/**
	 * Bound to the looper of the thread creating the fragment, where the search runnable is run.
	 */
	Handler handler = new Handler();

	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// Only search once typing has paused for roughly the delay
			if (now > lastKeystrokeTime + searchDelayMs - 500) {
				try {
					if (pendingQuery != null) {
						if (pendingQuery.length() > 0) {
							// The favorites content type searches within the stored favorites.
							if (streamData.sortOrder == NewsLoader.CONTENT_TYPE_FAVORITES) {
								fetchSearchResults(pendingQuery, favoriteStore);
							} else {
								fetchSearchResults(pendingQuery, null);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "search", e);
					CrashReporter.logException(e);
				}
			}
		}
	};

	/**
	 * The floating button does two things: with text present it opens SearchActivity, and it
	 * always toggles the panel; since opening clears the field, a closed bar usually only toggles.
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.searchFab
				|| v.getId() == R.id.searchButton) {
				String matchString = searchEditText.getText().toString();
				if (matchString.length() > 0) {
					searchEditText.setText("");
					openSearchActivity(matchString);
				}
			}

			if (v.getId() == R.id.searchFab
				|| v.getId() == R.id.searchOverlay) {
				toggleSearchBar();
			}
		}
	};

	/**
	 * Dispatches the per-row buttons, reading the item and holder that the adapter stored in the
	 * view's tags.
	 */
	View.OnClickListener itemActionListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.notify_button) {
				try {
					playTapSound();
					ItemData item = (ItemData) v.getTag(R.id.tag_item);
					NewsViewHolder viewHolder = (NewsViewHolder) v.getTag(R.id.tag_holder);
					// State is flipped and persisted before the animation starts, because
					// LikeAnimationListener reads it when the animation ends.
					if (item.isLocked == false) {
						item.isLocked = true;
						AppPreferences.getInstance().setCheckedArticle(item.id, true);
						animateLikeButton((ImageButton) v, item);
						requestArticleData(item, ApiRequest.ACTION_LIKE);
					} else if (item.isLocked == true) {
						// Unliking is skipped when the count is already zero.
						if (item.viewCount > 0) {
							item.isLocked = false;
							AppPreferences.getInstance().removeCheckedArticle(item.id);
							animateLikeButton((ImageButton) v, item);
							requestArticleData(item, ApiRequest.ACTION_REMOVE_LIKE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.rating_button) {
				ItemData item = (ItemData) v.getTag(R.id.tag_item);
				// Opens the detail screen with its comments flag set.
				openDetail(item, true);
			} else if (v.getId() == R.id.share_button) {
				ItemData item = (ItemData) v.getTag(R.id.tag_item);
				shareItem(item, true);
			} else if (v.getId() == R.id.pin_button) {
				ItemData item = (ItemData) v.getTag(R.id.tag_item);
				NewsViewHolder viewHolder = (NewsViewHolder) v.getTag(R.id.tag_holder);
				// Updates the favorite store and the pin icon immediately; no server request is
				// made.
				if (!favoriteStore.contains(item.id)) {
					favoriteStore.add(item.id);
					viewHolder.pinButton.setImageResource(R.drawable.favorite_on);
				} else {
					favoriteStore.remove(item.id);
					viewHolder.pinButton.setImageResource(R.drawable.favorite_off);
				}
			}
		}
	};
}
