/*
 * Collects a new forum post or a reply from the user and sends it. onCreate reads the group name,
 * API credentials, app and group ids and the optional parent post from the launching intent, then
 * wires the toolbar buttons to one shared click listener. Picked images are sampled down and shown
 * as removable rows, and links typed into a dialog also become removable rows. Both kinds are kept
 * in the images and tags lists, which submitPost hands to PostSender with the checked title and
 * body. PostSender reports back through onResult, which closes the progress dialog and either
 * returns the new item to the caller or shows the error layout.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.textfield.TextInputLayout;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.EmoticonAdapter;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ProgressDialogFragment;
import com.zenrelix.common.Smiley;

import java.io.InputStream;
import java.util.ArrayList;


public class CreatePostActivity extends FragmentActivity implements PostSender.PostListener {
    ProgressDialogFragment progressDialog;
    LinearLayout tagContainer;
    LinearLayout imageContainer;
    /**
     * LinkItem entries, kept in the same order as the rows in tagContainer; the add-link button
     * refuses a sixth.
     */
    ArrayList tags;
    /**
     * ImageItem entries, kept in the same order as the rows in imageContainer; onActivityResult
     * refuses a sixth.
     */
    ArrayList images;
    TextView bodyView;
    TextView titleView;
    String apiKey;
    String apiSecret;
    LinearLayout errorLayout;
    int appId;
    ImageButton submitButton;
    RelativeLayout emojiPanel;
    GridView emojiGrid;
    int groupId;
    /**
     * Zero, which is also the value when the extra is absent, means a new top-level post:
     * submitPost then requires a title and sends it. Any other value sends the fixed title "none".
     */
    int parentPost;
    /**
     * Set in onCreate only when parentPost is not positive; onResult reads it to record that a
     * forum post was created.
     */
    boolean topLevelPost = false;
    EditText bodyInput;
    EditText titleInput;

    /**
     * Shared by the toolbar buttons and by the remove button of every image and link row, which it
     * tells apart by view id. Row buttons carry two tags set in addImageView and addTagView: the
     * row view to detach and the item to drop from its list.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.add_image) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");

                try {
                    // Request code 2 is the only one onActivityResult handles. If the picker
                    // cannot start, the exception is swallowed and the tap does nothing.
                    startActivityForResult(intent, 2);
                } catch (Exception ignored) {
                }
            }

            if (v.getId() == R.id.add_link) {
                int tagCount = tags.size();
                // Checked before the dialog opens, so with five links attached the dialog never
                // appears.
                if (tagCount >= 5) {
                    Toast.makeText(getApplicationContext(), R.string.too_many_links, Toast.LENGTH_SHORT).show();
                } else {
                    showLinkDialog();
                }
            }

            if (v.getId() == R.id.emoji_toggle) {
                if (emojiPanel.getVisibility() == View.GONE) {
                    emojiPanel.setVisibility(View.VISIBLE);
                } else {
                    emojiPanel.setVisibility(View.GONE);
                }
            } else if (v.getId() == R.id.remove_image) {
                // Remove image
                View container = (View) v.getTag(R.string.tag_view);
                ImageItem item = (ImageItem) v.getTag(R.string.tag_item);
                // The list entry and its row are removed together, so the list that submitPost
                // sends matches what is on screen.
                images.remove(item);
                imageContainer.removeView(container);
                imageContainer.invalidate();
            } else if (v.getId() == R.id.remove_link) {
                // Remove link
                View container = (View) v.getTag(R.string.tag_view);
                LinkItem item = (LinkItem) v.getTag(R.string.tag_item);
                tags.remove(item);
                tagContainer.removeView(container);
                tagContainer.invalidate();
            } else if (v.getId() == R.id.submit) {
                submitPost();
            } else if (v.getId() == R.id.discard) {
                showDiscardDialog();
            }
        }
    };

    /**
     * Inflates one preview row and links its remove button to both the row and the new ImageItem
     * through view tags. The row and the item are then appended together, so the container and the
     * list keep the same order.
     */
    private void addImageView(Bitmap bitmap) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.image_item, imageContainer, false);
        ImageView imageView = imageLayout.findViewById(R.id.image_preview);
        imageView.setImageBitmap(bitmap);
        ImageButton deleteButton = imageLayout.findViewById(R.id.remove_image);
        ImageItem item = new ImageItem();
        item.bitmap = bitmap;
        item.button = deleteButton;
        deleteButton.setTag(R.string.tag_view, imageLayout);
        deleteButton.setTag(R.string.tag_item, item);
        deleteButton.setOnClickListener(clickListener);
        imageContainer.addView(imageLayout);
        images.add(item);
    }

    /**
     * Does the same for a link row, storing the typed text as the LinkItem's url.
     */
    private void addTagView(String tag) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tagLayout = inflater.inflate(R.layout.link_item, tagContainer, false);
        TextView tagText = tagLayout.findViewById(R.id.link_text);
        tagText.setText(tag);
        ImageButton deleteButton = tagLayout.findViewById(R.id.remove_link);
        LinkItem item = new LinkItem();
        item.url = tag;
        item.button = deleteButton;
        deleteButton.setTag(R.string.tag_view, tagLayout);
        deleteButton.setTag(R.string.tag_item, item);
        deleteButton.setOnClickListener(clickListener);
        tagContainer.addView(tagLayout);
        tags.add(item);
    }

    /**
     * Decode and sample down a bitmap so that its longer side is roughly 800 pixels or more.
     *
     * @param stream1 Stream of the image, used to read its dimensions
     * @param stream2 Second stream of the same image, used to decode it
     * @return A bitmap sampled down from the original with the same aspect ratio
     */
    private Bitmap decodeScaledBitmap(InputStream stream1, InputStream stream2) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight. It also consumes stream1, which is why the
        // pixels are read from the second stream.
        BitmapFactory.decodeStream(stream1, null, options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int longerSide = Math.max(actualWidth, actualHeight);
        // Integer division. For example, a 3000x2000 image gives 3000/800 = 3, which the decoder
        // rounds down to the power of two 2, giving 1500x1000. Anything under 1600 px on its
        // longer side gives 0 or 1, and both decode at full size.
        int inSampleSize = longerSide / 800;

        options.inSampleSize = inSampleSize;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap decodedBitmap = BitmapFactory.decodeStream(stream2, null, options);
        int h = decodedBitmap.getHeight();
        int w = decodedBitmap.getWidth();
        return decodedBitmap;
    }

    /**
     * Checks the trimmed title and body, shows a toast and returns at the first failure, then
     * builds a PostRequest and hands it to PostSender. Limits are 3 to 30 title characters for
     * top-level posts, at most 30 for replies, and 10 to 1000 body characters. For example, a
     * 9-character body is refused even when the title is valid.
     */
    private void submitPost() {
        String title = titleView.getText().toString().trim();
        if (parentPost == 0 && title.length() < 3) {
            Toast.makeText(getApplicationContext(), R.string.title_too_short, Toast.LENGTH_SHORT).show();
            return;
        } else if (title.length() > 30) {
            Toast.makeText(getApplicationContext(), R.string.title_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        String body = bodyView.getText().toString().trim();
        if (body.length() < 10) {
            Toast.makeText(getApplicationContext(), R.string.body_too_short, Toast.LENGTH_SHORT).show();
            return;
        } else if (body.length() > 1000) {
            Toast.makeText(getApplicationContext(), R.string.body_too_long, Toast.LENGTH_SHORT).show();
            return;
        }

        // Blocks a second submission while the request is out; onResult enables the button again.
        submitButton.setEnabled(false);

        PostRequest request = new PostRequest();
        request.apiKey = apiKey;
        request.apiSecret = apiSecret;
        request.applicationId = appId;
        request.userId = AppPreferences.getInstance().getUserId();
        request.groupId = groupId;
        request.parentPostId = parentPost;
        if (parentPost == 0) {
            request.title = title;
        } else {
            request.title = "none";
        }
        request.body = body;
        // The request holds the activity's own lists by reference, not copies.
        request.images = images;
        request.links = tags;

        PostSender postSender = new PostSender(this, this);
        postSender.send(request);
        // The dialog is shown after send is called, and onResult dismisses it through this field.
        // show throws IllegalStateException once the activity state has been saved; the post is
        // still sent then, just without the dialog.
        progressDialog = ProgressDialogFragment.newInstance(R.string.sending_post_title,
                R.string.sending_post_message, true);
        if (progressDialog != null) {
            try {
                progressDialog.show(getSupportFragmentManager(), "");
            } catch (IllegalStateException ignored) {
            }
        } else {
            Log.d("Progress is null", "");
        }
    }

    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    /**
     * OK finishes the activity without setting a result; Cancel closes only the dialog.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Resources rsrc = getResources();
        builder.setTitle(rsrc.getString(R.string.discard_post));
        builder.setPositiveButton(rsrc.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        builder.setNegativeButton(rsrc.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Asks for a link in a plain EditText with URI input type. On OK the text goes to
     * addTagFromDialog untrimmed and unchecked, so even an empty entry becomes a row.
     */
    public void showLinkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Title");

        // Set up the input
        final EditText input = new EditText(this);

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        // Specify the type of input expected
        input.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        builder.setView(input);

        Resources rsrc = getResources();
        // This resource title replaces the one set at the top of the method.
        builder.setTitle(rsrc.getString(R.string.add_link_title));
        // Set up the buttons
        builder.setPositiveButton(rsrc.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String tag = input.getText().toString();
                addTagFromDialog(CreatePostActivity.this, tag);
            }
        });

        builder.setNegativeButton(rsrc.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    static void addTagFromDialog(CreatePostActivity activity, String tag) {
        activity.addTagView(tag);
    }

    /**
     * Handles only request code 2 from the image picker. The five-image limit is checked here,
     * after the user has picked, because the add-image button does not check it. Two streams are
     * opened on the same URI because the bounds pass consumes the first, and try-with-resources
     * closes both. Any failure while opening or decoding is printed and no row is added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    if (imageReturnedIntent.getData() != null) {
                        try {
                            int imageCount = images.size();
                            if (imageCount >= 5) {
                                Toast.makeText(this.getApplicationContext(), R.string.too_many_images, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Bitmap bitmap;
                            try (InputStream stream1 = this.getContentResolver().openInputStream(imageReturnedIntent.getData());
                                 InputStream stream2 = this.getContentResolver().openInputStream(imageReturnedIntent.getData())) {
                                bitmap = decodeScaledBitmap(stream1, stream2);
                            }
                            addImageView(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_post);
        Intent intent = getIntent();

        // Without extras there is nothing to post to, so the activity finishes at once.
        Bundle b = intent.getExtras();
        if (b == null) {
            finish();
            return;
        }

        String groupName = b.getString("groupname");
        apiKey = b.getString("apikey");
        apiSecret = b.getString("apisecret");
        appId = b.getInt("appid");
        groupId = b.getInt("groupid");
        // A missing "parentpost" extra reads as 0, so the screen then acts as a new top-level
        // post.
        parentPost = b.getInt("parentpost");

        // The layout resizes when the soft keyboard opens instead of being panned.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Resources rsrc = getResources();
        String form = rsrc.getString(R.string.create_post_header);
        // The header resource is a format string that takes the group name as its argument.
        String headerText = String.format(form, groupName);

        int backColor = AppPreferences.getInstance().getBackColor();

        LinearLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setBackgroundColor(backColor);

        imageContainer = findViewById(R.id.image_container);
        tagContainer = findViewById(R.id.link_container);
        errorLayout = findViewById(R.id.error_layout);
        tags = new ArrayList();
        images = new ArrayList();


        String avatarUrl = AppPreferences.getInstance().getUserPhoto();
        String userName = AppPreferences.getInstance().getUserName();

        titleView = findViewById(R.id.title_input);
        bodyView = findViewById(R.id.body_input);
        emojiPanel = findViewById(R.id.emoji_panel);
        emojiGrid = findViewById(R.id.emoji_grid);
        EmoticonAdapter adapter = new EmoticonAdapter(this, 0, this);
        emojiGrid.setAdapter(adapter);

        bodyInput = findViewById(R.id.body_input);
        titleInput = findViewById(R.id.title_input);
        TextInputLayout titleLayout = findViewById(R.id.title_input_layout);
        // Replies hide the title field. Top-level posts get a counter whose maximum of 30 matches
        // the limit in submitPost.
        if (parentPost > 0) {
            titleLayout.setVisibility(View.GONE);
        } else {
            topLevelPost = true;
            titleLayout.setCounterEnabled(true);
            titleLayout.setCounterMaxLength(30);
        }
        TextInputLayout bodyLayout = findViewById(R.id.body_input_layout);
        bodyLayout.setCounterEnabled(true);
        // Matches the 1000-character body limit in submitPost.
        bodyLayout.setCounterMaxLength(1000);


        TextView userNameText = this.findViewById(R.id.user_name);
        userNameText.setText(userName);

        TextView headerView = this.findViewById(R.id.header_text);
        headerView.setText(headerText);

        int menuColor = AppPreferences.getInstance().getAccentColor();

        ImageButton imageButton = findViewById(R.id.add_image);
        imageButton.setOnClickListener(clickListener);
        imageButton.setColorFilter(menuColor);

        ImageButton tagButton = findViewById(R.id.add_link);
        tagButton.setOnClickListener(clickListener);
        tagButton.setColorFilter(menuColor);

        final ImageButton emojiButton = findViewById(R.id.emoji_toggle);
        emojiButton.setOnClickListener(clickListener);
        emojiButton.setColorFilter(menuColor);

        ImageButton discardButton = findViewById(R.id.discard);
        discardButton.setOnClickListener(clickListener);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);
        submitButton.setColorFilter(menuColor);

        FrameLayout navLayout = findViewById(R.id.nav_layout);
        navLayout.setBackgroundColor(menuColor);


        // Set avatar image
        final ImageView avatarView = findViewById(R.id.avatar);


        // Load avatar image
        Glide.with(this).asBitmap().load(avatarUrl).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA).into(
                new BitmapImageViewTarget(avatarView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        avatarView.setImageDrawable(circularBitmapDrawable);
                    }
                });


    }

    /**
     * Appends the tapped emoticon to the end of the title field if it has focus, otherwise to the
     * body, whatever the cursor position. The appended text is the smiley's code with an ImageSpan
     * of its icon over it. The code's characters therefore still count toward the title and body
     * length limits.
     */
    public View.OnClickListener emojiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Smiley item = (Smiley) view.getTag();
            EditText focused;
            if (titleInput.hasFocus()) {
                focused = titleInput;
            } else {
                focused = bodyInput;
            }
            SpannableString oldText = new SpannableString(focused.getText());
            SpannableString ss = new SpannableString(item.code);
            Drawable emoticonImage = getResources().getDrawable(item.iconResId);
            // An ImageSpan drawable needs explicit bounds; the icon keeps its intrinsic size.
            emoticonImage.setBounds(0, 0, emoticonImage.getIntrinsicWidth(), emoticonImage.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(emoticonImage, ImageSpan.ALIGN_BASELINE);

            ss.setSpan(span, 0, item.code.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            focused.setTransformationMethod(null);
            focused.append(ss);


        }
    };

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

    /**
     * Asks for the soft keyboard for the given view; any exception is printed rather than thrown.
     */
    public void showKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onResult(int errorCode, boolean success, final int selectedTab, final ItemData item) {
        submitButton.setEnabled(true);
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }

        if (success) {
            Intent intent = new Intent();
            // The location is URL-decoded before the item goes back to the caller under "itemdata"
            // with result code 1.
            item.location = Uri.decode(item.location);
            intent.putExtra("itemdata", item);
            setResult(1, intent);
            if (topLevelPost) {
                // Only top-level posts set the created flag; replies leave it untouched.
                AppPreferences.getInstance().setForumPostCreated(true);
            }
            finish();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
