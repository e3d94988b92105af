/*
 * Drives a screen for composing a poll with a title and choices, optional images, and submitting
 * it. It starts with two choices and can grow to four. Each choice is a holder object in the
 * shared `choices` list. With two choices, their text sits in two fixed fields and their images in
 * one preview panel. Three or four choices each get an inflated row with its own image buttons.
 * Picking an image is a chain: a document picker returns with request 800 or 801, its URI is
 * passed to EditPhotoActivity as request 802, and the cropped bitmap read back from that activity
 * is routed by the remembered request code. Submitting validates the form, copies the texts into
 * the holders and hands the list to PollSender. The activity then waits for `onResult` to either
 * finish with the new item or show the error layout.
 */
package com.zenrelix.community;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrelix.reminder.R;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ProgressDialogFragment;

import java.util.ArrayList;


/**
 * Receives the submit outcome through PollSender.PollListener and is passed as the callback to
 * RemoveChoiceListener when a choice row is animated out.
 */
public class CreatePollActivity extends FragmentActivity implements PollSender.PollListener,
        RemoveChoiceListener.AnimationCallback {
    ImageButton addButton;
    /**
     * Set to true in onCreate; after a successful submit it makes onResult record in
     * AppPreferences that a forum post was created.
     */
    boolean shouldMarkForumPost = false;
    ImageButton submitButton;
    TextView addLabel;
    LinearLayout imagePreviewPanel;
    RelativeLayout footerPanel;
    LinearLayout twoChoicesRow;
    LinearLayout errorLayout;
    LinearLayout choicesLayout;
    EditText titleField;
    EditText firstChoiceField;
    EditText secondChoiceField;
    ImageView firstImage;
    ImageView thumbnail0;
    ImageView thumbnail1;
    ImageButton addImageButton;
    RelativeLayout pickPanel;
    RelativeLayout overlayOne;
    RelativeLayout overlayTwo;
    ImageButton removeSingleImageButton;
    ImageButton removeFirstImageButton;
    ImageButton removeSecondImageButton;
    TextView hintLabel;
    /**
     * Raw list of ComposeViewHolder, one per choice in display order, holding each choice's input
     * view, bitmap and final text. Indices 0 and 1 also back the two-choice preview panel. The
     * same list object is placed in the PollRequest on submit.
     */
    ArrayList choices;
    LinearLayout mainLayout;
    LinearLayout rootLayout;
    /**
     * The app id, group id, key and secret come from the launching intent's extras. They are
     * forwarded both to the PollRequest and to EditPhotoActivity.
     */
    int appId;
    int groupId;
    String apiKey;
    String apiSecret;
    ProgressDialogFragment progressDialog;
    /**
     * The per-row pick button that started a choice-image pick. Its tag leads back to the holder
     * that receives the cropped bitmap.
     */
    ImageButton pendingImageButton;
    /**
     * Remembers whether the running edit step began as a poll image (800) or a choice image (801),
     * because the 802 result alone does not say which.
     */
    private int pendingRequestCode;


    /**
     * Stores the clicked row button before the picker opens, so handlePickedImage can later find
     * the holder through the button's tag.
     */
    View.OnClickListener pickImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pendingImageButton = (ImageButton)v;
            pickImage(801);
        }
    };

    /**
     * Clears one row's image and swaps its buttons back. Once no holder has an image, the
     * two-choice panel is reset and shown again so a poll-level image can be picked.
     */
    View.OnClickListener removeImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ComposeViewHolder choice = (ComposeViewHolder) v.getTag(R.string.tag_choice);
            choice.removeImageButton.setVisibility(View.GONE);
            choice.pickImageButton.setVisibility(View.VISIBLE);
            choice.imagePreview.setImageDrawable(null);
            choice.image = null;
            if (!hasAnyImage()) {
                resetImagePreview();
                showImagePreviewPanel();
            }
        }
    };

    /**
     * The row view and its holder travel on the button's tags. When removal leaves two choices,
     * the preview panel is rebuilt from holders 0 and 1.
     */
    View.OnClickListener removeChoiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View removeView = (View) v.getTag(R.string.tag_choice_view);
            ComposeViewHolder choice = (ComposeViewHolder) v.getTag(R.string.tag_choice);
            removeChoice(removeView, choice);
            if (choices.size() == 2) {
                refreshPreviews();
            }
        }
    };

    /**
     * Request 800 makes handlePickedImage fill holder 0 first and then holder 1.
     */
    View.OnClickListener addImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickImage(800);
        }
    };

    /**
     * Handles the three remove buttons of the two-choice preview panel. The panel's images live
     * only in holders 0 and 1, so every branch edits those two holders.
     */
    View.OnClickListener imageActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.remove_single_image) {
                firstImage.setVisibility(View.GONE);
                pickPanel.setVisibility(View.GONE);
                hintLabel.setText(getResources().getString(R.string.add_images_hint));
                hintLabel.setVisibility(View.VISIBLE);
                addImageButton.setVisibility(View.VISIBLE);
                // The single image is whichever of the first two choices has one.
                ((ComposeViewHolder)choices.get(0)).image = null;
                ((ComposeViewHolder)choices.get(1)).image = null;
            } else if (v.getId() == R.id.remove_first_image) {
                // Shifts the second image into the first slot, so a lone remaining image always
                // sits on holder 0. For example, with both images set, holder 0 takes the old
                // second bitmap, holder 1 becomes null, and refreshPreviews shows it as a single
                // image.
                if (((ComposeViewHolder)choices.get(1)).image != null) {
                    ((ComposeViewHolder)choices.get(0)).image = ((ComposeViewHolder)choices.get(1)).image;
                    ((ComposeViewHolder)choices.get(1)).image = null;
                    firstImage.setImageBitmap(((ComposeViewHolder)choices.get(0)).image);
                } else {
                    firstImage.setImageDrawable(null);
                }
                refreshPreviews();
            } else if (v.getId() == R.id.remove_second_image) {
                // Removing the second image keeps holder 0's bitmap as the single image before
                // holder 1 is cleared.
                if (((ComposeViewHolder)choices.get(0)).image != null) {
                    firstImage.setImageBitmap(((ComposeViewHolder)choices.get(0)).image);
                } else {
                    firstImage.setImageDrawable(null);
                }
                ((ComposeViewHolder)choices.get(1)).image = null;
                refreshPreviews();
            }
        }
    };



    /**
     * Dispatches the screen's toolbar clicks by view id; onCreate wires add_choice, cancel and
     * submit to it.
     */
    View.OnClickListener toolbarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.remove_image_item) {
                View removeView = (View) v.getTag(R.string.tag_image_view);
                mainLayout.removeView(removeView);
                mainLayout.invalidate();
            } else if (v.getId() == R.id.add_choice) {
                addChoice();
            } else if (v.getId() == R.id.add_image) {

            } else if (v.getId() == R.id.submit) {
                submitPoll();
            } else if (v.getId() == R.id.cancel) {
                showCancelDialog();
            }
        }
    };


    /**
     * Back goes through the same confirmation dialog as the cancel button, so leaving the screen
     * always needs an explicit OK.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }


    /**
     * Reports the pause to the optional global listener kept by AppPreferences; the null check
     * covers the case where none is registered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
    }

    /**
     * Mirrors onPause, passing this activity to the global listener when one is registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityResumed(this);
        }
    }



    /**
     * Builds the two starting holders before any view code runs, reads the launch extras, then
     * styles and wires the header and toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_poll);
        // Portrait is requested on every Android release except 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The two empty holders are the invariant minimum: `refreshPreviews`,
        // `imageActionListener` and the two-choice validation all index 0 and 1 directly.
        choices = new ArrayList();
        ComposeViewHolder h0 = new ComposeViewHolder();
        choices.add(h0);
        ComposeViewHolder h1 = new ComposeViewHolder();
        choices.add(h1);

        bindViews();

        Bundle extras = getIntent().getExtras();
        String groupName = "";
        // Without extras, groupName stays empty, the ids stay 0 and the key and secret stay null.
        if (extras != null) {
            groupName = extras.getString("groupname");
            apiKey = extras.getString("apikey");
            apiSecret = extras.getString("apisecret");
            appId = extras.getInt("appid");
            groupId = extras.getInt("groupid");
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        String headerDescription = String.format(getResources().getString(R.string.group_description_format), groupName);

        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(AppPreferences.getInstance().getPrimaryColor());

        errorLayout = findViewById(R.id.error_layout);

        String photoUrl = AppPreferences.getInstance().getUserPhoto();
        String userName = AppPreferences.getInstance().getUserName();

        titleField = findViewById(R.id.poll_title);
        hintLabel = findViewById(R.id.image_hint);
        TextInputLayout textInput = findViewById(R.id.poll_title_layout);

        // The counter limit of 30 matches the maximum title length that validate enforces.
        shouldMarkForumPost = true;
        textInput.setCounterEnabled(true);
        textInput.setCounterMaxLength(30);

        TextView userTextView = findViewById(R.id.user_name);
        userTextView.setText(userName);

        TextView descriptionTextView = findViewById(R.id.group_description);
        descriptionTextView.setText(headerDescription);
        int textColor = AppPreferences.getInstance().getTextColor();
        addButton = findViewById(R.id.add_choice);
        addButton.setOnClickListener(toolbarListener);
        addButton.setColorFilter(textColor);

        addLabel = findViewById(R.id.add_choice_label);
        addLabel.setTextColor(textColor);

        ImageButton cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(toolbarListener);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(toolbarListener);
        submitButton.setColorFilter(textColor);

        FrameLayout headerLayout = findViewById(R.id.header_layout);
        headerLayout.setBackgroundColor(textColor);

        final ImageView avatarView = findViewById(R.id.user_avatar);
        // load the user photo as a circular bitmap
        Glide.with(this).asBitmap().load(photoUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).into(new BitmapImageViewTarget(avatarView){
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(CreatePollActivity.this.getResources(), resource);
                drawable.setCircular(true);
                avatarView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Re-enables the submit button that submitPoll disabled. On success, it returns the created
     * item to the caller with result code 1. On failure, it keeps the form open with the error
     * layout visible so the user can retry.
     */
    @Override
    public void onResult(int errorCode, boolean status, int selectedTab, ItemData newItem) {
        submitButton.setEnabled(true);
        if (progressDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even if the activity state has
            // already been saved.
            progressDialog.dismissAllowingStateLoss();
        }
        if (status) {
            Intent intent = new Intent();
            // The item's location is URL-decoded and its type set to 1 before it is returned under
            // the "itemdata" extra.
            newItem.location = Uri.decode(newItem.location);
            newItem.type = 1;
            intent.putExtra("itemdata", newItem);
            setResult(1, intent);
            if (shouldMarkForumPost) {
                AppPreferences.getInstance().setForumPostCreated(true);
            }
            finish();
        } else {
            // display error
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onChoiceRemoved() {

    }

    /**
     * The first two request codes store which pick was made and forward the picked URI to the edit
     * step. A cancelled pick or edit changes nothing. The 802 result reads the cropped bitmap from
     * a static field on EditPhotoActivity.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
        // 800: poll image, 801: choice image, 802: edited photo
        if (requestCode == 800) {
            if (resultCode == Activity.RESULT_OK) {
                pendingRequestCode = 800;
                startEditPhoto(data);
            }
        } else if (requestCode == 801) {
            if (resultCode == Activity.RESULT_OK) {
                pendingRequestCode = 801;
                startEditPhoto(data);
            }
        } else if (requestCode == 802) {
            if (resultCode == Activity.RESULT_OK) {
                handlePickedImage(EditPhotoActivity.croppedBitmap, pendingRequestCode);
            }
        }
    }

    /**
     * Going from two to three choices moves the form from the fixed two-field row to inflated
     * rows. Going from three to four adds one more row and hides the add controls, so four is the
     * limit. At four, nothing is added.
     */
    private void addChoice() {
        if (choices.size() == 2) {

            // Rows for the existing two holders are inflated first because their inputField views
            // do not exist until addChoiceView runs.
            addChoiceView((ComposeViewHolder) choices.get(0));
            addChoiceView((ComposeViewHolder) choices.get(1));

            // add the third choice row
            ComposeViewHolder h = new ComposeViewHolder();
            choices.add(h);
            addChoiceView(h);

            // hide the two-choices row
            twoChoicesRow.setVisibility(View.GONE);

            // show the choices layout
            choicesLayout.setVisibility(View.VISIBLE);

            updateHints();

            // Runs after the rows exist so the text typed in the fixed fields carries over to the
            // new first and second rows.
            copyChoicesFromFields();

         } else if (choices.size() == 3) {

            ComposeViewHolder h = new ComposeViewHolder();
            choices.add(h);
            addChoiceView(h);
            updateHints();
            addLabel.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

         }


        Log.d("", "Choice count:" + choices.size());
    }

    /**
     * For 800, the first pick fills holder 0 and shows it as a single image with a "second image"
     * hint, and the next pick fills holder 1 and switches to two thumbnails. For 801, the bitmap
     * goes to the pending row's holder and the poll-level panel is reset and hidden.
     */
    private void handlePickedImage(final Bitmap bitmap, final int requestCode) {

        if (requestCode == 800) {
            // first image go here
            if (((ComposeViewHolder) choices.get(0)).image == null) {
                ((ComposeViewHolder) choices.get(0)).image = bitmap;
                firstImage.setImageBitmap(bitmap);
                hintLabel.setText(getResources().getString(R.string.add_second_image_hint));
                thumbnail0.setVisibility(View.GONE);
                thumbnail1.setVisibility(View.GONE);
                overlayOne.setVisibility(View.GONE);
                overlayTwo.setVisibility(View.GONE);
                pickPanel.setVisibility(View.VISIBLE);
                firstImage.setVisibility(View.VISIBLE);

                // With more than two choices, a single poll image is all this panel offers, so the
                // hint and add button are hidden after it.
                if (choices.size() > 2) {
                    hintLabel.setVisibility(View.GONE);
                    addImageButton.setVisibility(View.GONE);
                }

            } else {
                ((ComposeViewHolder) choices.get(1)).image = bitmap;
                firstImage.setVisibility(View.GONE);
                pickPanel.setVisibility(View.GONE);
                thumbnail0.setImageBitmap(((ComposeViewHolder) choices.get(0)).image);
                thumbnail0.setVisibility(View.VISIBLE);
                thumbnail1.setVisibility(View.VISIBLE);
                thumbnail1.setImageBitmap(bitmap);
                hintLabel.setVisibility(View.GONE);
                addImageButton.setVisibility(View.GONE);
                overlayOne.setVisibility(View.VISIBLE);
                overlayTwo.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 801) {
            if (pendingImageButton != null) {
                ComposeViewHolder compose = (ComposeViewHolder)pendingImageButton.getTag(R.string.tag_choice);
                if (compose != null) {
                    compose.image = bitmap;
                }
            }
            resetImagePreview();
            hideImagePreviewPanel();
            refreshChoiceImages();
        }
    }

    /**
     * Inflates one choice row and binds its views into the holder. The holder is tagged on each
     * button so the shared listeners can find their target, and the remove button also carries the
     * row view. The row then slides in from the right over 540 ms.
     */
    private void addChoiceView(ComposeViewHolder h) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View choiceLayout = inflater.inflate(R.layout.poll_choice_item, choicesLayout, false);
        h.inputField = choiceLayout.findViewById(R.id.choice_text);
        h.imagePreview = choiceLayout.findViewById(R.id.choice_image);
        h.pickImageButton = choiceLayout.findViewById(R.id.choice_pick_image);
        h.pickImageButton.setOnClickListener(pickImageListener);
        h.pickImageButton.setTag(R.string.tag_choice, h);
        h.removeImageButton = choiceLayout.findViewById(R.id.choice_remove_image);
        h.removeImageButton.setOnClickListener(removeImageListener);
        h.removeImageButton.setTag(R.string.tag_choice, h);


        ImageButton removeChoiceButton = choiceLayout.findViewById(R.id.choice_remove);
        removeChoiceButton.setOnClickListener(removeChoiceListener);
        removeChoiceButton.setTag(R.string.tag_choice_view, choiceLayout);
        removeChoiceButton.setTag(R.string.tag_choice, h);

        choicesLayout.addView(choiceLayout);

        // A holder's bitmap is shown in its row only when more than one image exists. A lone image
        // on holder 0 stays a poll-level image. For example, after 2→3 with only holder 0 set,
        // countImages is 1 and the row stays blank.
        if (h.image != null) {
            if (countImages() > 1) {
                h.pickImageButton.setVisibility(View.GONE);
                h.removeImageButton.setVisibility(View.VISIBLE);
                h.imagePreview.setImageBitmap(h.image);
            }
        }

        // With three or more choices and at least two images, the images now belong to rows, so
        // the shared preview panel is cleared and hidden.
        if (choices.size() >= 3) {
            if (countImages() > 1) {
                resetImagePreview();
                hideImagePreviewPanel();
            }
        }

        ObjectAnimator animation = ObjectAnimator.ofFloat(choiceLayout, "translationX", choicesLayout.getWidth(), 0);
        animation.setDuration(540);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Checks the form in order and stops at the first problem, showing it on the field or as a
     * Snackbar. On success, it also writes each choice's trimmed text into its holder, which
     * submitPoll relies on.
     */
    private boolean validate() {

        String title = titleField.getText().toString().trim();
        // The trimmed title must be 3 to 30 characters; for example, "  Hi  " trims to 2 and is
        // rejected.
        if (title.length() < 3) {
            titleField.setError(getResources().getString(R.string.title_too_short));
            return false;
        }
        if (title.length() > 30) {
            Snackbar.make(rootLayout, getResources().getString(R.string.title_too_long), Snackbar.LENGTH_LONG).show();
            return false;
        }

        String firstText = firstChoiceField.getText().toString().trim();
        String secondText = secondChoiceField.getText().toString().trim();

        // Two choices are read from the fixed fields, while more choices are read from their rows.
        // Error messages number choices from 1.
        if (choices.size() == 2) {
            if (firstText.length() == 0) {
                String errorMessage = String.format(getResources().getString(R.string.choice_empty_format), 1);
                firstChoiceField.setError(errorMessage);
                return false;
            }
            if (secondText.length() == 0) {
                String errorMessage = String.format(getResources().getString(R.string.choice_empty_format), 2);
                secondChoiceField.setError(errorMessage);
                return false;
            }

        } else {
            for (int i = 0; i < choices.size(); i++) {
                ComposeViewHolder h = (ComposeViewHolder)choices.get(i);
                String text = h.inputField.getText().toString().trim();
                if (text.length() == 0) {
                    String errorMessage = String.format(getResources().getString(R.string.choice_empty_format), i + 1);
                    h.inputField.setError(errorMessage);
                    return false;
                }
            }

        }

        // With more than two choices, images must be absent, a single one on holder 0 (the poll
        // image), or one for every choice. For example, four choices with images on 0 and 2 gives
        // a count of 2, which is between 1 and 4, so it is rejected.
        if (choices.size() > 2) {
            int imageCount = 0;
            for (int i=0; i < choices.size(); i++) {
                if ((((ComposeViewHolder) choices.get(i)).image != null)) {
                    imageCount++;
                }
            }
            if (imageCount > 1 && imageCount < choices.size()) {
                String errorMessage = getResources().getString(R.string.images_for_all_choices);
                Snackbar.make(rootLayout, errorMessage,
                        Snackbar.LENGTH_LONG).show();
                return false;
            }
            // A single image on any holder other than the first is rejected, because only holder 0
            // can carry a poll-level image.
            if (imageCount == 1) {
                if (((ComposeViewHolder) choices.get(0)).image == null) {
                    String errorMessage = getResources().getString(R.string.images_for_all_choices);
                    Snackbar.make(rootLayout, errorMessage,
                            Snackbar.LENGTH_LONG).show();
                    return false;
                }
            }
            if (((ComposeViewHolder) choices.get(0)).image != null) {
                if (imageCount > 1 && imageCount < choices.size()) {
                    String errorMessage = getResources().getString(R.string.images_for_all_choices);
                    Snackbar.make(rootLayout, errorMessage,
                            Snackbar.LENGTH_LONG).show();
                    return false;
                }
            }

        }


        // Fills holder.text, the value the request carries, from whichever views were validated
        // above.
        if (choices.size() == 2) {
            ((ComposeViewHolder)choices.get(0)).text = firstChoiceField.getText().toString().trim();
            ((ComposeViewHolder)choices.get(1)).text = secondChoiceField.getText().toString().trim();
        } else {
            for (int i=0; i < choices.size(); i++) {
                ComposeViewHolder h = (ComposeViewHolder)choices.get(i);
                h.text = h.inputField.getText().toString().trim();
            }
        }

        return true;
    }

    /**
     * Counts holders with a bitmap; addChoiceView uses it to tell a lone poll image (count 1)
     * apart from per-choice images.
     */
    private int countImages() {
        int count = 0;
        for (int i=0; i < choices.size(); i++) {
            if ((((ComposeViewHolder) choices.get(i)).image != null)) {
                count++;
            }
        }
        return count;
    }

    private boolean hasAnyImage() {
        for (int i=0; i < choices.size(); i++) {
            if ((((ComposeViewHolder) choices.get(i)).image != null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the two-choice preview panel to its empty look: no images, the "add images" hint and
     * the add button visible. Holder bitmaps are left untouched.
     */
    private void resetImagePreview() {
        firstImage.setVisibility(View.GONE);
        pickPanel.setVisibility(View.GONE);
        firstImage.setImageDrawable(null);
        thumbnail0.setImageDrawable(null);
        thumbnail1.setImageDrawable(null);
        thumbnail0.setVisibility(View.GONE);
        thumbnail1.setVisibility(View.GONE);
        thumbnail1.setVisibility(View.GONE);
        hintLabel.setVisibility(View.VISIBLE);
        hintLabel.setText(getResources().getString(R.string.add_images_hint));
        addImageButton.setVisibility(View.VISIBLE);
        overlayOne.setVisibility(View.GONE);
        overlayTwo.setVisibility(View.GONE);

    }

    private void hideImagePreviewPanel() {
        imagePreviewPanel.setVisibility(View.GONE);
    }

    /**
     * Looks up the preview panel and two-choice views and wires the panel's image buttons. It must
     * run after setContentView, which onCreate does.
     */
    private void bindViews() {
        imagePreviewPanel = findViewById(R.id.image_preview_panel);
        footerPanel = findViewById(R.id.footer_panel);
        twoChoicesRow = findViewById(R.id.two_choices_layout);
        choicesLayout = findViewById(R.id.choices_layout);
        firstChoiceField = findViewById(R.id.first_choice);
        secondChoiceField = findViewById(R.id.second_choice);
        firstImage = findViewById(R.id.single_image);
        thumbnail0 = findViewById(R.id.first_thumbnail);
        thumbnail1 = findViewById(R.id.second_thumbnail);
        addImageButton = findViewById(R.id.add_image);
        addImageButton.setOnClickListener(addImageListener);
        removeSingleImageButton = findViewById(R.id.remove_single_image);
        removeSingleImageButton.setOnClickListener(imageActionListener);
        removeFirstImageButton = findViewById(R.id.remove_first_image);
        removeFirstImageButton.setOnClickListener(imageActionListener);
        removeSecondImageButton = findViewById(R.id.remove_second_image);
        removeSecondImageButton.setOnClickListener(imageActionListener);
        pickPanel = findViewById(R.id.single_image_panel);
        overlayOne = findViewById(R.id.first_thumbnail_panel);
        overlayTwo = findViewById(R.id.second_thumbnail_panel);
    }

    /**
     * Only switches rows that have a bitmap to the preview state; rows without one keep whatever
     * buttons they already show.
     */
    private void refreshChoiceImages() {
        for (int i=0; i < choices.size(); i++) {
            ComposeViewHolder h = (ComposeViewHolder)choices.get(i);
            if (h.image != null) {
                h.imagePreview.setImageBitmap(h.image);
                h.removeImageButton.setVisibility(View.VISIBLE);
                h.pickImageButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Renumbers placeholder hints after choices are added or removed. Only empty fields get one
     * because typed text hides the hint. For example, after removing the second of four, the
     * former third row is hinted as choice 2.
     */
    private void updateHints() {
        for (int i=0; i < choices.size(); i++) {
            ComposeViewHolder h = (ComposeViewHolder)choices.get(i);
            EditText editText = h.inputField;
            if (editText.getText().length() == 0) {
                String hint = String.format(getString(R.string.choice_hint_format), i + 1);
                editText.setHint(hint);
                editText.invalidate();
            }
        }
    }

    /**
     * The holder leaves the list before the 340 ms slide-out starts, so updateHints and later
     * counts already see the new size. The add controls come back because the count is now below
     * four.
     */
    private void removeChoice(View child, ComposeViewHolder choice) {
        addLabel.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofFloat(child, "translationX", 0, -choicesLayout.getWidth());
        animation.setDuration(340);
        animation.setInterpolator(new AccelerateInterpolator());
        // The size is checked before removal. When three become two, RemoveChoiceListener also
        // receives the two-choice row and the choices layout.
        if (choices.size() == 3) {
            animation.addListener(new RemoveChoiceListener(child, choicesLayout, true, twoChoicesRow, choicesLayout, this));
        } else {
            animation.addListener(new RemoveChoiceListener(child, choicesLayout, false, null, null, this));
        }
        choices.remove(choice);
        updateHints();
        // After dropping to two, the remaining rows' texts are copied into the fixed fields that
        // the two-choice form uses.
        if (choices.size() == 2) {
            copyFieldsFromChoices();
        }
        Log.d("", "Choice count:" + choices.size());
        animation.start();
    }

    /**
     * Passes the credentials and the picked document URI as a string to EditPhotoActivity, under
     * request 802 so onActivityResult can pick up the crop.
     */
    private void startEditPhoto(Intent result) {
        Intent edit = new Intent(this, EditPhotoActivity.class);
        edit.putExtra("apikey", apiKey);
        edit.putExtra("apisecret", apiSecret);
        edit.putExtra("appid", appId);
        edit.putExtra("imagedata", result.getData().toString());
        startActivityForResult(edit, 802);
    }

    /**
     * Validation runs first and fills each holder's text. The submit button is then disabled until
     * onResult, so repeated taps cannot send the poll twice. The request carries the choices list
     * itself.
     */
    private void submitPoll() {

        if (!validate()) {
            return;
        }

        submitButton.setEnabled(false);
        PollRequest request = new PollRequest();
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        request.userId = AppPreferences.getInstance().getUserId();
        request.groupId = groupId;
        request.title = titleField.getText().toString().trim();
        request.pollChoices = choices;
        PollSender sender = new PollSender(this, this);
        sender.send(request);
        progressDialog = ProgressDialogFragment.newInstance(R.string.progress_title, R.string.progress_message, true);
        if (progressDialog != null) {
            // Showing the dialog can throw IllegalStateException once the activity state is saved.
            // The send has already started either way.
            try {
                progressDialog.show(getSupportFragmentManager(), "");
            } catch (IllegalStateException e) {

            }
        } else {
            Log.d("Progress is null", "");
        }
    }

    /**
     * Used after going from three choices to two. Indices 0 and 1 are whichever rows survived, so
     * removing the first of three puts the old second and third texts into the fixed fields.
     */
    private void copyFieldsFromChoices() {
        firstChoiceField.setText(((ComposeViewHolder)choices.get(0)).inputField.getText());
        secondChoiceField.setText(((ComposeViewHolder)choices.get(1)).inputField.getText());
    }

    /**
     * The inverse of copyFieldsFromChoices, used when growing from two choices to three.
     */
    private void copyChoicesFromFields() {
        ((ComposeViewHolder)choices.get(0)).inputField.setText(firstChoiceField.getText());
        ((ComposeViewHolder)choices.get(1)).inputField.setText(secondChoiceField.getText());
    }

    /**
     * Rebuilds the two-choice panel from holders 0 and 1 alone. Both set shows two thumbnails and
     * returns early. One set shows it in the single-image view with the "second image" hint.
     * Neither set shows the empty "add images" state. The panel is shown first because
     * multi-choice mode may have hidden it.
     */
    private void refreshPreviews() {
        showImagePreviewPanel();

        Bitmap defaultImage = null;

        if (((ComposeViewHolder)choices.get(0)).image != null && ((ComposeViewHolder)choices.get(1)).image != null) {
            pickPanel.setVisibility(View.GONE);
            thumbnail0.setImageBitmap(((ComposeViewHolder)choices.get(0)).image);
            thumbnail1.setImageBitmap(((ComposeViewHolder)choices.get(1)).image);
            thumbnail0.setVisibility(View.VISIBLE);
            thumbnail1.setVisibility(View.VISIBLE);
            hintLabel.setVisibility(View.GONE);
            addImageButton.setVisibility(View.GONE);
            overlayOne.setVisibility(View.VISIBLE);
            overlayTwo.setVisibility(View.VISIBLE);
            return;
        } else if (((ComposeViewHolder)choices.get(0)).image != null && ((ComposeViewHolder)choices.get(1)).image == null) {
            defaultImage = ((ComposeViewHolder)choices.get(0)).image;
        } else if (((ComposeViewHolder)choices.get(0)).image == null && ((ComposeViewHolder)choices.get(1)).image != null) {
            defaultImage = ((ComposeViewHolder)choices.get(1)).image;
        } else {
            defaultImage = null;
        }

        if (defaultImage != null) {
            firstImage.setImageBitmap(defaultImage);
            thumbnail0.setImageDrawable(null);
            thumbnail1.setImageDrawable(null);
            thumbnail0.setVisibility(View.GONE);
            thumbnail1.setVisibility(View.GONE);
            thumbnail1.setVisibility(View.GONE);
            overlayOne.setVisibility(View.GONE);
            overlayTwo.setVisibility(View.GONE);
            hintLabel.setVisibility(View.VISIBLE);
            hintLabel.setText(getResources().getString(R.string.add_second_image_hint));
            pickPanel.setVisibility(View.VISIBLE);
            firstImage.setVisibility(View.VISIBLE);
            addImageButton.setVisibility(View.VISIBLE);
        } else {
            thumbnail0.setImageDrawable(null);
            thumbnail1.setImageDrawable(null);
            thumbnail0.setVisibility(View.GONE);
            thumbnail1.setVisibility(View.GONE);
            thumbnail1.setVisibility(View.GONE);
            overlayOne.setVisibility(View.GONE);
            overlayTwo.setVisibility(View.GONE);
            addImageButton.setVisibility(View.VISIBLE);
            hintLabel.setVisibility(View.VISIBLE);
            hintLabel.setText(getResources().getString(R.string.add_images_hint));
            pickPanel.setVisibility(View.GONE);
        }
    }

    private void showImagePreviewPanel() {
        imagePreviewPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the system document picker for any openable image; the request code decides how the
     * cropped result is used later.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            this.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * OK closes the screen without calling setResult, so the caller gets a cancelled result. The
     * negative button only dismisses the dialog.
     */
    public void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources res = getResources();
        builder.setMessage(res.getString(R.string.confirm_cancel_dialog));
        builder.setPositiveButton(res.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });

        builder.setNegativeButton(res.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

}
