/*
 * Lets the user pick a ringtone from a list loaded in the background and returns its title and URI
 * string to the caller. onCreate picks a layout by screen height, restores the current selection,
 * binds views and starts RingtoneLoader. onLoadFinished fills the adapter and checks the row that
 * matches the selection. Tapping a row records it and plays a preview through one shared
 * MediaPlayer, which onStop releases. OK returns RESULT_OK with "RingtonePickedTitle" and
 * "RingtonePickedURI" only when both are known; otherwise the result stays RESULT_CANCELED.
 */
package com.zenrelix.reminder;

import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.helpers.DensityUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.reminder.loader.RingtoneItem;
import app.reminder.loader.RingtoneLoader;

import ui.wizard.RingtoneAdapter;

import java.util.List;

import timber.log.Timber;

public class RingtonePickerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    List ringtones;
    RingtoneAdapter adapter;
    @BindView(R.id.ringtone_list)
    ListView listView;
    /**
     * Holds either a ringtone URI string or the marker "NoRingtoneURI" for the entry without a
     * URI, and is saved across recreation under "SelectedURI".
     */
    String selectedUri;
    /**
     * Set only by a tap or by the preselection match. After recreation it stays null until the
     * list loads and a row matches, and until then OK returns RESULT_CANCELED.
     */
    String selectedTitle;

    /**
     * Created on the first preview tap, reused for later taps, and released in onStop.
     */
    MediaPlayer mediaPlayer;

    @Override
    public void onLoaderReset(Loader loader) {
        ringtones = null;
    }

    @OnClick(R.id.cancel_button)
    public void cancelClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onLoadFinished(Loader loader, Object ringtoneObj) {

        List ringtones = (List) ringtoneObj;
        populateRingtones(loader, ringtones);
    }

    public void populateRingtones(Loader loader, List ringtones) {
        if (ringtones != null) {
            // addAll appends to whatever the adapter already holds.
            adapter.addAll(ringtones);

            // Preselect the ringtone whose URI matches the current selection
            for (Object ringtoneObj : ringtones) {
                RingtoneItem ringtone = (RingtoneItem) ringtoneObj;
                if (ringtone != null) {
                    if (selectedUri != null) {
                        // A null URI matches only the "NoRingtoneURI" marker, so a selectedUri of
                        // "NoRingtoneURI" checks the row with no URI. The loop stops at the first
                        // match, and nothing is checked when selectedUri is null.
                        if ((ringtone.getUri() != null && ringtone.getUri().toString().equals(selectedUri))
                                || (ringtone.getUri() == null && selectedUri.equals("NoRingtoneURI"))) {
                            selectedTitle = ringtone.getTitle();
                            int index = adapter.getPosition(ringtone);
                            listView.setItemChecked(index, true);
                            listView.setSelection(index);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RingtoneLoader(this);
    }

    @OnClick(R.id.ok_button)
    public void okClick(View view) {
        if (selectedTitle != null && selectedUri != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("RingtonePickedTitle", selectedTitle);
            resultIntent.putExtra("RingtonePickedURI", selectedUri);

            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result defaults to canceled, so back or an early exit returns no pick.
        setResult(RESULT_CANCELED);

        Point screenSize = DensityUtil.getScreenSize(this);

        // A height above 400 from DensityUtil.getScreenSize picks ringtone_picker; 400 or less
        // picks ringtone_picker_land.
        if (screenSize.y > 400) {
            setContentView(R.layout.ringtone_picker);
        } else {
            setContentView(R.layout.ringtone_picker_land);
        }

        // First launch takes the caller's current URI from "RingtoneExistingURI". A recreation
        // restores the last pick from the saved state instead, so a tap made before rotation is
        // kept.
        if (savedInstanceState == null) {
            selectedUri = getIntent().getStringExtra("RingtoneExistingURI");
        } else {
            selectedUri = savedInstanceState.getString("SelectedURI");
        }
        // Must follow setContentView so that the list view exists to bind.
        ButterKnife.bind(this);

        adapter = new RingtoneAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
                RingtoneItem ringtone = (RingtoneItem) adapter.getItem(position);
                Uri ringtoneUri = null;
                if (ringtone != null) {
                    selectedTitle = ringtone.getTitle();
                    ringtoneUri = ringtone.getUri();
                    if (ringtoneUri != null) {
                        selectedUri = ringtoneUri.toString();
                    } else {
                        // The row without a URI stores the marker instead, and no preview is
                        // played for it.
                        selectedUri = "NoRingtoneURI";
                    }
                }
                if (ringtoneUri != null) {
                    // reset returns the reused player to idle so a new source can be set. A
                    // failure to prepare or play is logged, and the tap still counts as a
                    // selection.
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(getApplicationContext(), ringtoneUri);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (Exception e) {
                            Timber.e(e, "onItemClick");
                        }
                    } else {
                        // MediaPlayer.create prepares the player itself and returns null on
                        // failure, in which case the next tap tries create again.
                        mediaPlayer = MediaPlayer.create(getApplicationContext(), ringtoneUri);
                        if (mediaPlayer != null) {
                            try {
                                mediaPlayer.start();
                            } catch (SecurityException ex) {
                                Timber.e(ex, "onItemClick");
                            }
                        } else {
                            Timber.e("MediaPlayer creation failed");
                        }
                    }
                }
            }
        });
        // initLoader reuses an existing loader with id 5511 after recreation and delivers its
        // results again to onLoadFinished, this time into the new adapter.
        getSupportLoaderManager().initLoader(5511, null, this);
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Only the URI is saved; the title is recovered when the loaded list matches it.
        outState.putString("SelectedURI", selectedUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            // Released when the activity stops, which ends any preview. Nulling it makes the next
            // tap create a fresh player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
