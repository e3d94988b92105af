/*
 * Hosts the forum screen: five category buttons, each switching to a separate forum backend id, a
 * tabbed pager of that forum's groups, a search bar with local history and server hints, a
 * notification badge, and a floating menu for new posts and polls. All network work goes through
 * ForumDataLoader, and its single callback onDataLoaded branches on the request type to fill the
 * pager, the hint list or the badge. Actions that need an account park a pending action and open
 * the login screen, and onActivityResult replays that action when login succeeds. The fields
 * appId, currentTab, selectedGroupIndex, groups and searchActive are shared state that most
 * handlers read. selectCategory sets appId, which every request and child screen uses, so onCreate
 * runs it before the notification count is fetched.
 */
package com.zenrelix.reminder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdSettings;
import app.helpers.AppIdentity;
import app.helpers.ForumAlarmHelper;
import app.helpers.LockScreenGate;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDetails;
import com.zenrelix.common.KeyboardUtils;
import com.zenrelix.common.LoginActivity;
import com.zenrelix.community.CreatePollActivity;
import com.zenrelix.community.CreatePostActivity;
import com.zenrelix.community.CommunityFragment;
import com.zenrelix.community.FilterableItemAdapter;
import com.zenrelix.community.ForumDataLoader;
import com.zenrelix.community.GroupData;
import com.zenrelix.community.GroupPagerAdapter;
import com.zenrelix.community.Groups;
import com.zenrelix.community.NotificationActivity;
import com.zenrelix.community.SearchActivity;
import com.zenrelix.community.SearchHistory;
import com.zenrelix.community.SingleThreadActivity;
import com.zenrelix.community.UserProfileActivity;

import logging.Logger;
import base.BaseActivity;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import app.push.GcmIdUpdater;

import java.util.ArrayList;

public class CommunityActivity extends BaseActivity implements ForumDataLoader.OnDataLoadedListener, ViewPager.OnPageChangeListener, FilterableItemAdapter.ItemClickListener
{
    /**
     * Request codes passed to startActivityForResult. onActivityResult routes results by these
     * values, so each must stay distinct from the others and from LoginActivity.loginRequestCode,
     * which is checked first.
     */
    public static int createPostRequest = 997;
    public static int notificationsRequest = 1125;
    public static int createPollRequest = 998;
    public static int profileRequest = 2000;
    public static int threadRequest = 2001;
    public static int searchRequest = 2002;

    /**
     * Values stored in pendingAction to remember what the user asked for before being sent to
     * login. A pendingAction of 0 matches none of them.
     */
    static int postAction = 1;
    static int profileAction = 2;
    static int notificationsAction = 3;
    static int pollAction = 4;

    LinearLayout btnLounge;
    LinearLayout btnLove;
    LinearLayout btnHealth;
    LinearLayout btnBeauty;
    LinearLayout btnFitness;

    ImageView imgCat1;
    ImageView imgCat2;
    ImageView imgCat3;
    ImageView imgCat4;
    ImageView imgCat5;

    TextView txtCat1;
    TextView txtCat2;
    TextView txtCat3;
    TextView txtCat4;
    TextView txtCat5;

    /**
     * activeColor marks the selected category label and tab title. inactiveColor, white at alpha
     * 180 of 255 (roughly 70%), is used for all the others.
     */
    int activeColor;
    int inactiveColor;
    int dimmedColor;

    RelativeLayout floatingMenuBackground;
    FloatingActionMenu floatingMenu;

    ViewPager pager;

    GroupPagerAdapter pagerAdapter;
    /**
     * Credentials copied into every ApiRequest and into the extras of each child forum screen.
     */
    private String apiKey = "YOUR_API_KEY";
    private String apiSecret = "YOUR_API_SECRET";

    /**
     * Forum backend id for the current category. selectCategory overwrites it (category 1 gives 4,
     * up to category 5 giving 8), and every request and child screen reads it at call time.
     */
    private int appId = 4;

    /**
     * Groups of the current category, from the last successful fetch or from saved state. It stays
     * null until then, and onSaveInstanceState and onActivityResult both check for that.
     */
    Groups groups;

    /**
     * Position of the visible pager tab. onPageSelected keeps it current and a fresh fetch resets
     * it to 0; the post, poll and result handlers use it to pick a group or fragment.
     */
    int selectedGroupIndex = 0;

