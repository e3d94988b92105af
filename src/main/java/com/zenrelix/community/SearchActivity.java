/*
 * Search results screen that shows the "query" extra in the top bar. The query is passed with
 * "appid", "apikey" and "apisecret" to a CommunityFragment search instance. The result starts as
 * RESULT_CANCELED and becomes RESULT_OK with a group id once returnGroupId runs. That id and the
 * shown query go into saved state, so recreation restores both without adding a second fragment.
 * The back button and the action bar's Up both finish the activity. Pause and resume are reported
 * to the AppPreferences listener when one is set.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrelix.common.AppPreferences;


public class SearchActivity extends AppCompatActivity {

    /**
     * -1 stands for no returned group id.
     */
    private int deletedGroupId = -1;
    private TextView queryView;

    /**
     * Sets RESULT_OK with the id under "groupid" and remembers the id so it can be saved and
     * replayed after recreation.
     */
    public void returnGroupId(int groupid) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("groupid", groupid);
        setResult(RESULT_OK,resultIntent);
        deletedGroupId = groupid;
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        int textColor = AppPreferences.getInstance().getTextColor();

        RelativeLayout rl = findViewById(R.id.container);
        LinearLayout bl = findViewById(R.id.topBar);
        queryView = findViewById(R.id.title);
        queryView.setTextColor(textColor);

        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(backClickListener);

        if (bl != null) {
            bl.setBackgroundColor(AppPreferences.getInstance().getPrimaryColor());
        }

        if (rl != null) {
            rl.setBackgroundColor(AppPreferences.getInstance().getBackColor());
        }

        Bundle extras = getIntent().getExtras();
        // With no extras the method ends here, so the back arrow is not tinted and neither a
        // result nor a restored group id is set.
        if (extras == null) {
            return;
        }

        if (savedInstanceState == null) {
            int appid = extras.getInt("appid");
            String apikey = extras.getString("apikey");
            String apisecret = extras.getString("apisecret");
            String query = extras.getString("query");

            queryView.setText(query);
            FragmentManager fm = getSupportFragmentManager();

            // Apart from appid, the keys and the query, the arguments are passed as 0 and an empty
            // string.
            CommunityFragment fragment = CommunityFragment.newSearchInstance(0,
                    "", appid, 0, apikey, apisecret, query);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment, "blabla");
            ft.commit();
        } else {
            // Restores the title saved in onSaveInstanceState, falling back to the app name if
            // none was stored.
            queryView.setText(savedInstanceState.getString("queryText", getString(R.string.appName)));
        }

        Resources resources = getResources();

        Drawable backArrow = resources.getDrawable(R.drawable.back_arrow);
        backArrow.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        backButton.setImageDrawable(backArrow);

        if (savedInstanceState != null) {
            // Replays a group id returned before recreation so the new instance reports RESULT_OK
            // again.
            deletedGroupId = savedInstanceState.getInt("deletedPostGroupId", -1);
            if (deletedGroupId != -1) {
                returnGroupId(deletedGroupId);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("deletedPostGroupId", deletedGroupId);
        // Saved because the "query" extra is read only on first creation, so the title would
        // otherwise be lost on recreation.
        bundle.putString("queryText", queryView.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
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
}
