/*
 * Screen with a switch that turns forum notifications on or off in AppPreferences, and it hosts a
 * ForumFragment built from the "appid", "apikey" and "apisecret" extras. Text, top bar and
 * background colors come from AppPreferences, and switch colors come from resources. On first
 * creation the result defaults to RESULT_CANCELED. returnGroupId changes the result to RESULT_OK
 * carrying a group id. That id is stored in saved state, so a recreated instance sets the same
 * result again. Pause and resume are reported to the AppPreferences listener when one is set.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrelix.common.AppPreferences;


public class NotificationActivity extends AppCompatActivity {
    /**
     * -1 means no group id has been returned; any other value is written to saved state and
     * replayed on recreation.
     */
    private int deletedGroupId = -1;
    SwitchCompat notificationSwitch;

    /**
     * Sets RESULT_OK with the id under "groupid" and keeps the id so onSaveInstanceState can
     * persist it; a later call replaces the earlier id.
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
        setContentView(R.layout.activity_notification);


        int textColor = AppPreferences.getInstance().getTextColor();
        RelativeLayout rl = findViewById(R.id.container);
        LinearLayout bl = findViewById(R.id.topBar);
        TextView tw = findViewById(R.id.title);
        tw.setTextColor(textColor);

        tw = findViewById(R.id.notificationLabel);
        tw.setTextColor(textColor);

        notificationSwitch = findViewById(R.id.notificationSwitch);
        // The negated attribute matches the unchecked state, so index 0 of each color array
        // applies when the switch is off and index 1 when it is on.
        int[][] switchStates = new int[][] {
                new int[] {-android.R.attr.state_checked},
                new int[] {android.R.attr.state_checked}
        };
        int[] thumbColor = new int[] {
                getResources().getColor(R.color.switchThumbOff),
                getResources().getColor(R.color.switchThumbOn)
        };

        // The track gets the same color in both states, so only the thumb changes with the switch.
        int trackColorId = R.color.switchTrack;
        int[] trackColor = new int[] {
                getResources().getColor(trackColorId),
                getResources().getColor(trackColorId)
        };

        // Wrapping through DrawableCompat lets setTintList apply the state lists to the switch's
        // thumb and track.
        Drawable wrappedDrawableThumb = DrawableCompat.wrap(notificationSwitch.getThumbDrawable());
        Drawable wrappedDrawableTrack = DrawableCompat.wrap(notificationSwitch.getTrackDrawable());
        ColorStateList thumbColorList = new ColorStateList(switchStates, thumbColor);
        ColorStateList trackColorList = new ColorStateList(switchStates, trackColor);
        DrawableCompat.setTintList(wrappedDrawableThumb, thumbColorList);
        DrawableCompat.setTintList(wrappedDrawableTrack, trackColorList);

        // The stored value is set before the listener is attached, so this initial check writes
        // nothing back to AppPreferences.
        notificationSwitch.setChecked(AppPreferences.getInstance().isForumNotificationsEnabled());
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setForumNotificationsEnabled(isChecked );
            }
        });

        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(backClickListener);

        if (bl != null) {
            bl.setBackgroundColor(AppPreferences.getInstance().getPrimaryColor());
        }

        if (rl != null) {
            rl.setBackgroundColor(AppPreferences.getInstance().getBackColor());
        }


        Bundle extras = getIntent().getExtras();
        // Without extras no fragment is added, the result is left untouched and the back arrow
        // keeps its default color.
        if (extras == null) {
            return;
        }

        // On recreation the fragment manager restores the ForumFragment, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            int appid = extras.getInt("appid");
            String apikey = extras.getString("apikey");
            String apisecret = extras.getString("apisecret");
            FragmentManager fm = getSupportFragmentManager();

            ForumFragment fragment = ForumFragment.newInstance(appid, apikey, apisecret);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, fragment, "blabla");
            ft.commit();
            // Canceled stays the result until returnGroupId runs.
            setResult(RESULT_CANCELED);
        } else {
            deletedGroupId = savedInstanceState.getInt("deletedPostGroupId", -1);
            if (deletedGroupId != -1) {
                returnGroupId(deletedGroupId);
            }
        }

        Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
        // SRC_ATOP paints the arrow's opaque pixels in the text color, matching the labels.
        backArrow.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        backButton.setImageDrawable(backArrow);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Persisted so the restore branch in onCreate can replay the result.
        bundle.putInt("deletedPostGroupId", deletedGroupId);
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
