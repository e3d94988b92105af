/*
 * Shows a panel of share targets for one article and starts the chosen share. onCreate reads the
 * "articleid" and "shareurl" extras, colors the cards and attaches the shared click and touch
 * listeners. A click goes through a static helper to the matching instance method, passes the
 * target name to recordShareTarget, then finishes the activity. Every share builds its link as
 * shareUrl followed by the article id, so "base/" and 42 give "base/42". The pause and resume
 * callbacks notify AppPreferences' listener when one is set.
 */
package com.zenrelix.common;

import com.zenrelix.reminder.R;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends FragmentActivity {

    private int articleId = 0;
    /**
     * If the "shareurl" extra is missing, this stays null and every built link starts with "null".
     */
    private String shareUrl;

    /**
     * Each target branch starts its share, passes the target name on, then finishes; cancel only
     * finishes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.share_facebook) {
                //Facebook clicked

                shareToFacebook(ShareActivity.this);
                recordShareTarget(ShareActivity.this, "facebook");
                finish();
            } else if (view.getId() == R.id.share_twitter) {
                //Twitter clicked

                shareToTwitter(ShareActivity.this);
                recordShareTarget(ShareActivity.this, "twitter");
                finish();
            } else if (view.getId() == R.id.share_google_plus) {
                //Google Plus clicked

                shareToGooglePlus(ShareActivity.this);
                recordShareTarget(ShareActivity.this, "google+");

                finish();
            } else if (view.getId() == R.id.share_other) {
                //Other clicked

                shareToGeneric(ShareActivity.this);
                recordShareTarget(ShareActivity.this, "generic");

                finish();
            } else if (view.getId() == R.id.share_cancel) {
                //cancel clicked

                finish();
            }
        }
    };

    /**
     * Shows the pressed color on touch down and restores the card color on up or cancel. Returning
     * false leaves the event unconsumed, so the click listener still fires.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            // The cast holds because onCreate attaches this listener only to CardViews.
            CardView item = (CardView) v;
            if (action == MotionEvent.ACTION_DOWN) {
                item.setCardBackgroundColor(getResources().getColor(R.color.card_pressed));
            } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                item.setCardBackgroundColor(AppPreferences.getInstance().getCardColor());
            }
            return false;
        }
    };

    /**
     * These static helpers only forward to the private instance methods for the click listener.
     */
    static void recordShareTarget(ShareActivity activity, String socialNetwork) {
        activity.sendShareAnalytics(socialNetwork);
    }

    static void shareToFacebook(ShareActivity activity) {
        activity.showFacebookDialog();
    }

    static void shareToGeneric(ShareActivity activity) {
        activity.showGenericChooser();
    }

    static void shareToGooglePlus(ShareActivity activity) {
        activity.openGooglePlus();
    }

    static void shareToTwitter(ShareActivity activity) {
        activity.openTwitter();
    }

    private void sendShareAnalytics(String where) {
        try {
            // The parameters are built but not sent anywhere
            Map<String, Object> params = new HashMap<>();
            params.put("article-id", String.valueOf(articleId));
            params.put("share-media", where);
        } catch (Exception ignored) {
        }
    }

    private void showFacebookDialog() {

        // Unlike the other targets, this link carries no text suffix: "base/" and 42 give
        // "base/42".
        String contentURL = shareUrl + articleId;

        ShareDialog.show(this, new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentURL))
                .build());
    }

    private void showGenericChooser() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        // The text is the link plus the share_text_suffix string, and the chooser lets the user
        // pick any app that accepts plain text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl + articleId + getResources().getString(R.string.share_text_suffix));

        Intent intent = Intent.createChooser(sendIntent, getResources().getString(R.string.share_chooser_title));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private void openGooglePlus() {
        try {

            Intent shareIntent;
            // Sharing goes ahead only when Play services reports SUCCESS; any other code shows its
            // error dialog with request code 0.
            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (errorCode == ConnectionResult.SUCCESS) {
                shareIntent = ShareCompat.IntentBuilder.from(this).setText(shareUrl + articleId + getResources().getString(R.string.share_text_suffix)).setType("text/plain").getIntent();

                // setPackage limits the intent to that one app; if the app is absent,
                // startActivity throws and the empty catch below drops the error without telling
                // the user.
                shareIntent.setPackage("com.google.android.apps.plus");
                startActivity(shareIntent);
            } else {
                GooglePlayServicesUtil.getErrorDialog(errorCode, this, 0).show();
            }

        } catch (Exception e) {
        }

    }

    private void openTwitter() {
        try {
            Intent shareIntent = ShareCompat.IntentBuilder.from(this).setText(shareUrl + articleId + getResources().getString(R.string.share_text_suffix)).setType("text/plain").getIntent();
            // The intent is limited to that app's package; when the app isn't installed,
            // startActivity throws ActivityNotFoundException and the catch shows a short toast
            // instead.
            shareIntent.setPackage("com.twitter.android");
            startActivity(shareIntent);

        } catch (Exception e) {
            String msg = getResources().getString(R.string.twitter_share_error);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        BaseBundle extras = getIntent().getExtras();
        // Without extras nothing is wired, so the panel shows but none of its buttons respond.
        if (extras != null) {
            articleId = extras.getInt("articleid", 0);
            shareUrl = extras.getString("shareurl");
            // The SDK is set up here, before any tap can reach showFacebookDialog.
            FacebookSdk.sdkInitialize(getApplicationContext());

            CardView view;
            // Each target card is optional in the layout: a missing one is skipped, and the rest
            // get the card color and both listeners.
            view = findViewById(R.id.share_facebook);
            if (view != null) {
                view.setCardBackgroundColor(AppPreferences.getInstance().getCardColor());
                view.setOnClickListener(clickListener);
                view.setOnTouchListener(touchListener);
            }
            view = findViewById(R.id.share_twitter);
            if (view != null) {
                view.setCardBackgroundColor(AppPreferences.getInstance().getCardColor());
                view.setOnClickListener(clickListener);
                view.setOnTouchListener(touchListener);
            }
            view = findViewById(R.id.share_google_plus);
            if (view != null) {
                view.setCardBackgroundColor(AppPreferences.getInstance().getCardColor());
                view.setOnClickListener(clickListener);
                view.setOnTouchListener(touchListener);
            }
            view = findViewById(R.id.share_other);
            if (view != null) {
                view.setCardBackgroundColor(AppPreferences.getInstance().getCardColor());
                view.setOnClickListener(clickListener);
                view.setOnTouchListener(touchListener);
            }

            RelativeLayout viewRel;
            viewRel = findViewById(R.id.share_cancel);
            // The cancel row is a RelativeLayout and gets only the click listener, since the touch
            // listener casts its view to CardView.
            viewRel.setOnClickListener(clickListener);

            view = findViewById(R.id.share_panel);
            if (view != null) {
                // The panel behind the targets takes the back color, not the card color.
                view.setCardBackgroundColor(AppPreferences.getInstance().getBackColor());
            }
        }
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
            AppPreferences.getInstance().getListener().onActivityResumed(ShareActivity.this);
        }
    }
}
