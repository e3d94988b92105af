/*
 * Hosts a NewsFragment that runs a search for the query from an ACTION_SEARCH intent, passing on
 * the stream, application and credential extras. When the caller was showing favorites, the search
 * is limited to favorites. launchSearch opens a new instance of this activity with the same extras
 * and a new term, so each search gets its own screen. The preferences listener is attached only
 * while the activity is resumed.
 */
package com.zenrelix.news;

import com.zenrelix.reminder.R;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenrelix.common.AppPreferences;


public class SearchActivity extends FragmentActivity {

    String query;
    int streamType;
    int streamId;
    int appId;
    int contentType;
    String apiKey;
    String apiSecret;
    EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // query stays null when the intent is not a search intent, and the null is still passed to
        // the fragment.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            Log.d("SEARCH", "Search Activity ,string:" + query);
        }

        streamId = intent.getIntExtra("streamid", 0);
        appId = intent.getIntExtra("appid", 0);
        contentType = intent.getIntExtra("contenttype", 0);
        streamType = intent.getIntExtra("streamtype", 0);
        apiKey = intent.getStringExtra("apikey");
        apiSecret = intent.getStringExtra("apisecret");

        setContentView(R.layout.activity_search);
        findViewById(R.id.backButton).setOnClickListener(closeClickListener);
        LinearLayout item = findViewById(R.id.searchRoot);
        if (item != null) {
            item.setBackgroundColor(AppPreferences.getInstance().getBackColor());
        }

        // A contentType equal to CONTENT_TYPE_FAVORITES searches favorites; every other value,
        // including the default 0, runs a plain search.
        int searchType = NewsLoader.CONTENT_TYPE_SEARCH;
        if (contentType == NewsLoader.CONTENT_TYPE_FAVORITES) {
            searchType = NewsLoader.CONTENT_TYPE_SEARCH_FAVORITES;
        }

        FragmentManager fm = getSupportFragmentManager();
        NewsFragment frag = NewsFragment.newInstance(searchType, streamId, appId, streamType, apiKey, apiSecret, query);
        // replace swaps out any fragment already in the container and tags the new one with
        // NewsFragment.TAG.
        fm.beginTransaction().replace(R.id.fragmentContainer, frag, NewsFragment.TAG).commit();

    }

    /**
     * Starts a new search screen on top of this one, copying every extra that onCreate reads,
     * together with the new term and the search action.
     */
    private void launchSearch(String term) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra(SearchManager.QUERY, term);
        intent.putExtra("apikey", apiKey);
        intent.putExtra("apisecret", apiSecret);
        intent.putExtra("appid", appId);
        intent.putExtra("streamid", streamId);
        intent.putExtra("streamtype", streamType);
        intent.putExtra("contenttype", contentType);
        intent.setAction(Intent.ACTION_SEARCH);
        SearchActivity.this.startActivity(intent);
    }

    /**
     * Empties the search field, then makes the tapped view focusable so it can take the focus.
     */
    View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchInput.setText("");
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
        }
    };

    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = searchInput.getText().toString();
            // Only empty text is skipped; the text is not trimmed, so input made only of spaces
            // still starts a search.
            if (text.length() > 0) {
                launchSearch(text);
            }
        }
    };

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchActivity.this.finish();
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Detached on pause and attached to this activity on resume, as in DetailActivity.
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
}