    /**
     * Loading overlay. The progress spinner shows while groups load; the error button replaces it
     * on failure and retries when tapped.
     */
    ProgressBar loadingProgress;
    ImageButton loadingError;
    RelativeLayout loadingBack;

    LinearLayout toolbarHolder;
    RelativeLayout searchHolder;
    EditText searchEdit;
    /**
     * True while the search bar replaces the toolbar. The back key, the floating menu and
     * returning child screens all close search when it is set.
     */
    boolean searchActive;
    ListView hintList;
    FilterableItemAdapter hintAdapter;
    /**
     * Search history fed to hintAdapter; each submitted query is appended to it.
     */
    SearchHistory suggestionSource;

    /**
     * Action to replay after a successful login, one of the Action constants, or 0 for none.
     */
    int pendingAction = 0;

    /**
     * Selected category, from 1 to 5. It starts at 0, so any stored position from 1 to 5 passes
     * the repeat check on the first selectCategory call.
     */
    int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // init must come before the getInstance calls below, which store colors, ad settings, the
        // lock-screen listener and the file-provider authority on the singleton.
        AppPreferences.init(getApplicationContext());
        AppPreferences.getInstance().setTextColor(getResources().getColor(R.color.dirty_white));
        AppPreferences.getInstance().setBackColor(getResources().getColor(R.color.bg_color));
        AppPreferences.getInstance().setPrimaryColor(AppIdentity.getPrimaryColor(this));
        AppPreferences.getInstance().setCardColor(Color.WHITE);
        AppPreferences.getInstance().setAccentColor(AppIdentity.getAccentColor(this));
        AppPreferences.getInstance().setPremium(false);
        AppPreferences.getInstance().setNativeAdStep(AdSettings.getNativeStepSetting(getApplicationContext()));
        AppPreferences.getInstance().setNativeAdFirst(AdSettings.getNativeFirstSetting(getApplicationContext()));
        // Stores the current time as a millisecond count in string form; onPause refreshes the
        // same value.
        AppPreferences.getInstance().setLastCommunityTimestamp(System.currentTimeMillis() + "");
        AppPreferences.getInstance().setAdPlacementId("YOUR_AD_UNIT_ID");
        AppPreferences.getInstance().setAdPlacementIdNoMediation("");
        AppPreferences.getInstance().setListener(LockScreenGate.getInstance());
        AppPreferences.getInstance().setFileProviderAuthority("com.zenrelix.reminder.attach.fileprovider");


        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.forum_main);

        // activeColor is opaque white; the alpha-180 variants are used to dim labels and tabs.
        activeColor = Color.WHITE;
        inactiveColor = ColorUtils.setAlphaComponent(Color.WHITE, 180);
        dimmedColor =  ColorUtils.setAlphaComponent(activeColor, 180);

        loadingBack = findViewById(R.id.loadingback);
        loadingProgress = findViewById(R.id.loadingprogress);
        loadingError = findViewById(R.id.loadingerror);
        // The retry button is wired here, before any fetch can fail.
        loadingError.setOnClickListener(loadingRetryListener);

        ImageButton submitSearchButton = findViewById(R.id.submit_button);

        imgCat1 = findViewById(R.id.imgcat1);
        imgCat2 = findViewById(R.id.imgcat2);
        imgCat3 = findViewById(R.id.imgcat3);
        imgCat4 = findViewById(R.id.imgcat4);
        imgCat5 = findViewById(R.id.imgcat5);

        txtCat1 = findViewById(R.id.txtcat1);
        txtCat2 = findViewById(R.id.txtcat2);
        txtCat3 = findViewById(R.id.txtcat3);
        txtCat4 = findViewById(R.id.txtcat4);
        txtCat5 = findViewById(R.id.txtcat5);

        ImageButton profileButton = findViewById(R.id.profile_button);
        profileButton.setOnClickListener(profileClickListener);
        ImageButton notificationButton = findViewById(R.id.notification_button);
        notificationButton.setOnClickListener(notificationClickListener);

        btnLounge = findViewById(R.id.btnlounge);
        // All five category buttons share one listener, which tells them apart by view id.
        btnLounge.setOnClickListener(categoryClickListener);
        btnLove = findViewById(R.id.btnlove);
        btnLove.setOnClickListener(categoryClickListener);
        btnHealth = findViewById(R.id.btnhealth);
        btnHealth.setOnClickListener(categoryClickListener);
        btnBeauty = findViewById(R.id.btnbeauty);
        btnBeauty.setOnClickListener(categoryClickListener);
        btnFitness = findViewById(R.id.btnfitness);
        btnFitness.setOnClickListener(categoryClickListener);
        // Built with appId as it stands before selectCategory runs, which is the initial 4.
        suggestionSource = new SearchHistory(appId, this);
        hintAdapter = new FilterableItemAdapter(this, 0, suggestionSource, this);
        hintList = findViewById(R.id.hint_list);
        hintList.setAdapter(hintAdapter);

        // One listener serves the submit button, both back buttons and the clear button,
        // dispatching on view id.
        submitSearchButton.setOnClickListener(searchActionListener);

        ImageButton backButtonResult = findViewById(R.id.back_button_result);
        backButtonResult.setOnClickListener(searchActionListener);
        ImageButton backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(searchActionListener);
        ImageButton clearTextButtonResult = findViewById(R.id.clear_text_button_result);
        clearTextButtonResult.setOnClickListener(searchActionListener);

        // Needs the category icons and labels found above. It dims all five so that selectCategory
        // can highlight just one.
        applyColors();

        this.searchEdit = findViewById(R.id.search_edit);
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key submits, and an empty field is ignored. Returning false
                // leaves the event unconsumed, so default IME handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEdit.getText().toString();
                    if (query.length() > 0) {
                        submitSearch(query);
                    }
                }

                return false;
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change filters the local history at once and asks the server for hints.
                // Clearing the field restores the full history list instead.
                String query = s.toString();
                if (query.length() > 0)
                {
                    hintAdapter.filterByPrefix(query);
                    fetchSearchHints(query);
                }
                else
                {
                    hintAdapter.reload();
                }
            }
        });
        toolbarHolder = findViewById(R.id.toolbar_holder);
        searchHolder = findViewById(R.id.search_holder);

        Intent startupIntent = getIntent();
        if (startupIntent != null)
        {
            // A launch intent carrying an item opens that thread directly, on top of this screen.
            ItemData item = startupIntent.getParcelableExtra("item_data");
            if (item != null)
            {
                startDetail(item);
            }
        }
        // Restores the last chosen category. Passing savedInstanceState lets loadGroups reuse
        // saved groups after recreation instead of fetching again.
        selectCategory(AppPreferences.getInstance().getLastCategoryPosition(), savedInstanceState);

        // Runs after selectCategory, so the count is requested for the restored category's appId.
        fetchNotificationCount();

        if (startupIntent != null)
        {
            // This launch flag opens the notifications screen, or the login screen first when no
            // user is signed in.
            boolean forumNotifications = startupIntent.getBooleanExtra("forum_notifications", false);
            if (forumNotifications)
            {
                showNotifications();
            }
        }
        this.floatingMenuBackground = findViewById(R.id.floating_menu_background);
        this.floatingMenu = findViewById(R.id.floating_menu);

        floatingMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The menu button toggles the menu. Opening it also leaves search mode and shows
                // the overlay that catches outside taps.
                if (floatingMenu.isOpened())
                {
                    floatingMenu.close(true);
                    floatingMenuBackground.setVisibility(View.GONE);
                }
                else
                {
                    floatingMenu.open(true);
                    if (searchActive)
                    {
                        searchActive = false;
                        closeSearch();
                    }
                    floatingMenuBackground.setVisibility(View.VISIBLE);
                }

            }
        });

        // The two menu actions open the post and poll screens, or login first, through
        // requestNewPost and requestNewPoll.
        FloatingActionButton postActionButton = findViewById(R.id.new_post);
        postActionButton.setOnClickListener(newPostClickListener);

        FloatingActionButton pollActionButton = findViewById(R.id.new_poll);
        pollActionButton.setOnClickListener(newPollClickListener);

        // A tap on the overlay counts as an outside tap and closes the menu.
        floatingMenuBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                floatingMenuBackground.setVisibility(View.GONE);
                floatingMenu.close(true);
            }
        });
    }

    View.OnClickListener profileClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A positive stored user id counts as signed in. Otherwise the profile request is
            // parked in pendingAction and replayed by onActivityResult after login.
            long userId = AppPreferences.getInstance().getUserId();
            if (userId > 0)
            {
                startProfileActivity();
            }
            else
            {
                pendingAction = profileAction;
                startLogin();
            }
        }
    };

    View.OnClickListener notificationClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showNotifications();
        }
    };

    View.OnClickListener categoryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Maps each category button to its position from 1 to 5, which selectCategory turns
            // into a backend id.
            if (v.getId() == R.id.btnlounge)
            {
                selectCategory(1, null);
            }
            else if (v.getId() == R.id.btnlove)
            {
                selectCategory(2, null);
            }
            else if (v.getId() == R.id.btnhealth)
            {
                selectCategory(3, null);
            }
            else if (v.getId() == R.id.btnbeauty)
            {
                selectCategory(4, null);
            }
            else if (v.getId() == R.id.btnfitness)
            {
                selectCategory(5, null);
            }
        }
    };

    View.OnClickListener loadingRetryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Starts a new groups request and swaps the error button back for the spinner;
            // onDataLoaded later hides or restores them.
            fetchGroups();
            loadingProgress.setVisibility(View.VISIBLE);
            loadingError.setVisibility(View.GONE);
        }
    };

    View.OnClickListener searchActionListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // searchActive is updated alongside the views, so the back key and other handlers see
            // the current mode.
            if (v.getId() == R.id.back_button_result)
            {
                closeSearch();
                searchActive = false;
            }
            else if (v.getId() == R.id.submit_button)
            {
                openSearch();
                searchActive = true;
            }
            else if (v.getId() == R.id.back_button)
            {
                // This back arrow sits in the normal toolbar and leaves the screen.
                finish();
            }
            else if (v.getId() == R.id.clear_text_button_result)
            {
                // Clearing the text fires the TextWatcher, which reloads the full history list.
                searchEdit.setText("");
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Only loaded groups are saved. When none come back, loadGroups fetches them again.
        if (groups != null)
            savedInstanceState.putParcelable("groups", groups);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int which)
    {
        // Keeps the index of the visible group tab for the post, poll and result handlers.
        selectedGroupIndex = which;
    }

    private void closeSearch()
    {
        // Hides the keyboard and swaps the search bar back for the toolbar. Callers reset
        // searchActive themselves.
        KeyboardUtils.hideKeyboard(this, searchEdit);
        this.toolbarHolder.setVisibility(View.VISIBLE);
        this.searchHolder.setVisibility(View.GONE);
        hintList.setVisibility(View.GONE);
    }

    private void selectCategory(int tabIndex, Bundle savedInstanceState)
    {
        // Tapping the current category again does nothing, which avoids a refetch.
        if (currentTab == tabIndex)
        {
            return;
        }
        // Undoes the highlight of the previous category before marking the new one.
        dimSelectedCategory();
        // each category is a separate forum with its own app id
        switch (tabIndex)
        {
            // The backend id is tabIndex plus 3; for example, tab 3 gives 6. An index outside 1 to
            // 5 matches no case: it keeps the previous appId and highlights nothing, but it is
            // still saved and its groups are loaded.
            case 1:
                appId = 4;
                highlightIcon(imgCat1);
                txtCat1.setTextColor(activeColor);
                break;
            case 2:
                appId = 5;
                highlightIcon(imgCat2);
                txtCat2.setTextColor(activeColor);
                break;
            case 3:
                appId = 6;
                highlightIcon(imgCat3);
                txtCat3.setTextColor(activeColor);
                break;
            case 4:
                appId = 7;
                highlightIcon(imgCat4);
                txtCat4.setTextColor(activeColor);
                break;
            case 5:
                appId = 8;
                highlightIcon(imgCat5);
                txtCat5.setTextColor(activeColor);
                break;
        }
        // Stored so the next onCreate reopens this category. currentTab is updated before loading,
        // so a repeat tap during the fetch is ignored.
        AppPreferences.getInstance().setLastCategoryPosition(tabIndex);
        currentTab = tabIndex;
        loadGroups(savedInstanceState);
    }

    private void loadGroups(Bundle savedInstanceState)
    {
        // Without saved state, or when the saved bundle has no groups, the groups are fetched and
        // onDataLoaded builds the pager later. With saved groups, the pager is built at once. Only
        // the fresh-fetch path resets the selected tab to 0.
        if (savedInstanceState == null)
        {
            fetchGroups();
            selectedGroupIndex = 0;
        }
        else
        {
            groups = savedInstanceState.getParcelable("groups");
            if (groups != null)
            {
                loadingProgress.setVisibility(View.GONE);
                loadingBack.setVisibility(View.GONE);
                setupPager();
            }
            else
            {
                fetchGroups();
            }
        }
    }

    private void showNotifications()
    {
        // The badge is cleared before the login check, so it goes away even when the user is sent
        // to login.
        setNotificationCount(0);
        long userId = AppPreferences.getInstance().getUserId();
        if (userId > 0)
        {
            startNotificationActivity();
        }
        else
        {
            pendingAction = notificationsAction;
            startLogin();
        }
    }

    private void submitSearch(String query)
    {
        // The query is handed to the search screen before the field is cleared. Clearing fires the
        // TextWatcher's empty-text reload, and the query is then added to history.
        startSearchActivity(query);
        closeSearch();
        searchEdit.setText("");
        searchActive = false;
        suggestionSource.add(query);
    }

    private void highlightIcon(ImageView imageView)
    {
        // Full opacity marks the selected category; dimIcon sets the others to 0.4.
        imageView.setAlpha(1.0f);
    }

    private void setupPager()
    {
        // Builds a new adapter every time groups load, bound to the current appId and the loaded
        // group list, so switching category replaces all tabs.
        FragmentManager fragmentManager = getSupportFragmentManager();

        pager = findViewById(R.id.pager);
        pagerAdapter = new GroupPagerAdapter(
                fragmentManager, getApplicationContext(),
                appId, apiKey, apiSecret,
                groups.groups);

        pager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        // Unselected tab titles use the dimmed white and the selected one uses opaque white.
        tabLayout.setTabTextColors(inactiveColor, activeColor);
        tabLayout.setupWithViewPager(pager);

        // Lets onPageSelected track selectedGroupIndex.
        pager.setOnPageChangeListener(this);
    }

    public void setNotificationCount(int number)
    {
        FrameLayout counterHolder = findViewById(R.id.news_count_bagde);
        TextView counterText = findViewById(R.id.news_count_text);
        // A count of 0 hides the badge but keeps its space. A negative count, or one of 1000 and
        // above, shows a fixed symbol; 1 to 999 shows the number. For example, 42 shows "42" and
        // 1500 shows the symbol.
        if (number == 0)
        {
            counterHolder.setVisibility(View.INVISIBLE);
        }
        else if (number < 0)
        {
            counterHolder.setVisibility(View.VISIBLE);
            counterText.setText("\u2661");
        }
        else
        {
            counterHolder.setVisibility(View.VISIBLE);
            if (number < 1000)
                counterText.setText(String.valueOf(number));
            else
                counterText.setText("\u2661");
        }
    }

    private void openSearch()
    {
        this.toolbarHolder.setVisibility(View.GONE);
        this.searchHolder.setVisibility(View.VISIBLE);
        hintList.setVisibility(View.VISIBLE);

        // Focus is requested before the keyboard is shown, so the keyboard opens on the search
        // field. The hint list is then reset to the full history.
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        KeyboardUtils.showKeyboard(this, searchEdit);
        hintAdapter.reload();
        hintAdapter.notifyDataSetChanged();
    }

    private void startDetail(ItemData item)
    {
        try
        {
            // Copies the item's fields into an ItemDetails along with the current credentials, and
            // sends both objects to the thread screen. The media list is copied only when it is
            // non-empty. Any exception is logged and no screen opens.
            ItemDetails detailItem = new ItemDetails();
            detailItem.apiKey = apiKey;
            detailItem.apiSecret = apiSecret;
            detailItem.applicationId = item.position;
            detailItem.groupId = item.rating;
            detailItem.groupName = item.signature;
            detailItem.itemId = item.id;
            detailItem.title = item.createdDate;
            detailItem.body = item.url;
            detailItem.likeCount = item.viewCount;
            detailItem.commentCount = item.commentCount;
            detailItem.localizedDate = item.content;
            detailItem.createdDate = item.authorName;
            detailItem.authorName = item.category;
            detailItem.authorPhoto = item.videoUrl;
            detailItem.tags = item.location;
            if (item.mediaList != null && item.mediaList.size() > 0)
            {
                detailItem.mediaList= item.mediaList;
            }
            Intent intent = new Intent(this, SingleThreadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("detail", detailItem);
            bundle.putParcelable("nid", item);
            intent.putExtras(bundle);
            // Returns under threadRequest, which onActivityResult handles together with the other
            // screens that may ask for a groups reload.
            startActivityForResult(intent, threadRequest);
        }
        catch (Exception ex)
        {
            Logger.error(ex, "startDetail");
        }
    }

    private void startLogin()
    {
        // Login receives the current appId. Its result comes back under loginRequestCode, where
        // pendingAction decides what opens next.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("apikey", apiKey);
        intent.putExtra("apisecret", apiSecret);
        intent.putExtra("applicationid", appId);
        startActivityForResult(intent, LoginActivity.loginRequestCode);
    }

    private void startNotificationActivity()
    {
        // The notifications, search and profile screens all get the same credentials and the
        // current appId under the key "appid".
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("apikey", apiKey);
        intent.putExtra("apisecret", apiSecret);
        intent.putExtra("appid", appId);
        startActivityForResult(intent, notificationsRequest);
    }

    private void startSearchActivity(String query)
    {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("apikey", apiKey);
        intent.putExtra("apisecret", apiSecret);
        intent.putExtra("appid", appId);
        intent.putExtra("query", query);
        startActivityForResult(intent, searchRequest);
    }

    private void startProfileActivity()
    {
        Intent intent = new Intent(this, UserProfileActivity.class);
        intent.putExtra("apikey", apiKey);
        intent.putExtra("apisecret", apiSecret);
        intent.putExtra("appid", appId);
        // Passes the signed-in user's id, name and photo as read from preferences.
        intent.putExtra("userid", AppPreferences.getInstance().getUserId());
        intent.putExtra("username", AppPreferences.getInstance().getUserName());
        intent.putExtra("userthumb", AppPreferences.getInstance().getUserPhoto());
        startActivityForResult(intent, profileRequest);
    }

    private void applyColors()
    {
        ImageButton backButton = findViewById(R.id.back_button);
        // The toolbar buttons are tinted opaque white.
        backButton.setColorFilter(activeColor);
        ImageButton submitButton = findViewById(R.id.submit_button);
        submitButton.setColorFilter(activeColor);

        // Each icon is tinted white and dimmed; selectCategory raises the chosen one to full
        // opacity.
        imgCat1.setColorFilter(activeColor);
        dimIcon(imgCat1);
        imgCat2.setColorFilter(activeColor);
        dimIcon(imgCat2);
        imgCat3.setColorFilter(activeColor);
        dimIcon(imgCat3);
        imgCat4.setColorFilter(activeColor);
        dimIcon(imgCat4);
        imgCat5.setColorFilter(activeColor);
        dimIcon(imgCat5);

        txtCat1.setTextColor(inactiveColor);
        txtCat2.setTextColor(inactiveColor);
        txtCat3.setTextColor(inactiveColor);
        txtCat4.setTextColor(inactiveColor);
        txtCat5.setTextColor(inactiveColor);
    }

    private void dimIcon(ImageView imageView)
    {
        imageView.setAlpha(0.4f);
    }

    private void dimSelectedCategory()
    {
        // A currentTab of 0 matches no case, so nothing is dimmed on the first selection.
        switch (currentTab)
        {
            case 1:
                dimIcon(imgCat1);
                txtCat1.setTextColor(inactiveColor);
                break;
            case 2:
                dimIcon(imgCat2);
                txtCat2.setTextColor(inactiveColor);
                break;
            case 3:
                dimIcon(imgCat3);
                txtCat3.setTextColor(inactiveColor);
                break;
            case 4:
                dimIcon(imgCat4);
                txtCat4.setTextColor(inactiveColor);
                break;
            case 5:
                dimIcon(imgCat5);
                txtCat5.setTextColor(inactiveColor);
                break;
        }
    }

    private void requestNewPoll()
    {
        // Same login gating as the profile button: after a successful login, onActivityResult
        // opens the poll screen.
        long userId = AppPreferences.getInstance().getUserId();
        if (userId > 0)
        {
            goCreatePoll();
        }
        else
        {
            pendingAction = pollAction;
            startLogin();
        }
    }

    private void requestNewPost()
    {
        // Same gating for posts, using postAction.
        long userId = AppPreferences.getInstance().getUserId();
        if (userId > 0)
        {
            goCreatePost();
        }
        else
        {
            pendingAction = postAction;
            startLogin();
        }
    }

    private void fetchGroups()
    {
        Logger.debug("Fetching Groups...");

        // Each fetch builds its own request with the current credentials and appId, and its own
        // loader. The result comes back to onDataLoaded, which branches on request.type.
        ApiRequest request = new ApiRequest();
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        request.type = ApiRequest.TYPE_GROUPS;
        ForumDataLoader task = new ForumDataLoader(this, this);
        task.load(request);
    }

    private void fetchSearchHints(String query)
    {
        ApiRequest request = new ApiRequest();
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        request.type = ApiRequest.TYPE_SEARCH_HINTS;
        // Each keystroke issues its own hint request. onDataLoaded shows what comes back or falls
        // back to local filtering.
        request.searchQuery = query;
        ForumDataLoader task = new ForumDataLoader(this, this);
        task.load(request);
    }

    private void fetchNotificationCount()
    {
        Logger.debug("Fetching notifications count...");

        ApiRequest request = new ApiRequest();
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        // The stored user id is sent without a check here, so the request goes out even when no
        // one is signed in.
        request.userId = AppPreferences.getInstance().getUserId();
        request.type = ApiRequest.TYPE_NOTIFICATION_COUNT;
        ForumDataLoader task = new ForumDataLoader(this, this);
        task.load(request);
    }

    private void goCreatePoll()
    {
        // Does nothing until the pager exists, which happens once groups have loaded.
        if (pagerAdapter != null)
        {
            try
            {
                // Uses the group under the visible tab; parentpost is sent as 0.
                GroupData group = pagerAdapter.getGroup(selectedGroupIndex);
                Intent intent = new Intent(this, CreatePollActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("groupid", group.id);
                bundle.putString("groupname", group.name);
                bundle.putString("apikey", apiKey);
                bundle.putString("apisecret", apiSecret);
                bundle.putInt("appid", appId);
                bundle.putInt("parentpost", 0);
                intent.putExtras(bundle);
                startActivityForResult(intent, createPollRequest);
            }
            catch (Exception ex)
            {
                // Any exception while reading the group or starting the screen is printed and
                // ignored.
                ex.printStackTrace();
            }
        }
    }

    private void goCreatePost()
    {
        try
        {
            // Reads the group under the visible tab. Any exception while reading it or starting
            // the screen is logged and nothing opens.
            GroupData group = pagerAdapter.getGroup(selectedGroupIndex);
            Intent intent = new Intent(this, CreatePostActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("groupid", group.id);
            bundle.putString("groupname", group.name);
            bundle.putString("apikey", apiKey);
            bundle.putString("apisecret", apiSecret);
            bundle.putInt("appid", appId);
            bundle.putInt("parentpost", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, createPostRequest);
        }
        catch (Exception ex)
        {
            Logger.error(ex, "goCreatePost");
        }
    }

    /**
     * Handles the results of the login, new post, new poll
     * and other forum screens.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == LoginActivity.loginRequestCode)
        {
            // Login counts as successful only with result code 1. The parked pendingAction then
            // decides which screen opens, and the push id and analytics are updated on every
            // success.
            if (resultCode == 1)
            {
                if (pendingAction == postAction)
                {
                    goCreatePost();
                }
                else if (pendingAction == pollAction)
                {
                    goCreatePoll();
                }
                else if (pendingAction == profileAction)
                {
                    startProfileActivity();
                }
                else if (pendingAction == notificationsAction)
                {
                    startNotificationActivity();
                }
                GcmIdUpdater.updateIfNeeded();
                Analytics.log(new AnalyticsEvent("forum"));
            }
        }
        else if (requestCode == createPostRequest)
        {
            if (resultCode == 1)
            {
                // The new item is handed to the fragment at the selected tab, so it appears
                // without a reload. The alarm and push id are refreshed afterwards.
                ItemData item = intent.getParcelableExtra("itemdata");
                CommunityFragment currentFragment = (CommunityFragment)pagerAdapter.instantiateItem(pager, selectedGroupIndex);
                if (currentFragment != null)
                {
                    currentFragment.updateItem(item);
                }
                ForumAlarmHelper.scheduleAlarm();
                GcmIdUpdater.updateIfNeeded();
            }
        }
        else if (requestCode == createPollRequest)
        {
            if (resultCode == 1)
            {
                // A new poll gets the same handling as a new post.
                ItemData item = intent.getParcelableExtra("itemdata");
                CommunityFragment currentFragment = (CommunityFragment)pagerAdapter.instantiateItem(pager, selectedGroupIndex);
                if (currentFragment != null)
                {
                    currentFragment.updateItem(item);
                }
                ForumAlarmHelper.scheduleAlarm();
                GcmIdUpdater.updateIfNeeded();
            }
        }
        else if (requestCode == notificationsRequest
                || requestCode == profileRequest
                || requestCode == threadRequest
                || requestCode == searchRequest)
        {

            // Returning from notifications always clears the badge and reschedules the alarm,
            // whatever the result.
            if (requestCode == notificationsRequest)
            {
                setNotificationCount(0);
                ForumAlarmHelper.scheduleAlarm();
            }
            // Only an OK result can trigger a reload.
            if (resultCode == Activity.RESULT_OK)
            {
                if (intent != null)
                {
                    // reload only when the returned group belongs to this category
                    int groupId = intent.getIntExtra("groupid", -1);
                    // Walks the current category's group list; a returned group id that is missing
                    // from it (default -1 when absent) leaves the screen as is, and so does a result
                    // that comes back while the groups fetch is still running or has failed.
                    if (groups != null)
                    for (GroupData group : groups.groups)
                    {
                        if (group.id == groupId)
                        {
                            // loadGroups(null) refetches and resets the selected tab to 0; break
                            // stops after the first match.
                            loadGroups(null);
                            break;
                        }
                    }
                }
                else
                {
                    // A result without data reloads the groups unconditionally.
                    loadGroups(null);
                }
                // Any OK return from these screens also leaves search mode.
                if (searchActive)
                {
                    searchActive = false;
                    closeSearch();
                }
            }
        }
    }

    @Override
    public void OnItemclick(View view) {
        // Each hint row carries its ItemData in the view tag; rows without one are ignored.
        ItemData item = (ItemData)view.getTag();
        if (item != null)
        {
            // Sticky items act as saved queries: their text fills the field and is submitted as a
            // search. Other items open their thread.
            if (item.isSticky)
            {
                searchEdit.setText(item.extraInfo);
                submitSearch(item.extraInfo);
            }
            else
            {
                startDetail(item);
            }
        }
    }

    @Override
    public void onDataLoaded(int requestType,
                  boolean success,
                  int unreadNotifications,
                  ArrayList searchItems,
                  Groups groups)
    {
        // A single callback serves all three request types, and only the parameters that match
        // requestType are read.
        if (requestType == ApiRequest.TYPE_GROUPS)
        {
            // On success, the loaded groups replace the field and the pager is rebuilt. On
            // failure, the spinner gives way to the retry button.
            if (success)
            {
                this.groups = groups;
                this.loadingProgress.setVisibility(View.GONE);
                this.loadingBack.setVisibility(View.GONE);
                setupPager();
            } else
            {
                this.loadingProgress.setVisibility(View.GONE);
                this.loadingError.setVisibility(View.VISIBLE);
            }
        }
        else if (requestType == ApiRequest.TYPE_SEARCH_HINTS)
        {
            // Server hints, when there are any, go to pinFlaggedItems. With none, the field's
            // current text is filtered locally, because it may have changed since the request was
            // sent.
            if (searchItems != null && searchItems.size() > 0)
            {
                hintAdapter.pinFlaggedItems(searchItems);
            }
            else
            {
                String query = searchEdit.getText().toString();
                if (query.length() > 0)
                {
                    hintAdapter.filterByPrefix(query);
                }
                else
                {
                    hintAdapter.reload();
                }
            }
        }
        else if (requestType == ApiRequest.TYPE_NOTIFICATION_COUNT)
        {
            // A failed count request leaves the badge as it was.
            if (success)
            {
                setNotificationCount(unreadNotifications);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // Stores the pause time in the same string form that onCreate uses; a failure here is
            // only logged.
            AppPreferences.getInstance().setLastCommunityTimestamp(System.currentTimeMillis() + "");
        }
        catch (Exception ex)
        {
            Logger.error(ex, "Forum: setLastTime");
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first leaves search, then closes the floating menu, and only after both leaves the
        // screen.
        if (searchActive)
        {
            searchActive = false;
            closeSearch();
        }
        else if (floatingMenu.isOpened())
        {
            floatingMenuBackground.setVisibility(View.GONE);
            floatingMenu.close(true);
        }
        else
        {
            try
            {
                // An IllegalStateException from the default back handling is logged instead of
                // ending the app.
                super.onBackPressed();
            }
            catch (IllegalStateException ex)
            {
                // unexpected illegal state
                Logger.error(ex, "onBackPressed");
            }
        }
    }

    View.OnClickListener newPostClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The menu closes whether the post screen or the login screen opens.
            requestNewPost();
            floatingMenu.close(true);
            floatingMenuBackground.setVisibility(View.GONE);
        }
    };

    View.OnClickListener newPollClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The menu closes whether the poll screen or the login screen opens.
            requestNewPoll();
            floatingMenu.close(true);
            floatingMenuBackground.setVisibility(View.GONE);
        }
    };

}
