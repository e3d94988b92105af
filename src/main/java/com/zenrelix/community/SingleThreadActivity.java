/*
 * Shows one thread by adding a CommunityFragment detail instance to the container, built from the
 * "detail" and "nid" extras. setToolbar makes a given toolbar the action bar with Up enabled, and
 * Up finishes the activity. Pause and resume are reported to the AppPreferences listener when one
 * is set.
 */
package com.zenrelix.community;

import androidx.appcompat.widget.Toolbar;
import com.zenrelix.reminder.R;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDetails;


public class SingleThreadActivity extends AppCompatActivity {
    /**
     * Filled only on first creation; after recreation these stay null and the fragment manager
     * restores the fragment instead.
     */
    ItemDetails itemDetails;
    ItemData itemData;
    boolean initialized = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_thread);

        RelativeLayout rl = findViewById(R.id.container);
        if (rl != null) {
            rl.setBackgroundColor(AppPreferences.getInstance().getBackColor());
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // Only the first creation adds the fragment, which avoids a duplicate on top of the
        // restored one.
        if (savedInstanceState == null) {
            itemDetails = new ItemDetails();
            itemDetails = extras.getParcelable("detail");
            itemData = extras.getParcelable("nid");

            FragmentManager fm = getSupportFragmentManager();

            CommunityFragment fragment = CommunityFragment.
                    newDetailInstance(itemDetails, itemData);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment, "blabla");
            ft.commit();
        }
    }

    /** The thread's own toolbar becomes the action bar, whose Up button leaves the thread. */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
    protected void onPause() {
        super.onPause();
        // The AppPreferences listener is optional, so it is checked for null before pause and
        // resume are reported.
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
